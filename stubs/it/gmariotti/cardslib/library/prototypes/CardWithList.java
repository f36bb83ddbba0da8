/*
 * Stand-in for cardslib's card-with-list prototype (no registry reachable here serves cardslib),
 * with the members that AccountFragment calls: init() builds the header, the card and the rows;
 * each row is inflated from getChildLayoutId() and bound by setupChildView, and a tap calls its
 * OnItemClickListener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
	/** A row of the list. */
	public interface ListObject {
	}

	/** Called when a row is tapped. */
	public interface OnItemClickListener {
		void onItemClick(ListObject object);
	}

	/** A row that calls its listener when tapped. */
	public static class DefaultListObject implements ListObject {
		private OnItemClickListener listener;

		public DefaultListObject(Card parentCard) {
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}
	}

	private CardHeader header;
	private List<ListObject> rows;

	public CardWithList(Context context) {
		super(context);
	}

	public void init() {
		header = initCardHeader();
		initCard();
		rows = initChildren();
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	public abstract View setupChildView(ListObject object, View view);

	public abstract int getChildLayoutId();

	@Override
	public void addViews(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (header != null) {
			View view = inflater.inflate(header.innerLayout, parent, false);
			header.setupInnerViewElements(view);
			parent.addView(view);
		}
		for (final ListObject row : rows) {
			View view = setupChildView(row, inflater.inflate(getChildLayoutId(), parent, false));
			final OnItemClickListener listener = row instanceof DefaultListObject ? ((DefaultListObject) row).listener : null;
			if (listener != null)
				view.setOnClickListener(v -> listener.onItemClick(row));
			parent.addView(view);
		}
	}
}

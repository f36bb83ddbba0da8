/*
 * Stand-in for cardslib's card-with-list prototype (no registry reachable here serves cardslib),
 * under the names that AccountFragment calls: w() builds the header a(), the card b() and the rows
 * c(); each row is inflated from d() and bound by a(c_2, View), and a tap calls its d_2 listener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
	/** A row of the list. */
	public interface c_2 {
	}

	/** Called when a row is tapped. */
	public interface d_2 {
		void a(c_2 card);
	}

	/** A row that calls its listener when tapped. */
	public static class a_3 implements c_2 {
		private d_2 listener;

		public a_3(b_2 parentCard) {
		}

		public void a(d_2 listener) {
			this.listener = listener;
		}
	}

	private i header;
	private List<c_2> rows;

	public a_2(Context context) {
		super(context);
	}

	public void w() {
		header = a();
		b();
		rows = c();
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c_2> c();

	public abstract View a(c_2 object, View view);

	public abstract int d();

	@Override
	public void addViews(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (header != null) {
			View view = inflater.inflate(header.innerLayout, parent, false);
			header.a(view);
			parent.addView(view);
		}
		for (final c_2 row : rows) {
			View view = a(row, inflater.inflate(d(), parent, false));
			final d_2 listener = row instanceof a_3 ? ((a_3) row).listener : null;
			if (listener != null)
				view.setOnClickListener(v -> listener.a(row));
			parent.addView(view);
		}
	}
}

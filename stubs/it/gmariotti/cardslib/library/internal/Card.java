/*
 * Stand-in for cardslib's card (no registry reachable here serves cardslib), with the members that
 * AccountFragment calls: a card that adds its views to a CardViewNative.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.ViewGroup;

public class Card {
	protected Context mContext;
	public boolean shadow = true;

	public Card(Context context) {
		mContext = context;
	}

	/** Sets whether the card casts a shadow. */
	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	/** Adds the card's content to the view that shows it; a plain card has none. */
	public void addViews(ViewGroup parent) {
	}
}

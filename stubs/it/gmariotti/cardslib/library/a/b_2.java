/*
 * Stand-in for cardslib's card (no registry reachable here serves cardslib), under the name that
 * AccountFragment calls: a card that adds its views to a CardViewNative.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

public class b_2 {
	protected Context v;
	public boolean shadow = true;

	public b_2(Context context) {
		v = context;
	}

	/** Sets whether the card casts a shadow. */
	public void a(boolean shadow) {
		this.shadow = shadow;
	}

	/** Adds the card's content to the view that shows it; a plain card has none. */
	public void addViews(ViewGroup parent) {
	}
}

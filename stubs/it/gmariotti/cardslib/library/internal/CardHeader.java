/*
 * Stand-in for cardslib's card header (no registry reachable here serves cardslib), with the
 * members that AccountFragment calls: its layout, its title, and setupInnerViewElements to set up
 * the inflated layout.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
	public final int innerLayout;
	public String mTitle;

	public CardHeader(Context context, int innerLayout) {
		this.innerLayout = innerLayout;
	}

	/** Sets up the views of the inflated header layout. */
	public void setupInnerViewElements(View view) {
	}
}

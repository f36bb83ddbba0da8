/*
 * Stand-in for cardslib's card header (no registry reachable here serves cardslib), under the name
 * that AccountFragment calls: its layout, its title A, and a(View) to set up the inflated layout.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
	public final int innerLayout;
	public String A;

	public i(Context context, int innerLayout) {
		this.innerLayout = innerLayout;
	}

	/** Sets up the views of the inflated header layout. */
	public void a(View view) {
	}
}

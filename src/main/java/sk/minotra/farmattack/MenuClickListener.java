/*
 * Tells the input handler that a menu button was clicked, whichever view it was.
 */
package sk.minotra.farmattack;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        InputHandler.onButtonClick();
    }
}

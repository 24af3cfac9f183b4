/*
 * Forwards the text typed into the clicked edit view to the input handler.
 */
package sk.minotra.farmattack;

import android.view.View;

final class InputClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        InputHandler.onTextEntered(((EditView)view).textField.getText().toString());
    }
}

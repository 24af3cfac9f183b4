/*
 * A horizontal LinearLayout whose only child is one EditText, created with the view's context and
 * exposed as textField.
 */
package sk.minotra.farmattack;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A view holding the text field whose text InputClickListener hands on.
 */
class EditView extends LinearLayout {

    final EditText textField;

    EditView(Context context) {
        super(context);
        textField = new EditText(context);
        addView(textField);
    }
}

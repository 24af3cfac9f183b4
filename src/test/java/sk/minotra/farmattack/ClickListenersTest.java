/*
 * Runs under Robolectric so real Android views can be built and clicked on the JVM. One test
 * checks that InputClickListener copies an EditView's text into InputHandler; the other checks
 * that MenuClickListener adds one click.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickListenersTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aClickedEditViewHandsItsTextToTheInputHandler() {
        EditView view = new EditView(context);
        view.textField.setText("FARMER");
        view.setOnClickListener(new InputClickListener());
        view.performClick();
        assertEquals("FARMER", InputHandler.sEnteredText);
    }

    @Test
    public void aMenuClickIsRecorded() {
        View button = new View(context);
        button.setOnClickListener(new MenuClickListener());
        // Compares against the count before the click, since iButtonClicks is static and keeps
        // counts from other tests.
        int before = InputHandler.iButtonClicks;
        button.performClick();
        assertEquals(before + 1, InputHandler.iButtonClicks);
    }
}

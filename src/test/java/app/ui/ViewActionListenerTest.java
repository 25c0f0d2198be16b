/*
 * Robolectric tests for ViewActionListener. With code 1 and a ClearableInput, a click must empty
 * the field and call onCleared once. With code 2 and a PasswordToggleHolder, each click must
 * switch between hidden and plain text, keep the caret, and call onToggled. Both tests count calls
 * in the shared callbacks field, which starts at zero because JUnit makes a new instance for each
 * test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import textfield.ClearableInput;
import textfield.PasswordToggleHolder;

@RunWith(RobolectricTestRunner.class)
public class ViewActionListenerTest {
    private int callbacks;

    @Test
    public void clearIconEmptiesTheFieldAndTellsItsOwner() {
        ClearableInput field = new ClearableInput() {
            @Override
            public void onCleared() {
                callbacks++;
            }
        };
        field.input = new EditText(RuntimeEnvironment.getApplication());
        field.input.setText("555 123");

        // A null view is passed, so the listener has to act on the field it was built with and not
        // on the clicked view.
        new ViewActionListener(1, field).onClick(null);
        assertEquals("", field.input.getText().toString());
        assertEquals(1, callbacks);
    }

    @Test
    public void passwordIconTogglesVisibilityAndKeepsTheCaret() {
        PasswordToggleHolder field = new PasswordToggleHolder() {
            @Override
            public void onToggled() {
                callbacks++;
            }
        };
        EditText password = new EditText(RuntimeEnvironment.getApplication());
        field.passwordView = password;
        password.setText("secret");
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The caret is placed mid-text at 3, so the test can see whether toggling moves it; it
        // must still be 3 after each click.
        password.setSelection(3);
        ViewActionListener listener = new ViewActionListener(2, field);

        listener.onClick(null);
        assertNull(password.getTransformationMethod());
        assertEquals(3, password.getSelectionEnd());

        listener.onClick(null);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(3, password.getSelectionEnd());
        assertEquals(2, callbacks);
    }
}

package textfield;

import android.widget.EditText;

/**
 * A text field with a clear end icon; the control that owns it says what happens once it is cleared.
 */
public abstract class ClearableInput {
    /**
     * Must be set before the clear icon is used; the icon empties this field.
     */
    public EditText input;

    public abstract void onCleared();
}

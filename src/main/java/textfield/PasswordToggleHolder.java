package textfield;

import android.widget.EditText;

/**
 * A password field with a show/hide end icon; the control that owns it says what happens once it is toggled.
 */
public abstract class PasswordToggleHolder {
    /**
     * Must be set before the icon is used; toggling keeps its caret position.
     */
    public EditText passwordView;

    public abstract void onToggled();
}

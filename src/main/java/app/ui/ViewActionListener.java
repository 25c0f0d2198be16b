package app.ui;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import textfield.ClearableInput;
import textfield.PasswordToggleHolder;

/**
 * Click listener shared by two end-icon actions, picked by {@code kind}:
 *  - kind 1: clearable field. Clear the bound field, then fire onCleared.
 *  - any other kind: password toggle. Flip the input between
 *    {@link android.text.method.PasswordTransformationMethod} and null
 *    (visible), then restore the caret selection and fire onToggled.
 */
public final class ViewActionListener implements View.OnClickListener {
    /**
     * 1 selects the clearable-field action; every other value selects the password toggle, and
     * target must be the matching holder type.
     */
    public final int kind;
    public final Object target;

    public ViewActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 1: {
                ClearableInput clearable = (ClearableInput) target;
                EditText input = clearable.input;
                if (input != null) {
                    Editable text = input.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // onCleared fires whenever the input is bound, even if its text was null and
                    // nothing was cleared.
                    clearable.onCleared();
                }
                break;
            }
            default: {
                PasswordToggleHolder toggle = (PasswordToggleHolder) target;
                if (toggle.passwordView != null) {
                    boolean isShow = false;
                    // The caret end is read before the transformation swap so it can be put back
                    // afterwards; a negative value means there is no selection and it is not
                    // restored.
                    int selectionEnd = toggle.passwordView.getSelectionEnd();
                    // A password transformation means the text is hidden now, so this click
                    // reveals it.
                    if (toggle.passwordView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        isShow = true;
                    }

                    if (isShow) {
                        toggle.passwordView.setTransformationMethod(null);
                    } else {
                        toggle.passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    if (selectionEnd >= 0) {
                        toggle.passwordView.setSelection(selectionEnd);
                    }
                    toggle.onToggled();
                }
                break;
            }
        }
    }
}

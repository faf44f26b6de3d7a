package core;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import marketing.common.core.HCCoreApplication;

/**
 * Base of the app's activities. The lifecycle reaches the core through the Application; this class
 * hands the core what is typed into the hidden edit text.
 */
public class HCActivity extends Activity implements TextWatcher, View.OnKeyListener {

    protected HCCoreApplication application;

    private EditText edittext = null;
    private boolean skip_next_sym = false;

    private native void PutChar(char ch);
    private native void Key(KeyEvent ev);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        application = (HCCoreApplication) getApplication();
        super.onCreate(savedInstanceState);
    }

    public void setEditText(View v) {
        // Only the first view passed is kept.
        if (edittext == null) {
            edittext = (EditText) v;
            edittext.addTextChangedListener(this);
            edittext.setOnKeyListener(this);
            edittext.setImeOptions(edittext.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter and Delete go to the core and are consumed; characters arrive in afterTextChanged.
        if ((event.getFlags() & KeyEvent.FLAG_WOKE_HERE) == 0 &&
                (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DEL)) {
            Key(event);
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The setText("") below re-enters this method, and the flag swallows that nested call.
        if (skip_next_sym) {
            skip_next_sym = false;
            return;
        }
        String text = s.toString();
        if (!text.isEmpty()) {
            PutChar(text.charAt(0));
            skip_next_sym = true;
            edittext.setText("");
        }
    }
}

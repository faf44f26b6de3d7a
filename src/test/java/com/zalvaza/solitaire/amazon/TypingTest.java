/*
 * Drives the launch activity's EditText and checks what reaches the core. Each appended character
 * is sent as one PutChar and the field is emptied again, and Enter and Delete arrive as Key calls.
 * A recreated activity keeps forwarding, and only the first character of a multi-character insert
 * is passed on.
 */
package com.zalvaza.solitaire.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import testing.Launched;

public class TypingTest extends Launched {

    @Test
    public void typedCharactersAndEnterOrDeleteReachTheCore() {
        EditText edittext = activity.findViewById(R.id.edittext);
        edittext.append("a");
        edittext.append("b");
        assertEquals(1, count("core_HCActivity.PutChar('a')"));
        assertEquals(1, count("core_HCActivity.PutChar('b')"));
        // The field is cleared after each forwarded character, so it reads empty after two
        // appends.
        assertEquals("", edittext.getText().toString());

        assertTrue(edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertTrue(edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        // count matches by prefix, so this one string counts both the Enter and the Delete
        // key-down events.
        assertEquals(2, count("core_HCActivity.Key(KeyEvent { action=ACTION_DOWN"));
    }

    @Test
    public void noCharacterIsLostAfterARotationRestoresTheEmptiedField() {
        activity.<EditText>findViewById(R.id.edittext).append("a");
        // recreate() plays the part of a rotation, and the activity reference is replaced so the
        // lookup below finds the new view.
        activity = controller.recreate().get();
        EditText edittext = activity.findViewById(R.id.edittext);
        edittext.append("A");
        edittext.append("B");
        assertEquals(1, count("core_HCActivity.PutChar('A')"));
        assertEquals(1, count("core_HCActivity.PutChar('B')"));
        assertEquals("", edittext.getText().toString());
    }

    @Test
    public void onlyTheFirstCharacterOfAnInsertAndNoOtherKeyReachTheCore() {
        EditText edittext = activity.findViewById(R.id.edittext);
        edittext.append("xy");
        // The bare "PutChar" prefix counts every forwarded character, so a count of 1 shows that
        // 'y' was dropped.
        assertEquals(1, count("core_HCActivity.PutChar"));
        assertEquals(1, count("core_HCActivity.PutChar('x')"));

        assertFalse(activity.onKey(edittext, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // FLAG_WOKE_HERE marks a key that woke the device; onKey returns false for it as for the
        // plain letter, and neither produces a Key call.
        KeyEvent woke = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0, KeyEvent.FLAG_WOKE_HERE);
        assertFalse(activity.onKey(edittext, KeyEvent.KEYCODE_ENTER, woke));
        assertEquals(0, count("core_HCActivity.Key"));
    }
}

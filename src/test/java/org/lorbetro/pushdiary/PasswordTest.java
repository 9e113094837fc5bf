/*
 * Covers the six-digit PIN screen in its two uses. Turning the lock on from settings needs the PIN
 * typed twice the same way. Unlocking at start, when a lock is stored, keeps the screen open on a
 * wrong PIN. Digits are entered by clicking the keypad views, and finishing with RESULT_OK marks
 * success.
 */
package org.lorbetro.pushdiary;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTestBase {
    /**
     * Indexed by digit value, so KEYS[3] is the view for 3; typePin maps each character with digit
     * - '0', so any non-digit would index outside the array.
     */
    static final int[] KEYS = {R.id.textView_0, R.id.textView_1, R.id.textView_2, R.id.textView_3, R.id.textView_4,
            R.id.textView_5, R.id.textView_6, R.id.textView_7, R.id.textView_8, R.id.textView_9};

    static void typePin(Password password, String digits) {
        for (char digit : digits.toCharArray()) {
            click(password, KEYS[digit - '0']);
        }
    }

    Password openFromSettings() {
        launch();
        click(main, R.id.imageView_naviSetting);
        PushSetting setting = opened(main, PushSetting.class);
        click(setting, R.id.checkBox_password);
        Password password = opened(setting, Password.class);
        // The from extra tells the screen which flow started it; from settings it is PushSetting.
        assertEquals("PushSetting", password.getIntent().getStringExtra("from"));
        return password;
    }

    @Test
    public void checkingThePasswordLockStoresThePinTypedTwice() {
        Password password = openFromSettings();
        typePin(password, "123456");
        // One six-digit round leaves the screen open, waiting for the confirmation.
        assertFalse(password.isFinishing());
        typePin(password, "123456");

        assertTrue(password.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        assertEquals(1, MainActivity.dbComm.getPasswordUse());
        assertEquals(1, MainActivity.dbComm.checkPassword("123456"));
    }

    @Test
    public void aMismatchRestartsBothRounds() {
        Password password = openFromSettings();
        typePin(password, "111111");
        typePin(password, "222222");
        assertEquals("Password input values do not match. Please enter again", ShadowToast.getTextOfLatestToast());
        // After a mismatch nothing is stored, and the next two rounds count as a fresh first entry
        // and confirmation.
        assertEquals(0, MainActivity.dbComm.getPasswordUse());

        typePin(password, "222222");
        assertFalse(password.isFinishing());
        typePin(password, "222222");
        assertTrue(password.isFinishing());
        assertEquals(1, MainActivity.dbComm.checkPassword("222222"));
    }

    @Test
    public void modifyRemovesTheLastDigitAndClearEmptiesTheEntry() {
        Password password = openFromSettings();
        typePin(password, "12");
        click(password, R.id.textView_modify);
        assertEquals("1", password.myPassword);
        // The first slot keeps the filled colour while the second falls back to 0xff555555, the
        // same colour the first slot shows once clear empties the entry.
        assertEquals(0xffffffff, password.textView_password1.getCurrentTextColor());
        assertEquals(0xff555555, password.textView_password2.getCurrentTextColor());

        typePin(password, "34");
        click(password, R.id.textView_clear);
        assertEquals("", password.myPassword);
        assertEquals(0xff555555, password.textView_password1.getCurrentTextColor());
    }

    @Test
    public void startWithTheLockOnAsksForThePin() {
        DatabaseCommunicator db = database();
        db.setPassword(1, "123456");
        launch();
        Password password = opened(main, Password.class);
        assertEquals("MainActivity", password.getIntent().getStringExtra("from"));

        typePin(password, "654321");
        assertEquals("The password is incorrect. Please enter again", ShadowToast.getTextOfLatestToast());
        assertFalse(password.isFinishing());
        // Back leaves the lock screen open.
        password.onBackPressed();
        assertFalse(password.isFinishing());

        typePin(password, "123456");
        assertTrue(password.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
    }
}

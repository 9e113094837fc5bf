/*
 * Tests the diary editor opened from the main screen's write icon. Saving demands text, and a save
 * stores one row for the chosen day and finishes with RESULT_OK. The date picker loads the fields
 * for the day picked, or clears them. The other save button keeps the editor open, and the back
 * button offers save, discard or stay. row holds today's expected stored columns before the main
 * text.
 */
package org.lorbetro.pushdiary;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WriteDiaryTest extends AppTestBase {
    /**
     * Month, day and display date, then the names that fill puts in; each test appends the main
     * text, for example row + walk.
     */
    final String row = today("yyyy-MM") + "|" + today("yyyy-MM-dd") + "|" + today("yyyy-MM-dd(E)") + "|Ann|Park|";

    WriteDiary openEditor() {
        click(main, R.id.imageView_naviWrite);
        return opened(main, WriteDiary.class);
    }

    static String fields(WriteDiary write) {
        return text(write, R.id.editText_people) + "|" + text(write, R.id.editText_location) + "|"
                + text(write, R.id.editText_writeMain);
    }

    static void fill(WriteDiary write, String main) {
        type(write, R.id.editText_people, "Ann");
        type(write, R.id.editText_location, "Park");
        type(write, R.id.editText_writeMain, main);
    }

    @Test
    public void writeTodaysDiary() {
        launch();
        WriteDiary write = openEditor();
        // The editor is started with today's yyyy-MM-dd in the date extra and shows that date with
        // its weekday.
        assertEquals(today("yyyy-MM-dd"), write.getIntent().getStringExtra("date"));
        assertEquals(today("yyyy-MM-dd(E)"), text(write, R.id.textView_writeDate));

        // Nothing is filled yet, so the save is refused with a toast and no row is written.
        click(write, R.id.button_writeDiary);
        assertEquals("Please fill out the contents", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        assertEquals(0, rows().size());

        fill(write, "walk");
        click(write, R.id.button_writeDiary);
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertEquals(Collections.singletonList(row + "walk"), rows());

        returnResult(main, write);
        assertEquals(today("yyyy-MM-dd(E)") + "|Ann|Park|walk", shown(0));
    }

    @Test
    public void pickingAnotherDateLoadsItsEntryOrClearsTheFields() {
        launch();
        MainActivity.dbComm.insertDiary("2020-05", "2020-05-17", "2020-05-17(Sun)", "Bo", "Zoo", "lions");
        WriteDiary write = openEditor();
        fill(write, "draft");

        click(write, R.id.textView_writeDate);
        assertEquals(View.VISIBLE, write.findViewById(R.id.layout_picker).getVisibility());
        DatePicker picker = write.findViewById(R.id.datePicker);
        // DatePicker months start at 0, so 4 is May; the stored entry for that day replaces the
        // typed draft.
        picker.updateDate(2020, 4, 17);
        idle();
        assertEquals("2020-05-17(Sun)", text(write, R.id.textView_writeDate));
        assertEquals("Bo|Zoo|lions", fields(write));
        assertEquals(View.GONE, write.findViewById(R.id.layout_picker).getVisibility());

        // The next day has no entry, so all three fields are cleared.
        picker.updateDate(2020, 4, 18);
        idle();
        assertEquals("2020-05-18(Mon)", text(write, R.id.textView_writeDate));
        assertEquals("||", fields(write));
    }

    @Test
    public void saveForNowStoresOneRowAndStays() {
        launch();
        WriteDiary write = openEditor();
        fill(write, "one");
        click(write, R.id.textView_imsiButton);
        fill(write, "two");
        // A second save for the same day replaces the first row instead of adding another.
        click(write, R.id.textView_imsiButton);

        assertEquals(Collections.singletonList(row + "two"), rows());
        assertFalse(write.isFinishing());
    }

    @Test
    public void backButtonAsksToSaveNotSaveOrCancel() {
        launch();
        WriteDiary write = openEditor();
        fill(write, "walk");
        click(write, R.id.textView_backButton);
        // Neutral stays on the editor, negative leaves without saving, and positive saves and
        // leaves with RESULT_OK.
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(write.isFinishing());

        click(write, R.id.textView_backButton);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(write.isFinishing());
        assertEquals(0, rows().size());
        // Consumes the first editor's start, so that opened below peeks the second one.
        returnResult(main, write);

        write = openEditor();
        fill(write, "walk");
        click(write, R.id.textView_backButton);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertEquals(Collections.singletonList(row + "walk"), rows());
    }
}

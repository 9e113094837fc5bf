/*
 * Exercises the main diary list: which month it opens on, how the navigation arrows change the
 * month and reload rows, and what the long-press dialog does. In that dialog the positive button
 * opens the entry in WriteDiary for editing and the negative one deletes it. The three fields hold
 * today's month, day and display date in the formats the stored rows use.
 */
package org.lorbetro.pushdiary;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class DiaryListTest extends AppTestBase {
    final String month = today("yyyy-MM");
    final String day = today("yyyy-MM-dd");
    final String date = today("yyyy-MM-dd(E)");

    void longPressFirstItem() {
        ListView list = main.listView;
        // Calls the long-press listener directly for position 0 instead of simulating a touch, so
        // the dialog appears without any gesture handling.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        idle();
    }

    void storeToday() {
        DatabaseCommunicator db = database();
        db.insertDiary(month, day, date, "Ann", "Park", "walk");
    }

    @Test
    public void startShowsThisMonthNewestFirst() {
        DatabaseCommunicator db = database();
        // These display dates end in (x) rather than a weekday, which shows that the list prints
        // the stored date text as it is.
        db.insertDiary(month, month + "-01", month + "-01(x)", "Ann", "Home", "first");
        db.insertDiary(month, month + "-02", month + "-02(x)", "", "", "second");
        // A row from another month must not appear, which leaves a count of two.
        db.insertDiary("1999-01", "1999-01-05", "1999-01-05(Tue)", "", "", "old");

        launch();

        assertEquals(month, text(main, R.id.textView_naviDate));
        assertEquals(2, main.diaryAdapter.getCount());
        assertEquals(month + "-02(x)|||second", shown(0));
        assertEquals(month + "-01(x)|Ann|Home|first", shown(1));
    }

    @Test
    public void naviButtonsMoveOneMonthAcrossYears() {
        Calendar shown = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
        shown.add(Calendar.MONTH, 1);
        String next = format.format(shown.getTime());
        shown.add(Calendar.MONTH, -1);
        launch();
        // Inserted after launch, so only the reload that a month change causes can show it. In the
        // loop the count is 1 at step 0 (one month ahead) and at step 22 (coming back to that
        // month), and 0 at every other step.
        MainActivity.dbComm.insertDiary(next, next + "-03", next + "-03(x)", "", "", "later");

        // twelve steps forward and back pass December to January, and January to December, once
        for (int i = 0; i < 24; i++) {
            int step = i < 12 ? 1 : -1;
            click(main, step == 1 ? R.id.textView_naviNext : R.id.textView_naviBack);
            shown.add(Calendar.MONTH, step);
            String expected = format.format(shown.getTime());
            assertEquals(expected, text(main, R.id.textView_naviDate));
            assertEquals(expected.equals(next) ? 1 : 0, main.diaryAdapter.getCount());
        }
    }

    @Test
    public void modifyOpensTheEntryAndUpdatesItsRow() {
        storeToday();
        launch();
        longPressFirstItem();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        WriteDiary write = opened(main, WriteDiary.class);
        assertEquals(date, text(write, R.id.textView_writeDate));
        assertEquals("walk", text(write, R.id.editText_writeMain));

        type(write, R.id.editText_writeMain, "run");
        click(write, R.id.button_writeDiary);
        returnResult(main, write);

        assertEquals(Collections.singletonList(month + "|" + day + "|" + date + "|Ann|Park|run"), rows());
        assertEquals(1, main.diaryAdapter.getCount());
        assertEquals(date + "|Ann|Park|run", shown(0));
    }

    @Test
    public void deleteRemovesTheRowAndRefreshesTheList() {
        storeToday();
        launch();
        longPressFirstItem();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(0, rows().size());
        assertEquals(0, main.diaryAdapter.getCount());
    }
}

package org.lorbetro.pushdiary;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class DiaryListTest extends AppTestBase {
    String item(int position) {
        DiaryItem item = (DiaryItem) main.diaryAdapter.getItem(position);
        return item.getRealDate() + "|" + item.getPeople() + "|" + item.getLocation() + "|" + item.getMain();
    }

    @Test
    public void startShowsThisMonthNewestFirst() {
        DatabaseCommunicator db = new DatabaseCommunicator(app);
        db.initDatabase();
        String month = today("yyyy-MM");
        db.insertDiary(month, month + "-01", month + "-01(x)", "Ann", "Home", "first");
        db.insertDiary(month, month + "-02", month + "-02(x)", "", "", "second");
        db.insertDiary("1999-01", "1999-01-05", "1999-01-05(Tue)", "", "", "old");

        launch();

        assertEquals(month, text(main, R.id.textView_naviDate));
        assertEquals(2, main.diaryAdapter.getCount());
        assertEquals(month + "-02|||second", item(0));
        assertEquals(month + "-01|Ann|Home|first", item(1));
    }
}

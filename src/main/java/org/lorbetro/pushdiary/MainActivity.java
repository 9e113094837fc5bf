/*
 * The home screen, showing one month's diary entries at a time. onCreate opens the database into
 * the static dbComm, then init wires the views, writes the current yyyy-MM into the header and
 * loads that month. From then on the header text is the state: the month buttons rewrite it
 * through monthChange, and every reload queries getDiary with it. Writing and settings run in
 * other activities started for a result, and only an OK result from the diary writer reloads the
 * list. A long press offers modify, delete or cancel.
 */
package org.lorbetro.pushdiary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;

public class MainActivity extends AppCompatActivity {
    /**
     * Request codes tell results apart in onActivityResult, which acts only on the diary-writer
     * code.
     */
    public final int REQUEST_CODE_WRITEDIARY = 101;
    public final int REQUEST_CODE_PUSHSETTING = 201;
    public final int REQUEST_CODE_PASSWORD = 301;
    /**
     * Static and replaced on each onCreate. AlarmBroadcast keeps its own separate instance.
     */
    public static DatabaseCommunicator dbComm;
    ListView listView;
    DiaryAdapter diaryAdapter;
    ImageView imageView_naviWrite;
    ImageView imageView_naviSetting;
    TextView textView_naviDate;
    TextView textView_naviBack;
    TextView textView_naviNext;
    private AdView mAdView;
    InputMethodManager imm;

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 일기 작성 후 돌아오면 목록 갱신
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WRITEDIARY && resultCode == RESULT_OK) {
            // Reloads the month shown in the header, not the current month.
            setDiaryView(dbComm.getDiary(textView_naviDate.getText().toString()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before init, which calls getDiary and getPasswordUse on dbComm.
        initDatabase();
        init();

        //admob
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.d("seb-ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // i is the error code the ad SDK reports.
                Log.d("seb-ads", "onAdFailedToLoad " + i);
            }
        });

        imageView_naviWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                // A new entry is started for today's date, in yyyy-MM-dd form.
                WriteDiaryStartActivity(getDay(getNowTime()));
            }
        });

        // 푸시 설정 Activity 불러오기
        imageView_naviSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                PushSettingStartActivity();
            }
        });

        //monthChange
        textView_naviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                monthChange(-1);
                // monthChange has already rewritten the header, so this query loads the new month.
                setDiaryView(dbComm.getDiary(textView_naviDate.getText().toString()));
            }
        });

        //monthChange
        textView_naviNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                monthChange(1);
                setDiaryView(dbComm.getDiary(textView_naviDate.getText().toString()));
            }
        });

        //ModifyOrDelete
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ModifyOrDelete(position);
                return true;  // 이벤트 처리가 되었으므로 true, 만약 처리되지 않았다면 false
            }
        });
    }

    // Database 초기화
    public void initDatabase() {
        dbComm = new DatabaseCommunicator(this);
        dbComm.initDatabase();
    }

    // 화면 초기화
    public void init() {

        listView = findViewById(R.id.listView);
        imageView_naviWrite = findViewById(R.id.imageView_naviWrite);
        imageView_naviSetting = findViewById(R.id.imageView_naviSetting);

        textView_naviDate = findViewById(R.id.textView_naviDate);
        textView_naviBack = findViewById(R.id.textView_naviBack);
        textView_naviNext = findViewById(R.id.textView_naviNext);

        // 리스트 어댑터 연결
        diaryAdapter = new DiaryAdapter(this);
        listView.setAdapter(diaryAdapter);

        //키보드 숨기기
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard.
        imm.hideSoftInputFromWindow(textView_naviDate.getWindowToken(), 0);

        // 이번 달 일기 표시
        String date = getMonth(getNowTime());
        textView_naviDate.setText(date);
        setDiaryView(dbComm.getDiary(date));

        // The list is loaded before the password screen opens on top of it.
        checkPasswordUse();
    }

    // 현재 시간 불러오기
    public long getNowTime() {
        return System.currentTimeMillis();
    }

    // 현재 날짜 단위 불러오기
    public String getMonth(long date) {
        // DateFormat.format accepts the Long as epoch milliseconds. Its yyyy-MM output is the key
        // the diary month column is matched against.
        return new SimpleDateFormat("yyyy-MM").format(date);
    }

    // 현재 날짜 단위 불러오기
    public String getDay(long date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    // date format 지정
    public String getCustomDate(long date) {
        // E writes the short weekday in the default locale. The replace calls only match English
        // abbreviations, which is the default once DateTimePicker has set it.
        String temp = new SimpleDateFormat("yyyy년 MM월 dd일(E)").format(date);
        temp = temp.replace("Mon","월");
        temp = temp.replace("Tue","화");
        temp = temp.replace("Wed","수");
        temp = temp.replace("Thu","목");
        temp = temp.replace("Fri","금");
        temp = temp.replace("Sat","토");
        temp = temp.replace("Sun","일");
        return temp;
    }

    //setDiaryView
    public void setDiaryView(Cursor cursor) {
        // The list is cleared and notified first, so an empty result does not leave the last
        // month's rows on screen.
        if (diaryAdapter.getCount() > 0) {
            diaryAdapter.removeAll();
            try {
                diaryAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("seb-now", "Exception in processing Exception.", e);
            }
        }

        try {
            // The cursor starts before its first row, so each moveToNext lands on row i. Columns
            // go to DiaryItem in the order getDiary selects them. An exception stops the fill and
            // keeps the rows already added.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                diaryAdapter.addItem(new DiaryItem(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5)));
                diaryAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e( "seb-now", "Exception in insert SQL", e );
        }
        // Closed here even after an exception, so each call needs a fresh cursor that the caller
        // does not use afterwards.
        cursor.close();
    }

    //monthChange
    public void monthChange(int value) {
        // The header must hold yyyy-MM text; splitting on "-" gives the year and the month.
        String str = textView_naviDate.getText().toString();
        String[] arrOfStr = str.split("-");
        String strYear = arrOfStr[0];
        String strMonth = arrOfStr[1];

        // Any value other than 1 or -1 leaves the header unchanged.
        if (value == 1) {
            // Month 12 plus one becomes 01, and the year goes up by one.
            if (Integer.parseInt(strMonth) == 12) {
                strMonth = "01";
                strYear = Integer.toString(Integer.parseInt(strYear) + 1);
                textView_naviDate.setText(strYear+"-"+strMonth);
            } else if (Integer.parseInt(strMonth) < 12) {
                strMonth = Integer.toString(Integer.parseInt(strMonth) + 1);
                // Zero-padding keeps the yyyy-MM form: month 8 plus one becomes "09", while month
                // 9 plus one becomes "10".
                if (Integer.parseInt(strMonth) < 10) {
                    strMonth = "0" + strMonth;
                }
                textView_naviDate.setText(strYear+"-"+strMonth);
            }
        } else if (value == -1) {
            // January minus one becomes 12 of the previous year.
            if (Integer.parseInt(strMonth) == 1) {
                strMonth = "12";
                strYear = Integer.toString(Integer.parseInt(strYear) - 1);
                textView_naviDate.setText(strYear+"-"+strMonth);
            } else if (Integer.parseInt(strMonth) > 1) {
                strMonth = Integer.toString(Integer.parseInt(strMonth) - 1);
                if (Integer.parseInt(strMonth) < 10) {
                    strMonth = "0" + strMonth;
                }
                textView_naviDate.setText(strYear+"-"+strMonth);
            }
        }
    }

    //ModifyOrDelete
    public void ModifyOrDelete(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete or Modify");        // 제목 설정
        builder.setMessage("Please select an action to perform on the selected diary");        // 내용 설정
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        // 수정 버튼 설정
        builder.setPositiveButton("Modify", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item is read when the button is clicked, at the position captured from the
                // long press.
                DiaryItem item = (DiaryItem)diaryAdapter.getItem(index);
                // Editing passes the item's realDate as the "date" extra, where a new entry passes
                // today's yyyy-MM-dd.
                WriteDiaryStartActivity(item.getRealDate());
            }
        });

        // 삭제 버튼 설정
        builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DiaryItem item = (DiaryItem)diaryAdapter.getItem(index);
                // Deletes by the item's date field, so every row with that date goes. The list is
                // then reloaded.
                dbComm.deleteDiary(item.getDate());
                setDiaryView(dbComm.getDiary(textView_naviDate.getText().toString()));
            }
        });

        // 중립 버튼 설정
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });

        // 창 띄우기
        builder.create().show();
    }

    // 비밀번호 사용 시 비밀번호 화면 띄우기
    public void checkPasswordUse() {
        // 1 means a password is in use; the seeded value is 0.
        if (dbComm.getPasswordUse() == 1) {
            PasswordStartActivity();
        }
    }

    // 일기 작성 Activity 불러오기
    public void WriteDiaryStartActivity(String date) {
        Intent intent = new Intent(getApplicationContext(), WriteDiary.class);
        // The target activity receives the day under the "date" key.
        intent.putExtra("date", date);
        startActivityForResult(intent, REQUEST_CODE_WRITEDIARY);
    }

    // 푸시 설정 Activity 불러오기
    public void PushSettingStartActivity() {
            Intent intent = new Intent(getApplicationContext(), PushSetting.class);
            startActivityForResult(intent, REQUEST_CODE_PUSHSETTING);
    }

    // 비밀번호 설정 Activity 불러오기
    public void PasswordStartActivity() {
        Intent intent = new Intent(getApplicationContext(), Password.class);
        // Marks the launch with "from" set to "MainActivity".
        intent.putExtra("from", "MainActivity");
        startActivityForResult(intent, REQUEST_CODE_PASSWORD);
    }
}

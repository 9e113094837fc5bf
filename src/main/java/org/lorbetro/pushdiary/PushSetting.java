/*
 * Settings screen for the diary app, covering the password lock toggle, a daily alarm hour with an
 * AM/PM choice, and copying the database file to or from a backup in the Download folder. Alarm
 * and password state is stored through the shared MainActivity.dbComm object. The screen reads
 * that state back into its views through init and alarmLayoutInit. Each alarm change goes through
 * setAlarmSetting, which writes the database first, then redraws the layout, shows a toast and
 * schedules or cancels the AlarmSetting broadcast. The AM/PM choice is not kept in a field: it is
 * read back from the morning label's text color, which alarmLayoutInit sets from the stored hour.
 */
package org.lorbetro.pushdiary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * An activity that another screen opens and expects a RESULT_OK from when the user leaves through
 * the on-screen back label.
 */
public class PushSetting extends AppCompatActivity {

    /**
     * View references stay null until init runs findViewById, so every listener set up in onCreate
     * depends on init having run first.
     */
    CheckBox checkBox_password, checkBox_alarm;
    TextView textView_backButton;
    Button button_backup, button_restore, button_alarmForce;
    LinearLayout layout_timeSelect, layout_alarmForce;
    TextView textView_morning, textView_afternoon;
    Spinner spinner_time;
    ArrayAdapter<String> adapter;
    /**
     * Spinner labels in display order, so a position equals the hour mod 12: position 0 is "12",
     * and position 3 is "3". Both AM and PM map onto the same twelve entries.
     */
    String[] pushSettingTime = {"12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};

    /**
     * Request code passed to startActivityForResult when the Password screen is launched from the
     * password checkbox.
     */
    public final int REQUEST_CODE_PASSWORD = 301;

    // 스피너 onCreate 할 때 맨 처음 호출하는 거 넘기기 위한 변수
    Boolean spinner_time_init = false;

    /**
     * Banner view looked up after setContentView; it is used only to load and log an ad.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be inflated before init, because init looks up every view and fills them
        // from the database.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_setting);
        init();

        // Ad loading is separate from the settings logic; the listener below only logs whether the
        // banner loaded or failed, with the error code.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // 에드몹 로딩 성공여부 확인하는 로그
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("seb-ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("seb-ads", "onAdFailedToLoad " + errorCode);
            }
        });

        // 패스워드 설정 할 것이냐 누르면
        checkBox_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so a checked state means the user wants
                // to turn the lock on, and an unchecked state means they want to turn it off.
                if(checkBox_password.isChecked() == true) {       // 패스워드 설정할꺼야?하고 누르면
                    PasswordStartActivity();
                } else {                                        // 패스워드 설정 안할꺼야?하고 누르면
                    PasswordUseFalse();
                }
            }
        });

        // 뒤로가기 버튼을 눌렀을 경우
        textView_backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the animation starts, the result is set and the activity finishes at once.
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                setResult(RESULT_OK);   // 넘어갔던 액티비티에 결과를 보냄
                finish();
            }
        });

        // 백업버튼
        button_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDB();
            }
        });

        // 복구버튼
        button_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogForImportDB();
            }
        });

        // 시간 선택하는 스피너
        spinner_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Converts the spinner label to an hour from 1 to 12. The current AM/PM state,
                // which is the morning label drawn in white, decides whether 12 is added before it
                // is stored.
                int selectedHour = Integer.parseInt(pushSettingTime[position]);
                // 오전일때 ( 오전 글자색이 하얀색일 경우 )
                if(textView_morning.getCurrentTextColor() == Color.WHITE) {
                    // 맨 처음 스피너 생성 시 호출되는 것은 설정하지 않고 건너뜀
                    if(spinner_time_init == true) {
                        // In AM, the label is stored as is. For example, "12" is stored as 12 and
                        // "7" as 7.
                        setAlarmSetting(1, selectedHour);
                    }
                }
                // 오후일때 ( 오후 글자색이 하얀색일 경우 )
                else {
                    if(spinner_time_init == true) {
                        // In PM, 12 is added. For example, "3" is stored as 15 and "12" as 24.
                        // alarmLayoutInit later treats any value above 12 as PM.
                        setAlarmSetting(1, selectedHour + 12);
                    }
                }
                // spinner_time_init starts false, so the first selection callback after the
                // spinner is set up writes nothing. Every callback after that stores the picked
                // hour.
                spinner_time_init = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 알람 체크박스
        checkBox_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox_alarm.isChecked() == true) {
                    // Turning the alarm on reuses the hour already stored in the database rather
                    // than the spinner value. Turning it off passes the same hour along only so
                    // AlarmSetting can be built for the cancel.
                    setAlarmSetting(1, MainActivity.dbComm.getAlarmTime());
                }
                // 알람 사용 안 함
                else {
                    setAlarmSetting(0, MainActivity.dbComm.getAlarmTime());
                }
            }
        });

        // 오전 글자버튼
        textView_morning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                // Choosing AM stores the spinner hour without an offset. alarmLayoutInit then
                // repaints the morning label white, and later spinner picks read that as AM.
                setAlarmSetting(1, Integer.parseInt(pushSettingTime[spinner_time.getSelectedItemPosition()]));
            }
        });
        // 오후 글자버튼
        textView_afternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                // Choosing PM stores the spinner hour plus 12. With "5" selected, 17 is saved, and
                // the toast shows "5 pm".
                setAlarmSetting(1, Integer.parseInt(pushSettingTime[spinner_time.getSelectedItemPosition()]) + 12);
            }
        });

        // 새로고침(=알람 강제로 설정하는 버튼!)
        button_alarmForce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-sends the stored hour through setAlarmSetting, which schedules the broadcast
                // again without changing the time.
                setAlarmSetting(1, MainActivity.dbComm.getAlarmTime());
            }
        });
    }

    // 초기화 하는 메소드
    public void init() {

        // All lookups must come before the database-driven setup below, because alarmLayoutInit
        // touches the checkbox, the layouts, the labels and the spinner.
        checkBox_password = findViewById(R.id.checkBox_password);
        checkBox_alarm = findViewById(R.id.checkBox_alarm);
        textView_backButton = findViewById(R.id.textView_backButton);
        button_backup = findViewById(R.id.button_backup);
        button_restore = findViewById(R.id.button_restore);
        button_alarmForce = findViewById(R.id.button_alarmForce);
        layout_timeSelect = findViewById(R.id.layout_timeSelect);
        layout_alarmForce = findViewById(R.id.layout_alarmForce);
        textView_morning = findViewById(R.id.textView_morning);
        textView_afternoon = findViewById(R.id.textView_afternoon);
        spinner_time = findViewById(R.id.spinner_time);

        // 패스워드 설정값에 따른 체크버튼 체크여부 설정
        if(MainActivity.dbComm.getPasswordUse() == 0) {       // 패스워드 사용 안함으로 되어있을 때
            // Any stored value other than 0 counts as password in use.
            checkBox_password.setChecked(false);
        } else {        // 패스워드 사용함으로 되어있을 때
            checkBox_password.setChecked(true);
        }

        // 스피너 어댑터 설정
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, pushSettingTime);
        // The adapter must be attached before alarmLayoutInit runs, because alarmLayoutInit finds
        // the spinner position through adapter.getPosition.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_time.setAdapter(adapter);

        // 현재 알람에 대한 설정값 확인하여 알람 레이아웃 초기화
        alarmLayoutInit(MainActivity.dbComm.getAlarmUse());
    }

    // 패스워드 입력받는 액티비티로 이동
    public void PasswordStartActivity() {

        // The "from" extra tells the Password screen it was opened from settings. The result comes
        // back under REQUEST_CODE_PASSWORD.
        Intent intent = new Intent(getApplicationContext(), Password.class);
        intent.putExtra("from", "PushSetting");
        startActivityForResult(intent, REQUEST_CODE_PASSWORD);
    }

    // 패스워드를 사용하고 있는 상태에서 사용 안할때
    public void PasswordUseFalse() {

        // Shown after the checkbox has already been unchecked, so only the buttons decide whether
        // the password is really removed.
        AlertDialog.Builder passwordDialog = new AlertDialog.Builder(this);
        passwordDialog.setTitle("Notice");
        passwordDialog.setMessage("Are you sure you want to turn off password lock?");
        passwordDialog.setIcon(android.R.drawable.ic_dialog_alert);

        // 예 버튼
        passwordDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Clears the stored lock: the use flag becomes 0 and the password becomes empty.
                // The checkbox stays unchecked.
                MainActivity.dbComm.setPassword(0, "");
                Toast.makeText(getApplicationContext(), "turn off successfully", Toast.LENGTH_LONG).show();
            }
        });

        // 아니오 버튼
        passwordDialog.setNeutralButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining puts the checkbox back to checked, so it matches the password that is
                // still stored.
                checkBox_password.setChecked(true);
            }
        });

        passwordDialog.create().show();
    }

    // 데이터 복구시 정말 복구할 것인지 다시한번 물어보는 다이얼로그
    public void dialogForImportDB () {

        // Restoring replaces the live database file, so importDB runs only from the Yes button. No
        // leaves everything as it is.
        AlertDialog.Builder backupDialog = new AlertDialog.Builder(this);
        backupDialog.setTitle("Notice");
        backupDialog.setMessage("Restored incorrectly may delete your existing diary (recommended only when you replace your phone).\n" +
                "Do you want to proceed anyway?");
        backupDialog.setIcon(android.R.drawable.ic_dialog_alert);

        // 예 버튼
        backupDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Runs the overwrite of the database file with the backup in Download.
                importDB();
            }
        });

        // 아니오 버튼
        backupDialog.setNeutralButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        backupDialog.create().show();
    }

    // 데이터 복구버튼이 발생하는 메소드
    private void  importDB() {
        // The permission request only opens a prompt and does not wait for an answer. The copy
        // below runs right away with whatever access is already granted, and a refused access ends
        // up in the catch branch.
        storagePermissionGrant();

        // Only a read-write mount tries the copy. A read-only mount and any other state each get
        // their own failure toast.
        String externalStorageState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            try {
                File exportStorage = Environment.getExternalStorageDirectory();
                File dataStorage = Environment.getDataDirectory();


                // The database path is built under the data directory from the package folder and
                // DatabaseHelper.DATABASE_NAME. java.io.File collapses the doubled separators.
                final String dataPath = "//data//org.lorbetro.pushdiary//databases//"+DatabaseHelper.DATABASE_NAME;
                String importPath = "//Download//diary_backup.db";

                File currentStorage = new File(dataStorage, dataPath);
                File importStorage = new File(exportStorage, importPath);

                // Try-with-resources closes both streams even when the copy throws. Opening the
                // FileOutputStream truncates the current database before any bytes are copied.
                try (FileInputStream in = new FileInputStream(importStorage);
                     FileOutputStream out = new FileOutputStream(currentStorage)) {
                    FileChannel outChannel = out.getChannel();
                    FileChannel inChannel = in.getChannel();
                    // Copies the whole backup, from byte 0 up to its size, into the database file.
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                }
                // The replace call turns "//" into "/" so the toast shows a readable path, such as
                // the storage root followed by /Download/diary_backup.db.
                Toast.makeText(getApplicationContext(), "Restore Success!! (Through "+ exportStorage.getAbsolutePath() + importPath.replace("//","/") + " backup file)", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.d("seb-now", "Exception : "+e);
                // Here replace applies only to the string literal, because a method call binds
                // tighter than +. The shown path comes out as the storage root plus
                // /Download/diary_backup.db.
                Toast.makeText(getApplicationContext(), "Restore Failed!! (Please allow storage for the application in Settings, Please check if "+Environment.getExternalStorageDirectory().getAbsolutePath()+"//Download//diary_backup.db".replace("//","/")+" backup file exists)", Toast.LENGTH_SHORT).show();
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)) {
            // A read-only mount can be read but not written, and this branch reports it as a
            // failure without trying the copy.
            Toast.makeText(getApplicationContext(), "Restore Failed!!(READ_OLNY / Contact the developer)", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Restore Failed!! (NO_PERMISSION / Contact the developer)", Toast.LENGTH_SHORT).show();
        }
    }

    // 데이터 백업버튼이 발생하는 메소드
    private void exportDB() {
        // Same permission step as for restore. The backup copy goes ahead in this same call,
        // without waiting for the user's answer.
        storagePermissionGrant();

        String externalStorageState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            try {
                File exportStorage = Environment.getExternalStorageDirectory();
                File dataStorage = Environment.getDataDirectory();


                // The source and target are the reverse of importDB. The live database file is
                // read and written to Download/diary_backup.db, replacing any earlier backup with
                // that name.
                final String dataPath = "//data//org.lorbetro.pushdiary//databases//"+DatabaseHelper.DATABASE_NAME;
                String exportPath = "//Download//diary_backup.db";

                File currentStorage = new File(dataStorage, dataPath);
                File backupStorage = new File(exportStorage, exportPath);

                // Creating the output stream truncates an existing backup file before the copy
                // starts.
                try (FileInputStream in = new FileInputStream(currentStorage);
                     FileOutputStream out = new FileOutputStream(backupStorage)) {
                    FileChannel inChannel = in.getChannel();
                    FileChannel outChannel = out.getChannel();
                    // Copies the database from byte 0 for its full size. Each successful backup
                    // therefore overwrites the previous one completely.
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                }
                Toast.makeText(getApplicationContext(), "Backup Success!! (Please keep "+ exportStorage.getAbsolutePath() + exportPath.replace("//","/")+ " backup file)", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.d("seb-now", "Exception : "+e);
                Toast.makeText(getApplicationContext(), "Backup Failed!! (Please allow storage for the application in Settings)", Toast.LENGTH_SHORT).show();
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)) {
            Toast.makeText(getApplicationContext(), "Backup Failed!!(READ_OLNY / Contact the developer)", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Backup Failed!!(NO_PERMISSION / Contact the developer)", Toast.LENGTH_SHORT).show();
        }
    }

    // 외부 저장소에 접근하는 권한 허용 메소드
    public void storagePermissionGrant() {
        // The write and read permissions are checked separately. Each is requested with request
        // code 1 only when it is missing and no rationale is due.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            } else {
                // Asks for write access. The result arrives later through the system callback, not
                // as the return of this method.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            } else {
                // Asks for read access on its own, even right after a write request in the same
                // call.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    // 알람 설정
    public void alarmLayoutInit(int alarmUse) {

        // 알람이 설정이 되어있지 않을경우
        if(alarmUse == 0) {
            // With the alarm off, the time picker and the re-register row are hidden, and only the
            // unchecked box stays visible.
            checkBox_alarm.setChecked(false);
            layout_timeSelect.setVisibility(View.GONE);
            layout_alarmForce.setVisibility(View.GONE);
        }
        // 알람이 설정이 되어있는 경우
        else {
            checkBox_alarm.setChecked(true);
            // The hour is read from the database rather than from a parameter, so callers must
            // store the new hour before calling this method.
            int alarmTime = MainActivity.dbComm.getAlarmTime();             // 알람 시간 설정

            layout_timeSelect.setVisibility(View.VISIBLE);
            layout_alarmForce.setVisibility(View.VISIBLE);

            // 오후 유저 설정데이터일 때
            if(alarmTime > 12) {
                // The white label marks the active half of the day. The spinner listener checks
                // the morning label's text color to decide whether to add 12.
                textView_morning.setTextColor(Color.BLACK);
                textView_morning.setBackgroundColor(Color.WHITE);
                textView_afternoon.setTextColor(Color.WHITE);
                textView_afternoon.setBackgroundColor(Color.BLACK);

                // 스피너 현재 값을 디비로부터 받아온 값으로 설정(position 옮겨주기)
                int datePosition = adapter.getPosition(Integer.toString(alarmTime - 12));
                // Stored hours from 13 to 24 map back to a label. For example, 15 becomes "3" at
                // position 3, and 24 becomes "12" at position 0.
                spinner_time.setSelection( datePosition);

            }
            // 오전 유저 설정값일때
            else {
                // Stored hours of 12 and below count as AM. For example, 12 selects "12" at
                // position 0, and 7 selects "7" at position 7.
                textView_morning.setTextColor(Color.WHITE);
                textView_morning.setBackgroundColor(Color.BLACK);
                textView_afternoon.setTextColor(Color.BLACK);
                textView_afternoon.setBackgroundColor(Color.WHITE);

                // 스피너 현재 값을 디비로부터 받아온 값으로 설정(position 옮겨주기)
                int datePosition = adapter.getPosition(Integer.toString(alarmTime));
                // This moves the spinner programmatically. When the position changes, the
                // selection listener can fire and store the AM hour it now reads.
                spinner_time.setSelection(datePosition);
            }
        }
    }

    // 알람 설정하는 메소드
    public void setAlarmSetting(int alarmUse, int alarmTime) {
        // 알람 사용 안함
        if(alarmUse == 0) {
            // The off flag is stored before the redraw, so the redrawn layout matches the
            // database.
            MainActivity.dbComm.setAlarmUse(0);
            alarmLayoutInit(0);
            Toast.makeText(getApplicationContext(), "alarm setting is turn off", Toast.LENGTH_SHORT).show();
            // An AlarmSetting is built with the stored hour and then told to cancel the scheduled
            // alarm.
            AlarmSetting alarmSetting = new AlarmSetting(this, alarmTime);
            alarmSetting.setAlarmCancel();
        }
        // 알람 사용함
        else {
            // 계속 변하는 값(사용 여부, 알람 시간) 업데이트
            MainActivity.dbComm.setAlarmUse(1);
            // The flag and the hour are written before alarmLayoutInit, which reads the hour back
            // from the database to color the labels and place the spinner.
            MainActivity.dbComm.setAlarmTime(alarmTime);

            // 화면 레이아웃 다시 그려주기
            alarmLayoutInit(1);

            // 알람 시간 출력 문구 및 입력
            // 오후 알람
            if(alarmTime > 12) {
                // Values above 12 are shown as PM after subtracting 12, so 17 is shown as "5 pm".
                Toast.makeText(getApplicationContext(), "You receive an alarm every day at " + (alarmTime - 12) +" pm", Toast.LENGTH_SHORT).show();
            }
            // 오전 알람
            else {
                Toast.makeText(getApplicationContext(), "You receive an alarm every day at " + alarmTime +" am", Toast.LENGTH_SHORT).show();
            }
            // Schedules the daily broadcast at the stored hour through AlarmSetting after the
            // database and the screen have been updated.
            AlarmSetting alarmSetting = new AlarmSetting(this, alarmTime);
            alarmSetting.setAlarmBroadcast();
        }
    }
}

/*
 * Activity screen for writing or editing the diary entry for one day. It receives a "yyyy-MM-dd"
 * date in the "date" intent extra and shows it with its weekday. Any stored entry for that date is
 * loaded into the people, location and body fields through MainActivity.dbComm. A hidden
 * DateTimePicker panel lets the user switch dates, which reloads the fields the same way. Saving
 * checks whether the displayed date already has an entry and then updates or inserts it: the full
 * save returns RESULT_OK and closes, the temporary save keeps the screen open, and the back text
 * asks in a dialog whether to save first.
 */
package org.lorbetro.pushdiary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WriteDiary extends AppCompatActivity {
    Button button_writeDiary;
    EditText editText_people, editText_location, editText_writeMain;
    TextView textView_writeDate, textView_backButton, textView_imsiButton;
    DateTimePicker picker;
    LinearLayout layout_picker, layout_writeDiaryFormat;
    FrameLayout FrameLayout_button;
    InputMethodManager imm;
    /**
     * Holds the plain "yyyy-MM-dd" form, while textView_writeDate holds the weekday form; both are
     * passed to the database on save, so init and the picker listener always set them together.
     */
    String diaryDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_diary);
        init();

        button_writeDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeDiary();
            }
        });
        textView_writeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                // Hides the keyboard and swaps the form and buttons for the picker panel; they
                // come back only when a date is chosen in onDateTimeChanged.
                imm.hideSoftInputFromWindow(editText_writeMain.getWindowToken(), 0);
                layout_picker.setVisibility(View.VISIBLE);
                layout_writeDiaryFormat.setVisibility(View.GONE);
                FrameLayout_button.setVisibility(View.GONE);
            }
        });
        picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute) {
                // getInstance starts from the current moment and set overwrites year through
                // minute; only the date part is formatted below, so the time fields have no effect
                // on what is stored.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day, hour, minute);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                diaryDate = sdf.format(calendar.getTime());
                // The second format appends the weekday in US English, so a "yyyy-MM-dd" value
                // gains a suffix such as "(Mon)" whatever the device locale is.
                sdf = new SimpleDateFormat("yyyy-MM-dd(E)", new Locale("en", "US"));
                String calendarDateString = sdf.format(calendar.getTime());
                textView_writeDate.setText(calendarDateString);

                // The lookup uses the weekday form, the same string writeDiary later reads from
                // textView_writeDate, so loading and saving use matching keys; when no entry
                // exists the fields are cleared and text typed for the previous date is discarded.
                if (checkExistAndSetDiary(calendarDateString)) {
                    Toast.makeText(getApplicationContext(), "The diary already written on that date is loaded", Toast.LENGTH_LONG).show();
                }

                // Restores the writing form and focuses the body field with the keyboard, undoing
                // what the date click listener hid.
                editText_writeMain.setFocusableInTouchMode(true);
                editText_writeMain.requestFocus();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
                layout_picker.setVisibility(View.GONE);
                layout_writeDiaryFormat.setVisibility(View.VISIBLE);
                FrameLayout_button.setVisibility(View.VISIBLE);
            }
        });
        textView_backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                backDiary();
            }
        });
        textView_imsiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale));
                imsiSave();
            }
        });
    }

    public void init() {
        button_writeDiary = findViewById(R.id.button_writeDiary);

        textView_writeDate = findViewById(R.id.textView_writeDate);
        textView_backButton = findViewById(R.id.textView_backButton);
        textView_imsiButton = findViewById(R.id.textView_imsiButton);

        editText_people = findViewById(R.id.editText_people);
        editText_location = findViewById(R.id.editText_location);
        editText_writeMain = findViewById(R.id.editText_writeMain);

        layout_picker = findViewById(R.id.layout_picker);
        layout_writeDiaryFormat = findViewById(R.id.layout_writeDiaryFormat);

        FrameLayout_button = findViewById(R.id.FrameLayout_button);

        picker = findViewById(R.id.picker);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The screen starts on the form, with the picker hidden until the date text is tapped.
        layout_picker.setVisibility(View.GONE);
        layout_writeDiaryFormat.setVisibility(View.VISIBLE);
        FrameLayout_button.setVisibility(View.VISIBLE);

        Intent passedIntent = getIntent();
        Bundle extras = passedIntent.getExtras();
        // The extra must be in "yyyy-MM-dd" form, because getCustomDate and getMonth both parse
        // that pattern.
        diaryDate = extras.getString("date");
        textView_writeDate.setText(getCustomDate(diaryDate));

        // Preloads an existing entry for the starting date exactly as a date picked later would.
        if (checkExistAndSetDiary(getCustomDate(diaryDate))) {
            Toast.makeText(getApplicationContext(), "The diary already written on that date is loaded", Toast.LENGTH_LONG).show();
        }
        editText_writeMain.setFocusableInTouchMode(true);
        editText_writeMain.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Reads the first row's columns 3, 4 and 5 into people, location and body and returns true. An
     * empty result clears all three fields and returns false, and any exception is printed and
     * also returns false, leaving the fields as they were.
     */
    public Boolean checkExistAndSetDiary(String diaryDate) {
        try {
            Cursor cursor = MainActivity.dbComm.checkExistDiary(diaryDate);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                editText_people.setText(cursor.getString(3));
                editText_location.setText(cursor.getString(4));
                editText_writeMain.setText(cursor.getString(5));
                cursor.close();
                return true;
            } else {
                cursor.close();
                editText_people.setText("");
                editText_location.setText("");
                editText_writeMain.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks only the row count and closes the cursor before returning, without touching the
     * fields, so saving never overwrites what the user typed.
     */
    public Boolean checkExist(String diaryDate) {
        Cursor cursor = MainActivity.dbComm.checkExistDiary(diaryDate);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses "yyyy-MM-dd" and keeps only year and month, so "yyyy-MM-dd" input becomes its first
     * seven characters as "yyyy-MM"; unparseable input returns an empty string.
     */
    public String getMonth(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM");
        try {
            date = sdf.parse(dateString);
            dateString = pattern.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return dateString;
    }

    /**
     * Converts the plain date into the displayed weekday form using the same two patterns as the
     * picker listener; unparseable input returns an empty string, which then becomes the shown
     * date.
     */
    public String getCustomDate(String dateString) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd(E)", new Locale("en", "US"));
        Date parsedDate = null;
        try {
            parsedDate = input.parse(dateString);
            dateString = output.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return dateString;
    }

    public void writeDiary() {
        // Only the body is required: people and location may be blank, and a body of spaces counts
        // as filled because it is not equal to the empty string.
        if (editText_writeMain.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please fill out the contents", Toast.LENGTH_LONG).show();
            editText_writeMain.setFocusableInTouchMode(true);
            editText_writeMain.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
        } else {
            String textView_writeDateText = textView_writeDate.getText().toString();
            String editText_peopleText = editText_people.getText().toString();
            String editText_locationText = editText_location.getText().toString();
            String editText_writeMainText = editText_writeMain.getText().toString();

            // Whether a row exists is decided by the displayed weekday string, and both branches
            // pass the same arguments: the month, the plain date, the displayed date and the three
            // texts.
            if (checkExist(textView_writeDateText)) {
                // Every apostrophe in the three fields is stored as a backtick, so "Tom's" becomes
                // "Tom`s"; checkExistAndSetDiary loads the text back without reversing this.
                MainActivity.dbComm.updateDiary(getMonth(diaryDate), diaryDate, textView_writeDateText, editText_peopleText.replace("'", "`"), editText_locationText.replace("'", "`"), editText_writeMainText.replace("'", "`"));
            } else {
                MainActivity.dbComm.insertDiary(getMonth(diaryDate), diaryDate, textView_writeDateText, editText_peopleText.replace("'", "`"), editText_locationText.replace("'", "`"), editText_writeMainText.replace("'", "`"));
            }

            Toast.makeText(getApplicationContext(), "Diary saved successfully", Toast.LENGTH_LONG).show();
            imm.hideSoftInputFromWindow(editText_writeMain.getWindowToken(), 0);
            // RESULT_OK is set only on this path; the temporary save and the "Not Save" choice
            // close or stay without setting it.
            setResult(RESULT_OK);
            finish();
        }
    }

    public void imsiSave() {
        if (editText_writeMain.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please fill out the contents", Toast.LENGTH_LONG).show();
            editText_writeMain.setFocusableInTouchMode(true);
            editText_writeMain.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
        } else {
            String textView_writeDateText = textView_writeDate.getText().toString();
            String editText_peopleText = editText_people.getText().toString();
            String editText_locationText = editText_location.getText().toString();
            String editText_writeMainText = editText_writeMain.getText().toString();

            // Same update-or-insert step as writeDiary, so repeated temporary saves update one row
            // rather than adding rows, as long as the displayed date does not change.
            if (checkExist(textView_writeDateText)) {
                MainActivity.dbComm.updateDiary(getMonth(diaryDate), diaryDate, textView_writeDateText, editText_peopleText.replace("'", "`"), editText_locationText.replace("'", "`"), editText_writeMainText.replace("'", "`"));
            } else {
                MainActivity.dbComm.insertDiary(getMonth(diaryDate), diaryDate, textView_writeDateText, editText_peopleText.replace("'", "`"), editText_locationText.replace("'", "`"), editText_writeMainText.replace("'", "`"));
            }

            Toast.makeText(getApplicationContext(), "temporary saved successfully", Toast.LENGTH_LONG).show();
            // Unlike writeDiary, this sets no result and does not finish, so the user stays on the
            // screen and can keep writing.
            imm.hideSoftInputFromWindow(editText_writeMain.getWindowToken(), 0);
        }
    }

    public void backDiary() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Notive");
        alert.setMessage("Do you want to save the diary you were writing?");
        alert.setIcon(android.R.drawable.ic_dialog_alert);

        // "Save" runs the full writeDiary, which shows a warning and keeps the screen open when
        // the body is empty.
        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                writeDiary();
            }
        });
        // "Not Save" closes the screen without saving and without setting a result, so any earlier
        // temporary save stays stored.
        alert.setNegativeButton("Not Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(editText_writeMain.getWindowToken(), 0);
                finish();
            }
        });
        // The empty handler just dismisses the dialog and leaves the screen as it was.
        alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.create().show();
    }
}

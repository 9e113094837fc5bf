/*
 * A compound view that inflates R.layout.datepicker into itself and wraps its DatePicker behind a
 * listener interface of its own. init seeds the picker with today's date. Each date change is
 * forwarded as year, zero-based month and day, with hour and minute always 0. Each constructor and
 * setter first sets the JVM default locale to English, which changes formatting for the whole
 * process, not just this view.
 */
package org.lorbetro.pushdiary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePicker extends LinearLayout {
    private DatePicker datePicker;
    /**
     * May be null. Changes made before a listener is set are dropped.
     */
    private OnDateTimeChangedListener listener;

    public DateTimePicker(Context context) {
        super(context);
        Locale.setDefault(Locale.ENGLISH);
        init(context);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Locale.setDefault(Locale.ENGLISH);
        init(context);
    }

    private void init(Context context) {

        Locale.setDefault(Locale.ENGLISH);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.datepicker, this, true);

        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePicker.init expects, so it passes through
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker = findViewById(R.id.datePicker);
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (null != listener) {
                    // The picker has no time part, so hour and minute are fixed at 0.
                    listener.onDateTimeChanged(DateTimePicker.this, year, monthOfYear, dayOfMonth, 0, 0);
                }
            }
        });
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener l) {
        Locale.setDefault(Locale.ENGLISH);
        listener = l;
    }

    /**
     * hour and min are ignored, so this behaves exactly like updateDate.
     */
    public void updateDateTime(int year, int month, int day, int hour, int min) {
        Locale.setDefault(Locale.ENGLISH);
        datePicker.updateDate(year, month, day);
    }

    public void updateDate(int year, int month, int day) {
        Locale.setDefault(Locale.ENGLISH);
        datePicker.updateDate(year, month, day);
    }

    public int getYear() {
        return datePicker.getYear();
    }

    public int getMonth() {
        // Zero-based, so January is 0.
        return datePicker.getMonth();
    }

    public int getDayOfMonth() {
        return datePicker.getDayOfMonth();
    }

    public interface OnDateTimeChangedListener {
        /**
         * month is zero-based, as DatePicker reports it.
         */
        void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute);
    }


}

/*
 * Shows date and time pickers that start at the current moment and pass the chosen instant, in
 * epoch milliseconds, back to the hosting screen. The context must be the activity that receives
 * the result: NewEntry for showPickers and AllEntries for showDatePicker. Any other context makes
 * the cast in the callback throw ClassCastException.
 */
package com.valtanex.mj.myjournal.Workers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.valtanex.mj.myjournal.AllEntries;
import com.valtanex.mj.myjournal.NewEntry;

import java.util.Calendar;

public class setDate {
    Context context;
    private int mYear, mMonth, mDay, mHour, mMinute;


    public setDate(Context context) {
        this.context = context;
    }

    /**
     * Choosing a day opens the time picker. NewEntry.setDate is called only after a time is set,
     * so cancelling either dialog reports nothing.
     */
    public void showPickers() {
        // date keeps the seconds and milliseconds of the moment it was created, because only year,
        // month, day, hour and minute are overwritten.
        Calendar date = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // DatePickerDialog uses the same zero-based months as Calendar.MONTH, so no offset is
        // applied in either direction.
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                (view, year, monthOfYear, dayOfMonth) -> {
                    date.set(Calendar.YEAR, year);
                    date.set(Calendar.MONTH, monthOfYear);
                    date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The false argument shows the time picker in 12-hour mode.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view,
                                                      int hourOfDay,
                                                      int minute) {

                                    date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    date.set(Calendar.MINUTE, minute);
                                    ((NewEntry) context).setDate(date.getTimeInMillis());
                                }
                            }, mHour, mMinute, false);
                    timePickerDialog.setTitle("Select Time");

                    timePickerDialog.show();

                }, mYear, mMonth, mDay);
        datePickerDialog.show();


    }

    /**
     * The chosen day is reset to local midnight, so every pick of that day gives the same
     * millisecond value to AllEntries.setChosenDate.
     */
    public void showDatePicker() {
        Calendar date = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                (view, year, monthOfYear, dayOfMonth) -> {
                    date.set(Calendar.YEAR, year);
                    date.set(Calendar.MONTH, monthOfYear);
                    date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    date.set(Calendar.HOUR_OF_DAY, 0);
                    date.set(Calendar.MINUTE, 0);
                    date.set(Calendar.SECOND, 0);
                    date.set(Calendar.MILLISECOND, 0);
                    ((AllEntries) context).setChosenDate(date.getTimeInMillis());
        }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }
}

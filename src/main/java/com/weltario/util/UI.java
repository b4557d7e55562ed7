package com.weltario.util;

import android.app.DatePickerDialog;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Input field helpers. */
abstract public class UI {

    // clicking the field picks a date (yyyy-MM-dd) with a DatePickerDialog
    static public void inputDateListener(EditText edt, DateCallback callback) {
        edt.setFocusable(false); // so the first tap is a click, not a focus
        edt.setOnClickListener(v -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(format.parse(edt.getText().toString()));
            } catch (ParseException ignored) {
            }
            new DatePickerDialog(edt.getContext(), (picker, year, month, day) -> {
                calendar.set(year, month, day);
                String date = format.format(calendar.getTime());
                edt.setText(date);
                callback.onChanged(date);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        });
    }

}

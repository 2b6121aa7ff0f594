// Stand-in for the PickerView library's time picker: a dialog with the platform DatePicker (and a
// TimePicker when hours or minutes are asked for), limited to the range; OK reports the time.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private final PickerOptions options;

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void show() {
        final Calendar chosen = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        if (options.startDate != null && chosen.before(options.startDate)) {
            chosen.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && chosen.after(options.endDate)) {
            chosen.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        boolean[] type = options.type;
        LinearLayout layout = new LinearLayout(options.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = null;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(options.context);
            if (options.startDate != null) {
                datePicker.setMinDate(options.startDate.getTimeInMillis());
            }
            if (options.endDate != null && (options.startDate == null || !options.endDate.before(options.startDate))) {
                datePicker.setMaxDate(options.endDate.getTimeInMillis());
            }
            datePicker.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
            layout.addView(datePicker);
        }
        TimePicker timePicker = null;
        // Only the hours and minutes flags add a picker; the seconds flag adds nothing here,
        // unlike the library's seconds wheel, so the reported seconds stay those of the starting
        // date.
        if (type[3] || type[4]) {
            timePicker = new TimePicker(options.context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(chosen.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(chosen.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        final DatePicker dp = datePicker;
        final TimePicker tp = timePicker;
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (dp != null) {
                            chosen.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                        }
                        if (tp != null) {
                            chosen.set(Calendar.HOUR_OF_DAY, tp.getHour());
                            chosen.set(Calendar.MINUTE, tp.getMinute());
                        }
                        options.date = chosen;
                        if (options.timeSelectListener != null) {
                            // The view is always null here, while the library passes the view
                            // given to show(View).
                            options.timeSelectListener.onTimeSelect(chosen.getTime(), null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(options.cancelable);
        dialog.show();
    }
}

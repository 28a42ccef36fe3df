/*
 * Lays out six NumberPicker wheels in a row and reads or sets them as one date-time text. All
 * wheels share one change handler, which recomputes how many days the picked month has before
 * reporting the new text to the TimeChangeListener. setCurrentDate parses text with DateUtil, or
 * falls back to the current time.
 */
package com.zalnolor.baseproject.widget.wheel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zalnolor.baseproject.util.DateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日、时、分、秒滚轮，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class CustomAccurateWheel extends LinearLayout {

    private NumberPicker view_years;
    private NumberPicker view_months;
    private NumberPicker view_days;
    /**
     * The hour, minute and second wheels are public, so outside code can change or hide them
     * directly.
     */
    public NumberPicker view_hours;
    public NumberPicker view_mins;
    public NumberPicker view_secs;
    private TimeChangeListener timeChangeListener;

    public CustomAccurateWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        view_years = addWheel(1970, 2100);
        view_months = addWheel(1, 12);
        view_days = addWheel(1, 31);
        view_hours = addWheel(0, 23);
        view_mins = addWheel(0, 59);
        view_secs = addWheel(0, 59);
        // Must run after all six wheels exist, since it sets each of them; the empty text selects
        // the current time.
        setCurrentDate("");
    }

    private NumberPicker addWheel(int min, int max) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // Registered on every wheel, including the time wheels, so any change recomputes the day
        // range from the current year and month.
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // 年或月变化后，日期不超过当月天数
            view_days.setMaxValue(getDaysOfMonth(view_years.getValue(), view_months.getValue()));
            if (timeChangeListener != null) {
                timeChangeListener.onTimeChange(getCurrentTime());
            }
        });
        // Width 0 with weight 1 gives each wheel an equal share of the row.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time, so only the given year, month and day 1 define the date.
        // The 1-based month becomes Calendar's 0-based month, so (2023, 2) gives 28.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public String getCurrentTime() {
        // Locale.US keeps ASCII digits on any device locale; 2024, 3, 5, 9, 7, 0 gives 2024-03-05
        // 09:07:00.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", view_years.getValue(),
                view_months.getValue(), view_days.getValue(), view_hours.getValue(),
                view_mins.getValue(), view_secs.getValue());
    }

    /**
     * An empty or unparseable text (not yyyy-MM-dd HH:mm:ss) selects now.
     */
    public void setCurrentDate(String date) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            try {
                calendar.setTime(DateUtil.stringToDate(date, DateUtil.DATE_TIME_PATTERN));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // NumberPicker.setValue does not call OnValueChangeListener, so setting a date reports
        // nothing to timeChangeListener.
        view_years.setValue(calendar.get(Calendar.YEAR));
        // Calendar months are 0-based, so +1 matches the 1 to 12 wheel.
        view_months.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day maximum is set before the day, so a day 31 is not cut down by a shorter month
        // left on the wheel from before.
        view_days.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        view_days.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        view_hours.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        view_mins.setValue(calendar.get(Calendar.MINUTE));
        view_secs.setValue(calendar.get(Calendar.SECOND));
    }

    public void setTimeChangeListener(TimeChangeListener timeChangeListener) {
        this.timeChangeListener = timeChangeListener;
    }

    public interface TimeChangeListener {
        void onTimeChange(String currentTime);
    }
}

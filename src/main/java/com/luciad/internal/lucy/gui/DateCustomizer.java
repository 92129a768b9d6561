/*
 * Wraps a SpinnerDateModel in a JSpinner whose editor formats dates in the calendar's time zone.
 * setBeginDate, setEndDate and setSelectedDate all pass the value through clamp, so the model
 * value stays within the start and end limits whenever these methods change it.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Panel to pick a date, optionally with its time of day, within an optional range of dates.
 * <p>
 * The calendar given at construction gives the time zone shown and the initial value; the range
 * and the selected date can be changed afterwards. {@link #getValue()} returns the picked date.
 */
public class DateCustomizer extends JPanel {

  private final SpinnerDateModel dateModel;
  private final JSpinner dateSpinner;

  /**
   * Creates a date picker.
   *
   * @param aCalendar  the initial date, and the time zone in which the date is shown
   * @param aShowTime  true to pick the time of day as well, false to pick a date only
   * @param aLucyEnv   the Lucy environment
   */
  public DateCustomizer(Calendar aCalendar, boolean aShowTime, ILcyLucyEnv aLucyEnv) {
    super(new BorderLayout());
    // The model starts with no bounds, so any date is accepted until a limit is set.
    dateModel = new SpinnerDateModel(aCalendar.getTime(), null, null, Calendar.DAY_OF_MONTH);
    dateSpinner = new JSpinner(dateModel);
    JSpinner.DateEditor editor = new JSpinner.DateEditor(dateSpinner, aShowTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
    TimeZone time_zone = aCalendar.getTimeZone();
    // The text is set again after the zone change so that the initial date is shown in the
    // calendar's zone.
    editor.getFormat().setTimeZone(time_zone);
    editor.getTextField().setValue(dateSpinner.getValue());
    dateSpinner.setEditor(editor);
    add(dateSpinner, BorderLayout.CENTER);
  }

  /**
   * Sets the first date that can be picked; <code>null</code> for no limit.
   */
  public void setBeginDate(Date aBeginDate) {
    // Narrowing the range can leave the current value outside it, so clampValue moves the value to
    // the new limit. For example, a value of 1 March with a new begin of 5 March becomes 5 March.
    dateModel.setStart(aBeginDate);
    clampValue();
  }

  /**
   * Sets the last date that can be picked; <code>null</code> for no limit.
   */
  public void setEndDate(Date aEndDate) {
    dateModel.setEnd(aEndDate);
    clampValue();
  }

  /**
   * Selects the given date, moved into the range of dates that can be picked.
   */
  public void setSelectedDate(Date aDate) {
    dateModel.setValue(clamp(aDate));
  }

  /**
   * @return the picked date
   */
  public Date getValue() {
    return dateModel.getDate();
  }

  private void clampValue() {
    Date value = dateModel.getDate();
    Date clamped = clamp(value);
    // The model is written only when the value actually moved, so a value already in range causes
    // no change event.
    if (!clamped.equals(value)) {
      dateModel.setValue(clamped);
    }
  }

  @SuppressWarnings("unchecked")
  private Date clamp(Date aDate) {
    Comparable<Date> start = dateModel.getStart();
    Comparable<Date> end = dateModel.getEnd();
    // A date before start returns start and a date after end returns end. When start lies after
    // end, start wins because it is checked first.
    if (start != null && start.compareTo(aDate) > 0) {
      return (Date) start;
    }
    if (end != null && end.compareTo(aDate) < 0) {
      return (Date) end;
    }
    return aDate;
  }
}

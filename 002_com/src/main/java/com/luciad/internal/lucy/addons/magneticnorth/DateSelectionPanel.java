/*
 * Keeps one selected Calendar inside a min/max range and mirrors it in three controls laid out
 * left to right: a formatted text field, a button that opens a date chooser, and a slider. A
 * typed, chosen or dragged change always ends in setSelectedDate, which clamps the date and pushes
 * it back out to the slider and the field. While the panel writes to its own controls it clears
 * the sync flag, so the slider listener ignores those programmatic changes instead of feeding them
 * back.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import com.luciad.internal.samples.common.aA;
import com.luciad.internal.samples.lucy.g.w;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

class DateSelectionPanel extends JPanel implements PropertyChangeListener {

  JSlider fDateSlider;
  private JButton fDateChooserButton = new JButton();
  private w fDateField;
  Calendar fSelectedDate;
  Calendar fMinDate;
  Calendar fMaxDate;
  /**
   * Range bounds in epoch milliseconds, cached for the slider arithmetic.
   */
  long fMinLong;
  long fMaxLong;
  private final DateSliderListener fDateSliderListener = new DateSliderListener(this);
  /**
   * Cleared while the panel updates its own controls; DateSliderListener acts only while it is
   * set.
   */
  private boolean fSyncEnabled = true;
  /**
   * Slider positions run from 0 to this value and map linearly onto the date range.
   */
  public static final int SLIDER_RANGE = 100000000;
  com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  final MagneticNorthSettingsPanel settingsPanel;

  public DateSelectionPanel(MagneticNorthSettingsPanel aSettingsPanel, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super();
    this.settingsPanel = aSettingsPanel;
    fLucyEnv = aLucyEnv;

    fDateSlider = new JSlider(0, SLIDER_RANGE);
    // Assumes the default DateFormat is a SimpleDateFormat; the pattern shows a four-digit year,
    // month and day separated by hyphens.
    SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getInstance();
    dateFormat.applyPattern("yyyy-MM-dd");
    fDateField = new DateTextField(this, dateFormat, aLucyEnv, aSettingsPanel);
    aA.makeTripleDotButton(fDateChooserButton);
    fDateChooserButton.addActionListener(new DateChooserAction(this));
    fDateChooserButton.setToolTipText("Opens a date chooser");
    fDateSlider.addChangeListener(fDateSliderListener);
    fDateField.addPropertyChangeListener(this);

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(fDateField);
    add(fDateChooserButton);
    add(fDateSlider);
  }

  public void setDateRange(Calendar aMinDate, Calendar aMaxDate) {
    fMinDate = aMinDate;
    fMinLong = aMinDate.getTime().getTime();
    fMaxDate = aMaxDate;
    fMaxLong = aMaxDate.getTime().getTime();

    // An existing selection is moved inside the new range; with no selection yet, a copy of the
    // range start becomes the selection.
    if (fSelectedDate != null) {
      if (fSelectedDate.before(aMinDate)) {
        setSelectedDate((Calendar) aMinDate.clone());
      }
      if (fSelectedDate.after(aMaxDate)) {
        setSelectedDate((Calendar) aMaxDate.clone());
      }
    } else {
      setSelectedDate((Calendar) aMinDate.clone());
    }

    updateSliderFromDate();
    updateDateFieldFromDate();
  }

  public Calendar getSelectedDate() {
    return fSelectedDate;
  }

  public void setSelectedDate(Calendar aSelectedDate) {
    if (aSelectedDate.before(fMinDate)) {
      this.fSelectedDate = (Calendar) fMinDate.clone();
    } else if (aSelectedDate.after(fMaxDate)) {
      this.fSelectedDate = (Calendar) fMaxDate.clone();
    } else {
      // The caller's Calendar is stored as is, not copied, and getSelectedDate returns this same
      // object.
      this.fSelectedDate = aSelectedDate;
    }

    updateSliderFromDate();
    updateDateFieldFromDate();
  }

  final boolean isSyncEnabled() {
    return fSyncEnabled;
  }

  private void setSyncEnabled(boolean aSyncEnbaled) {
    this.fSyncEnabled = aSyncEnbaled;
  }

  private void updateSliderFromDate() {
    setSyncEnabled(false);

    double max_min = fMaxLong - fMinLong;
    double value_min = fSelectedDate.getTime().getTime() - fMinLong;
    // Linear map from milliseconds to slider position: with a range of 0 to 1000 ms and a
    // selection at 250 ms, the slider gets 0.25 * 100000000 = 25000000. If min equals max, 0.0 /
    // 0.0 is NaN and the int cast yields 0.
    fDateSlider.setValue((int) (value_min / (max_min) * SLIDER_RANGE));

    setSyncEnabled(true);
  }

  private void update() {
    // The clone keeps the calendar settings of the current selection and takes only the instant
    // from the field, whose value must be a Date.
    Calendar selectedDate = (Calendar) fSelectedDate.clone();
    selectedDate.setTime((Date) fDateField.getValue());
    setSelectedDate(selectedDate);
  }

  private void updateDateFieldFromDate() {
    setSyncEnabled(false);
    fDateField.setValue(fSelectedDate.getTime());
    setSyncEnabled(true);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only changes to the field's "value" property trigger an update; other property events are
    // ignored.
    if ("value".equals(evt.getPropertyName())) {
      update();
    }
  }
}

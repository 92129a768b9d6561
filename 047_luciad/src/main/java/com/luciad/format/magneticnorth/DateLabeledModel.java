package com.luciad.format.magneticnorth;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A magnetic north model descriptor whose display name is derived from a label pattern
 * whenever its date is set.
 */
public class DateLabeledModel extends MagneticNorthModelDescriptor {

  private String labelPattern = null;

  /**
   * Creates a model without a label pattern.
   */
  public DateLabeledModel() {
    setDisplayName("unknown {0}"); //NOI18N
  }

  /**
   * @see com.luciad.format.magneticnorth.MagneticNorthModelDescriptor#setDate(java.util.Calendar)
   */
  @Override
  void setDate(Calendar date) {
    super.setDate(date);
    // Without a label pattern the display name stays as set before, such as "unknown {0}" from the
    // constructor.
    if (this.labelPattern != null) {
      if (date != null) {
        Date d = date.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(d);
        double step = getStep();
        int intDeg = (int) Math.floor(step);
        // The step is split into degrees and minutes, so 2.5 gives "(2°30')" and 3.0 gives "(3°)".
        // A zero part is left out, so 0.25 gives "(15')".
        int intMin = (int) Math.floor((step - Math.floor(step)) * 60);
        dateString = dateString + "("; //NOI18N
        dateString = intDeg != 0 ? dateString + intDeg + "°" : dateString; //NOI18N
        dateString = intMin != 0 ? dateString + intMin + "'" : dateString; //NOI18N
        dateString = dateString + ")"; //NOI18N
        // MessageFormat substitutes the date string for {0} in the pattern.
        setDisplayName(MessageFormat.format(this.labelPattern, dateString));
      }
    }
  }

  /**
   * Sets the pattern to use when providing a label.
   */
  void setLabelPattern(String pattern) {
    labelPattern = pattern;
  }
}

package com.luciad.internal.lucy.gui;

import java.text.Format;
import java.util.Date;

/**
 * Interface that wraps a java.util.Date object, so that the classes can differentiate
 * between a special date (e.g. 'Now', or 'Preview Time') and a fixed date. The first one
 * needs to be rendered in a special way, while the second by definition is fixed and can't be
 * altered.
 */
public interface ILinDateHolder {

  /**
   * Special holders may give a different date on each call.
   */
  public Date getDate();

  /**
   * Special holders may ignore the format and return a fixed label.
   */
  public String toString(Format aDateFormat);

}

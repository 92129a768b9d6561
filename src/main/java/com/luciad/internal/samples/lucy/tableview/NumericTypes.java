/*
 * Classifies a class as numeric when it is a Number subtype or implements ILcdISO19103Measure.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.util.iso19103.ILcdISO19103Measure;

class NumericTypes {

  public static boolean isNumeric(Class aClass) {
    return Number.class.isAssignableFrom(aClass) ||
           ILcdISO19103Measure.class.isAssignableFrom(aClass);
  }
}

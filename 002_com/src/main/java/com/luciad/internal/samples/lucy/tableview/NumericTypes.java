/*
 * Treats a class as numeric when it is a Number subtype or is assignable to f.
 */
package com.luciad.internal.samples.lucy.tableview;

class NumericTypes {
  public static boolean isNumeric(Class aType) {
    return Number.class.isAssignableFrom(aType) || com.luciad.util.iso19103.f.class.isAssignableFrom(aType);
  }
}

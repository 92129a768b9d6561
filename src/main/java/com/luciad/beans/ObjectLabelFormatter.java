/*
 * Formats objects as labels, using an AWT component's name and any other object's string form.
 */
package com.luciad.beans;

import com.luciad.util.ILcdFormatter;

import java.awt.Component;

class ObjectLabelFormatter implements ILcdFormatter {
  @Override
  public synchronized String format(Object aObject) {
    if (aObject instanceof Component) {
      return (((Component)aObject).getName());
    }
    // Concatenating with an empty string turns a null argument into the text "null" instead of
    // throwing.
    return "" + aObject;
  }
}

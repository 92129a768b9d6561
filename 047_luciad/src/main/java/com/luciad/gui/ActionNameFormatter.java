/*
 * Formats an object as its ILcdAction "Name" value when one is set, else as the object's string
 * form, "null" for null.
 */
package com.luciad.gui;

import com.luciad.util.ILcdFormatter;

class ActionNameFormatter implements ILcdFormatter {

  public synchronized String format(Object object) {
    Object res = null;
    if (object instanceof ILcdAction) {
      ILcdAction action = (ILcdAction) object;
      res = action.getValue("Name");
    }
    if (res != null) {
      return res.toString();
    } else {
      return "" + object;
    }
  }
}

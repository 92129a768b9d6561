package com.luciad.view.gxy.controller;

import com.luciad.util.ILcdFormatter;
import com.luciad.view.gxy.ILcdGXYController;

/**
 * Formats a controller as its name; any other object is formatted as its string value.
 */
class ControllerNameFormatter
    implements ILcdFormatter {
  @Override
  public synchronized String format( Object aObject ) {
    // Any other object, including null, is formatted with string concatenation, so null yields
    // "null".
    if ( aObject instanceof ILcdGXYController ) {
      return ( (ILcdGXYController) aObject ).getName();
    }
    else {
      return "" + aObject;
    }
  }
}

package com.luciad.beans;

import com.luciad.util.ILcdFormatter;

import java.awt.Component;

/**
 * Default formatter - returns the Component's name for a Component,
 * or the default "toString()" if it's not a Component.
 */
@Deprecated
class DefaultBeanFormatter implements ILcdFormatter {

  /**
   * A Component with no name set formats to null. A null argument formats to the text "null"
   * through string concatenation.
   */
  public synchronized String format( Object aObject ) {
    if ( aObject instanceof Component ) {
      return ( (Component) aObject ).getName();
    } else {
      return "" + aObject;
    }
  }
}

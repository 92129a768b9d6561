/*
 * Formats an AWT component as its name, which may be null, and any other value by string
 * concatenation, giving "null" for null.
 */
package com.luciad.beanedit;

import com.luciad.util.ILcdFormatter;

import java.awt.Component;

@Deprecated
class ObjectNameFormatter implements ILcdFormatter {

  @Override
  public synchronized String format(Object aObject){
    if (aObject instanceof Component) {
      return ((Component) aObject).getName();
    }
    else{
      return aObject+"";
    }
  }

}

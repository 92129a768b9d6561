/*
 * Accepts only strings starting with "S"; a null string throws NullPointerException.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.util.ILcdFilter;

class PimStringFilter implements ILcdFilter<String> {

  public static final String PREFIX = "S";

  @Override
  public boolean accept(String aString) {
    return aString.startsWith(PREFIX);
  }
}

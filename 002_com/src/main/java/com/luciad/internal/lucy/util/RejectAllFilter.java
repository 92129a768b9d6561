/*
 * Filter whose accept returns false for every object; REJECT_ALL is a shared instance of it.
 */
package com.luciad.internal.lucy.util;

public class RejectAllFilter implements com.luciad.util.ILcdFilter {

  public static final com.luciad.util.ILcdFilter REJECT_ALL = new RejectAllFilter();

  @Override
  public boolean accept(Object aObject) {
    return false;
  }
}

package com.luciad.internal.lucy.util;

import com.luciad.util.ILcdFilter;

public class StyledLayerFilters implements ILcdFilter {

  public static final ILcdFilter ACCEPT_ALL = new StyledLayerFilters();

  @Override
  public boolean accept(Object aObject) {
    return true;
  }

  public static <T> ILcdFilter<T> acceptAll() {
    return new ILcdFilter<T>() {
      @Override
      public boolean accept(T aT) {
        return true;
      }
    };
  }
}

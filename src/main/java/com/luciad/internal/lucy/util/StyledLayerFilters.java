/*
 * Ready-made filters: ACCEPT_ALL and acceptAll() accept every object, in raw and typed form, and
 * LAYER_FILTER accepts only StyledGLLayer instances.
 */
package com.luciad.internal.lucy.util;

import com.luciad.internal.lucy.map.opengl.StyledGLLayer;
import com.luciad.util.ILcdFilter;

public class StyledLayerFilters implements ILcdFilter {

  public static final ILcdFilter ACCEPT_ALL = new StyledLayerFilters();

  /**
   * Accepts the GL layers that carry a properties-based style.
   */
  public static final ILcdFilter LAYER_FILTER = new ILcdFilter() {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof StyledGLLayer;
    }
  };

  @Override
  public boolean accept(Object aObject) {
    return true;
  }

  /**
   * Each call returns a new typed filter, so callers get an ILcdFilter<T> without assigning the
   * raw ACCEPT_ALL.
   */
  public static <T> ILcdFilter<T> acceptAll() {
    return new ILcdFilter<T>() {
      @Override
      public boolean accept(T aT) {
        return true;
      }
    };
  }
}

/*
 * Saves and restores the scale range settings of a painter provider that is a ScaleRangeStyle,
 * under keys made of the caller's prefix and the prefix given at construction; other providers are
 * ignored. Three values are kept: whether manual scales are active, the scale range list and the
 * locked index.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.internal.lucy.format.ScaleRangeList;
import com.luciad.internal.lucy.format.ScaleRangeStyle;
import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

public class ScaleRangePersister implements AbstractSymbolAdapter {

  private String prefix;
  private ScaleRanges ranges;

  public ScaleRangePersister(String aPrefix, ScaleRanges aRanges) {
    prefix = aPrefix;
    ranges = aRanges;
  }

  @Override
  public void saveStyle(ILcdGXYLayer aPainter, ILcdGXYPainterProvider aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof ScaleRangeStyle) {
      ScaleRangeStyle pyb = (ScaleRangeStyle) aStyle;
      aProperties.setBoolean(aPrefix + prefix + "manualScalesActive",
                             pyb.isManualScalesActive());

      // The list is stored as an object value, and loadStyle casts it back to ScaleRangeList, so
      // whatever is under this key must be of that type or loading throws ClassCastException.
      aProperties.setOrRemove(aPrefix + prefix + "scaleRanges",
                              pyb.getScaleRanges());

      aProperties.setInt(aPrefix + prefix + "lockedIndex",
                         pyb.getLockedIndex());
    }
  }

  @Override
  public void loadStyle(ILcdGXYLayer aPainter, ILcdGXYPainterProvider aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof ScaleRangeStyle) {
      ScaleRangeStyle pyb = (ScaleRangeStyle) aStyle;

      // Each value falls back to the style's current setting when its key is absent, so loading
      // properties without these keys changes nothing.
      pyb.setManualScalesActive(aProperties.getBoolean(aPrefix + prefix + "manualScalesActive",
                                    pyb.isManualScalesActive()));

      pyb.setScaleRanges((ScaleRangeList) aProperties.getOrDefault(aPrefix + prefix + "scaleRanges",
                                             pyb.getScaleRanges()));

      pyb.setLockedIndex(aProperties.getInt(aPrefix + prefix + "lockedIndex",
                                pyb.getLockedIndex()));
    }
  }
}

/*
 * Extends a GXY painter provider with accessors for scale ranges, a locked index and a
 * manual-scales switch.
 */
package com.luciad.internal.lucy.format;

import com.luciad.view.gxy.ILcdGXYPainterProvider;

public interface FormatPainterProvider extends ILcdGXYPainterProvider {
  public void setScaleRanges(ScaleRanges aScaleRanges);

  public ScaleRanges getScaleRanges();

  public void setLockedIndex(int aLockedIndex);

  public int getLockedIndex();

  public boolean isManualScalesActive();

  public void setManualScalesActive(boolean aActive);
}

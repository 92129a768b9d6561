package com.luciad.internal.view.overlay;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.paintblock.PaintBlockManager;

/**
 * <p><b>This API is subject to change and should not be used in client code. It is used internally only.</b></p>
 * End users should not rely on any APIs in the <code>internal</code> package.
 */
public interface LabelPropertyAccessor {

  /**
   * Each get/set pair reads or writes one per-view label value on the given view.
   */
  PaintBlockManager getLabelObject(ILcdGXYView aView);

  void setLabelObject(ILcdGXYView aView, PaintBlockManager aValue);

  String getLabelString(ILcdGXYView aView);

  void setLabelString(ILcdGXYView aView, String aValue);

  int getLabelInt(ILcdGXYView aView);

  void setLabelInt(ILcdGXYView aView, int anIntValue);

}

package com.luciad.internal.view.overlay;

import com.luciad.view.graphics.GXYView;
import com.luciad.view.gxy.asynchronous.paintblock.PaintBlockManager;

/**
 * <p><b>This API is subject to change and should not be used in client code. It is used internally only.</b></p>
 * End users should not rely on any APIs in the <code>internal</code> package.
 */
public interface LabelPropertyAccessor {

  /**
   * Each get/set pair reads or writes one per-view label value on the given view.
   */
  PaintBlockManager getLabelObject(GXYView aView);

  void setLabelObject(GXYView aView, PaintBlockManager aValue);

  String getLabelString(GXYView aView);

  void setLabelString(GXYView aView, String aValue);

  int getLabelInt(GXYView aView);

  void setLabelInt(GXYView aView, int anIntValue);

}

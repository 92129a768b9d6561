package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Enumeration;

@Deprecated
public interface GXYPainter2 extends Serializable, Cloneable {

  /**
   * These phase values are passed as aPhase to paintBackground and paintLayers.
   */
  int PAINT_PHASE_BACKGROUND = 1;
  int PAINT_PHASE_FOREGROUND = 2;

  void paintBackground(Graphics aGraphics, ILcdGXYView aGXYView, int aPhase) throws CloneNotSupportedException;

  void paintLayers(Graphics aGraphics, Enumeration aEnumeration, ILcdGXYView aGXYView, int aPhase) throws CloneNotSupportedException;

  /**
   * Unlike Object.clone, this is public and declares no checked exception.
   */
  Object clone();
}

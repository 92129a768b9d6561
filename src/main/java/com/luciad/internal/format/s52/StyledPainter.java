package com.luciad.internal.format.s52;

import com.luciad.shape.ILcdPointList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

/**
 * Interface for styled painters that present settable methods. Note that these methods are
 * not required to behave as plain setters and getters; they are useful for a friendly who knows
 * which method will be used to set a value for a certain attribute.
 */
public interface StyledPainter extends ILcdGXYPainter {

  /**
   * What each mode value means is decided by the implementing painter.
   */
  void setMode(int aMode);

  void setLineStyle(ILcdGXYPainterStyle aLineStyle);

  ILcdGXYPainterStyle getLineStyle();

  void setFillStyle(ILcdGXYPainterStyle aFillStyle);

  ILcdGXYPainterStyle getFillStyle();

  void setPaintCache(boolean aPaintCache);

  boolean getPaintCache();

  /**
   * Interface for an ILcdPointList with some additional attributes.
   */
  public static interface OrientedPointList extends ILcdPointList {

    /**
     * The id and orientation are carried alongside the points; the points themselves come from
     * ILcdPointList.
     */
    public int getId();

    public int getOrientation();
  }
}

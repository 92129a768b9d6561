package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdCircularArcByCenterPoint;

/**
 * Methodes om de interne velden van het exemplaar
 * door shape berekeningen
 * te herschrijven ivm hieronder staande eigenschappen
 */
public interface MutableRing2D extends ILcdCircularArcByCenterPoint, ILcd2DEditableShape {

  /**
   * Herschrijf de radius van deze Ring2D
   */
  public void setRadius(double r);

  /**
   * The pivot is the center of the ring; the radius is measured from it.
   */
  public void setPivotX(double newPivotX);

  public void setPivotY(double newPivotY);


}

package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdCircularArcByBulge;

/**
 * Methodes om de interne velden van het exemplaar
 * door shape berekeningen
 * te herschrijven ivm hieronder staande eigenschappen 
*/
public interface MutableArc2D extends ILcdCircularArcByBulge, ILcd2DEditableShape {
  
  /**
   * Set de zwaaihoek
   */
   public void setSweepAngle(double degrees);
  
  /**
   * Each setter places one defining point of the arc at the given x and y.
   */
  public void setArcStart(double x, double y);
  public void setArcEnd(double x, double y);
  public void setArcCenter(double x, double y);
  public void setArcPoint(double x, double y);
  
  
}

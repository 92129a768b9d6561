package com.luciad.shape.shape2D;

import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;

/**
 * The A and B axes, the rotation angle and corner updates are changed by shape calculations.
 */
public interface MutableEllipse2D extends Geometry2D, ILcd2DEditableShape {

  /**
  * Methodes om de interne velden van het exemplaar door shape berekeningen
  * te herschrijven ivm hieronder staande eigenschappen
  */

  public void setA(double d);
  public void setB(double d);
  public void setRotAngle(double d);
  public void updateForCornerPoint2D(int nr, ILcdPoint pt);

}

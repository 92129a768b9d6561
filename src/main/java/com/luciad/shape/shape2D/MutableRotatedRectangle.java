package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;

/**
 * Muteerbare eigenschappen van een gedraaide rechthoek.
 */
public interface MutableRotatedRectangle extends ILcdArc, ILcd2DEditableShape {

  /** Methodes om de interne velden van het exemplaar door shape berekeningen
   * te wijzigen ivm hieronder staande eigenschappen
   */

  /**
   * Set de hoofdas
   * @param d de hoofdas van deze rotatedrectangle
   */
  public void setA(double d);

  /**
   * Set de mindere as
   * @param d de mindere as van deze rotatedrectangle
   */
  public void setB(double d);
  
  /**
   * Set de rotatiehoek
   * @param d de rotatie hoek van deze rotatedrectangle
   */
  public void setRotAngle(double d);

  /**
   * Set de x positie van het centrumpunt van de rotatie
   * @param d de x positie van het centrumpunt van de rotatie
   */
  public void setPivotX(double d);

  /**
   * Set de y positie van het centrumpunt van de rotatie
   * @param d de y positie van het centrumpunt van de rotatie
   */
  public void setPivotY(double d);

  /**
   * Past de rechthoek aan voor een nieuwe positie van een hoekpunt
   * @param nr de index van het hoekpunt
   * @param pt nieuw waarde voor het punt
   */
  public void updateForCornerPoint2D(int nr, ILcdPoint pt);

}

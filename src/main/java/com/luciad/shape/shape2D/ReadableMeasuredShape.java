package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Geeft read-only toegang tot een shape met maten: een deel van een
 * basisshape, begrensd door een beginmaat, een offset en een lengte.
 */

public interface ReadableMeasuredShape extends ILcdShape {

  /**
   * Get the base shape of this MeasuredShape
   *
   * @return the base shape
   */
  public ILcdShapeList getBaseShape();

  /**
   * Get the number of points, counting at most two points
   * (start and end) per underlying shape
   *
   * @return the number of points
   */
  public int countPoints();

  /**
   * Geeft de lengte van de multishape terug
   *
   * @return Geeft de lengte van de multi-shape (tegen de offset terug)
   */
  public double getLength();

  /**
   * Get the starting measure of the multishape
   *
   * @return de beginmaat
   */
  public double getFromMeasure();

  /**
   * Geeft false terug als de multi-shape geen positie heeft
   *
   * @return false als de multi-shape geen positie heeft
   */
  public boolean hasPosition();

  /**
   * Krijg het punt bij de beginmaat van de multi-shape
   *
   * @return het punt bij de beginmaat
   */
  public ILcdPoint getPosition();

  /**
   * Krijg het punt bij positie index, geteld vanaf het eerste punt
   *
   * @param index de index van het punt dat moet teruggevonden worden
   */
  public ILcdPoint getPointAtIndex(int index);

  /**
   * Get the starting point, i.e. the point at the starting measure plus the offset
   *
   * @return the starting point
   */
  public ILcdPoint getStartPoint();

  /**
   * Krijg het punt bij positie index, geteld vanaf het laatste punt
   *
   * @param index de index van het punt dat moet teruggevonden worden
   */
  public ILcdPoint getPointAtReverseIndex(int index);

  /**
   * Get the end point
   *
   * @return eind punt
   */
  public ILcdPoint getEndPoint();

  /**
   * Geeft deze shape terug als multi-shape
   *
   */
  public ILcdShapeList getShape();

  /**
   * Methode om het aantal onderliggende shapes te tellen
   *
   * @return aantal onderliggende shapes die binnen offset en lengte vallen
   */
  public int getShapeCount();

  /**
   * Keer de shape met de opgevraagde index terug
   *
   * @param index de index van de shape
   * @return de onderliggende shape op de gevraagde index
   * @throws IndexOutOfBoundsException
   *
   */
  public ILcdShape getShapeAt(int index);

  /**
   * Geeft de offset terug: de afstand tussen de beginmaat en het begin
   * van deze shape
   *
   * @return de offset
   */
  public double getOffset();

  /**
   * Maakt een kopie van deze shape
   *
   * @return de kopie
   */
  public MutableMeasuredShape copyShape();


}

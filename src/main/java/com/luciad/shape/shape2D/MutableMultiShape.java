package com.luciad.shape.shape2D;

import com.luciad.shape.CompoundShape;
import com.luciad.shape.ILcdShape;

/**
 * Deze interface definieert de mutable eigenschappen van een MultiShape.
 *
 *
 */
public interface MutableMultiShape extends CompoundShape, ILcd2DEditableShape {

  /**
   * Zet de breedte van deze multi-shape
   *
    * @param nwidth
   */
  public void setWidth(double nwidth);

  /**
   * Verwijdert de shape op de gegeven index
   * @param index de op nul gebaseerde index van de shape
   */
  public void removeShapeAt(int index);

  /**
   * Voegt een shape in op de gegeven index
   */
  public void insertShapeAt(int index);

  /**
   * Voegt een shape toe aan deze multishape
   * @param theShape
   */
  public void addShape(ILcdShape theShape);

  /**
   * Verwijder alle shapes die deze multi-shape vormen
   */
  public void clearShapes();

}

package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;

import java.awt.Component;
import java.awt.Dimension;

/**
 * A GUI component that lets you edit instances of {@link com.luciad.geodesy.ILcdEllipsoid ILcdEllipsoid}.
 */
class EllipsoidArrayEditor extends ModelReferenceEditor {

  public EllipsoidArrayEditor(com.luciad.lucy.ILcyLucyEnv alLucyEnv) {
    // Starts empty; the two-argument constructor skips setObject for null.
    this(null, alLucyEnv);
  }

  /**
   * Creates a new <code>ILcdEllipsoid</code> editor for the given set of
   * <code>ILcdEllipsoid</code>s. May be <code>null</code>.
   *
   * @param aEllipsoids an array of ellipsoids, or <code>null</code>
   */
  public EllipsoidArrayEditor(ILcdEllipsoid[] aEllipsoids, com.luciad.lucy.ILcyLucyEnv alLucyEnv) {
    super(new EllipsoidCustomizer(alLucyEnv));
    setElementFactory(new EllipsoidFactory());
    setCellRenderer3(new EllipsoidCellRenderer());
    // List order follows EllipsoidComparator, not the order of the given array.
    listModel.setComparator(new EllipsoidComparator());

    if (aEllipsoids != null) {
      setObject(aEllipsoids);
    }
  }

  @Override
  protected Component wrapWithLabel(Component aComponent) {
    return aComponent; // no label
  }

  /**
   * Returns the ILcdEllipsoids in this editor. May be empty.
   *
   * @return the ILcdEllipsoids in this editor. May be empty.
   */
  public ILcdEllipsoid[] getEllipsoids() {
    // The cast relies on setObject here accepting only f arrays.
    return (ILcdEllipsoid[]) getObject();
  }

  /**
   * Sets the ILcdEllipsoids which will be available in this editor.
   *
   * @param ellipsoids array of ILcdEllipsoids to set.
   */
  public void setEllipsoids(ILcdEllipsoid[] ellipsoids) {
    setObject(ellipsoids);
  }

  @Override
  public void setObject(Object object) {
    // null is not an instance of f[], so setObject(null) throws.
    if (object instanceof ILcdEllipsoid[]) {
      super.setObject(object);
    } else {
      throw new IllegalArgumentException("Only accepts ILcdEllipsoid[]");
    }
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    // The reported height is never below 25 pixels; larger sizes pass through unchanged.
    if (preferredSize.height < 25) {
      preferredSize.height = 25;
    }
    return preferredSize;
  }
}

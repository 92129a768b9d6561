package com.luciad.lucy.addons.drawing.util.context;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.shape.ILcdShape;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Memory object that collects information about a shape which is stored in a layer and displayed in a {@link ILcdView view}.
 */
public class TLcyShapeContext {
  private final ILcdView view;
  private final ILcdLayer layer;
  private final ILcdShape shape;
  /**
   * May be null; view, layer and shape never are.
   */
  private final Object fDomainObject;

  /**
   * Creates a new {@code TLcyShapeContext}.
   *
   * @param aView  The view in which the shape is displayed.
   * @param aLayer The layer on which the shape is situated.
   * @param aGeometry The geometrical properties of the shape.
   */
  public TLcyShapeContext(ILcdView aView, ILcdLayer aLayer, ILcdShape aGeometry) {
    // The context gets no domain object, so getDomainObject returns null.
    this(aView, aLayer, null, aGeometry);
  }

  /**
   * Creates a new {@code TLcyShapeContext}.
   *
   * @param aView  The view in which the shape is displayed.
   * @param aLayer The layer on which the shape is situated.
   * @param aDomainObject The optional domain object associated with the shape.
   * @param aGeometry The geometrical properties of the shape.
   */
  public TLcyShapeContext(ILcdView aView, ILcdLayer aLayer, Object aDomainObject, ILcdShape aGeometry) {
    // View, layer and geometry are rejected when null; the domain object is not checked.
    TLinCheck.checkNotNull(aView, "The view of the context must not be null");
    TLinCheck.checkNotNull(aLayer, "The layer of the context must not be null");
    TLinCheck.checkNotNull(aGeometry, "The geometry of the context must noy be null");

    view = aView;
    layer = aLayer;
    shape = aGeometry;
    fDomainObject = aDomainObject;
  }

  /**
   * Returns the view in which the shape is displayed.
   *
   * @return The view in which the shape is displayed.
   */
  public ILcdView getView() {
    return view;
  }

  /**
   * Returns the layer in which the shape resides.
   *
   * @return The layer in which the shape resides.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns the geometrical properties of the shape.
   *
   * @return The geometrical properties of the shape.
   */
  public ILcdShape getShape() {
    return shape;
  }

  /**
   * Returns the optional domain object associated with the shape.
   *
   * @return The domain object associated with the shape, or {@code null}.
   */
  public final Object getDomainObject() {
    return fDomainObject;
  }
}

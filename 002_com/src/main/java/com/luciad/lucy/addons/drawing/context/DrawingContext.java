package com.luciad.lucy.addons.drawing.context;

import com.luciad.internal.lucy.util.f;
import com.luciad.shape.ILcdShape;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

/**
 * Represents the context in which a drawing extension point can be invoked.
 * The context contains the view, the layer, the geometry and an optional payload.
 */
public class DrawingContext {
  private final ILcdView view;
  private final ILcdLayer layer;
  private final ILcdShape shape;
  private final Object payload;

  public DrawingContext(ILcdView aView, ILcdLayer aLayer, ILcdShape aShape) {
    // The payload is optional and is null on this path.
    this(aView, aLayer, null, aShape);
  }

  public DrawingContext(ILcdView aView, ILcdLayer aLayer, Object aPayload, ILcdShape aGeometry) {
    f.x(aView, "The view of the context must not be null");
    f.x(aLayer, "The layer of the context must not be null");
    // View, layer and geometry are required; only the payload may be null.
    f.x(aGeometry, "The geometry of the context must noy be null");
    this.view = aView;
    this.layer = aLayer;
    this.shape = aGeometry;
    this.payload = aPayload;
  }

  public ILcdView getView() {
    return view;
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  public ILcdShape getShape() {
    return shape;
  }

  public final Object getPayload() {
    return payload;
  }
}

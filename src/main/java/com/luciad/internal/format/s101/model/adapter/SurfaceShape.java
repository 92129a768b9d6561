package com.luciad.internal.format.s101.model.adapter;

import com.luciad.internal.format.s101.model.RingVector;
import com.luciad.internal.format.s101.model.Shape;
import com.luciad.internal.format.s101.model.Surface;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;

/**
 * This {@code TLcdComplexPolygon} object wraps a {@link Surface}. It does not do much
 * geometrical operations: the sole goal of this class is to provide a view on the S101 internal
 * structure.
 */
public class SurfaceShape extends TLcdComplexPolygon implements ShapeAdapter {

  private final Surface surface;

  public SurfaceShape(final Surface surface) {
    // Rings must exist before the superclass constructor runs, so they are built statically while
    // this.surface is still unset.
    super(createRings(surface));
    this.surface = surface;
  }

  @Override
  public Shape getShape() {
    return this.surface;
  }

  private static ILcdPolygon[] createRings(Surface surface) {
    RingVector rv = surface.getRingsRaw();
    ILcdPolygon[] ret = new ILcdPolygon[rv.size()];
    for (int i = 0; i < ret.length; ++i) {
      ret[i] = new RingShape(rv.get(i));
    }
    // Released only after every ring has been wrapped.
    rv.delete();
    return ret;
  }

  @Override
  public String toString() {
    return ShapeAdapter.describe(this);
  }
}

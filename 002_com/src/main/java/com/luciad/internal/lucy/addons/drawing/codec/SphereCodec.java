/*
 * Saves a sphere's model reference, center and radius into a map under keys that start with
 * prefix, and writes them back onto a shape of the same type. The center is read through e.a from
 * the stored reference into the destination model's reference. It is applied with move3D, so the
 * full 3D point is passed, unlike the 2D moves in the other codecs. The radius is set only when
 * its entry exists.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.b.P;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Shape codec for {@link P} instances.
 */
public class SphereCodec
    extends ShapeCodec {
  protected final String prefix;

  public SphereCodec(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof P;
  }

  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof P;
  }

  @Override
  public void storeState(ILcdShape shape, com.luciad.model.ILcdModel model, Map target) throws IllegalArgumentException {
    target.put(prefix + "sourceModelReference", model.getModelReference());
    P sphereShape = (P) shape;
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), sphereShape.getCenter(), target, prefix + "center.");
    // The radius is boxed to a Double, and restoreState reads it back with a cast to Double.
    target.put(prefix + "radius", sphereShape.getRadius());
  }

  @Override
  public void restoreState(ILcdShape shape, com.luciad.model.ILcdModel model, Map source) throws IllegalArgumentException, TLcdOutOfBoundsException {
    P sphereShape = (P) shape;
    ILcdModelReference sourceModelReference = (ILcdModelReference) source.get(prefix + "sourceModelReference");
    ILcdPoint center = com.luciad.internal.samples.common.m.e.a(source, prefix + "center.", sourceModelReference, model.getModelReference());
    // A missing center leaves the sphere in place. The radius is still restored on its own.
    if (center != null) {
      sphereShape.move3D(center);
    }
    Double radius = (Double) source.get(prefix + "radius");
    if (radius != null) {
      sphereShape.setRadius(radius);
    }
  }
}

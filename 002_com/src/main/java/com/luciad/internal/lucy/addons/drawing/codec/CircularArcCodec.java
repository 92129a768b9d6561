/*
 * Saves a circular arc's model reference, center, radius, arc angle and start angle under keys
 * that start with prefix, and restores them onto a shape of the type canRestore accepts.
 * restoreState applies the values in order: center through move2D, then radius, then arc angle
 * through A, then start angle through z. It skips each value that is missing from the map. The
 * angle values are stored as returned by cj and ci and are read back with a cast to Double.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Shape codec for {@link com.luciad.shape.o} instances.
 */
public class CircularArcCodec
    extends ShapeCodec {
  protected final String prefix;

  public CircularArcCodec(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.o;
  }

  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.shape2D.r;
  }

  @Override
  public void storeState(ILcdShape shape, com.luciad.model.ILcdModel model, Map target) throws IllegalArgumentException {
    target.put(prefix + "sourceModelReference", model.getModelReference());
    com.luciad.shape.o arcShape = (com.luciad.shape.o) shape;
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), arcShape.getCenter(), target, prefix + "center.");
    // With prefix "arc." the entries are "arc.radius", "arc.arcAngle" and "arc.startAngle", next
    // to the center entries under "arc.center.".
    target.put(prefix + "radius", arcShape.getRadius());
    target.put(prefix + "arcAngle", arcShape.cj());
    target.put(prefix + "startAngle", arcShape.ci());
  }

  @Override
  public void restoreState(ILcdShape shape, com.luciad.model.ILcdModel model, Map source) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference sourceModelReference = (ILcdModelReference) source.get(prefix + "sourceModelReference");
    ILcdPoint center = com.luciad.internal.samples.common.m.e.a(source, prefix + "center.", sourceModelReference, model.getModelReference());

    // The cast follows canRestore's type check. Passing any other shape throws ClassCastException
    // here.
    com.luciad.shape.shape2D.r arcShape = (com.luciad.shape.shape2D.r) shape;
    if (center != null) {
      arcShape.move2D(center);
    }
    Double radius = (Double) source.get(prefix + "radius");
    if (radius != null) {
      arcShape.setRadius(radius);
    }
    // Both angles are optional. A map that holds only the center and radius leaves the arc's
    // angles unchanged.
    Double arcAngle = (Double) source.get(prefix + "arcAngle");
    if (arcAngle != null) {
      arcShape.A(arcAngle);
    }
    Double startAngle = (Double) source.get(prefix + "startAngle");
    if (startAngle != null) {
      arcShape.z(startAngle);
    }
  }
}

/*
 * Saves a circle's model reference, center and radius into a map under keys that start with
 * prefix, and writes them back onto a shape. The type accepted by canRestore differs from the one
 * accepted by canStore. On restore the center is read through e.a with both the stored reference
 * and the destination model's reference, then applied with move2D. The radius is set only when its
 * entry exists.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Shape codec for {@link com.luciad.shape.j} instances.
 */
public class CircleCodec2 extends ShapeCodec {
  protected final String prefix;

  public CircleCodec2(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.j;
  }
  
  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.shape2D.n;
  }

  @Override
  public void storeState(ILcdShape shape, com.luciad.model.ILcdModel model, Map target) throws IllegalArgumentException {
    target.put(prefix + "sourceModelReference", model.getModelReference());
    com.luciad.shape.j circleShape = (com.luciad.shape.j) shape;
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), circleShape.getCenter(), target, prefix + "center.");
    // The radius is boxed to a Double by autoboxing. restoreState casts it back to Double, so any
    // other code that writes this key must also put a Double there.
    target.put(prefix + "radius", circleShape.getRadius());
  }

  @Override
  public void restoreState(ILcdShape shape, com.luciad.model.ILcdModel model, Map source) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Null when the map lacks the key. The null is still passed to e.a.
    ILcdModelReference sourceModelReference = (ILcdModelReference) source.get(prefix + "sourceModelReference");
    ILcdPoint center = com.luciad.internal.samples.common.m.e.a(source, prefix + "center.", sourceModelReference, model.getModelReference());

    com.luciad.shape.shape2D.n circleShape = (com.luciad.shape.shape2D.n) shape;
    // A missing center leaves the shape where it is. move2D uses the point to move the whole
    // circle, not to set its coordinates one at a time.
    if (center != null) {
      circleShape.move2D(center);
    }
    Double radius = (Double) source.get(prefix + "radius");
    if (radius != null) {
      circleShape.setRadius(radius);
    }
  }

}

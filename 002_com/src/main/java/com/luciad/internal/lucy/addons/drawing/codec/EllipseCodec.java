/*
 * Saves an ellipse's model reference, center, semi-axis values a and b, and rotation angle into a
 * map under keys that start with prefix. It restores them onto a shape of the type canRestore
 * accepts. On restore the center is read through e.a from the stored reference into the
 * destination model's reference and applied with move2D. The three numbers are then set in order,
 * and each one is skipped when its entry is missing.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Shape codec for {@link com.luciad.shape.A} instances.
 */
public class EllipseCodec extends ShapeCodec {
  protected final String prefix;

  public EllipseCodec(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.A;
  }

  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.shape2D.t;
  }

  @Override
  public void storeState(ILcdShape shape, com.luciad.model.ILcdModel model, Map target) throws IllegalArgumentException {
    com.luciad.shape.A ellipseShape = (com.luciad.shape.A) shape;
    target.put(prefix + "sourceModelReference", model.getModelReference());
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), ellipseShape.getCenter(), target, prefix + "center.");
    // The three numbers are stored boxed, and restoreState casts them back to Double. With prefix
    // "e." the keys are "e.a", "e.b" and "e.rotationAngle".
    target.put(prefix + "a", ellipseShape.getA());
    target.put(prefix + "b", ellipseShape.getB());
    target.put(prefix + "rotationAngle", ellipseShape.getRotAngle());
  }

  @Override
  public void restoreState(ILcdShape shape, com.luciad.model.ILcdModel model, Map source) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // A map without this key still reaches e.a, with a null source reference.
    ILcdModelReference sourceModelReference = (ILcdModelReference) source.get(prefix + "sourceModelReference");
    ILcdPoint center = com.luciad.internal.samples.common.m.e.a(source, prefix + "center.", sourceModelReference, model.getModelReference());
    com.luciad.shape.shape2D.t ellipseShape = (com.luciad.shape.shape2D.t) shape;

    // Values that are absent leave their current value unchanged, so restoring a map that holds
    // only the center moves the ellipse and keeps its axes and angle.
    if (center != null) {
      ellipseShape.move2D(center);
    }
    Double a = (Double) source.get(prefix + "a");
    if (a != null) {
      ellipseShape.setA(a);
    }
    Double b = (Double) source.get(prefix + "b");
    if (b != null) {
      ellipseShape.setB(b);
    }
    Double angle = (Double) source.get(prefix + "rotationAngle");
    if (angle != null) {
      ellipseShape.setRotAngle(angle);
    }
  }
}

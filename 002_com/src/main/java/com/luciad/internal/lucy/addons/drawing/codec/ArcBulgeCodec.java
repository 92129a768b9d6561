/*
 * Copies an arc-with-bulge shape into a flat map and back. storeState writes the model's
 * reference, the start point, the end point and the bulge under keys that all begin with prefix.
 * The two points go through the helper e.a with sub-prefixes that end in a dot. restoreState reads
 * the same keys, turns the points from the stored reference to the destination model's reference
 * through e.a, and applies only the values it finds. The type accepted for storing differs from
 * the type accepted for restoring, so callers check canStore and canRestore separately.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Shape codec for {@link com.luciad.shape.n} instances.
 */
public class ArcBulgeCodec
    extends ShapeCodec {
  /**
   * Put in front of every key this codec writes or reads, for example "arc." gives "arc.bulge" and
   * "arc.startpoint.".
   */
  protected final String prefix;

  public ArcBulgeCodec(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.n;
  }

  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.shape2D.q;
  }

  @Override
  public void storeState(ILcdShape shape, com.luciad.model.ILcdModel model, Map target) throws IllegalArgumentException {
    // Stored so that restoreState can pass it to e.a together with the reference of the model
    // being restored into.
    target.put(prefix + "sourceModelReference", model.getModelReference());
    com.luciad.shape.n arcBulgeShape = (com.luciad.shape.n) shape;
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), arcBulgeShape.getStartPoint(), target, prefix + "startpoint.");
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), arcBulgeShape.getEndPoint(), target, prefix + "endpoint.");
    // restoreState casts this entry to Double.
    target.put(prefix + "bulge", arcBulgeShape.aeE());
  }

  @Override
  public void restoreState(ILcdShape shape, com.luciad.model.ILcdModel model, Map source) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // A missing entry yields null here, and the null is passed on to e.a as it is.
    ILcdModelReference sourceModelReference = (ILcdModelReference) source.get(prefix + "sourceModelReference");
    ILcdPoint startPoint = com.luciad.internal.samples.common.m.e.a(source, prefix + "startpoint.", sourceModelReference, model.getModelReference());
    ILcdPoint endPoint = com.luciad.internal.samples.common.m.e.a(source, prefix + "endpoint.", sourceModelReference, model.getModelReference());
    Double bulge = (Double) source.get(prefix + "bulge");

    com.luciad.shape.shape2D.q arcBulgeShape = (com.luciad.shape.shape2D.q) shape;
    // Each field is set only when its value was found, so a partial map changes only those fields
    // and leaves the rest of the shape as it was. Only X and Y of each point are passed on.
    if (startPoint != null) {
      arcBulgeShape.l(startPoint.getX(), startPoint.getY());
    }
    if (endPoint != null) {
      arcBulgeShape.m(endPoint.getX(), endPoint.getY());
    }
    if (bulge != null) {
      arcBulgeShape.aC(bulge);
    }
  }
}

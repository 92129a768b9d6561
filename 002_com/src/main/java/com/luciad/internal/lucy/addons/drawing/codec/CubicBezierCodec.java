/*
 * Saves a cubic Bezier shape's model reference, start point and two intermediate points into a map
 * under keys that start with prefix, and writes them back onto the type that canRestore accepts.
 * Each point goes through e.a with its own dot-ended sub-prefix. On restore the start point is set
 * through l, the first intermediate point through r and the second through s, each using only its
 * X and Y. Any point that e.a does not return is skipped.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Shape codec for {@link com.luciad.shape.k} instances.
 */
public class CubicBezierCodec
    extends ShapeCodec {
  protected final String prefix;

  public CubicBezierCodec(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.k;
  }

  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.shape2D.o;
  }

  @Override
  public void storeState(ILcdShape shape, com.luciad.model.ILcdModel model, Map target) throws IllegalArgumentException {
    // restoreState needs this reference to read the three points back into the destination model's
    // reference.
    target.put(prefix + "sourceModelReference", model.getModelReference());
    com.luciad.shape.k cubicBezierShape = (com.luciad.shape.k) shape;
    // With prefix "bez." the points use the sub-prefixes "bez.startpoint.",
    // "bez.firstintermediatepoint." and "bez.secondintermediatepoint.", and restoreState reads
    // them back with the same strings.
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), cubicBezierShape.getStartPoint(), target, prefix + "startpoint.");
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), cubicBezierShape.afr(), target, prefix + "firstintermediatepoint.");
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), cubicBezierShape.afs(), target, prefix + "secondintermediatepoint.");
  }

  @Override
  public void restoreState(ILcdShape shape, com.luciad.model.ILcdModel model, Map source) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // A missing key gives null, which is passed to each of the three e.a calls.
    ILcdModelReference sourceModelReference = (ILcdModelReference) source.get(prefix + "sourceModelReference");
    ILcdPoint startPoint = com.luciad.internal.samples.common.m.e.a(source, prefix + "startpoint.", sourceModelReference, model.getModelReference());
    ILcdPoint firstPoint = com.luciad.internal.samples.common.m.e.a(source, prefix + "firstintermediatepoint.", sourceModelReference, model.getModelReference());
    ILcdPoint secondPoint = com.luciad.internal.samples.common.m.e.a(source, prefix + "secondintermediatepoint.", sourceModelReference, model.getModelReference());

    // The cast relies on canRestore. A shape that is only accepted by canStore fails here with
    // ClassCastException.
    com.luciad.shape.shape2D.o cubicBezierShape = (com.luciad.shape.shape2D.o) shape;
    // Only X and Y reach the setters, so any Z value of a restored point is dropped.
    if (startPoint != null) {
      cubicBezierShape.l(startPoint.getX(), startPoint.getY());
    }
    if (firstPoint != null) {
      cubicBezierShape.r(firstPoint.getX(), firstPoint.getY());
    }
    if (secondPoint != null) {
      cubicBezierShape.s(secondPoint.getX(), secondPoint.getY());
    }
  }
}

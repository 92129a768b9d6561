/*
 * Saves the two points of a segment shape, at indices 0 and 1, together with the model reference
 * into a map under keys that start with prefix. It writes them back with move2DPoint. Unlike most
 * codecs here, canStore and canRestore accept the same type, so a shape can be restored from its
 * own stored state. Each point is read through e.a from the stored reference into the destination
 * model's reference. It is applied only when present and only with X and Y.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Shape codec for {@link com.luciad.internal.lucy.addons.drawing.e.b} instances.
 */
public class SegmentCodec
    extends ShapeCodec {
  protected final String prefix;

  public SegmentCodec(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof com.luciad.internal.lucy.addons.drawing.e.b;
  }

  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof com.luciad.internal.lucy.addons.drawing.e.b;
  }

  @Override
  public void storeState(ILcdShape shape, com.luciad.model.ILcdModel model, Map target) throws IllegalArgumentException {
    // Stored so that restoreState can hand it to e.a with the destination model's reference.
    target.put(prefix + "sourceModelReference", model.getModelReference());
    com.luciad.internal.lucy.addons.drawing.e.b segmentShape = (com.luciad.internal.lucy.addons.drawing.e.b) shape;
    // With prefix "s." the points use the sub-prefixes "s.firstPoint." and "s.secondPoint.".
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), segmentShape.getPoint(0), target, prefix + "firstPoint.");
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), segmentShape.getPoint(1), target, prefix + "secondPoint.");
  }

  @Override
  public void restoreState(ILcdShape shape, com.luciad.model.ILcdModel model, Map source) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // A missing key gives null, which is still passed to e.a.
    ILcdModelReference sourceModelReference = (ILcdModelReference) source.get(prefix + "sourceModelReference");
    com.luciad.internal.lucy.addons.drawing.e.b segmentShape = (com.luciad.internal.lucy.addons.drawing.e.b) shape;
    ILcdPoint firstPoint = com.luciad.internal.samples.common.m.e.a(source, prefix + "firstPoint.", sourceModelReference, model.getModelReference());
    // The first point is moved before the second is read, and a missing point leaves that end of
    // the segment where it was.
    if (firstPoint != null) {
      segmentShape.move2DPoint(0, firstPoint.getX(), firstPoint.getY());
    }
    ILcdPoint secondPoint = com.luciad.internal.samples.common.m.e.a(source, prefix + "secondPoint.", sourceModelReference, model.getModelReference());
    if (secondPoint != null) {
      segmentShape.move2DPoint(1, secondPoint.getX(), secondPoint.getY());
    }
  }
}

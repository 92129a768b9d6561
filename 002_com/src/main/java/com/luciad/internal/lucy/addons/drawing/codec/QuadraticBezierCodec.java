/*
 * Saves a quadratic Bezier shape's model reference, start point, intermediate point and end point
 * into a map under keys that start with prefix. It restores them onto the type that canRestore
 * accepts. Each point is written by e.a under its own dot-ended sub-prefix. On restore each point
 * is read through e.a from the stored reference into the destination model's reference. The start
 * point is then applied with l, the intermediate point with n and the end point with m, using only
 * X and Y. Points that come back null are skipped.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Shape codec for {@link com.luciad.shape.m} instances.
 */
public class QuadraticBezierCodec
    extends ShapeCodec {
  protected final String prefix;

  public QuadraticBezierCodec(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.m;
  }

  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.shape2D.p;
  }

  @Override
  public void storeState(ILcdShape shape, com.luciad.model.ILcdModel model, Map target) throws IllegalArgumentException {
    // restoreState needs this reference to read all three points back.
    target.put(prefix + "sourceModelReference", model.getModelReference());
    com.luciad.shape.m quadraticBezierShape = (com.luciad.shape.m) shape;
    // With prefix "q." the sub-prefixes are "q.startpoint.", "q.intermediatepoint." and
    // "q.endpoint.". restoreState must use exactly these strings.
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), quadraticBezierShape.getStartPoint(), target, prefix + "startpoint.");
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), quadraticBezierShape.aeC(), target, prefix + "intermediatepoint.");
    com.luciad.internal.samples.common.m.e.a(model.getModelReference(), quadraticBezierShape.getEndPoint(), target, prefix + "endpoint.");
  }

  @Override
  public void restoreState(ILcdShape shape, com.luciad.model.ILcdModel model, Map source) throws IllegalArgumentException, TLcdOutOfBoundsException {
    // A missing key gives null, which is passed to all three e.a calls.
    ILcdModelReference sourceModelReference = (ILcdModelReference) source.get(prefix + "sourceModelReference");
    ILcdPoint startPoint = com.luciad.internal.samples.common.m.e.a(source, prefix + "startpoint.", sourceModelReference, model.getModelReference());
    ILcdPoint intermediatePoint = com.luciad.internal.samples.common.m.e.a(source, prefix + "intermediatepoint.", sourceModelReference, model.getModelReference());
    ILcdPoint endPoint = com.luciad.internal.samples.common.m.e.a(source, prefix + "endpoint.", sourceModelReference, model.getModelReference());

    com.luciad.shape.shape2D.p quadraticBezierShape = (com.luciad.shape.shape2D.p) shape;
    // Only points that are present are applied, so a map without an end point keeps the shape's
    // current end point.
    if (startPoint != null) {
      quadraticBezierShape.l(startPoint.getX(), startPoint.getY());
    }
    if (intermediatePoint != null) {
      quadraticBezierShape.n(intermediatePoint.getX(), intermediatePoint.getY());
    }
    if (endPoint != null) {
      quadraticBezierShape.m(endPoint.getX(), endPoint.getY());
    }
  }
}

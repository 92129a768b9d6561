/*
 * Stores a composite curve by handing each sub-curve to the codec of its own shape format, which
 * format picks from the curve. For each curve it writes the format's shape id under prefix +
 * "curveN.shapeid", then moves that codec's entries into the target under CurveEntryKey keys.
 * restoreState groups those keys back into one map per index. It trims the shape's curve list to
 * the stored count, then reuses or creates the curve at each index and hands the matching map to
 * that format's codec. The list returned by getCurves is changed in place, so it must be
 * modifiable.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shape codec for {@link com.luciad.shape.ILcdCompositeCurve} instances.
 */
public class CompositeCurveCodec
    extends ShapeCodec {
  protected final String prefix;
  /**
   * Used in both directions. f chooses a shape format from a curve, and IC chooses one from a
   * stored shape id. Both the codec and the factory for a curve come from that format.
   */
  private final com.luciad.internal.lucy.addons.drawing.format.e format;

  public CompositeCurveCodec(String prefix, com.luciad.internal.lucy.addons.drawing.format.e format) {
    this.prefix = prefix;  
    this.format = format;
  }

  @Override
  public boolean canStore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.ILcdCompositeCurve;
  }

  @Override
  public boolean canRestore(ILcdShape shape) {
    return shape instanceof com.luciad.shape.ILcdCompositeCurve;
  }

  @Override
  public void storeState(ILcdShape shape, com.luciad.model.ILcdModel model, Map target) throws IllegalArgumentException {
    com.luciad.shape.ILcdCompositeCurve compositeCurveShape = (com.luciad.shape.ILcdCompositeCurve) shape;
    List curves = compositeCurveShape.getCurves();

    // Example: a curve made of 3 parts with prefix "c." writes "c.numcurves" = 3 and
    // "c.curve0.shapeid" through "c.curve2.shapeid".
    target.put(prefix + "numcurves", curves.size());
    for (int i = 0; i < curves.size(); i++) {
      com.luciad.shape.ILcdCurve curve = (com.luciad.shape.ILcdCurve) curves.get(i);
      com.luciad.internal.lucy.addons.drawing.format.g shapeFormat = format.f(curve);
      com.luciad.lucy.addons.drawing.format.c shapeCodec = shapeFormat.createShapeCodec();
      // Each inner codec gets its own empty map, so the keys of two curves cannot clash. The
      // target map must accept CurveEntryKey objects as keys next to the String keys.
      Map map = new HashMap();
      shapeCodec.storeState(curve, model, map);

      target.put(prefix + "curve" + i + ".shapeid", shapeFormat.getShapeID());
      // Each curve's state is stored under a key that carries the curve index
      for (Object o : map.entrySet()) {
        Map.Entry entry = (Map.Entry) o;
        target.put(new CurveEntryKey(i, entry.getKey()), entry.getValue());
      }
    }
  }

  @Override
  public void restoreState(ILcdShape shape, com.luciad.model.ILcdModel model, Map source) throws IllegalArgumentException, TLcdOutOfBoundsException {
    com.luciad.shape.u compositeCurveShape = (com.luciad.shape.u) shape;
    List curves = compositeCurveShape.getCurves();

    Integer numCurves = (Integer) source.get(prefix + "numcurves");
    // With no stored count, the current number of curves is used, so nothing is trimmed.
    if (numCurves == null) numCurves = curves.size();
    // Curves are removed from the end. For example, a stored count of 2 on a shape with 4 curves
    // removes the curves at indices 3 and 2.
    while (curves.size() > numCurves) {
      curves.remove(curves.size()-1);
    }

    // Every CurveEntryKey index in source must be below numCurves, or the array access below
    // throws ArrayIndexOutOfBoundsException.
    Map[] localStates = new Map[numCurves];
    for (Object o : source.entrySet()) {
      Map.Entry entry = (Map.Entry) o;
      if (!(entry.getKey() instanceof CurveEntryKey)) continue;
      CurveEntryKey curveKey = (CurveEntryKey) entry.getKey();
      Map map = localStates[curveKey.getIndex()];
      if (map == null) {
        map = new HashMap();
        localStates[curveKey.getIndex()] = map;
      }
      map.put(curveKey.getKey(), entry.getValue());
    }

    for (int i = 0; i < numCurves; i++) {
      Map map = localStates[i];
      // An index with no entries is skipped and keeps its current curve. If a later index grows
      // the list past it, the padding below leaves a null at this index.
      if (map == null) continue;

      com.luciad.internal.lucy.addons.drawing.format.g shapeFormat = null;
      String shapeId = (String) source.get(prefix + "curve" + i + ".shapeid");
      // With no stored id, the curve already at index i decides the format. This requires
      // curves.size() to be greater than i.
      if (shapeId == null) {
        shapeFormat = format.f((com.luciad.shape.ILcdCurve) curves.get(i));
        shapeId = shapeFormat.getShapeID();
      }
      if (shapeFormat == null) {
        shapeFormat = format.IC(shapeId);
      }

      // Reuse the existing curve only if it has the stored shape type
      com.luciad.shape.ILcdCurve curve = null;
      if (curves.size() > i) {
        com.luciad.shape.ILcdCurve existing = (com.luciad.shape.ILcdCurve) curves.get(i);
        if (format.f(existing).getShapeID().equals(shapeId)) {
          curve = existing;
        }
      }
      if (curve == null) {
        // A new curve is built by the chosen format's dT for the model. Example: with a list of
        // size 1 and i = 3, three nulls are added to reach size 4, then index 3 is set.
        curve = shapeFormat.dT(model);
        while (curves.size() <= i) {
          curves.add(null);
        }
        curves.set(i, curve);
      }

      // A new codec is created for each curve from the format in use, so the reused curve and the
      // newly created curve are restored the same way.
      com.luciad.lucy.addons.drawing.format.c shapeCodec = shapeFormat.createShapeCodec();
      shapeCodec.restoreState(curve, model, map);
    }
  }
}

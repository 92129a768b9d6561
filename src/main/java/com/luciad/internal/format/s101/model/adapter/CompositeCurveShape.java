/*
 * Presents a composite curve as a flat shape list of CurveShape elements. The constructor walks
 * the composite with forEachCurve, which descends into nested composites. Each plain curve it
 * reaches is wrapped together with its own orientation. getShapeCount and getShape only read the
 * list built there. RingShape reuses forEachCurve to flatten composite rings the same way.
 */
package com.luciad.internal.format.s101.model.adapter;

import com.luciad.internal.format.s101.model.CompositeCurve;
import com.luciad.internal.format.s101.model.OrientedCurve;
import com.luciad.internal.format.s101.model.OrientedCurveVector;
import com.luciad.internal.format.s101.model.Shape;
import com.luciad.internal.format.s101.model.ShapeType;
import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdShape;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * This {@code ALcdShapeList} object wraps a {@link CompositeCurve}. It does not do much
 * geometrical operations: the sole goal of this class is to provide a view on the S101 internal
 * structure.
 */
public class CompositeCurveShape extends ALcdShapeList implements ShapeAdapter {

  private final CompositeCurve curve;

  private final List<CurveShape> curves;

  public CompositeCurveShape(final CompositeCurve curve) {
    this.curve = curve;
    this.curves = new ArrayList<>();
    // The list is filled once here, so later calls see only this snapshot of the curves.
    forEachCurve(this.curve, orientedCurve -> curves.add(new CurveShape(orientedCurve.getCurveRaw().asCurve(), orientedCurve.getOrientation())));
  }

  @Override
  public Shape getShape() {
    return this.curve;
  }

  /**
   * Walks the curves depth first in vector order and passes only CURVE entries to the consumer.
   * Components of any other type are skipped without notice. For example, curves A, composite(B,
   * C), D reach the consumer as A, B, C, D.
   */
  static void forEachCurve(CompositeCurve compositeCurve, Consumer<OrientedCurve> consumer) {
    OrientedCurveVector oc = compositeCurve.getCurvesRaw();
    oc.forEach(orientedCurve -> {
      if (orientedCurve.getCurveRaw().getType() == ShapeType.CURVE) {
        consumer.accept(orientedCurve);
      } else if (orientedCurve.getCurveRaw().getType() == ShapeType.COMPOSITE_CURVE) {
        CompositeCurve nestedCompositeCurve = orientedCurve.getCurveRaw().asCompositeCurve();
        forEachCurve(nestedCompositeCurve, consumer);
      }
    });
    // The vector is deleted only after the walk, nested calls included, has finished, so it must
    // not be touched after this line.
    oc.delete();
  }

  @Override
  public int getShapeCount() {
    return this.curves.size();
  }

  @Override
  public ILcdShape getShape(int index) throws IndexOutOfBoundsException {
    return this.curves.get(index);
  }

  @Override
  public String toString() {
    return ShapeAdapter.describe(this);
  }
}

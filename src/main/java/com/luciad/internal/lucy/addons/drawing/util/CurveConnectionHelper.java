/*
 * Bundles a curve connector provider with an editor provider and a painter provider, and uses the
 * connector provider to join neighbouring segments of composite curves. Composites that are rings
 * are treated as closed, so their first and last segments count as neighbours. Static helpers
 * reach from a drawing domain object supplier down to the curve shape supplier group beneath its
 * wrappers, and from a domain object to its composite curve.
 */
package com.luciad.internal.lucy.addons.drawing.util;

import com.luciad.internal.lucy.addons.drawing.format.CurveShapeSupplierGroup;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplierWrapper;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.constraints.ILcdCurveConnector;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.shape.constraints.TLcdCurveConnectorUtil;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.List;

public class CurveConnectionHelper {

  private ILcdCurveConnectorProvider curveConnectorProvider;
  private ILcdGXYEditorProvider gxyEditorProvider;
  private ILcdGXYPainterProvider gxyPainterProvider;

  public CurveConnectionHelper(ILcdCurveConnectorProvider aCurveConnectorProvider,
                               ILcdGXYEditorProvider aCurveStrokeEditorProvider,
                               ILcdGXYPainterProvider aCurveStrokePainterProvider) {
    curveConnectorProvider = aCurveConnectorProvider;
    gxyEditorProvider = aCurveStrokeEditorProvider;
    gxyPainterProvider = aCurveStrokePainterProvider;
  }

  public ILcdCurveConnectorProvider getCurveConnectorProvider() {
    return curveConnectorProvider;
  }

  public ILcdGXYEditorProvider getGXYEditorProvider() {
    return gxyEditorProvider;
  }

  public ILcdGXYPainterProvider getGXYPainterProvider() {
    return gxyPainterProvider;
  }

  /**
   * Joins segment aIndex to the segment before it. On an open composite, index 0 has no
   * predecessor and nothing happens. On a ring the index wraps: with 4 segments, index 0 joins
   * index 3 because (0 - 1 + 4) % 4 = 3.
   */
  public void connectToPrevious(ILcdCompositeCurve aCompositeCurve, int aIndex, ILcdModelReference aModelReference) {
    if (isRing(aCompositeCurve) || (aIndex > 0)) {
      List<ILcdCurve> curves = aCompositeCurve.getCurves();
      ILcdCurve curve = curves.get(aIndex);
      ILcdCurve previous = curves.get((aIndex - 1 + curves.size()) % curves.size());

      // Null stands for the unused next neighbour; the same three arguments go to both the lookup
      // and the connect call.
      ILcdCurveConnector curveConnector =
              getCurveConnectorProvider().getCurveConnector(previous, curve, null);
      curveConnector.connect(previous, curve, null, aModelReference);
    }
  }

  /**
   * Mirrors connectToPrevious. On an open composite the last segment is skipped; on a ring it
   * wraps to the first, so index 3 of 4 gives (3 + 1 + 4) % 4 = 0. A ring of one segment is joined
   * to itself.
   */
  public void connectToNext(ILcdCompositeCurve aCompositeCurve, int aIndex, ILcdModelReference aModelReference) {
    if (isRing(aCompositeCurve) || (aIndex < aCompositeCurve.getCurves().size() - 1)) {
      List<ILcdCurve> curves = aCompositeCurve.getCurves();
      ILcdCurve curve = curves.get(aIndex);
      ILcdCurve next = curves.get((aIndex + 1 + curves.size()) % curves.size());
      ILcdCurveConnector curveConnector =
              getCurveConnectorProvider().getCurveConnector(null, curve, next);
      curveConnector.connect(null, curve, next, aModelReference);
    }
  }

  /**
   * Rings and open composites go to different TLcdCurveConnectorUtil routines, and both start from
   * aStartIndex.
   */
  public void connectComposite(ILcdCompositeCurve aCompositeCurve, int aStartIndex, ILcdModelReference aModelReference) {
    if (isRing(aCompositeCurve)) {
      TLcdCurveConnectorUtil.connectCompositeRing(aCompositeCurve, aStartIndex, getCurveConnectorProvider(), aModelReference);
    } else {
      connectOpenComposite(aCompositeCurve, aStartIndex, aModelReference);

    }
  }

  public void connectOpenComposite(ILcdCompositeCurve aCompositeCurve, int aStartIndex, ILcdModelReference aModelReference) {
    TLcdCurveConnectorUtil.connectCompositeCurve(aCompositeCurve, aStartIndex, getCurveConnectorProvider(), aModelReference);
  }

  public boolean isRing(ILcdCompositeCurve aCompositeCurve) {
    return aCompositeCurve instanceof ILcdRing;
  }


  /**
   * Expects a TLcySLDDomainObjectSupplier. The loop peels off any number of
   * ALcyShapeSupplierWrapper layers through getGeometrySupplier, and the innermost supplier must
   * be a CurveShapeSupplierGroup, otherwise a ClassCastException is thrown.
   */
  public static CurveShapeSupplierGroup unwrapShapeSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier) {
    TLcySLDDomainObjectSupplier sldDomainObjectSupplier = (TLcySLDDomainObjectSupplier) aDomainObjectSupplier;
    ALcyShapeSupplier shapeSupplier = sldDomainObjectSupplier.getShapeSupplier();
    while (shapeSupplier instanceof ALcyShapeSupplierWrapper) {
      shapeSupplier = ((ALcyShapeSupplierWrapper) shapeSupplier).getGeometrySupplier();
    }
    return (CurveShapeSupplierGroup) shapeSupplier;
  }

  public static ILcdCompositeCurve getCompositeCurve(Object aObject) {
    // This variant casts without checking: it assumes a TLcySLDDomainObject whose first shape is a
    // composite curve and throws ClassCastException otherwise. findCompositeCurve is the checking
    // variant.
    return (ILcdCompositeCurve) ((TLcySLDDomainObject) aObject).getShape(0);
  }

  public static ILcdCompositeCurve findCompositeCurve(Object aObject) {
    if (aObject instanceof TLcySLDDomainObject) {
      TLcySLDDomainObject sldDomainObject = (TLcySLDDomainObject) aObject;
      // Only domain objects with exactly one shape qualify; any other object, shape count or shape
      // type gives null.
      if (sldDomainObject.getShapeCount() == 1) {
        ILcdShape shape = sldDomainObject.getShape(0);
        if (shape instanceof ILcdCompositeCurve) {
          return (ILcdCompositeCurve) shape;
        }
      }
    }
    return null;
  }

}

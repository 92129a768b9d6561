/*
 * Moves curves and surfaces by a model-space delta and keeps their pieces joined afterwards. A
 * curve is first flattened into its leaf curves, which are translated only if every leaf is 2D
 * editable. The leaves are then regrouped into a temporary composite curve or ring and handed to
 * TLcdCurveConnectorUtil, which reconnects them using the given connector provider. Surfaces apply
 * this ring by ring and roll back on failure.
 */
package com.luciad.internal.view.lightspeed.shape;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdCompositeCurve;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.shape.constraints.TLcdCurveConnectorUtil;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdXYCompositeRing;

import java.util.ArrayList;
import java.util.List;

public class CurveConnectionUtil {

  /**
   * Returns the non-composite curves in depth-first order; for example a composite of A, a
   * composite of B and C, and D yields A, B, C, D. A non-composite curve yields a list holding
   * only itself.
   */
  public static List<ILcdCurve> getCurves(ILcdCurve aCurve) {
    if (aCurve == null) {
      throw new NullPointerException("Can not find the curves of a null node");
    }
    ArrayList<ILcdCurve> result = new ArrayList<>();
    collectCurves(aCurve, result);

    return result;
  }

  /**
   * Either all rings move or, on failure, the rings already moved are moved back. An interior ring that
   * fails partway is never moved, because the editable check runs before any translation.
   */
  public static boolean translateSurface(ILcdSurface aSurface, ILcdPoint aModelDelta, ILcdModelReference aModelReference, ILcdCurveConnectorProvider aProvider) {
    //First translate the exterior ring, then the interior rings.
    if (!translateFlatCurve(aSurface.getExteriorRing(), aModelDelta.getX(), aModelDelta.getY(), aProvider, aModelReference)) {
      return false;
    }

    // Holds only the interior rings that moved successfully, so the rollback reverses exactly
    // those; the failing ring moved nothing and is left out.
    List<ILcdCurve> translatedRings = new ArrayList<>();
    for (ILcdCurve curve : aSurface.getInteriorRings()) {
      if (!translateFlatCurve(curve, aModelDelta.getX(), aModelDelta.getY(), aProvider, aModelReference)) {
        // undo changes to exterior ring and earlier interior rings, if any
        translateFlatCurve(aSurface.getExteriorRing(), -aModelDelta.getX(), -aModelDelta.getY(), aProvider, aModelReference);
        for (ILcdCurve translatedRing : translatedRings) {
          translateFlatCurve(translatedRing, -aModelDelta.getX(), -aModelDelta.getY(), aProvider, aModelReference);
        }
        return false;
      }
      translatedRings.add(curve);
    }

    return true;
  }

  public static boolean translateCurve(ILcdCurve aCurve, ILcdPoint aModelDelta, ILcdModelReference aModelReference, ILcdCurveConnectorProvider aProvider) {
    List<ILcdCurve> flatCurves = getCurves(aCurve);
    if (!translateEditableCurves(flatCurves, aModelDelta.getX(), aModelDelta.getY())) {
      return false;
    }
    // Ring or open curve is decided by the original curve, not by the leaves, and the leaves are
    // regrouped into a fresh composite of the matching kind.
    connectFlatCurves(flatCurves, aCurve instanceof ILcdRing, aProvider, aModelReference);

    return true;
  }

  /**
   * Connects the curves of the given composite curve or ring, starting from the edited index.
   */
  public static void connectCurve(ILcdCompositeCurve aCurve, int aEditedIndex, ILcdCurveConnectorProvider aConnectorProvider, ILcdModelReference aModelReference) {
    // The ILcdRing check decides which connector routine runs; aEditedIndex is passed on
    // unchanged.
    if (aCurve instanceof ILcdRing) {
      TLcdCurveConnectorUtil.connectCompositeRing(aCurve, aEditedIndex, aConnectorProvider, aModelReference);
    } else {
      TLcdCurveConnectorUtil.connectCompositeCurve(aCurve, aEditedIndex, aConnectorProvider, aModelReference);
    }
  }

  private static void connectFlatCurves(List<ILcdCurve> aCurves, boolean aRing, ILcdCurveConnectorProvider aProvider, ILcdModelReference aModelReference) {
    //Connect all curves
    if (aProvider == null) {
      // With a null provider no reconnection happens and the translated curves are left as they
      // are.
      return;
    }
    if (aRing) {
      TLcdXYCompositeRing flatRing = new TLcdXYCompositeRing();
      flatRing.getCurves().addAll(aCurves);
      // Index 0 is used because after a translation there is no single edited piece to start from.
      TLcdCurveConnectorUtil.connectCompositeRing(flatRing, 0, aProvider, aModelReference);
    } else {
      TLcdCompositeCurve flatCurve = new TLcdCompositeCurve();
      flatCurve.getCurves().addAll(aCurves);
      TLcdCurveConnectorUtil.connectCompositeCurve(flatCurve, 0, aProvider, aModelReference);
    }
  }

  private static boolean translateFlatCurve(ILcdCurve aCurve, double aModelDeltaX, double aModelDeltaY, ILcdCurveConnectorProvider aProvider, ILcdModelReference aModelReference) {
    List<ILcdCurve> flatCurves = getCurves(aCurve);
    if (!translateEditableCurves(flatCurves, aModelDeltaX, aModelDeltaY)) {
      return false;
    }
    connectFlatCurves(flatCurves, aCurve instanceof ILcdRing, aProvider, aModelReference);

    return true;
  }

  /**
   * Two passes keep the move all-or-nothing: the first only checks types and the second
   * translates, so a non-editable leaf anywhere leaves every leaf untouched. An empty list passes
   * the check and returns true without moving anything.
   */
  private static boolean translateEditableCurves(List<ILcdCurve> aCurves, double aDeltaX, double aDeltaY) {
    // Are all curves ILcd2DEditableShape?
    for (ILcdCurve curve : aCurves) {
      if (!(curve instanceof ILcd2DEditableShape)) {
        return false;
      }
    }

    // Ok, let's move them:
    for (ILcdCurve curve : aCurves) {
      ILcd2DEditableShape editableShape = (ILcd2DEditableShape) curve;
      editableShape.translate2D(aDeltaX, aDeltaY);
    }

    return true;
  }

  /**
   * Recurses into composite curves and appends each leaf to aResultSFCT, so nested composites of
   * any depth end up flattened into one list.
   */
  private static void collectCurves(ILcdCurve aNode, List<ILcdCurve> aResultSFCT) {
    if (aNode instanceof ILcdCompositeCurve) {
      for (ILcdCurve curve : ((ILcdCompositeCurve) aNode).getCurves()) {
        collectCurves(curve, aResultSFCT);
      }
    } else {
      aResultSFCT.add(aNode);
    }
  }
}

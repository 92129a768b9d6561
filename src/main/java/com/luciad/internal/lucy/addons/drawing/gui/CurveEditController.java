/*
 * Swaps the curve being drawn at the end of a composite curve for a new one when the curve type
 * changes, and otherwise passes creation and editing on to its delegate. The delegate is the curve
 * type controller set through setParentModel, and getBaseCurve supplies the new curve. The
 * connection helper then joins that curve to the one before it. Subclasses reach the same helper
 * through getCurveConnector.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.internal.lucy.addons.drawing.util.CurveConnectionHelper;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.List;

/**
 * Controller model of a curve type controller: creation and editing go to the parent curve type
 * controller's own (drawing object controller) behaviour; when the curve type changes while a
 * composite curve is drawn, the curve being drawn (the last one) is replaced by a curve of the new
 * type and connected to the curve before it.
 */
class CurveEditController extends DelegatingDrawingController {

  /**
   * Shared with subclasses through getCurveConnector, so inserting a curve uses the same rules for
   * joining neighbouring curves as replacing one.
   */
  private final CurveConnectionHelper fCurveConnector;

  CurveEditController(LonLatShapeType aLonLatShapeType, ILcdGXYLayer aLonLatShapeGXYLayer, CurveConnectionHelper aCurveConnector) {
    super(aLonLatShapeType, aLonLatShapeGXYLayer);
    fCurveConnector = aCurveConnector;
  }

  /**
   * Sets the curve type controller whose behaviour this model uses, and that creates the curves of
   * the current type.
   */
  public void setParentModel(CurveTypeController aParentModel) {
    // The parent model becomes the delegate that the inherited behaviour is forwarded to.
    setDelegate(aParentModel);
  }

  protected CurveConnectionHelper getCurveConnector() {
    return fCurveConnector;
  }

  /**
   * Replaces the last curve of the given composite curve by a new curve of the current curve type,
   * connected to the curve before it. Nothing happens without a composite curve or when no curve of
   * the current type can be created.
   *
   * @param aLonLatShapeType the shape type.
   * @param aCompositeCurve  the composite curve being drawn.
   * @param aModelReference  the reference of the model the curve belongs to.
   */
  public void recreateCurve(LonLatShapeType aLonLatShapeType, ILcdCompositeCurve aCompositeCurve, ILcdModelReference aModelReference) {
    if (aCompositeCurve == null) {
      return;
    }
    ILcdCurve curve = getBaseCurve();
    if (curve == null) {
      return;
    }
    // The last entry is the curve being drawn; an empty composite gets the new curve as its first
    // entry instead.
    List<ILcdCurve> curves = aCompositeCurve.getCurves();
    if (curves.isEmpty()) {
      curves.add(curve);
    } else {
      curves.set(curves.size() - 1, curve);
    }
    // After either branch the new curve is the last entry: with three curves it sits at index 2
    // and is joined to the curve at index 1, and in a composite that was empty it sits at index 0.
    fCurveConnector.connectToPrevious(aCompositeCurve, curves.size() - 1, aModelReference);
  }
}

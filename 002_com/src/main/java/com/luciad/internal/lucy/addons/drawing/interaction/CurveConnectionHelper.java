package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.lucy.addons.drawing.format.D;
import com.luciad.lucy.addons.drawing.format.F;
import com.luciad.lucy.addons.drawing.format.a_2;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.K;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

import java.util.List;

public class CurveConnectionHelper {

  private com.luciad.shape.a.b curveConnectorProvider;
  private ILcdGXYEditorProvider gxyEditorProvider;
  private ILcdGXYPainterProvider gxyPainterProvider;

  /**
   * Creates a CurveConnectionHelper object.
   *
   * @param aCurveConnectorProvider provides the connectors through which consecutive curves are connected.
   * @param aGXYEditorProvider      the editor provider of this helper.
   * @param aGXYPainterProvider     the painter provider of this helper.
   */
  public CurveConnectionHelper(com.luciad.shape.a.b aCurveConnectorProvider,
                               ILcdGXYEditorProvider aGXYEditorProvider,
                               ILcdGXYPainterProvider aGXYPainterProvider) {
    curveConnectorProvider = aCurveConnectorProvider;
    gxyEditorProvider = aGXYEditorProvider;
    gxyPainterProvider = aGXYPainterProvider;
  }

  /**
   * Returns the CurveConnectorProvider for this helper.
   *
   * @return The CurveConnectorProvider for this helper.
   */
  public com.luciad.shape.a.b getCurveConnectorProvider() {
    return curveConnectorProvider;
  }

  /**
   * Returns the editor provider for this helper.
   *
   * @return The editor provider for this helper.
   */
  public ILcdGXYEditorProvider getGXYEditorProvider() {
    return gxyEditorProvider;
  }

  /**
   * Returns the painter provider for this helper.
   *
   * @return The painter provider for this helper.
   */
  public ILcdGXYPainterProvider getGXYPainterProvider() {
    return gxyPainterProvider;
  }

  /**
   * Connects the curve at <code>aIndex</code> of <code>aShape</code> to the curve preceding it.
   *
   * @param aShape  The shape containing the curves to connect.
   * @param aIndex  The index of the curve to connect
   * @param aOrigin The model reference of the shape.
   * @see #connect
   * @see #connectToNext
   */
  public void connectToPrevious(ILcdCompositeCurve aShape,
                                int aIndex,
                                ILcdModelReference aOrigin) {
    // An open shape has no curve before index 0, so the first curve is only connected backwards
    // when the shape is closed.
    if (isClosed(aShape) || aIndex > 0) {
      List sCurves = aShape.getCurves();
      com.luciad.shape.ILcdCurve sCurve = (com.luciad.shape.ILcdCurve) sCurves.get(aIndex);
      // Wraps to the last curve when aIndex is 0. For example, with 4 curves and index 0 this
      // gives (0 + 4 - 1) % 4 = 3.
      com.luciad.shape.ILcdCurve prevCurve = (com.luciad.shape.ILcdCurve) sCurves.get((aIndex + sCurves.size() - 1) % sCurves.size());
      // The null third argument leaves the following neighbour out, so only the join with the
      // previous curve is made.
      getCurveConnectorProvider().b(prevCurve, sCurve, null).a(
              prevCurve, sCurve, null, aOrigin);
    }
  }

  /**
   * Connects the curve at <code>aIndex</code> of <code>aShape</code> to the curve succeeding it.
   *
   * @param aShape  The shape containing the curves to connect.
   * @param aIndex  The index of the curve to connect.
   * @param aOrigin The model reference of the shape.
   * @see #connect
   * @see #connectToPrevious
   */
  public void connectToNext(ILcdCompositeCurve aShape,
                            int aIndex,
                            ILcdModelReference aOrigin) {
    // An open shape has no curve after the last index, so the last curve is only connected
    // forwards when the shape is closed.
    if (isClosed(aShape) || aIndex < aShape.getCurves().size() - 1) {
      List sCurves = aShape.getCurves();
      com.luciad.shape.ILcdCurve sCurve = (com.luciad.shape.ILcdCurve) sCurves.get(aIndex);
      // Wraps the last index to 0. For example, with 4 curves and index 3 this gives 4 % 4 = 0.
      com.luciad.shape.ILcdCurve nextCurve = (com.luciad.shape.ILcdCurve) sCurves.get((aIndex + 1) % sCurves.size());
      // The null first argument leaves the preceding neighbour out, so only the join with the next
      // curve is made.
      getCurveConnectorProvider().b(null, sCurve, nextCurve).a(
              null, sCurve, nextCurve, aOrigin);
    }
  }

  /**
   * Connects the curve at <code>aIndex</code> of <code>aShape</code> to its neighbouring curves.
   *
   * @param aShape  The shape to connect.
   * @param aIndex  The index of the curve to connect.
   * @param aOrigin The model reference of the shape.
   * @see #connectToPrevious
   * @see #connectToNext
   */
  public void connect(ILcdCompositeCurve aShape,
                      int aIndex,
                      ILcdModelReference aOrigin) {
    // Closed shapes are connected by a separate routine, because the first and last curves are
    // also neighbours.
    if (isClosed(aShape)) {
      com.luciad.shape.a.h.c(aShape, aIndex, getCurveConnectorProvider(), aOrigin);
    } else {
      connectOpen(aShape, aIndex, aOrigin);
    }
  }

  /**
   * Connects the curve at <code>aIndex</code> of the specified open shape to its neighbouring curves.
   *
   * @param aShape  The shape to connect.
   * @param aIndex  The index of the curve to connect.
   * @param aOrigin The model reference of the shape.
   * @see #connectToPrevious
   * @see #connectToNext
   */
  public void connectOpen(ILcdCompositeCurve aShape,
                          int aIndex,
                          ILcdModelReference aOrigin) {
    com.luciad.shape.a.h.b(aShape, aIndex, getCurveConnectorProvider(), aOrigin);
  }

  /**
   * Determines whether the <code>aShape</code> is closed or not.
   *
   * @param aShape The shape to test
   */
  public boolean isClosed(ILcdCompositeCurve aShape) {
    // Only instances of K count as closed; every other shape is handled as open.
    return aShape instanceof K;
  }

  public static com.luciad.internal.lucy.addons.drawing.format.e unwrapCurveFormat(a_2 aCodec) {
    com.luciad.lucy.addons.drawing.format.d shapeFormat = ((F) aCodec).dpE();
    // Unwrap any suppliers that wrap another geometry supplier
    while (shapeFormat instanceof com.luciad.lucy.addons.drawing.format.e) {
      shapeFormat = ((com.luciad.lucy.addons.drawing.format.e) shapeFormat).getGeometrySupplier();
    }
    // The cast throws ClassCastException when the innermost format is not this type.
    return (com.luciad.internal.lucy.addons.drawing.format.e) shapeFormat;
  }

  public static ILcdCompositeCurve getFirstShape(Object aDO) {
    // Expects a D holding at least one shape, and casts that shape without checking it.
    return (ILcdCompositeCurve) ((D) aDO).ac(0);
  }

  public static ILcdCompositeCurve getSingleShapeOrNull(Object aDO) {
    if (aDO instanceof D) {
      D sldDO = (D) aDO;
      // Returns null unless the object holds exactly one shape and that shape is an r.
      if (sldDO.aB() == 1) {
        ILcdShape shape = sldDO.ac(0);
        if (shape instanceof ILcdCompositeCurve) {
          return (ILcdCompositeCurve) shape;
        }
      }
    }
    return null;
  }

}

/*
 * Gives the object translation handle a projected-shape geometry and moves its touch test to the
 * handle layer. The handle returns its style target providers only when asked for the
 * PROJECTED_SHAPE geometry type; for every other type it returns an empty list. isObjectTouched
 * asks the layer through a touch query.
 */
package com.luciad.view.lightspeed.editor.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

/**
 * Alternative to {@link TLspObjectTranslationHandle} whose handle is a {@link TLspHandleGeometryType#PROJECTED_SHAPE projected shape}.
 * Touch detection is delegated to the handle layer through a {@link TLspIsTouchedQuery}.
 */
public class TLspProjectedObjectTranslationHandle extends TLspObjectTranslationHandle {

  /**
   * Starts as an empty list, and the shown code never assigns it again.
   */
  private List<ALspStyleTargetProvider> styleTargetProviders = Collections.emptyList();

  public TLspProjectedObjectTranslationHandle(Object aGeometry) {
    super(aGeometry);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    if (aType == TLspHandleGeometryType.PROJECTED_SHAPE) {
      return styleTargetProviders;
    }
    return Collections.emptyList();
  }

  @Override
  protected boolean isObjectTouched(int aX, int aY, TLspEditContext aEditContext) {
    // The cast throws ClassCastException when the handle layer is not an
    // ILspInteractivePaintableLayer. The query gets this handle, its paint representation, the
    // view point (aX, aY) and the edit sensitivity, and its Boolean result is unboxed.
    return ((ILspInteractivePaintableLayer) aEditContext.getHandleContext().getLayer())
        .query(new TLspIsTouchedQuery(
            this,
            aEditContext.getHandlePaintRepresentation(),
            new TLcdXYPoint(aX, aY),
            aEditContext.getSensitivity()
        ), aEditContext.getHandleContext()).booleanValue();
  }
}

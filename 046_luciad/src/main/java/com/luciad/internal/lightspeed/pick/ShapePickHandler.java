/*
 * Makes an edit handle whose hit test asks the context's layer to query a sensitivity result built
 * around the clicked pixel, and which offers its style target provider only for highlighted lines.
 * The one-argument constructor wraps the handled object in a DefaultQueryAccessor and passes it to
 * the two-argument constructor.
 */
package com.luciad.internal.lightspeed.pick;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

/**
 * Used to detect whether a point lies in a certain shape.
 */
public class ShapePickHandler extends EditHandle {

  private final List<ALspStyleTargetProvider> targetProviders;

  public ShapePickHandler(Object aHandledObject, ALspStyleTargetProvider aTargetProvider) {
    super(aHandledObject);

    // Priority is fixed at 30 for every instance, whichever constructor is used.
    setPriority(30);

    // The list is immutable and holds exactly one provider, so it can be returned as is.
    targetProviders = Collections.singletonList(aTargetProvider);
  }

  public ShapePickHandler(Object aHandledObject) {
    this(aHandledObject, new DefaultQueryAccessor(aHandledObject));
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLineType) {
    if (aLineType == EditLineType.HIGHLIGHTED_LINE) {
      return targetProviders;
    }
    else {
      // For any other line type no provider is returned, so nothing is styled for that line.
      return Collections.emptyList();
    }
  }

  @Override
  protected boolean isHit(int aX, int aY, TLspEditContext aContext) {
    // The secondary view's layer must be a ILspInteractivePaintableLayer, or this cast throws ClassCastException.
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aContext.getHandleContext().getLayer();

    // Bundles this handle, its paint representation, the pixel as an XY point and the context
    // sensitivity into one query.
    SensitivityPaintResult result = new SensitivityPaintResult(this,
                                                               aContext.getHandlePaintRepresentation(),
                                                               new TLcdXYPoint(aX, aY),
                                                               aContext.getSensitivity());

    return layer.query(result, aContext.getHandleContext());
  }
}

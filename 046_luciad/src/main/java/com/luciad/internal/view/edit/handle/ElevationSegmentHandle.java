package com.luciad.internal.view.edit.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.VariableRadiusPolyline;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;

import java.awt.AWTEvent;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

/**
 * Inactive edit handle that only draws the outline of the segments of the shape as a visual aid.
 */
public class ElevationSegmentHandle extends com.luciad.view.lightspeed.edit.handle.GeometryHandler {
  private final com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider targetProvider;

  /**
   * Creates a new ElevationSegmentHandle.
   *
   * @param aGeometry        The edited geometry
   * @param aEllipsoid       The ellipsoid on which the outline is drawn.
   */
  public ElevationSegmentHandle(VariableRadiusPolyline aGeometry, ILcdEllipsoid aEllipsoid) {
    super(aGeometry);

    // The targets read the polyline when drawn, so the outline follows edits.
    targetProvider = new SegmentHandleTargets(this, aGeometry, aEllipsoid);
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Events pass through as IN_PROGRESS view events and no edit is made.
    return EventDispatch.createAwtViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  public FxEditHandleResult handleFXEvent(Event aEvent, TLspEditContext aEditContext) {
    return EventDispatch.createFxViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  public boolean isActive() {
    // Never active, so this handle only draws.
    return false;
  }

  @Override
  public List<com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLineType) {
    // Drawn only as a visual aid line, and never for a null geometry.
    if (aLineType == EditLineType.VISUAL_AID_LINE && getGeometry() != null) {
      return Collections.singletonList(targetProvider);
    }
    return Collections.emptyList();
  }
}

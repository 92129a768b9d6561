package com.luciad.internal.view.edit.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.style.ObjectTargetProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.VariableRadiusPolyline;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

/**
 * Rotate handle on one point of the edited shape. It highlights the circle given by the radius of that point.
 */
public class ElevationVertexHandle extends com.luciad.view.lightspeed.edit.handle.AbstractRotateInteraction {

  private final int pointIndex;
  private final String propertyName;
  private final ALspStyleTargetProvider targetProvider;

  /**
   * Creates a new ElevationVertexHandle.
   *
   * @param aGeometry        The edited geometry
   * @param aPointIndex      The index of the edited point.
   * @param aEllipsoid       The ellipsoid on which the circle around the point is drawn.
   * @param aPropertyName    The property name of the edited property.
   */
  public ElevationVertexHandle(VariableRadiusPolyline aGeometry, int aPointIndex, ILcdEllipsoid aEllipsoid, String aPropertyName) {
    super(aGeometry);
    this.pointIndex = aPointIndex;
    this.propertyName = aPropertyName;
    // The circle shape reads the polyline on each call, so it follows later edits of the vertex
    // and its radius.
    CircularPointShape shape = new CircularPointShape(aGeometry, aPointIndex, aEllipsoid);
    this.targetProvider = new ObjectTargetProvider(shape);
  }

  @Override
  protected String getPropertyName() {
    return propertyName;
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // With translate-on-drag off, activation is always allowed. Otherwise the parent decides.
    return !isTranslateOnDrag() || super.canActivate(aEvent, aEditContext);
  }

  @Override
  protected boolean canActivate(Event aEvent, TLspEditContext aEditContext) {
    return !isTranslateOnDrag() || super.canActivate(aEvent, aEditContext);
  }

  @Override
  protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aViewCoordinate, Object aGeometry, com.luciad.view.lightspeed.TLspContext aLayerViewRef) {
    // The rotation always pivots on the vertex at pointIndex, whatever the view coordinate. The
    // index is not clamped here.
    return ((VariableRadiusPolyline) aGeometry).getPointList().getPoint(pointIndex);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLineType) {
    // The circle is drawn only for the highlighted line type. Other line types and a null geometry
    // draw nothing.
    if (aLineType == EditLineType.HIGHLIGHTED_LINE && getGeometry() != null) {
      return Collections.singletonList(targetProvider);
    }
    return Collections.emptyList();
  }
}

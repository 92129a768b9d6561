/*
 * Rotate-style interaction that edits the "maxRadius" property of an arc band seen through the
 * adapter. Drags are measured about the adapter's center, and the adapter is offered as a style
 * target only for highlighted lines while a geometry is set.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.view.style.ObjectTargetProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.edit.handle.AbstractRotateInteraction;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

class MaxRadiusHandle extends AbstractRotateInteraction {

  // Provides the shape as style target for highlighted edit lines.
  private final ALspStyleTargetProvider targetProvider;

  final RadialShapeAdapter shape;
  final CircleEditor3 owner;

  MaxRadiusHandle(
      CircleEditor3 aOwner,
      Object o,
      RadialShapeAdapter aShape) {
    super(o);
    owner = aOwner;
    shape = aShape;
    targetProvider = new ObjectTargetProvider(shape);
  }

  @Override
  protected String getPropertyName() {
    return "maxRadius";
  }

  @Override
  protected ILcdPoint calculateClosestReferencePoint(
      ILcdPoint aFirstDraggedPoint,
      Object aGeometryToEdit,
      TLspContext aPrimaryView) {
    // The reference is always the center, whatever point was first dragged, so the drag is taken
    // as a distance from it.
    return shape.getCenter();
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    // Other line types, or a missing geometry, get an empty list and so no styling target.
    if (aEditLineType == EditLineType.HIGHLIGHTED_LINE && getGeometry() != null) {
      return Collections.singletonList(targetProvider);
    }
    else {
      return Collections.emptyList();
    }
  }
}

/*
 * Bundle that LayerQueries.createVisibilityParams builds once per query and isVisibleWithFrustum
 * reads for each domain object, so frustums, transformations and the sampling context are resolved
 * once rather than per object.
 */
package com.luciad.internal.lightspeed.view.layer;

import com.luciad.internal.earth.units.WorldUnits;
import com.luciad.internal.lightspeed.context.sampling.ViewContext;
import com.luciad.transformation.ModelTransformation;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

/**
 * Contains various parameters needed to determine object visibility.
 *
 * @see LayerQueries
 */
class VisibilityParams {

  final ModelTransformation transformation;
  final TLspFrustum primaryLayerView;
  /**
   * Null when there is no second view; isVisibleWithFrustum then tests only the primary frustum.
   */
  final TLspFrustum secondaryLayerView;
  final ViewContext viewContext;
  /**
   * When not 1.0, object bounds with non-zero Z location or depth get both multiplied by this
   * before transforming.
   */
  final double zScale;
  final double minSize;
  final double margin;
  final ALspViewXYZWorldTransformation primaryInteraction;
  final ALspViewXYZWorldTransformation secondaryInteraction;

  public VisibilityParams(ModelTransformation aTransformation, TLspFrustum aPrimaryLayerView, ALspViewXYZWorldTransformation aPrimaryInteraction, TLspFrustum aSecondaryLayerView, ALspViewXYZWorldTransformation aSecondaryInteraction, ViewContext aViewContext, double aZScale, double aMinSize, double aMargin) {
    transformation = aTransformation;
    primaryLayerView = aPrimaryLayerView;
    secondaryLayerView = aSecondaryLayerView;
    viewContext = aViewContext;
    zScale = aZScale;
    minSize = aMinSize;
    primaryInteraction = aPrimaryInteraction;
    secondaryInteraction = aSecondaryInteraction;
    // Converted by dividing by the world reference's unit scale, e.g. 10 with scale 2 gives 5; a
    // null transformation leaves it unchanged.
    margin = aMargin / (transformation == null ? 1 : WorldUnits.getUnitScale(transformation.getXYZWorldReference()));
  }
}

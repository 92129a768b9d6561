/*
 * Describes a managed source of tile styling that paints, reports its target model and statistics,
 * builds a filter layer from a selection scale and translation, and accepts style listeners.
 * isEnabled is true unless an implementation overrides it, and activation, deactivation and
 * disposal are left to implementations.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.util.resource.ManagedResource;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.raster.RasterLayerState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public interface TileStyleSource extends ManagedResource {

  StyledDomainObject getTargetModel();

  TLspPaintProgress paint(final ILcdGLDrawable aContext, final TLspPaintPass aRepresentationID, final TLspContext aView);

  default boolean isEnabled() {
    return true;
  }

  RasterLayerState createFilterLayer(Point3D aSelectionScale, Point3D aSelectionTranslation, TLspContext aView);

  TileStatistics computeStatistics(TLspContext aView);

  void addStyleListener(StyleEventListener aListener);

  void onActivate();

  void onDeactivate();

  void dispose();
}

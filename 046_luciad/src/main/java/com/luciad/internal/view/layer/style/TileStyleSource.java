package com.luciad.internal.view.layer.style;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.util.resource.ManagedResource;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.PaintProgress;
import com.luciad.view.lightspeed.RepresentationKey;
import com.luciad.view.lightspeed.layer.raster.RasterLayerState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public interface TileStyleSource extends ManagedResource {

  StyledDomainObject getTargetModel();

  PaintProgress paint(final ILcdGLDrawable aContext, final RepresentationKey aRepresentationID, final LayerViewRef aView);

  /**
   * Sources are enabled unless an implementation overrides this.
   */
  default boolean isEnabled() {
    return true;
  }

  /**
   * Receives the selection scale and translation as points, together with the view the filter
   * layer is created for.
   */
  RasterLayerState createFilterLayer(Point3D aSelectionScale, Point3D aSelectionTranslation, LayerViewRef aView);

  TileStatistics computeStatistics(LayerViewRef aView);

  void addStyleListener(StyleEventListener aListener);

  void onActivate();

  void onDeactivate();

  void dispose();
}

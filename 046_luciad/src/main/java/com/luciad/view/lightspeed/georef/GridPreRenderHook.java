/*
 * Refreshes the grid model before a view renders. For a visible grid layer it wraps the layer and
 * view in a new context and passes that context to the model's update through a surface adapter.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.atmosphere.LightspeedSurfaceAdapter;
import com.luciad.internal.view.lonlatgrid.LonLatGridModel;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.PostRenderAdapter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class GridPreRenderHook extends PostRenderAdapter {
  private final GridLayer gridLayer;

  public GridPreRenderHook(GridLayer aGridLayer) {
    gridLayer = aGridLayer;
  }

  @Override
  public void preRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    // A hidden layer leaves its model untouched.
    if (gridLayer.isVisible()) {

      LonLatGridModel gridModel = (LonLatGridModel) gridLayer.getModel();
      TLspContext ref = new TLspContext(gridLayer, aView);
      gridModel.update(new LightspeedSurfaceAdapter(ref));
    }
  }
}

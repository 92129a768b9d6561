package com.luciad.internal.view.labeling;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.PostRenderAdapter;

class PreRenderUpdater<T> extends PostRenderAdapter {
  private final ViewComponentLayer<T> layer;

  public PreRenderUpdater(ViewComponentLayer<T> aLayer) {
    layer = aLayer;
  }

  @Override
  public void preRender(LightspeedView2 aView, ILcdGLDrawable aRenderContext) {
    // A hidden layer skips the refresh. A visible one refreshes the styler once per view, with a
    // new LayerViewRef each time.
    if (layer.isVisible()) {
      //Refresh the styler before every render.
      layer.getViewStyler().refresh(new LayerViewRef(layer, aView));
    }
  }
}

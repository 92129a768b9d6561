package com.luciad.internal.view.labeling;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.PostRenderAdapter;

class PreRenderUpdater<T> extends PostRenderAdapter {
  private final ViewComponentLayer<T> layer;

  public PreRenderUpdater(ViewComponentLayer<T> aLayer) {
    layer = aLayer;
  }

  @Override
  public void preRender(ILspView aView, ILcdGLDrawable aRenderContext) {
    // A hidden layer skips the refresh. A visible one refreshes the styler once per view, with a
    // new TLspContext each time.
    if (layer.isVisible()) {
      //Refresh the styler before every render.
      layer.getViewStyler().refresh(new TLspContext(layer, aView));
    }
  }
}

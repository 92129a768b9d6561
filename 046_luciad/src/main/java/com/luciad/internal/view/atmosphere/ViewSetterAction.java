/*
 * One-shot pre-render hook that puts a single ViewSetting into the target's GL resource cache just
 * before the next frame.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.view.ViewSetting;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.PostRenderAdapter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class ViewSetterAction extends PostRenderAdapter {

  final LightspeedViewImpl owner;

  final TLspViewServices target;
  final ViewSetting value;

  ViewSetterAction(LightspeedViewImpl owner, TLspViewServices target, ViewSetting value) {
    this.owner = owner;
    this.target = target;
    this.value = value;
  }

  @Override
  public void preRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    this.target.getGLResourceCache().put(value);
    // Detaching here keeps the value from being put again on later frames.
    aView.removeViewListener(this);
  }

}

/*
 * One-shot pre-render hook that puts two values, a world transformation and an arbitrary object,
 * into the target's GL resource cache before the next frame is painted.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.PostRenderAdapter;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class ViewPairSetterAction extends PostRenderAdapter {

  final LightspeedViewImpl owner;

  final TLspViewServices target;

  final ALspViewXYZWorldTransformation firstValue;
  final Object                 secondValue;

  ViewPairSetterAction(LightspeedViewImpl owner, TLspViewServices target, ALspViewXYZWorldTransformation firstValue, Object secondValue) {
    this.owner = owner;
    this.target = target;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
  }

  @Override
  public void preRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    this.target.getGLResourceCache().put(firstValue);
    this.target.getGLResourceCache().put(secondValue);
    // Removing itself inside preRender limits the puts to a single frame; without this, both
    // values would be put again before every render.
    aView.removeViewListener(this);
  }

}

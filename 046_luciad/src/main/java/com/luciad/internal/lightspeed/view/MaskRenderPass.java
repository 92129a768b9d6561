/*
 * A render pass that diverts one render of a view into a given render target. preRender activates,
 * pushes and clears the target, and postRender pops it and removes the pass from the view.
 */
package com.luciad.internal.lightspeed.view;

import com.luciad.internal.lightspeed.view.opengl.target.RenderTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.RenderPass;

class MaskRenderPass extends RenderPass {
  final RenderTarget target;

  MaskRenderPass(RenderTarget target) {
    this.target = target;
  }

  @Override
  public void preRender(ILspView view, ILcdGLDrawable ctx) {
    // activate the texture
    ILcdGL gl = ctx.getGL();

    target.activate(ctx);

    view.getServices().getRenderTargetStack().push(target);

    gl.glClearColor(0, 0, 0, 0);
    gl.glClearDepth(-1);
    gl.glClear(16640);

    super.preRender(view, ctx);
  }

  @Override
  public void postRender(ILspView view, ILcdGLDrawable ctx) {
    super.postRender(view, ctx);

    view.getServices().getRenderTargetStack().pop();

    // Self-removal limits the redirect to a single render.
    view.removeRenderPass(this);
  }
}

/*
 * Runs at the end of each primary-view frame and makes that frame available to the inner view.
 * When the primary renderer has no FBO key, it copies the drawn frame into the
 * HighResolutionHolder texture. It then sets the shared copyRequested flag for
 * HighResRenderListener and invalidates the inner view.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.render.FrameListener;
import com.luciad.internal.view.atmosphere.ViewRenderer;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class CopyToTextureListener implements FrameListener {

  private static final int GL_TEXTURE_2D = 3553;
  private static final int GL_TEXTURE_MAG_FILTER = 10240;
  private static final int GL_TEXTURE_MIN_FILTER = 10241;
  private static final int GL_LINEAR = 9729;
  private static final int GL_RGBA8 = 32856;

  final ViewRenderer renderer;
  final AbstractLightspeedView view;
  final boolean[] copyRequested;
  final HighResolutionHolder holder;

  CopyToTextureListener(HighResolutionHolder holder, ViewRenderer renderer, AbstractLightspeedView primaryView, boolean[] copyRequested) {
    this.holder = holder;
    this.renderer = renderer;
    this.view = primaryView;
    this.copyRequested = copyRequested;
  }

  @Override
  public void onFrameEnd(ILcdGLDrawable pc) {

    // This is the inner view's drawable, not the primary drawable passed in as pc; it only decides
    // whether the inner view is invalidated.
    ILcdGLDrawable drawable = holder.innerView.getGLDrawable();

    // Only copy the frame into the texture when the renderer has no FBO key
    if (renderer.getFboKey() == null) {
      ILcdGL c = pc.getGL();

      // The texture is created lazily, and a ViewDisposer is added to the primary drawable so the
      // texture is destroyed with it.
      if (holder.texture == null) {
        holder.texture = new TextureBinding(this);
        pc.addListener(new ViewDisposer(holder));
      }

      c.glEnable(GL_TEXTURE_2D);
      holder.texture.bind(pc);
      c.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
      c.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
      // Copies a view-width by view-height block of the framebuffer, starting at the origin, into
      // level 0 of the bound texture.
      c.glCopyTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA8, 0, 0, view.getWidth(), view.getHeight(), 0);
      holder.texture.unbind(pc);
    }

    // Set even with an FBO key, because the render listener then reads the primary render target
    // instead.
    copyRequested[0] = true;

    if (drawable != null) {
      holder.innerView.invalidate(true, holder, "Invalidate high resolution view");
    }
  }
}

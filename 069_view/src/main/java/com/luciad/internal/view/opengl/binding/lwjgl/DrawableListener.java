/*
 * Bridges the offscreen drawable's lifecycle callbacks to the owner's listeners and hands them
 * owner.context instead of the drawable that fired. Around those calls it drives the owner's pixel
 * buffer ring: allocate after init, resize before each display, read the frame back after
 * postDisplay, and release on dispose.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.view.gl.api.GlDrawable;
import com.luciad.view.gl.api.GlDrawableListener;
import com.luciad.view.gl.api.GlView;

class DrawableListener implements GlDrawableListener {

  final OpenGLDrawable owner;

  DrawableListener(OpenGLDrawable owner) {
    this.owner = owner;
  }

  @Override
  public void reshape(GlDrawable drawable, int x, int y, int sWidth, int sHeight) {
    // Listeners get the owner's current fWidth and fHeight, not the sWidth and sHeight passed in.
    owner.listeners.forEach(n -> n.reshape(owner.context, x, y, owner.fWidth, owner.fHeight));
  }

  @Override
  public void dispose(GlDrawable drawable) {
    owner.listeners.forEach(n -> n.dispose(owner.context));
    owner.buffers.destroy(drawable);
  }

  @Override
  public void init(GlDrawable drawable) {
    owner.listeners.forEach(n -> n.init(owner.context));
    owner.buffers.initialize(owner.drawable);
  }

  @Override
  public void preDisplay(GlDrawable drawable) {
    // A size recorded by OpenGLDrawable.resize is applied here once, before listeners draw;
    // clearing the flag lets later frames skip it.
    if (owner.sizeDirty) {
      owner.drawable.setSize(owner.fWidth, owner.fHeight);
      reshape(drawable, 0, 0, owner.fWidth, owner.fHeight);
      owner.sizeDirty = false;
    }

    owner.listeners.forEach(n -> n.preDisplay(owner.context));
  }

  @Override
  public void display(GlDrawable drawable) {
    // First resize the buffers
    owner.buffers.resize(drawable, owner.fWidth, owner.fHeight);
    // ... then retrieve the GlView
    drawable.getGL()
                .glViewport(0, 0, owner.fWidth, owner.fHeight);
    owner.listeners.forEach(n -> n.display(owner.context));
  }

  @Override
  public void postDisplay(GlDrawable drawable) {
    owner.listeners.forEach(n -> n.postDisplay(owner.context));

    GlView gl = owner.drawable.getGL();
    if (owner.buffers != null) {
      owner.buffers.readFrame(gl);
    }
  }
}

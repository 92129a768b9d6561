/*
 * The base paint state for texture-backed raster drawing: subclasses report readiness and a
 * texture key and do the binding. The static helpers bracket drawing by saving and restoring the
 * texture matrix, and they must be paired on the same target.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.view.gl.gpu.texture.binding.TextureBinder;
import com.luciad.view.lightspeed.painter.state.PaintState;
import com.luciad.view.opengl.binding.ILcdGL;

public abstract class GlRenderState extends PaintState {

  protected GlRenderState(String name) {
    super(name);
  }

  public final void enable() {
    setEnabled(true);
  }

  public abstract void setEnabled(boolean enabled);

  public abstract boolean isReady();

  public abstract TextureKey getTextureKey();

  public static void pushTextureMatrix(ILcdGL ctx, int target) {
    TextureBinder.bindTarget(ctx, target);
    ILcdGL gl = ctx.getGL();
    gl.glMatrixMode(5890); // GL_TEXTURE
    // Pushing saves the caller's texture matrix, and loading the identity gives a clean transform
    // that popTextureMatrix later undoes.
    gl.glPushMatrix();
    gl.glLoadIdentity();
    // Switching back to modelview sends later matrix calls to the modelview stack.
    gl.glMatrixMode(5888); // GL_MODELVIEW
  }

  public abstract void bindTextureDirect(ILcdGL ctx);

  public abstract void unbindBase(ILcdGL ctx);

  public static void popTextureMatrix(ILcdGL ctx, int target) {
    ILcdGL gl = ctx.getGL();
    final int texid = 0;
    // Binding texture 0 leaves the target unbound before the texture matrix is restored.
    gl.glBindTexture(target, texid);
    gl.glMatrixMode(5890); // GL_TEXTURE
    gl.glPopMatrix();
    gl.glMatrixMode(5888); // GL_MODELVIEW
  }

}

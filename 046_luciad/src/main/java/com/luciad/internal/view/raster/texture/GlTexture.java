/*
 * Wraps one OpenGL texture object: its id, bind target, byte count, size and format key, and an
 * optional state source whose state is refreshed after each unbind. bind and unbind must come in
 * pairs, because bind pushes a texture matrix for bordered textures and unbind pops it. quickBind
 * and quickUnbind skip that matrix, and quickUnbind leaves the texture bound. destroy deletes the
 * GL object once and sets the id to -1, which isDestroyed checks.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.lightspeed.view.state.TextureState;
import com.luciad.internal.lightspeed.view.state.TextureStateSource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class GlTexture extends GlRenderState {

  private int glId = -1;
  private long bytes;

  // the GL texture target
  private final int target;

  // size, format and sampling settings of the texture
  private final TextureKey descriptor;

  private boolean pinned;
  private final FloatBuffer textureMatrix;

  // state of the state source, updated after unbinding
  private final TextureStateSource stateSource;
  private TextureState state;

  /**
   * Placeholder with no GL object, no descriptor and no state source, so it has no texture matrix.
   */
  GlTexture() {
    this(null, -1, -1, -1, (TextureKey) null, null);
  }

  /**
   * Builds a key from the size and payload with no format, and attaches no state source.
   */
  public GlTexture(String name, int glId, int bytes, int target, TextureConfig payload, int width, int height) {
    this(name, glId, bytes, target, new TextureKey(width, height, null, payload), null);
  }

  public GlTexture(String name, int glId, int bytes, int target, TextureKey descriptor, TextureStateSource stateSource) {
    super(name);
    this.glId = glId;
    this.bytes = bytes;
    this.target = target;
    this.descriptor = descriptor;

    // border handling
    int border = descriptor != null ? descriptor.getPayload().getTextureBorder() : 0;
    // With a border, the matrix scales and shifts texture coordinates so that 0..1 covers only the
    // inner texels. For width 256 and border 2, s maps to 2/256 + s * 252/256, so s=0 lands at
    // 0.0078 and s=1 at 0.9922, skipping two texels on each side.
    if (border > 0) {
      float ol0 = (float) border / descriptor.getWidth();
      float ol1 = (float) border / descriptor.getHeight();
      float or0 = (float) (descriptor.getWidth() - 2 * border) / descriptor.getWidth();
      float or1 = (float) (descriptor.getHeight() - 2 * border) / descriptor.getHeight();
      float[] m = new float[]{
          or0, 0, 0, 0,
          0, or1, 0, 0,
          0, 0, 1, 0,
          ol0, ol1, 0, 1};
      textureMatrix = ALcdGLBinding.getInstance().getNIOBufferFactory().copy(m);
    } else {
      textureMatrix = null;
    }
    this.stateSource = stateSource;
    this.state = this.stateSource == null ? null : this.stateSource.getState();
  }

  public int getGlId() {
    return glId;
  }

  public int getTarget() {
    return target;
  }

  @Override
  public long getBytes() {
    return bytes;
  }

  /**
   * Upload the texture data from {@code data} to OpenGL.
   *
   * @param data    the pixel data
   * @param context the paint context
   */
  public void upload(Buffer data, ILcdGLDrawable context) {
    ILcdGL gl = context.getGL();
    int target = getTarget();
    gl.glBindTexture(target, getGlId());
    // Overwrites level 0 in place, so storage with this width, height and format must already
    // exist, as TextureUtil.createTexture allocates it.
    TextureUtil.uploadSubTexture(gl, target, descriptor.getWidth(), descriptor.getHeight(),
                                 descriptor.getFormat().getPixelFormat(),
                                 descriptor.getFormat().getPixelType(), data, descriptor.getPayload());
    gl.glBindTexture(target, 0);
  }

  public boolean hasValidState() {
    return stateSource != null && stateSource.isValid(state);
  }

  public boolean hasStateSource() {
    return stateSource != null;
  }

  // called after unbinding
  private void refreshState(ILcdGLDrawable paintContext) {
    // The source returns the new state, which replaces the one hasValidState checks.
    state = stateSource.update(state, paintContext);
  }

  @Override
  public void bind(ILcdGLDrawable paintContext) {
    super.bind(paintContext);
    ILcdGL gl = paintContext.getGL();
    gl.glBindTexture(target, glId);
    // Switches back to modelview after pushing, so the caller's later matrix calls still affect
    // modelview.
    if (textureMatrix != null) {
      gl.glMatrixMode(ILcdGL.GL_TEXTURE);
      gl.glPushMatrix();
      gl.glLoadMatrixf(textureMatrix);
      gl.glMatrixMode(ILcdGL.GL_MODELVIEW);
    }
  }

  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    super.unbind(paintContext);
    ILcdGL gl = paintContext.getGL();
    gl.glBindTexture(target, 0);
    if (textureMatrix != null) {
      gl.glMatrixMode(ILcdGL.GL_TEXTURE);
      gl.glPopMatrix();
      gl.glMatrixMode(ILcdGL.GL_MODELVIEW);
    }
    if (hasStateSource()) {
      refreshState(paintContext);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable paintContext) {
    super.destroy(paintContext);
    // A second destroy finds -1 and deletes nothing, but bytes is still reset to zero.
    if (glId != -1) {
      paintContext.getGL().glDeleteTextures(1, new int[]{glId});
      glId = -1;
    }
    bytes = 0;
  }

  public boolean isDestroyed() {
    return glId == -1;
  }

  @Override
  public void quickBind(ILcdGLDrawable paintContext) {
    // Unlike bind, this applies no texture matrix, and the matching quickUnbind only refreshes
    // state without unbinding the texture.
    super.bind(paintContext);
    ILcdGL gl = paintContext.getGL();
    gl.glBindTexture(target, glId);
  }

  @Override
  public void quickUnbind(ILcdGLDrawable paintContext) {
    super.unbind(paintContext);
    if (hasStateSource()) {
      refreshState(paintContext);
    }
  }

  @Override
  public void setPinned(boolean usage) {
    pinned = usage;
  }

  @Override
  public boolean isPinned() {
    return pinned;
  }

  @Override
  public TextureKey getTextureKey() {
    return descriptor;
  }
}

/*
 * Wraps one OpenGL texture name with its target, estimated byte size and the GLTextureKey giving
 * its size, pixel type and configuration. Calls to bind and unbind must come in pairs: bind
 * selects the texture and, for bordered textures, pushes a texture matrix that unbind pops again.
 * With a GLSyncManager, each unbind merges the drawable's sync point into syncState, so isGLDone
 * tells whether GL work issued up to the last use has finished. destroy deletes the GL name once
 * and resets the byte count.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.internal.lightspeed.view.resources.GLSyncManager;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class GLTexture extends ALspGLResource {
  private int textureId = -1;
  private long bytes;
  private final int target;
  private final GLTextureKey key;
  private boolean complete;

  private final FloatBuffer texMatrix;

  private final GLSyncManager glSync;
  private GLSyncManager.GLSyncId syncState;

  /**
   * Has no key and no sync manager, so there is no texture matrix and canSyncGL returns false.
   */
  GLTexture() {
    this(null, -1, -1, -1, null, null);
  }

  public GLTexture(String aSourceName, int aTextureID, int aBytes, int aTarget, GLTextureKey aKey, GLSyncManager aGLSync) {
    super(aSourceName);
    textureId = aTextureID;
    bytes = aBytes;
    target = aTarget;
    key = aKey;

    // Maps texture coordinates 0..1 onto the area inside the border; e.g. width 256 and border 2
    // give dx = 2/256 and sx = 252/256, so coordinate 1 lands on 254/256.
    final int border = key != null ? key.getTextureConfig().getTextureBorder() : 0;
    if (border > 0) {
      final float dx = border / (float) key.getWidth();
      final float dy = border / (float) key.getHeight();
      final float sx = (float) (key.getWidth() - 2 * border) / key.getWidth();
      final float sy = (float) (key.getHeight() - 2 * border) / key.getHeight();
      // Column-major, as glLoadMatrixf expects: sx and sy on the diagonal, dx and dy in the
      // translation column.
      texMatrix = ALcdGLBinding.getInstance().getNIOBufferFactory().copy(
          new float[]{sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, 1, 0, dx, dy, 0, 1});
    } else {
      texMatrix = null;
    }

    glSync = aGLSync;
    syncState = glSync == null ? null : glSync.getSyncId();
  }

  public int getTextureID() {
    return textureId;
  }

  public int getTarget() {
    return target;
  }

  @Override
  public long getBytes() {
    return bytes;
  }

  /**
   * Needs a non-null key; replaces the full width by height of level 0 and leaves the target
   * unbound.
   */
  public void setGLPixels(Buffer aBuffer, ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    int textureTarget = getTarget();

    gl.glBindTexture(textureTarget, getTextureID());
    TextureUploader.updateSubImage(gl, textureTarget, key.getWidth(), key.getHeight(), key.getImageType().getGLPixelFormat(), key.getImageType().getGLPixelType(), aBuffer, key.getTextureConfig());
    gl.glBindTexture(textureTarget, 0);
  }

  /**
   * Returns false when there is no sync manager, so check canSyncGL first.
   */
  public boolean isGLDone() {
    return glSync != null && glSync.isSynced(syncState);
  }

  public boolean canSyncGL() {
    return glSync != null;
  }

  /**
   * Merges the sync state of the given drawable into the sync state of this texture.
   */
  private void syncGL(ILcdGLDrawable aGLDrawable) {
    syncState = glSync.mergeSyncId(syncState, aGLDrawable);
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    final ILcdGL gl = aGLDrawable.getGL();
    gl.glBindTexture(target, textureId);

    // Some textures have a border, so we apply the texture matrix to map the free inner area to the mesh bounds
    if (texMatrix != null) {
      // Restores modelview mode so that later matrix calls don't go to the texture stack.
      gl.glMatrixMode(5890); // GL_TEXTURE
      gl.glPushMatrix();
      gl.glLoadMatrixf(texMatrix);
      gl.glMatrixMode(5888); // GL_MODELVIEW
    }
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    super.unbind(aGLDrawable);
    final ILcdGL gl = aGLDrawable.getGL();
    gl.glBindTexture(target, 0);
    if (texMatrix != null) {
      gl.glMatrixMode(5890); // GL_TEXTURE
      // Pops the matrix pushed in bind; both steps depend on texMatrix being non-null, so the
      // stack stays balanced.
      gl.glPopMatrix();
      gl.glMatrixMode(5888); // GL_MODELVIEW
    }

    // Record the sync state after the texture has been used.
    if (canSyncGL()) {
      syncGL(aGLDrawable);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    // Resetting to -1 makes later destroy calls skip the delete.
    if (textureId != -1) {
      ILcdGL gl2 = aGLDrawable.getGL();
      gl2.glDeleteTextures(1, new int[]{textureId});
      textureId = -1;
    }
    bytes = 0;
  }

  public void setComplete(boolean aComplete) {
    complete = aComplete;
  }

  public GLTextureKey getKey() {
    return key;
  }

}

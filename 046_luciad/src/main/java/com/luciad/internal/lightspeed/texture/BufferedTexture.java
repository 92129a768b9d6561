/*
 * Keeps a BufferedImage that callers draw into with createGraphics, and mirrors it into an OpenGL
 * texture. Callers mark changed areas with addDirtyRegion; updateTexture uploads only those areas
 * when the texture already exists, or builds a new texture from the whole image. ensureSize
 * replaces the image and marks the texture stale, so the next update disposes it and rebuilds it.
 * beginOverlay pushes GL attributes and, in orthographic mode, three matrices, and endOverlay pops
 * them, so each drawOverlay must be closed by endOverlayOrtho and each beginOverlayPlain by
 * endOverlayPlain.
 */
package com.luciad.internal.lightspeed.texture;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.GLException;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class BufferedTexture {

  /**
   * Cleared for good if the driver turns out to lack mipmap support, which also switches the
   * minification filter in beginOverlay to plain linear.
   */
  private boolean mipmapped;
  private boolean alpha;
  private BufferedImage image;
  private GlTexture texture;
  /**
   * Set when the image is replaced; ensureTexture then disposes the old texture, because its size
   * no longer matches the image.
   */
  private boolean textureStale;
  /**
   * Rectangles in image pixels waiting to be uploaded. They are cleared after each update, even
   * when a full rebuild made them unnecessary.
   */
  private List<Rectangle> dirtyRegions = new ArrayList<Rectangle>();

  public BufferedTexture(ILcdGLDrawable aPaintContext, int aWidth, int aHeight, boolean aAlpha, boolean aMipmapped) {
    alpha = aAlpha;
    mipmapped = aMipmapped;
    recreateImage(aPaintContext, aWidth, aHeight);
  }

  public int getWidth() {
    return image.getWidth();
  }

  public int getHeight() {
    return image.getHeight();
  }

  /**
   * Returns true only when a new image was made. Its pixels start blank, so the caller has to
   * repaint the content.
   */
  public boolean ensureSize(ILcdGLDrawable aPaintContext, int aWidth, int aHeight) throws GLException {
    if (image != null && image.getWidth() == aWidth && image.getHeight() == aHeight) {
      return false;
    } else {
      recreateImage(aPaintContext, aWidth, aHeight);
      return true;
    }
  }

  public Graphics2D createGraphics() {
    return image.createGraphics();
  }

  public void addDirtyRegion(int aMinX, int aMinY, int aWidth, int aHeight) {
    Rectangle r = new Rectangle(aMinX, aMinY, aWidth, aHeight);
    dirtyRegions.add(r);
  }

  public GlTexture updateTexture(ILcdGLDrawable aPaintContext) throws GLException {
    if (!dirtyRegions.isEmpty()) {
      paintDirtyRegions(aPaintContext);
      dirtyRegions.clear();
    }
    ensureTexture(aPaintContext);
    return texture;
  }

  /**
   * After this, the next updateTexture builds a new texture from the whole image.
   */
  public void releaseTexture(ILcdGLDrawable aPaintContext) throws GLException {
    if (texture != null) {
      texture.dispose(aPaintContext.getGL());
      texture = null;
    }
  }

  public void drawOverlay(ILcdGLDrawable aPaintContext, int aScreenX, int aScreenY) throws GLException {
    drawOverlay(aPaintContext, aScreenX, aScreenY, true);
  }

  /**
   * The screen position is used as the right and top bounds of the orthographic projection, not as
   * a draw offset.
   */
  public void drawOverlay(ILcdGLDrawable aPaintContext, int aScreenX, int aScreenY, boolean aUseDepth) throws GLException {
    beginOverlay(aPaintContext, true, aScreenX, aScreenY, aUseDepth);
  }

  public void beginOverlayPlain(ILcdGLDrawable aPaintContext) throws GLException {
    beginOverlay(aPaintContext, false, 0, 0, false);
  }

  public void drawAt(ILcdGLDrawable aPaintContext, int aScreenX, int aScreenY) throws GLException {
    drawQuad(aPaintContext, aScreenX, aScreenY, 0, 0, 0, getWidth(), getHeight(), 1);
  }

  /**
   * The quad size is the source size times the zoom. For example, drawAt on a 256 by 128 image at
   * (10, 20) gives corners (10, 20) and (266, 148) at z 0.
   */
  private void drawQuad(ILcdGLDrawable aPaintContext, float aScreenX, float aScreenY, float aScreenZ, int aSrcX, int aSrcY, int aSrcWidth, int aSrcHeight, float aZoom) throws GLException {
    ILcdGL gl = aPaintContext.getGL();
    GlTexture texture = updateTexture(aPaintContext);
    TextureRegion t = texture.textureRegion(aSrcX, aSrcY, aSrcX + aSrcWidth, aSrcY + aSrcHeight);
    // GL_QUADS
    gl.glBegin(7);
    {
      gl.glTexCoord2f(t.minU(), t.minV());
      gl.glVertex3f(aScreenX, aScreenY, aScreenZ);

      gl.glTexCoord2f(t.maxU(), t.minV());
      gl.glVertex3f(aScreenX + aSrcWidth * aZoom, aScreenY, aScreenZ);

      gl.glTexCoord2f(t.maxU(), t.maxV());
      gl.glVertex3f(aScreenX + aSrcWidth * aZoom, aScreenY + aSrcHeight * aZoom, aScreenZ);

      gl.glTexCoord2f(t.minU(), t.maxV());
      gl.glVertex3f(aScreenX, aScreenY + aSrcHeight * aZoom, aScreenZ);
    }
    gl.glEnd();
  }

  public void endOverlayOrtho(ILcdGLDrawable aPaintContext) throws GLException {
    endOverlay(aPaintContext, true);
  }

  public void endOverlayPlain(ILcdGLDrawable aPaintContext) throws GLException {
    endOverlay(aPaintContext, false);
  }

  private void beginOverlay(ILcdGLDrawable aPaintContext, boolean aOrthogonalMode, int aScreenX, int aScreenY, boolean aUseDepth) {
    ILcdGL gl = aPaintContext.getGL();

    // GL_ENABLE_BIT | GL_COLOR_BUFFER_BIT | GL_TEXTURE_BIT
    int attr = 0x46000;


    // The extra bits let glPopAttrib restore the depth state and the matrix mode changed below.
    if (aOrthogonalMode) {
      // GL_DEPTH_BUFFER_BIT | GL_TRANSFORM_BIT
      attr |= 4352;
    }
    gl.glPushAttrib(attr);
    // GL_LIGHTING
    gl.glDisable(2896);

    if (aOrthogonalMode) {
      if (aUseDepth) {
        // GL_DEPTH_TEST
        gl.glDisable(2929);
      }
      // GL_CULL_FACE
      gl.glDisable(2884);

      // GL_MODELVIEW
      gl.glMatrixMode(5888);
      gl.glPushMatrix();
      gl.glLoadIdentity();

      // GL_PROJECTION
      gl.glMatrixMode(5889);
      gl.glPushMatrix();
      gl.glLoadIdentity();
      gl.glOrtho(0, aScreenX, 0, aScreenY, -1, 1);

      // GL_TEXTURE
      gl.glMatrixMode(5890);
      gl.glPushMatrix();
      gl.glLoadIdentity();
      // GL_MODELVIEW
      gl.glMatrixMode(5888);
    }

    // GL_BLEND with GL_ONE, GL_ONE_MINUS_SRC_ALPHA
    gl.glEnable(3042);
    // Source colour is added without being multiplied by alpha, which suits the premultiplied
    // image type chosen when alpha is on.
    gl.glBlendFunc(1, 771);

    // Pending dirty regions are uploaded here before binding, so the overlay shows the latest
    // image content.
    GlTexture texture = updateTexture(aPaintContext);
    texture.prepare(aPaintContext);
    texture.bind(aPaintContext);
    // GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE
    gl.glTexEnvi(8960, 8704, 8448);
    gl.glColor4f(1, 1, 1, 1);
    // GL_TEXTURE_MAG_FILTER = GL_LINEAR
    texture.setParameter(aPaintContext, 10240, 9729);
    if (mipmapped) {
      // GL_TEXTURE_MIN_FILTER = GL_LINEAR_MIPMAP_LINEAR
      texture.setParameter(aPaintContext, 10241, 9987);
    } else {
      // GL_TEXTURE_MIN_FILTER = GL_LINEAR
      texture.setParameter(aPaintContext, 10241, 9729);
    }
  }

  private void endOverlay(ILcdGLDrawable aPaintContext, boolean aOrthogonalMode) {
    ILcdGL gl = aPaintContext.getGL();

    // Calls updateTexture only to get the bound texture. Any region added between begin and end is
    // uploaded here, after drawing.
    GlTexture texture = updateTexture(aPaintContext);
    texture.unbind(aPaintContext);

    if (aOrthogonalMode) {
      // GL_PROJECTION
      gl.glMatrixMode(5889);
      gl.glPopMatrix();
      // GL_MODELVIEW
      gl.glMatrixMode(5888);
      gl.glPopMatrix();
      // GL_TEXTURE
      gl.glMatrixMode(5890);
      gl.glPopMatrix();
    }

    // Must come after the matrix pops: in orthographic mode it restores the matrix mode that was
    // active before beginOverlay.
    gl.glPopAttrib();

  }

  private void recreateImage(ILcdGLDrawable aPaintContext, int aWidth, int aHeight) {
    if (image != null) {
      image.flush();
      image = null;
    }
    // Premultiplied ABGR when alpha is needed, otherwise opaque RGB.
    int type = alpha ? BufferedImage.TYPE_4BYTE_ABGR_PRE : BufferedImage.TYPE_INT_RGB;
    image = new BufferedImage(aWidth, aHeight, type);
    textureStale = true;
  }

  private ImageTextureData createImageData() {
    return new ImageTextureData(0, 0, mipmapped, true, image);
  }

  private void paintDirtyRegions(ILcdGLDrawable aPaintContext) throws GLException {
    // A texture that ensureTexture has just created already holds the whole image, so regions are
    // uploaded only into a texture that already existed.
    if (!ensureTexture(aPaintContext)) {
      ImageTextureData imageTextureData = createImageData();
      for (Rectangle r : dirtyRegions) {
        int srcX = r.x;
        int srcY = r.y;
        int dstX = r.x;
        int dstY = r.y;
        int sizeX = r.width;
        int sizeY = r.height;
        // Source and destination coordinates are the same, because the texture has the same pixel
        // layout as the image; only mip level 0 is written.
        texture.drawRegion(aPaintContext, imageTextureData, 0, srcX, srcY, dstX, dstY, sizeX, sizeY);
      }
    }
  }

  /**
   * Returns true only when a new texture was created from the whole image, and false when the
   * current one was kept.
   */
  private boolean ensureTexture(ILcdGLDrawable aPaintContext) {
    if (textureStale) {
      if (texture != null) {
        texture.dispose(aPaintContext.getGL());
        texture = null;
      }
      textureStale = false;
    }
    if (texture == null) {
      ImageTextureData imageTextureData = createImageData();
      texture = new GlTexture(aPaintContext, imageTextureData);
      // Falls back to a texture without mipmaps; the cleared flag keeps later rebuilds and filter
      // choices without mipmaps.
      if (mipmapped && !texture.supportsMipmaps()) {
        // release the texture first, and try again without mipmaps
        texture.dispose(aPaintContext.getGL());
        mipmapped = false;
        imageTextureData.setMipmaps(false);
        texture = new GlTexture(aPaintContext, imageTextureData);
      }
      return true;
    }
    return false;
  }

}

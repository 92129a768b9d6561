/*
 * Keeps a Java 2D image as the master copy and a lazily made Texture as its GL mirror, linked by
 * dirtyRegion. markDirty grows that region. getTexture creates the texture on first use, uploads
 * the dirty rectangle and clears it. enable and drawOrthoRect call getTexture first, so drawing
 * sees the latest marked changes. setSize and dispose delete the texture, and the next getTexture
 * rebuilds it from the whole image.
 */
package com.luciad.internal.lightspeed.util.jogl;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Lets Java 2D draw into an image that is shown as an OpenGL texture. The caller draws with
 * {@link #createGraphics()}, marks the changed area with {@link #markDirty}, and then uses the
 * texture: either directly ({@link #enable}, {@link #getTexture}, {@link #disable}) or between
 * {@link #beginOrthoRendering} and {@link #endOrthoRendering}, which set up a pixel coordinate
 * system over the view.
 * <p>
 * The image keeps premultiplied alpha, so textured geometry is blended with
 * {@code (GL_ONE, GL_ONE_MINUS_SRC_ALPHA)} and {@link #setColor} premultiplies the color.
 */
public class TextureRenderer {

  private static final int GL_RGBA = 0x1908;
  private static final int GL_RGBA8 = 0x8058;
  private static final int GL_RGB8 = 0x8051;
  private static final int GL_ONE = 0x1;
  private static final int GL_CULL_FACE = 0xb44;
  private static final int GL_COLOR_BUFFER_BIT = 0x4000;
  private static final int GL_TEXTURE_BIT = 0x40000;
  private static final int GL_TRANSFORM_BIT = 0x1000;

  private final boolean alpha;
  private final boolean mipMap;
  private BufferedImage image;
  /**
   * Bounding box of all areas marked since the last upload, in image pixels; null when nothing is
   * pending.
   */
  private Rectangle dirtyRegion;
  private Texture texture;
  /**
   * The drawable used when disposeTexture gets null; set by the constructor and replaced each time
   * a texture is created.
   */
  private ILcdGLDrawable textureDrawable;

  /**
   * Creates a renderer with an image of the given size.
   *
   * @param aGLDrawable the drawable in whose context the texture is made
   * @param aWidth      the width of the image, in pixels
   * @param aHeight     the height of the image, in pixels
   * @param aAlpha      whether the image has an alpha channel
   * @param aMipMap     whether the texture gets mipmaps
   */
  public TextureRenderer(ILcdGLDrawable aGLDrawable, int aWidth, int aHeight, boolean aAlpha, boolean aMipMap) {
    alpha = aAlpha;
    mipMap = aMipMap;
    textureDrawable = aGLDrawable;
    image = createImage(aWidth, aHeight);
  }

  private BufferedImage createImage(int aWidth, int aHeight) {
    // BufferedImage rejects zero or negative sizes, so each side is at least 1 pixel; with alpha,
    // the image stores premultiplied ARGB.
    return new BufferedImage(Math.max(1, aWidth), Math.max(1, aHeight),
                             alpha ? BufferedImage.TYPE_INT_ARGB_PRE : BufferedImage.TYPE_INT_RGB);
  }

  public int getWidth() {
    return image.getWidth();
  }

  public int getHeight() {
    return image.getHeight();
  }

  /**
   * Gives the image a new size. Its content is lost, and the texture is made anew on its next use.
   */
  public void setSize(ILcdGLDrawable aGLDrawable, int aWidth, int aHeight) {
    if (aWidth == getWidth() && aHeight == getHeight()) {
      return;
    }
    image = createImage(aWidth, aHeight);
    // The old texture has the old size, so it is deleted; clearing dirtyRegion is enough because
    // getTexture marks the whole new image dirty when it recreates the texture.
    disposeTexture(aGLDrawable);
    dirtyRegion = null;
  }

  /**
   * @return a Java 2D graphics that draws into the image
   */
  public Graphics2D createGraphics() {
    return image.createGraphics();
  }

  /**
   * Marks an area of the image as changed: it is uploaded to the texture on its next use.
   */
  public void markDirty(int aX, int aY, int aWidth, int aHeight) {
    // Clipped to the image first: markDirty(-10, -10, 30, 30) on a 100x100 image records (0, 0,
    // 20, 20).
    Rectangle region = new Rectangle(aX, aY, aWidth, aHeight).intersection(new Rectangle(0, 0, getWidth(), getHeight()));
    if (region.isEmpty()) {
      return;
    }
    if (dirtyRegion == null) {
      dirtyRegion = region;
    } else {
      // Rectangle.add keeps one bounding box, so (0,0,10,10) and (50,50,10,10) become (0,0,60,60),
      // and the gap between them is uploaded too.
      dirtyRegion.add(region);
    }
  }

  /**
   * Returns the texture that shows the image, after uploading the areas marked as changed.
   */
  public Texture getTexture(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    if (texture == null) {
      texture = new Texture(gl, getWidth(), getHeight(), alpha ? GL_RGBA8 : GL_RGB8, mipMap);
      textureDrawable = aGLDrawable;
      // New texture storage is uninitialized, so the whole image must be uploaded once.
      dirtyRegion = new Rectangle(0, 0, getWidth(), getHeight());
    }
    if (dirtyRegion != null) {
      upload(gl, dirtyRegion);
      dirtyRegion = null;
    }
    return texture;
  }

  private void upload(ILcdGL aGL, Rectangle aRegion) {
    // With scansize equal to the region width, the array holds the region's rows top row first.
    // This matches the texture layout, where t = 0 is the image's top row, so x and y serve
    // unchanged as sub-image offsets.
    int[] pixels = image.getRGB(aRegion.x, aRegion.y, aRegion.width, aRegion.height, null, 0, aRegion.width);
    ByteBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
    for (int pixel : pixels) {
      // An opaque image has no alpha to read, so 255 is used; its RGB8 texture format drops the
      // channel anyway.
      int a = alpha ? (pixel >>> 24) : 255;
      int r = (pixel >> 16) & 0xff;
      int g = (pixel >> 8) & 0xff;
      int b = pixel & 0xff;
      // getRGB hands out non-premultiplied values; the texture holds premultiplied ones.
      if (alpha) {
        // Truncating division: a=128, r=255 gives 128.
        r = r * a / 255;
        g = g * a / 255;
        b = b * a / 255;
      }
      buffer.put((byte) r).put((byte) g).put((byte) b).put((byte) a);
    }
    buffer.rewind();
    aGL.glBindTexture(ILcdGL.GL_TEXTURE_2D, texture.getTextureObject());
    aGL.glPixelStorei(ILcdGL.GL_UNPACK_ALIGNMENT, 1);
    aGL.glTexSubImage2D(ILcdGL.GL_TEXTURE_2D, 0, aRegion.x, aRegion.y, aRegion.width, aRegion.height,
                        GL_RGBA, ILcdGL.GL_UNSIGNED_BYTE, buffer);
  }

  /**
   * Sets the color that the texture is modulated with; it is premultiplied with its alpha.
   */
  public void setColor(ILcdGLDrawable aGLDrawable, float aRed, float aGreen, float aBlue, float aAlpha) {
    // Modulation multiplies texel by color and the blend expects premultiplied input, so the color
    // is premultiplied too: (1, 0, 0, 0.5) becomes (0.5, 0, 0, 0.5).
    aGLDrawable.getGL().glColor4f(aRed * aAlpha, aGreen * aAlpha, aBlue * aAlpha, aAlpha);
  }

  /**
   * Enables texturing with this renderer's texture (modulated by the current color) and premultiplied
   * alpha blending.
   */
  public void enable(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    // Fetched first so that any pending dirty area is uploaded before the texture is bound for
    // drawing.
    Texture currentTexture = getTexture(aGLDrawable);
    gl.glEnable(ILcdGL.GL_TEXTURE_2D);
    currentTexture.bind(aGLDrawable);
    gl.glTexEnvi(ILcdGL.GL_TEXTURE_ENV, ILcdGL.GL_TEXTURE_ENV_MODE, ILcdGL.GL_MODULATE);
    gl.glEnable(ILcdGL.GL_BLEND);
    gl.glBlendFunc(GL_ONE, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
  }

  public void disable(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    // The blending that enable turned on stays on here; the ortho path undoes it by popping the
    // attribute stack.
    gl.glBindTexture(ILcdGL.GL_TEXTURE_2D, 0);
    gl.glDisable(ILcdGL.GL_TEXTURE_2D);
  }

  /**
   * Sets up drawing in view pixels (origin at the bottom left, y up) with this renderer's texture
   * enabled. The GL state is saved, and {@link #endOrthoRendering} restores it.
   *
   * @param aWidth            the width of the view, in pixels
   * @param aHeight           the height of the view, in pixels
   * @param aDisableDepthTest whether the depth test is switched off
   */
  public void beginOrthoRendering(ILcdGLDrawable aGLDrawable, int aWidth, int aHeight, boolean aDisableDepthTest) {
    ILcdGL gl = aGLDrawable.getGL();
    // Saves the enable flags, texture, blend, depth, matrix mode and current color, all of which
    // this method or enable change, for endOrthoRendering to restore.
    gl.glPushAttrib(ILcdGL.GL_ENABLE_BIT | GL_TEXTURE_BIT | GL_COLOR_BUFFER_BIT | ILcdGL.GL_DEPTH_BUFFER_BIT |
                    GL_TRANSFORM_BIT | ILcdGL.GL_CURRENT_BIT);
    gl.glDisable(ILcdGL.GL_LIGHTING);
    gl.glDisable(GL_CULL_FACE);
    if (aDisableDepthTest) {
      gl.glDisable(ILcdGL.GL_DEPTH_TEST);
    }
    gl.glMatrixMode(ILcdGL.GL_PROJECTION);
    gl.glPushMatrix();
    gl.glLoadIdentity();
    // One unit per view pixel with the origin at the bottom left: in an 800x600 view, (0,0) is the
    // lower left corner and (800,600) the upper right.
    gl.glOrtho(0, aWidth, 0, aHeight, -1, 1);
    gl.glMatrixMode(ILcdGL.GL_MODELVIEW);
    gl.glPushMatrix();
    gl.glLoadIdentity();
    enable(aGLDrawable);
    setColor(aGLDrawable, 1f, 1f, 1f, 1f);
  }

  public void endOrthoRendering(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    disable(aGLDrawable);
    // The matrices are popped before glPopAttrib because popping the attributes first would
    // restore the old matrix mode, and the glMatrixMode calls here would then leave MODELVIEW
    // current.
    gl.glMatrixMode(ILcdGL.GL_PROJECTION);
    gl.glPopMatrix();
    gl.glMatrixMode(ILcdGL.GL_MODELVIEW);
    gl.glPopMatrix();
    gl.glPopAttrib();
  }

  /**
   * Draws the whole image as a screen-aligned quad with its lower left corner at the given view pixel,
   * between {@link #beginOrthoRendering} and {@link #endOrthoRendering}.
   */
  public void drawOrthoRect(ILcdGLDrawable aGLDrawable, int aScreenX, int aScreenY) {
    drawOrthoRect(aGLDrawable, aScreenX, aScreenY, 0, 0, getWidth(), getHeight());
  }

  /**
   * Draws a part of the image (given in image pixels, y counted from the top of the image) as a
   * screen-aligned quad with its lower left corner at the given view pixel.
   */
  public void drawOrthoRect(ILcdGLDrawable aGLDrawable, int aScreenX, int aScreenY,
                            int aTextureX, int aTextureY, int aWidth, int aHeight) {
    ILcdGL gl = aGLDrawable.getGL();
    TextureCoords coords = getTexture(aGLDrawable).getSubImageTexCoords(aTextureX, aTextureY,
                                                                        aTextureX + aWidth, aTextureY + aHeight);
    // The quad's lower vertices get the bottom t value, so the image appears upright. A 100x50
    // image in a 128x64 texture drawn at (10, 20) spans (10,20) to (110,70), with s up to 0.78125
    // and t running from 0.78125 at the bottom to 0 at the top.
    gl.glBegin(ILcdGL.GL_QUADS);
    gl.glTexCoord2f(coords.left(), coords.bottom());
    gl.glVertex2f(aScreenX, aScreenY);
    gl.glTexCoord2f(coords.right(), coords.bottom());
    gl.glVertex2f(aScreenX + aWidth, aScreenY);
    gl.glTexCoord2f(coords.right(), coords.top());
    gl.glVertex2f(aScreenX + aWidth, aScreenY + aHeight);
    gl.glTexCoord2f(coords.left(), coords.top());
    gl.glVertex2f(aScreenX, aScreenY + aHeight);
    gl.glEnd();
  }

  /**
   * Deletes the texture; the drawable's context must be current.
   */
  public void dispose(ILcdGLDrawable aGLDrawable) {
    disposeTexture(aGLDrawable);
  }

  private void disposeTexture(ILcdGLDrawable aGLDrawable) {
    if (texture != null) {
      // Falls back to the stored drawable when none is given; that drawable's GL context still has
      // to be current.
      texture.destroy(aGLDrawable != null ? aGLDrawable : textureDrawable);
      texture = null;
    }
  }
}

package com.luciad.internal.view.render.capture;

import com.luciad.internal.lightspeed.graphics.texture.Graphics2DTexture;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * An abstract class that caches content drawn with {@link Graphics2D} in a texture and draws it as a quad.
 * <p/>
 * Extend this class and implement the methods {@link #drawContent(java.awt.Graphics2D,int,int,int,int)},
 * {@link #getWidth()}, {@link #getHeight()}, {@link #getOffsetX()} and {@link #getOffsetY()}.
 * Make sure {@link #drawContent(java.awt.Graphics2D,int,int,int,int)} draws the content in a bounding box
 * (int aWidth, int aHeight).
 * <ul>
 * <li>{@link #getWidth()} should return the width of the content to be displayed</li>
 * <li>{@link #getHeight()} should return the height of the content to be displayed</li>
 * <li>{@link #getOffsetX()} and {@link #getOffsetY()} return offsets applied to the drawn position</li>
 * </ul>
 *
 */
public abstract class CachedOverlay {

  // Cached image
  private Graphics2DTexture iCache;

  private void createCache(ILcdGLDrawable aGL, int aWidth, int aHeight) {
    // The cache is filled once with transparent pixels and then drawn content. Its size is fixed
    // at creation, so callers must call releaseCache after a size change.
    iCache = new Graphics2DTexture(aGL, aWidth, aHeight, true, false);
    Graphics2D g2d = iCache.createGraphics();
    g2d.setBackground(new Color(0, 0, 0, 0));
    g2d.clearRect(0, 0, aWidth, aHeight);
    drawContent(g2d, 0, 0, aWidth, aHeight);
  }

  public abstract void drawContent(Graphics2D aG2d, int anX, int anY, int aWidth, int aHeight);

  public abstract int getWidth();

  public abstract int getHeight();


  public abstract int getOffsetX();

  public abstract int getOffsetY();

  public void releaseCache() {
    iCache = null;
  }

  public void drawCached(ILcdGLDrawable aGL, double anAX, double anAY) {
    int w = getWidth();
    int h = getHeight();
    // The content is drawn only on the first use after creation or release. Later calls reuse the
    // texture as it is.
    if (iCache == null) {
      createCache(aGL, w, h);
    }
    int vW = aGL.getSize().width;
    int vH = aGL.getSize().height;

    iCache.bind(aGL, vW, vH, true);

    ILcdGL GL = aGL.getGL();

    float x0, y0;
    float u10, v10;

    int offsetX = getOffsetX();
    int offsetY = getOffsetY();
    // The anchor (anAX, anAY) is in top-left-origin pixels. x0 is the left edge and y0 the top
    // edge in GL bottom-up space. For example, w=40, anAX=100, offsetX=0 gives x0=80. Integer
    // division drops half a pixel for odd sizes.
    x0 = (float) (anAX - getWidth() / 2 + offsetX);
    y0 = (float) (vH - anAY + h / 2 - offsetY);

    // The texture may be larger than the content, for example padded, so only the used fraction of
    // it is sampled. For example, 40/64 gives 0.625.
    u10 = (float) iCache.getWidth() / iCache.getTexture(aGL).getWidth();
    v10 = (float) iCache.getHeight() / iCache.getTexture(aGL).getHeight();

    // Draw quad
    GL.glBegin(GL.GL_QUADS);
    // V=0 maps to the top edge y0, so the image appears upright despite GL's bottom-up Y.
    GL.glTexCoord2f(0, v10);
    GL.glVertex2f(x0, y0 - h);
    GL.glTexCoord2f(u10, v10);
    GL.glVertex2f(x0 + w, y0 - h);
    GL.glTexCoord2f(u10, 0);
    GL.glVertex2f(x0 + w, y0);
    GL.glTexCoord2f(0, 0);
    GL.glVertex2f(x0, y0);
    GL.glEnd();

    iCache.unbind(aGL);
  }
}

package com.luciad.internal.view.anchor;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.lightspeed.texture.BufferedTexture;
import com.luciad.internal.lightspeed.texture.GlTexture;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.OverlayPainter;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * AnchoredIconPainter draws an icon at a specific point. The icon is drawn in the XYSpace of the view.<br>
 * Draws the icon at an offset in the XYSpace on postRender. The icon has its own anchor point.
 */
public class AnchoredIconPainter implements OverlayPainter {

  /**
   * One key object shared by all painters; together with the icon it forms the object cache key
   * that tells whether the texture for this icon must be rebuilt.
   */
  private static final Object cacheKey = new Object();

  private ILcdAnchoredIcon icon;

  /**
   * Created on the first draw that has an anchor point, and reset to null whenever the cache entry
   * for this icon is missing.
   */
  private BufferedTexture cachedImage;

  /**
   *  Anchor of the icon (in XYSpace).
   */
  private Point anchorOffset;

  public AnchoredIconPainter(ILcdAnchoredIcon icon) {
    this.icon = icon;
  }

  /**
   * set the anchor point (in XYSpace) where the icon is to be painted.
   */
  public void setAnchorPoint(ILcdPoint anchor) {
    this.setAnchorXY((int) anchor.getX(), (int) anchor.getY());
  }

  /**
   * set the anchor point (in XYSpace) where the icon is to be painted.
   */
  public void setAnchor(Point anchor) {
    this.setAnchorXY(anchor.x, anchor.y);
  }


  /**
   * set the anchor point (in XYSpace) where the icon is to be painted.
   */
  public void setAnchorXY(int x, int y) {
    this.anchorOffset = new Point(x, y);
  }

  @Override
  public void postInit(ILspView lightspeedView2,
                       ILcdGLDrawable paintContext) {
  }

  @Override
  public void preDispose(ILspView lightspeedView2,
                         ILcdGLDrawable paintContext) {
  }

  @Override
  public void preRender(ILspView lightspeedView2,
                        ILcdGLDrawable paintContext) {
  }

  @Override
  public void prePaintPhase(ILspView lightspeedView2,
                            ILcdGLDrawable paintContext,
                            TLspPaintPhase renderConfig) {
  }

  @Override
  public void postPaintPhase(ILspView lightspeedView2,
                             ILcdGLDrawable paintContext,
                             TLspPaintPhase renderConfig) {
  }

  @Override
  public void postRender(ILspView view, ILcdGLDrawable context) {
    drawAnchoredIcon(view, context);
  }

  private void drawAnchoredIcon(ILspView view, ILcdGLDrawable context) {
    // register a cache entry for this icon.
    Object key[] = new Object[]{cacheKey, icon};
    // The cache entry works only as a marker. When it is absent, the texture is dropped here and
    // rebuilt further down.
    if (view.getServices().getObjectCache().get(key) == null) {
      // no cache entry yet: the cached image has to be recreated.
      cachedImage = null;
      view.getServices().getObjectCache().put(key, new DefaultQueryAccessor());
    }

    // no anchor point means no drawing.
    if (anchorOffset == null) {
      // The cache entry is still registered above, even when nothing is drawn.
      return;
    }

    ILcdGL gl2 = context.getGlContext();
    if (cachedImage == null) {
      cachedImage = createIconImage(context);
    }

    Point iconAnchorOffset = new Point();
    icon.anchorPointSFCT(iconAnchorOffset);

    // corners of the icon, with the y axis of the view flipped.
    int minX = anchorOffset.x - iconAnchorOffset.x;
    // The anchor y is measured from the top, GL y from the bottom. Example: anchor (100, 50), view
    // height 600, 32x32 image, icon anchor (16, 16) gives x 84..116 and y 534..566.
    int minY = view.getHeight() - anchorOffset.y - cachedImage.getHeight() + iconAnchorOffset.y;
    int maxX = anchorOffset.x - iconAnchorOffset.x + cachedImage.getWidth();
    int maxY = view.getHeight() - anchorOffset.y + iconAnchorOffset.y;

    // Paired with endOverlayOrtho at the end; the quad must be drawn between these two calls.
    cachedImage.drawOverlay(context, view.getWidth(), view.getHeight());
    GlTexture texture = cachedImage.updateTexture(context);
    // The texture may be larger than the image, so only this fraction of it is sampled. Example: a
    // 32-pixel image in a 64-pixel texture gives 0.5.
    float xFraction = ((float) cachedImage.getWidth()) / texture.getWidth();
    float yFraction = ((float) cachedImage.getHeight()) / texture.getHeight();

    // 7 is GL_QUADS
    gl2.glBegin(7);
    // v = yFraction at the bottom edge and 0 at the top, so image row 0 ends up at the top of the
    // quad.
    gl2.glTexCoord2f(0, yFraction);
    gl2.glVertex2f(minX, minY);
    gl2.glTexCoord2f(xFraction, yFraction);
    gl2.glVertex2f(maxX, minY);

    gl2.glTexCoord2f(xFraction, 0);
    gl2.glVertex2f(maxX, maxY);

    gl2.glTexCoord2f(0, 0);
    gl2.glVertex2f(minX, maxY);

    gl2.glEnd();
    cachedImage.endOverlayOrtho(context);
  }

  private BufferedTexture createIconImage(ILcdGLDrawable context) {
    // set up image with an icon.
    BufferedTexture image = new BufferedTexture(context, icon.getIconWidth(), icon.getIconHeight(), true, false);
    Graphics2D graphics = image.createGraphics();
    // Fully transparent, so the pixels the icon leaves unpainted stay see-through.
    graphics.setBackground(new Color(0, 0, 0, 0));
    graphics.clearRect(0, 0, image.getWidth(), image.getHeight());

    // Painted at the image origin; the image is exactly the icon's width and height.
    icon.paintIcon(null, graphics, 0, 0);
    // Marks the whole image dirty so the next updateTexture uploads it.
    image.addDirtyRegion(0, 0, image.getWidth(), image.getHeight());
    return image;
  }

}

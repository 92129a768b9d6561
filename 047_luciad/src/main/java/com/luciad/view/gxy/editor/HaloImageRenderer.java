/*
 * Draws a halo around whatever the owning HaloPainter's active painter draws, acting as the
 * bounding and painting back end of the inherited halo renderer. The owner calls setMode and
 * setContext and then paintHalo, which fills cache keys from the mode and from the view's scale
 * and state and passes them to paintWithCache. computeBounds and paintObject both go back to
 * owner.activePainter with the stored mode and context. When the painted object implements Cache,
 * halo images are kept in a WeakKeyMap stored in that object's own cache.
 */
package com.luciad.view.gxy.editor;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.util.AbstractHaloRenderer;
import com.luciad.internal.util.CompositeKey;
import com.luciad.internal.util.WeakKeyMap;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Cache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class HaloImageRenderer extends AbstractHaloRenderer {
  final HaloPainter owner;
  private int mode;
  /**
   * Set by HaloPainter only for the span of one paint call; paintHalo dereferences it, so it must
   * be non-null by then.
   */
  private transient ILcdGXYContext context;
  private transient ILcd2DEditableBounds bounds;
  /**
   * Reusable key holders, reset and refilled on every paintHalo call instead of being allocated
   * per paint.
   */
  private transient CompositeKey modes;
  private transient CompositeKey scales;

  public HaloImageRenderer(HaloPainter aOwner) {
    super();
    this.bounds = new TLcdXYBounds();
    this.modes = new CompositeKey();
    this.scales = new CompositeKey();
    this.owner = aOwner;
  }

  public HaloImageRenderer(HaloPainter aOwner, AbstractHaloRenderer aHaloImageRenderer2) {
    super(aHaloImageRenderer2);
    this.bounds = new TLcdXYBounds();
    this.modes = new CompositeKey();
    this.scales = new CompositeKey();
    this.owner = aOwner;
  }

  public void setContext(ILcdGXYContext aContext) {
    this.context = aContext;
  }

  public void setMode(int aMode) {
    this.mode = aMode;
  }

  @Override
  public double computeBounds(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
    this.owner.activePainter.boundsSFCT(aGraphics, this.mode, this.context, this.bounds);
    // Each value is truncated to int, so a bounds width of 2.7 becomes 2.
    aRectangle.setBounds((int)this.bounds.getLocation().getX(), (int)this.bounds.getLocation().getY(), (int)this.bounds.getWidth(), (int)this.bounds.getHeight());
    // Give flat bounds a minimal extent of one pixel.
    if(aRectangle.width == 0 && aRectangle.height > 1) {
      aRectangle.width = 1;
    } else if(aRectangle.height == 0 && aRectangle.width > 1) {
      aRectangle.height = 1;
    }

    return 0.0D;
  }

  @Override
  public boolean paintObject(Object aObject, Graphics aGraphics) {
    this.owner.activePainter.paint(aGraphics, this.mode, this.context);
    return true;
  }

  @Override
  public Object clone() {
    // The copy gets its own bounds and key holders so the two renderers never write into the same
    // objects, and it must be given a context before it can paint.
    HaloImageRenderer newRenderer = (HaloImageRenderer)super.clone();
    newRenderer.bounds = new TLcdXYBounds();
    newRenderer.modes = new CompositeKey();
    newRenderer.scales = new CompositeKey();
    newRenderer.context = null;
    return newRenderer;
  }

  @Override
  public void paintHalo(Object aObject, Graphics aGraphics) {
    this.modes.reset();
    this.scales.reset();
    this.scales.add(this.context.getGXYView().getScale());
    this.scales.addTo(this.context.getGXYView().getViewState(), false);
    this.modes.add(this.mode);
    // The halo view bounds span the whole view, starting at 0,0.
    Rectangle viewport = new Rectangle(this.context.getGXYView().getWidth(), this.context.getGXYView().getHeight());
    this.setViewBounds(viewport, viewport);
    this.paintWithCache(aObject, aGraphics, this.modes, this.scales);
  }

  @Override
  protected void cacheImage(Object aObject, CompositeKey aModes, CompositeKey aScales, BufferedImage aImage) {
    if(aObject instanceof Cache) {
      Cache s = (Cache)aObject;
      // The map is stored under this renderer as key, so two renderers painting the same object
      // keep separate images.
      WeakKeyMap map = (WeakKeyMap)s.getCachedObject(this);
      if(map == null) {
        map = new WeakKeyMap();
        s.insertIntoCache(this, map);
      }

      map.putWithGuard(aModes, aScales, aImage);
    } else {
      super.cacheImage(aObject, aModes, aScales, aImage);
    }

  }

  @Override
  protected BufferedImage getCachedImage(Object aObject, CompositeKey aModes, CompositeKey aScales) {
    if(aObject instanceof Cache) {
      Cache s = (Cache)aObject;
      WeakKeyMap map = (WeakKeyMap)s.getCachedObject(this);
      // No map yet means nothing was cached for this object, so the lookup yields null.
      return map == null?null:(BufferedImage)map.getWithGuard(aModes, aScales);
    } else {
      return super.getCachedImage(aObject, aModes, aScales);
    }
  }
}

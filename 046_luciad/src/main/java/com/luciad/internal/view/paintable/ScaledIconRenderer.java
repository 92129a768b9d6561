/*
 * Paints an icon as a GL texture at the view's current combined scale, rebuilding the bitmap only
 * when that scale changes. setUp reads the scale, and updateImage rasterizes the icon through
 * IconStyleUtil and stores the bitmap in the view's image cache. It then wraps the bitmap in a
 * CachedImagePainter that does the GL set-up and clean-up. The icon is held weakly; once it is
 * collected, the next rebuild yields no painter.
 */
package com.luciad.internal.view.paintable;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ScalableIcon;
import com.luciad.internal.view.ScaledIconWrapper;
import com.luciad.internal.view.placement.IconStyleUtil;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;

public class ScaledIconRenderer implements ILspGLState {

  private final String key;
  private ILspGLState delegate = null;
  private WeakReference<? extends ILcdIcon> imageSource;

  private final boolean premultiplied;
  private final boolean mipmapped;
  private final boolean repeating;
  private boolean smooth;

  private ILspView view;
  /**
   * Starts at -1, so the first setUp with any other scale builds the image.
   */
  private double scale = -1;
  /**
   * Scale applied to a scalable icon when its image is built, or 1.0 for none.
   */
  private final double iconScale;

  public ScaledIconRenderer(String aKey, ILcdIcon aImageSource, double aScale, ILspView aView, boolean aSmooth) {
    // Defaults: not premultiplied, mipmapped, not repeating.
    this(aKey, aImageSource, aScale, aView, false, true, false, aSmooth);
  }

  public ScaledIconRenderer(String aKey, ILcdIcon aImageSource, double aScale, ILspView aView, boolean aPremultiplied, boolean aMipmapped, boolean aRepeating, boolean aSmooth) {
    key = aKey;
    view = aView;
    imageSource = new WeakReference<>(aImageSource);
    premultiplied = aPremultiplied;
    mipmapped = aMipmapped;
    repeating = aRepeating;
    smooth = aSmooth;

    if (aImageSource instanceof ScalableIcon && aScale != 1.0) {
      // if we're scalable and if the scale is actually different from 1.0, apply the requested scale
      iconScale = aScale;
    } else {
      iconScale = 1.0;
    }
  }

  private void updateImage(double aScale) {
    if (aScale == scale) {
      // The previous painter is kept as is, even if the icon has been collected since.
      return;
    }
    ILcdIcon image = imageSource.get();
    if (image != null && iconScale != 1.0) {
      // Only scalable icons created with a scale other than 1.0 are wrapped; plain icons go
      // straight to rasterization.
      image = new ScaledIconWrapper(image, iconScale);
    }
    BufferedImage bitmap;
    if (image != null) {
      boolean scaleChanged = scale != aScale;
      scale = aScale;
      Object[] cacheKey = {this, image};
      bitmap = (BufferedImage) view.getServices().getImageCache().getCached(cacheKey);
      if (bitmap == null || scaleChanged) {
        bitmap = IconStyleUtil.createIconImage(image, aScale, premultiplied, smooth);
        view.getServices().getImageCache().putCached(cacheKey, bitmap);
      }
      Object[] paintCacheKey = {key, image, scale};
      delegate = new CachedImagePainter(view, bitmap, premultiplied, repeating, 33984 /* GL_TEXTURE0 */, mipmapped, paintCacheKey);
    } else {
      // Icon collected: no painter, so setUp and cleanUp do nothing until a later scale change
      // rebuilds.
      delegate = null;
    }
  }

  @Override
  public void setUp(ILcdGLDrawable aPaintContext) {
    updateImage(ViewScaleUtils.getCombinedScale(view));
    if (delegate != null) {
      delegate.setUp(aPaintContext);
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable aPaintContext) {
    // The painter is kept after clean-up and reused by the next setUp at the same scale.
    if (delegate != null) {
      delegate.cleanUp(aPaintContext);
    }
  }

  public boolean isForView(TLspContext lvr) {
    return view == lvr.getView();
  }
}

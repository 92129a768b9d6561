package com.luciad.fusion.painter.style;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.internal.fusion.client.styling.StylePainterProvider;

/**
 * Painter provider which wraps a <code>LayerPainterFactory</code> and delegates all work to a
 * {@link StylePainterProvider} created for that factory. The returned painters can optionally be cached.
 *
 * @see LayerPainterFactory
 * @see ILcdGXYPainter
 */
@Deprecated
public class CachingPainterProvider implements ILcdGXYPainterProvider {

  /**
   * Every call is forwarded to this provider. copy() gives each clone its own duplicate() result
   * instead of this reference.
   */
  private StylePainterProvider painter;

  /**
   * Initializes the painter with the given layer style factory.
   *
   * @param aFactory a layer style factory.
   */
  public CachingPainterProvider(LayerPainterFactory aFactory) {
    painter = new StylePainterProvider(aFactory);
  }

  /**
   * Sets whether the <code>ILcdGXYPainter</code>-objects should be cached.
   *
   * @param aCaching if caching is used.
   */
  public void setPaintCache(boolean aCaching) {
    painter.setPaintCache(aCaching);
  }

  /**
   * Sets whether the cache is locked.
   *
   * @param aReadyForPainting the new locked state.
   */
  public void setCacheLocked(boolean aReadyForPainting) {
    // The locked state is stored as the wrapped provider's outline flag. isCacheReady() reads the
    // same flag back.
    painter.setOutlineEnabled(aReadyForPainting);
  }

  /**
   * Sets whether the cache is cleared.
   *
   * @param aCacheCleared the new cleared state.
   */
  public void setCacheCleared(boolean aCacheCleared) {
    // The cleared state is stored as the wrapped provider's fill flag. isCacheValid() reads the
    // same flag back.
    painter.setFillEnabled(aCacheCleared);
  }

  /**
   * Returns if <code>ILcdGXYPainter</code> objects are going to be cached.
   *
   * @return true, if cache is used.
   */
  public boolean getPaintCache() {
    return painter.getPaintCache();
  }

  /**
   * Returns if the cache is ready for painting.
   *
   * @return true, if the cache is ready.
   */
  public boolean isCacheReady() {
    return painter.isOutlineEnabled();
  }

  /**
   * Returns whether the cache is valid.
   *
   * @return true, if the cache is valid.
   */
  public boolean isCacheValid() {
    return painter.isFillEnabled();
  }

  /**
   * Returns optional <code>ILcdGXYPainter</code> for the specified object.
   *
   * @param aObject object which MAY have a corresponding <code>ILcdGXYPainter</code>.
   * @return <code>ILcdGXYPainter</code> for the specified object, <code>null</code> if none exists.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return painter.getGXYPainter(aObject);
  }

  /**
   * Copies the current painter provider. The copy uses a duplicate of the wrapped painter provider.
   *
   * @return a copy of the current painter provider.
   */
  public CachingPainterProvider copy() {
    try {
      // super.clone() copies fields shallowly, so the painter field must be replaced before the
      // copy is returned.
      CachingPainterProvider cloned = (CachingPainterProvider) super.clone();
      cloned.painter = painter.duplicate();
      return cloned;
    } catch (CloneNotSupportedException e) {
      return null; // Should not occur
    }
  }

  /**
   * Copies the current painter provider; returns the same value as <code>copy</code>.
   *
   * @return a copy of the current painter provider.
   * @see #copy
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // clone() and copy() share one path, so a subclass that overrides copy() changes clone() as
    // well.
    return copy();
  }
}

package com.luciad.internal.lightspeed;

import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.TLinViewUpdater;
import com.luciad.internal.view.lightspeed.context.ViewStateUpdater;
import com.luciad.internal.view.lightspeed.layer.style.PaintQueryClipper;
import com.luciad.internal.view.lightspeed.painter.raster.texture.ImagingEngine;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintExecutorService;
import com.luciad.shape.ILcdArcBand;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Internal services of a view; beyond the two default scale-range methods, what each member does
 * is decided by the implementing view.
 */
public interface ILinInternalViewServices {

  TLinViewUpdater getViewUpdater();

  void processEvent(AWTEvent aEvent);

  Object registerKeyboardAction(KeyStroke aKeyStroke, Action aAction);

  void unregisterKeyboardAction(Object aKey);

  /**
   * The engine depends on both the cache and the drawable it renders into, so callers pass the
   * pair they will paint with.
   */
  ImagingEngine getImagingEngine(ILinMemoryLimitedCache aCache, ILcdGLDrawable aDrawable);

  void setImagingEngineProvider(ImagingEngineProvider aImagingEngineProvider);

  ImagingEngineProvider getImagingEngineProvider();

  PaintQueryClipper getLayerStyleSupport();

  ILinLspPaintExecutorService getPaintExecutor();

  /**
   * Reports whether initialization for the drawable has completed; callers can check this before
   * asking for drawable-bound services.
   */
  boolean isInitializedForDrawable();

  JFrame getSwingLabelStylerFrame();

  void setSwingLabelStylerFrame(JFrame aFrame);

  ViewStateUpdater getViewStateUpdater();

  /**
   * Returns the {@link ILcdArcBand region} in which the requested scale range is valid.
   * The default implementation returns <code>null</code>.
   *
   * @param aContext the context that will be checked
   * @param aMinimumScale the minimum scale value
   * @param aMaximumScale the maximum scale value
   * @return the region, or <code>null</code>
   */
  default ILcdArcBand getRegionInScaleRange(TLspContext aContext, double aMinimumScale, double aMaximumScale) {
    return null;
  }

  /**
   * Retrieves whether the given scale range is visible.
   * The default implementation returns <code>false</code>.
   *
   * @param aContext the context that will be checked
   * @param aMinimumScale the minimum scale value
   * @param aMaximumScale the maximum scale value
   * @return <code>true</code> if the given scale range is visible, <code>false</code> otherwise
   */
  default boolean isScaleRangeVisible(TLspContext aContext, double aMinimumScale, double aMaximumScale) {
    return false;
  }
}

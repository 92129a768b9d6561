/*
 * Holds the draping state kept for one main view: a cache of mesh elevation masks and a point
 * converter that supplies the draping view wrapper, the draping view state and ground projection.
 * The view wrapper and draping view state getters answer null while no point converter is set, but
 * toGroundPoint forwards straight to the converter, so it needs one to exist. Mask requests and
 * destroy go to the mask cache.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.lightspeed.view.TLinMeshElevationMask;
import com.luciad.internal.view.lightspeed.context.DrapingViewState;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

import java.awt.Dimension;
import java.util.List;

class DrapingManager {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspTerrainSupport.class);
  /**
   * Read once per class load. It defaults to false unless the system property is set to true.
   */
  private static final TLinSystemProperty<Boolean> disableFbo = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.terrain.disableFBO", false, sLogger);

  static {
    // Only logs at trace level. While FBOs are in use it prints the property that turns them off,
    // otherwise it reports that they are off.
    if (sLogger.isTraceEnabled()) {
      if (!disableFbo.getValue()) {
        sLogger.trace("DRAPING: Disable FBO usage with -Dcom.luciad.view.lightspeed.terrain.disableFBO=true.");
      } else {
        sLogger.trace("DRAPING: Not using FBOs.");
      }
    }
  }

  /**
   * Created eagerly with the manager, so getMeshElevationMasks and destroy work even before a
   * point converter exists.
   */
  private MeshElevationMaskCache maskCache = new MeshElevationMaskCache();
  private DrapingPointConverter pointConverter;
  private boolean fboDisabled = false;
  private final ILspView mainView;
  private Dimension cachedSize = null;
  private Dimension previousSize = null;
  private transient boolean hasChanged = false;
  private transient boolean valid = true;

  /**
   * Constructs a new draping manager.
   *
   * @param aMainView the main view
   */
  public DrapingManager(ILspView aMainView) {
    mainView = aMainView;
  }

  /**
   * @return The view wrapper for this manager, or {@code null} if the view wrapper is not yet initialized.
   */
  public final DrapingViewWrapper getViewWrapper() {
    return pointConverter == null ? null : pointConverter.getViewWrapper();
  }

  public TLcdXYZPoint toGroundPoint(ILcdPoint aP) {
    // No null guard here, unlike the two getters: calling this before a point converter is set
    // throws a NullPointerException.
    return pointConverter.toGroundPoint(aP);
  }

  public DrapingViewState getDrapingViewState() {
    if (pointConverter == null) {
      return null;
    } else {
      return pointConverter.getDrapingViewState();
    }
  }

  public List<TLinMeshElevationMask> getMeshElevationMasks() {
    return maskCache.getMeshElevationMasks();
  }

  public void destroy() {
    // The cache ignores repeated destroy calls, so calling this more than once is harmless.
    maskCache.destroy();
  }

}

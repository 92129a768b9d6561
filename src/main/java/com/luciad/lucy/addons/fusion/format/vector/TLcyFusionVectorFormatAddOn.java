/*
 * Registers the LuciadFusion vector format and, when OpenGL is available, a service that rejects
 * Fusion vector coverages on 3D maps. Plugging in checks required classes, lets the base add-on
 * plug in, then adds a model accuracy service and the optional coverage service. Unplugging
 * removes the coverage service after the base add-on unplugs. The format is built from the Fusion
 * environment and tile store provider looked up in the Lucy environment.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.internal.lucy.addons.fusion.TLinFusionAddOnUtil;
import com.luciad.internal.lucy.addons.fusion.format.vector.TLinFusionVectorLayerModelAccuracy;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.opengl.OpenGLSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * Format add-on for LuciadFusion vector data.
 */
public class TLcyFusionVectorFormatAddOn extends ALcyFormatAddOn {

  private static final String FUSION_FORMAT_PREFIX = "FusionFormat.";

  /**
   * Kept so unplugFrom can remove the same instance that plugInto added; it stays null when OpenGL
   * was unavailable.
   */
  private Object unsupportedCoverageService;

  public TLcyFusionVectorFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyFusionVectorFormatAddOn.class), ALcyTool.getShortPrefix(TLcyFusionVectorFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    checkFusionClasses();
    super.plugInto(aLucyEnv);
    aLucyEnv.addService(new TLinFusionVectorLayerModelAccuracy(aLucyEnv));
    if (OpenGLSupport.isOpenGLAvailable(aLucyEnv)) {
      // In 3D vector coverages aren't supported, they will be caught by an unsupported coverage service
      unsupportedCoverageService = FusionVectorCoverageSupport.createUnsupportedCoverageFactory();
      if (unsupportedCoverageService != null) {
        aLucyEnv.addService(unsupportedCoverageService);
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    if (unsupportedCoverageService != null) {
      aLucyEnv.removeService(unsupportedCoverageService);
    }
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // Both lookups go through getLucyEnv, so they depend on the environment the add-on was plugged
    // into.
    ALfnEnvironment environment = TLinFusionAddOnUtil.retrieveEnvironment(getLucyEnv());
    ALfnTileStoreProvider tileStoreProvider = TLinFusionAddOnUtil.retrieveTileStoreProvider(getLucyEnv());
    return new FusionVectorFormat(
        environment,
        tileStoreProvider,
        getLucyEnv(),
        getLongPrefix() + FUSION_FORMAT_PREFIX,
        getShortPrefix() + FUSION_FORMAT_PREFIX,
        getPreferences()
    );
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Final, so subclasses keep this wrapping; the extra arguments are passed as they stand.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  private void checkFusionClasses() {
    // Loads the required classes so that missing dependencies surface here
    ALfnEnvironment.class.getName();
    ILcdEarthModelDescriptor.class.getName();
  }
}

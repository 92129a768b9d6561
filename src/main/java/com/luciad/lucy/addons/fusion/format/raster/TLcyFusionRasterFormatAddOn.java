/*
 * Registers the Fusion raster format with Lucy. plugInto checks the Fusion client license, forces
 * the required dependency classes to load, registers the add-on through the superclass, and then
 * adds a layer model accuracy service. The createBaseFormat hook builds the format from the Fusion
 * environment, tile store provider and client factory kept in the Lucy environment, and
 * createFormatWrapper wraps it through the internal format tool.
 */
package com.luciad.lucy.addons.fusion.format.raster;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.internal.lucy.addons.fusion.TLinFusionAddOnUtil;
import com.luciad.internal.lucy.addons.fusion.format.raster.TLinFusionRasterLayerModelAccuracy;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on that registers the Fusion raster format.
 */
public class TLcyFusionRasterFormatAddOn extends ALcyFormatAddOn {

  /**
   * Appended to both the long and short prefix, so the format's settings use their own names under
   * this add-on's prefix.
   */
  private static final String FUSION_FORMAT_PREFIX = "FusionFormat.";

  public TLcyFusionRasterFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyFusionRasterFormatAddOn.class),
        ALcyTool.getShortPrefix(TLcyFusionRasterFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before any class loading or registration, so an unlicensed setup stops here.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.FUSION_CLIENT);

    // Explicitly load classes of the required dependencies, so a missing dependency fails here
    // with an exception that provides a hint.
    loadDependencies();

    // Register our AddOn.
    super.plugInto(aLucyEnv);
    // Added only after super.plugInto has registered the add-on.
    aLucyEnv.addService(new TLinFusionRasterLayerModelAccuracy(aLucyEnv), 0);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // The three Fusion objects are looked up in the Lucy environment rather than created here.
    ALfnEnvironment environment = TLinFusionAddOnUtil.retrieveEnvironment(getLucyEnv());

    ALfnTileStoreProvider tileStoreProvider = TLinFusionAddOnUtil.retrieveTileStoreProvider(getLucyEnv());
    TLfnClientFactory clientFactory = TLinFusionAddOnUtil.retrieveClientFactory(getLucyEnv());
    return new TLcyFusionRasterFormat(environment, tileStoreProvider, clientFactory, getLucyEnv(), getLongPrefix() + FUSION_FORMAT_PREFIX, getShortPrefix() + FUSION_FORMAT_PREFIX, getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  private void loadDependencies() {
    // Referencing the class literals makes the JVM load these classes now; if a library is absent,
    // loading fails here with NoClassDefFoundError instead of later during use.
    ALfnEnvironment.class.getName();
    ILcdEarthModelDescriptor.class.getName();
  }
}

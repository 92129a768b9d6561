/*
 * Plugs the Fusion raster format into Lucy. plugInto checks that the Fusion client product is
 * valid, references two Fusion classes, runs the base add-on's plug-in, and then adds a tiled
 * coverage format as a service. createBaseFormat fetches the coverage service, tile store provider
 * and client service from the environment and builds the raster format with both prefixes extended
 * by "FusionFormat.". createFormatWrapper wraps that format in a shared-models wrapper and cannot
 * be overridden.
 */
package com.luciad.lucy.addons.fusion.format.raster;

import com.luciad.earth.model.EarthTileModel;
import com.luciad.fusion.client.ClientService;
import com.luciad.fusion.coverage.CoverageService;
import com.luciad.fusion.tilestore.TileStoreProvider;
import com.luciad.internal.lucy.addons.fusion.FusionFactories;
import com.luciad.internal.lucy.addons.fusion.format.tiled.TiledCoverageFormat;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.AbstractLucyTool;

/**
 * Add-on that plugs the Fusion raster format into Lucy.
 */
public class TLcyFusionRasterFormatAddOn extends ALcyFormatAddOn {

  private static final String fusionFormatPrefix = "FusionFormat.";

  public TLcyFusionRasterFormatAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyFusionRasterFormatAddOn.class), AbstractLucyTool.getShortPrefix(TLcyFusionRasterFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Validation runs first, so if it throws, no classes are touched and nothing is registered.
    ValidationUtil.validate(new ProductId[]{ProductId.FUSION_CLIENT});
    loadFusionClasses();
    super.plugInto(aLucyEnv);
    // The tiled coverage format is added only after the base add-on has plugged in.
    aLucyEnv.addService(new TiledCoverageFormat(aLucyEnv), 0);
  }

  @Override
  protected FormatContext createBaseFormat() {
    CoverageService coverageService = FusionFactories.getCoverageService(getLucyEnv());
    TileStoreProvider tileStoreProvider = FusionFactories.getTileStore(getLucyEnv());
    ClientService clientService = FusionFactories.getClientService(getLucyEnv());

    // Example: with a long prefix "P." the format's long prefix becomes "P.FusionFormat."; the
    // short prefix is extended the same way.
    return new TLcyFusionRasterFormat(coverageService, tileStoreProvider, clientService, getLucyEnv(), getLongPrefix() + fusionFormatPrefix, getShortPrefix() + fusionFormatPrefix, getPreferences());
  }

  @Override
  protected final FormatContext createFormatWrapper(FormatContext aBaseFormat) {
    return SharedModelsFormatWrapper.wrapFormat(aBaseFormat, false, false, null);
  }

  /**
   * Each class literal makes the JVM load that class; the returned names are discarded.
   */
  private void loadFusionClasses() {
    // explicitly load these classes up front
    CoverageService.class.getName();
    EarthTileModel.class.getName();
  }
}

/*
 * Lucy add-on that installs the Fusion vector format, wrapped for shared models, and also
 * registers a grid coverage format as a separate service. The base format draws its Fusion factory
 * and tile store from FusionFactories and nests its property prefixes under "FusionFormat.".
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.earth.model.EarthModel;
import com.luciad.fusion.factory.FusionFactory;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.internal.lucy.addons.fusion.FusionFactories;
import com.luciad.internal.lucy.addons.fusion.format.coverage.GridCoverageFormat;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.PrefixUtil;

public class TLcyFusionVectorFormatAddOn extends ALcyFormatAddOn {

  private static final String FUSION_FORMAT_PREFIX = "FusionFormat.";

  public TLcyFusionVectorFormatAddOn() {
    super(PrefixUtil.getLongPrefix(TLcyFusionVectorFormatAddOn.class),
          PrefixUtil.getShortPrefix(TLcyFusionVectorFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    //make sure these classes are loaded
    loadFusionClasses();

    // Class loading runs first, so a missing Fusion or Earth library fails here, before the base
    // add-on registers anything.
    super.plugInto(aLucyEnv);

    aLucyEnv.addService(new GridCoverageFormat(aLucyEnv));
  }

  @Override
  protected FormatContext createBaseFormat() {
    FusionFactory fusionFactory = FusionFactories.getFusionFactory(getLucyEnv());
    TileStore tileStore = FusionFactories.getTileStore(getLucyEnv());

    // With a long prefix of "A." the format's properties are read under "A.FusionFormat.", and the
    // short prefix is extended the same way.
    return new FusionVectorFormat(
            fusionFactory,
            tileStore,
            getLucyEnv(),
            getLongPrefix() + FUSION_FORMAT_PREFIX,
            getShortPrefix() + FUSION_FORMAT_PREFIX,
            getPreferences());
  }

  @Override
  protected final FormatContext createFormatWrapper(FormatContext aDelegateFormat) {
    return SharedModelsFormatWrapper.wrapFormat(aDelegateFormat, false, false, null);
  }

  private void loadFusionClasses() {
    // Referencing the class literals makes the JVM load both classes; the returned names are
    // discarded.
    FusionFactory.class.getName();
    EarthModel.class.getName();
  }
}

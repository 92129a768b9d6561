/*
 * Builds the layer add-on factory for LOS coverages from the add-on's format and coverage helper,
 * with a localized title and a localized name pattern.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AbstractTeaAddOnFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

class LosCoverageAddOnFactory extends AbstractTeaAddOnFactory {

  private static final String title = Language.getString("LOS Coverages");

  protected LosCoverageAddOnFactory( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyLOSCoverageAddOn aAddOn ) {
    super( aLucyEnv, aProperties, aAddOn.getFormat(), aAddOn.getCoverageHelper(), Language.getString("LOS Coverage {0}"), title );
  }

  public static LosCoverageAddOnFactory create( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyLOSCoverageAddOn aAddOn ) {
    LosCoverageAddOnFactory factory = new LosCoverageAddOnFactory( aLucyEnv, aProperties, aAddOn );
    // The factory is initialized against the map that is active at creation time, so create
    // returns it ready for use, unlike the bare constructor.
    factory.initialize(aLucyEnv.getMapManager().getActiveMap());
    return factory;
  }

  @Override
  public String getPropertyPrefix() {
    return "TLcyLOSCoverageAddOn.layer.tea.";
  }
}

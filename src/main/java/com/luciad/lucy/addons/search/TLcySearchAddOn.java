/*
 * Exposes the search feature as a Lucy add-on by handing plugging and unplugging to a SearchAddOn
 * built with this class's prefixes. It logs a warning when the sample search add-on is loaded
 * alongside it.
 */
package com.luciad.lucy.addons.search;

import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.samples.lucy.search.SearchAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public final class TLcySearchAddOn extends ALcyAddOn {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcySearchAddOn.class.getName() );

  private final SearchAddOn searchAddOnDelegate;

  public TLcySearchAddOn() {
    searchAddOnDelegate = new SearchAddOn( ALcyTool.getLongPrefix( TLcySearchAddOn.class ), ALcyTool.getShortPrefix( TLcySearchAddOn.class ) );
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // The delegate receives this add-on's config source name before it is plugged in.
    searchAddOnDelegate.setConfigSourceName( getConfigSourceName() );
    searchAddOnDelegate.plugInto( aLucyEnv );
    // If an add-on registered under the sample search id becomes available as well, only a warning
    // is logged; neither add-on is removed.
    ActionBarConfigs.addOnWhenAvailable( "samples.lucy.search.SearchAddOn", aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect( ALcyAddOn aAddOn ) {
        LOGGER.warn(
            "Both the Lucy search add-on (TLcySearchAddOn) and the sample search add-on have been loaded."
        );
      }
    } );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    searchAddOnDelegate.unplugFrom( aLucyEnv );
  }
}

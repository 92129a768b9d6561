/*
 * Delegates the search feature to a SampleSearchAddOn built with this add-on's prefixes, and
 * forwards plug-in and unplug calls to it. It also watches for the sample search add-on so that
 * loading both logs a warning.
 */
package com.luciad.lucy.addons.search;

import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.samples.lucy.search.SampleSearchAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Add-on that provides a search within Lucy. A warning is logged when the
 * sample search add-on is loaded as well.
 */
public final class TLcySearchAddOn extends ALcyAddOn {

  static final Logger LOG = LoggerFactory.getLogger(TLcySearchAddOn.class.getName());

  private final SampleSearchAddOn samplesSearchAddOn;

  public TLcySearchAddOn() {
    this.samplesSearchAddOn = new SampleSearchAddOn(AbstractLucyTool.getLongPrefix(TLcySearchAddOn.class), AbstractLucyTool.getShortPrefix(TLcySearchAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The config source name is passed on before plugInto so the delegate reads this add-on's
    // configuration.
    samplesSearchAddOn.setConfigSourceName(getConfigSourceName());
    samplesSearchAddOn.plugInto(aLucyEnv);

    // Once an add-on named samples.lucy.search.SearchAddOn becomes available,
    // SearchConflictListener logs a warning through the package-visible LOG.
    ActionUtils.whenAddonAvailable("samples.lucy.search.SearchAddOn", aLucyEnv, new SearchConflictListener(this));
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    samplesSearchAddOn.unplugFrom(aLucyEnv);
  }
}

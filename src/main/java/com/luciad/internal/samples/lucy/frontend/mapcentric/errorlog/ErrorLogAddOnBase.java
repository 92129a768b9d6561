/*
 * Wraps the library's error log add-on. Plugging in creates it, passes on this add-on's display
 * name and configuration source so that it reads this add-on's file, and plugs it in; unplugging
 * plugs it out again.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.errorlog;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.errorlog.TLcyErrorLogAddOn;

/**
 * The error log of the front end: the desktop program's error log add-on (whose pane shows the
 * front end's hint panel and tool bar, see
 * {@link com.luciad.internal.samples.lucy.frontend.mapcentric.util.MapCentricUtil}), configured
 * by this add-on's configuration file (the keys of {@link TLcyErrorLogAddOn}).
 */
public class ErrorLogAddOnBase extends ALcyAddOn {

  private TLcyErrorLogAddOn fErrorLogAddOn;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fErrorLogAddOn = new TLcyErrorLogAddOn();
    fErrorLogAddOn.setDisplayName(getDisplayName());
    fErrorLogAddOn.setConfigSourceName(getConfigSourceName());
    fErrorLogAddOn.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Null when never plugged in or already unplugged, so a second unplug does nothing.
    if (fErrorLogAddOn != null) {
      fErrorLogAddOn.unplugFrom(aLucyEnv);
      fErrorLogAddOn = null;
    }
  }
}

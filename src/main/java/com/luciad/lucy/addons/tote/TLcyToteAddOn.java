/*
 * Plugs a table view delegate into the Lucy environment on this add-on's behalf and unplugs it
 * again. It also registers a connector for the add-on named "samples.lucy.TableViewAddOn", and
 * that connector logs a warning when that add-on is connected alongside this one.
 */
package com.luciad.lucy.addons.tote;

import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.samples.lucy.tableview.TableViewAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * AddOn for the tote.
 *
 * This AddOn delegates to a table view add-on and warns when the sample table view add-on is loaded as well.
 *
 */
public class TLcyToteAddOn extends ALcyAddOn {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyToteAddOn.class.getName());

  private static final String PREFIX = "TLcyToteAddOn.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.tote.TLcyToteAddOn.";

  /**
   * The delegate is built once per instance with the tote's UID and property prefixes, so its
   * identifiers and properties are keyed under this add-on's names.
   */
  private TableViewAddOn toteDelegate = new TableViewAddOn(UID_PREFIX, PREFIX);

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // This is set before plugInto so the delegate reads this add-on's configuration source.
    toteDelegate.setConfigSourceName(getConfigSourceName());
    toteDelegate.plugInto(aLucyEnv);

    ActionBarConfigs.addOnWhenAvailable("samples.lucy.TableViewAddOn", aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        sLogger.warn("Both tote and the sample table view addon have been loaded", TLcyToteAddOn.this);
      }
    });
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    toteDelegate.unplugFrom(aLucyEnv);
  }
}

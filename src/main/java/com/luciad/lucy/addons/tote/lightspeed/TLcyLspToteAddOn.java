/*
 * Before plugging in, checks that the Lightspeed license option is granted and that the Lightspeed
 * view class can be loaded. It then forwards plugging and unplugging to a Lightspeed table view
 * delegate that is given this add-on's configuration source. A connector registered for
 * "samples.lucy.tableview.lightspeed.LspTableViewAddOn" logs a warning when that add-on is
 * connected as well.
 */
package com.luciad.lucy.addons.tote.lightspeed;

import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.samples.lucy.tableview.lightspeed.LspTableViewAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.tote.TLcyToteAddOn;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;

/**
 * The Tote addon for Lightspeed views.
 */
public class TLcyLspToteAddOn extends ALcyAddOn {

  /**
   * The logger is named after the base tote add-on class, so these warnings appear under the same
   * logger as the non-Lightspeed tote's.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyToteAddOn.class.getName());
  /**
   * The prefixes are derived from this class, so the delegate's keys differ from the base tote's.
   */
  private LspTableViewAddOn lightspeedDelegate = new LspTableViewAddOn(ALcyTool.getLongPrefix(TLcyLspToteAddOn.class), ALcyTool.getShortPrefix(TLcyLspToteAddOn.class));

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // check if we are allowed to use Lightspeed
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.LIGHTSPEED});

    // check if the Lightspeed view class is available
    ILspView.class.getName();

    // The configuration source must be handed over before the delegate plugs in.
    lightspeedDelegate.setConfigSourceName(getConfigSourceName());
    lightspeedDelegate.plugInto(aLucyEnv);

    ActionBarConfigs.addOnWhenAvailable("samples.lucy.tableview.lightspeed.LspTableViewAddOn", aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        sLogger.warn("Both Lsp tote and the Lsp sample table view addon have been loaded", TLcyLspToteAddOn.this);
      }
    });
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    lightspeedDelegate.unplugFrom(aLucyEnv);
  }
}

/*
 * Lightspeed counterpart of the tote add-on: it checks for the Lightspeed component, hands its
 * config source name to a wrapped LspTableViewAddOn built with this class's prefixes, and plugs it
 * in. Afterwards it registers LspToteConflictListener so a warning is logged if the Lightspeed
 * sample table view add-on is also loaded. Unplugging only unplugs the wrapped add-on.
 */
package com.luciad.lucy.addons.tote.lightspeed;

import com.luciad.internal.lucy.util.AddOnConflicts;
import com.luciad.internal.lucy.util.ComponentCheck;
import com.luciad.internal.lucy.util.Identity;
import com.luciad.internal.samples.lucy.tableview.lightspeed.LspTableViewAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.tote.TLcyToteAddOn;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;

/**
 * Add-on which demonstrates table view integration in Lucy.
 *
 */
public class TLcyLspToteAddOn extends ALcyAddOn {
  /**
   * Created under the non-Lightspeed tote add-on's class name, so messages from both tote add-ons
   * share one logger category.
   */
  static Logger sLogger = LoggerFactory.getLogger(TLcyToteAddOn.class.getName());

  private LspTableViewAddOn tableViewAddOn;

  public TLcyLspToteAddOn() {
    tableViewAddOn = new LspTableViewAddOn(PrefixUtil.getLongPrefix(TLcyLspToteAddOn.class), PrefixUtil
        .getShortPrefix(TLcyLspToteAddOn.class));
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The component check runs first, before the wrapped add-on is configured or plugged in.
    ComponentCheck.require(new Identity[]{Identity.LIGHTSPEED});

    // Only references the class; the returned name is not used.
    LspView.class.getName();
    tableViewAddOn.setConfigSourceName(getConfigSourceName());
    tableViewAddOn.plugInto(aLucyEnv);

    AddOnConflicts.detect("samples.lucy.tableview.lightspeed.LspTableViewAddOn", aLucyEnv,
        new LspToteConflictListener(this));
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    tableViewAddOn.unplugFrom(aLucyEnv);
  }

}

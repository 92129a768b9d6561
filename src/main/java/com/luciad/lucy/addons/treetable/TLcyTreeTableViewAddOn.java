/*
 * Forwards plugging and unplugging to a tree table view delegate whose prefixes come from this
 * class, and hands it this add-on's configuration source first. While plugged in, a connector
 * registered for "samples.lucy.TreeTableViewAddOn" logs a warning when that add-on is connected
 * too.
 */
package com.luciad.lucy.addons.treetable;

import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.samples.lucy.treetableview.TreeTableViewDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * AddOn for the tree table view.
 */
public class TLcyTreeTableViewAddOn extends ALcyAddOn {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyTreeTableViewAddOn.class.getName());

  private TreeTableViewDelegate treeTableDelegate;

  /**
   * The delegate is created only here, once per add-on instance.
   */
  public TLcyTreeTableViewAddOn() {
    treeTableDelegate = new TreeTableViewDelegate(ALcyTool.getLongPrefix(TLcyTreeTableViewAddOn.class), ALcyTool.getShortPrefix(TLcyTreeTableViewAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    treeTableDelegate.setConfigSourceName(getConfigSourceName());
    treeTableDelegate.plugInto(aLucyEnv);
    ActionBarConfigs.addOnWhenAvailable("samples.lucy.TreeTableViewAddOn", aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        sLogger.warn("Both TLcyTreeTableViewAddOn and the sample tree table view addon have been loaded", TLcyTreeTableViewAddOn.this);
      }
    });
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    treeTableDelegate.unplugFrom(aLucyEnv);
    // Because the delegate is created only in the constructor, an unplugged instance cannot be
    // plugged in again: plugInto would dereference null.
    treeTableDelegate = null;
  }
}

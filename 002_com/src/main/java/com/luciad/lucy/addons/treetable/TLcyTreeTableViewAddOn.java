/*
 * Provides a tree table view by wrapping a TreeTableViewAddOn built with this class's prefixes;
 * plugInto passes on the config source name, plugs the wrapped add-on in and registers
 * TreeTableConflictListener to warn if the sample tree table view add-on is also loaded.
 */
package com.luciad.lucy.addons.treetable;

import com.luciad.internal.lucy.util.AddOnConflicts;
import com.luciad.internal.samples.lucy.treetableview.TreeTableViewAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Add-on which provides the tree table view functionality.
 *
 */
public class TLcyTreeTableViewAddOn extends ALcyAddOn {
  static Logger sLogger = LoggerFactory.getLogger(TLcyTreeTableViewAddOn.class.getName());

  private TreeTableViewAddOn tableViewAddOn;

  public TLcyTreeTableViewAddOn() {
    tableViewAddOn = new TreeTableViewAddOn(PrefixUtil
        .getLongPrefix(TLcyTreeTableViewAddOn.class),
                           PrefixUtil.getShortPrefix(TLcyTreeTableViewAddOn.class));
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    tableViewAddOn.setConfigSourceName(getConfigSourceName());
    tableViewAddOn.plugInto(aLucyEnv);
    AddOnConflicts.detect("samples.lucy.TreeTableViewAddOn", aLucyEnv,
        new TreeTableConflictListener(this));
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    tableViewAddOn.unplugFrom(aLucyEnv);
    // The wrapped add-on is created only in the constructor and cleared here, so each instance can
    // be plugged in once; a second plugInto would dereference a null field.
    tableViewAddOn = null;
  }

}

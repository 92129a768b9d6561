/*
 * Plugs a table view into Lucy by delegating to a wrapped TableViewAddOn built with this class's
 * long and short prefixes, then asks AddOnConflicts to watch for the sample table view add-on and
 * warn through ToteConflictListener if it is loaded too.
 */
package com.luciad.lucy.addons.tote;

import com.luciad.internal.lucy.util.AddOnConflicts;
import com.luciad.internal.samples.lucy.tableview.TableViewAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Add-on which demonstrates table view integration in Lucy.
 *
 */
public class TLcyToteAddOn extends ALcyAddOn {
  static Logger sLogger = LoggerFactory.getLogger(TLcyToteAddOn.class.getName());

  private static final String shortPrefix = "TLcyToteAddOn.";
  private static final String longPrefix = TLcyToteAddOn.class.getName() + ".";

  private TableViewAddOn tableViewAddOn;

  public TLcyToteAddOn() {
    tableViewAddOn = new TableViewAddOn(longPrefix, shortPrefix);
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The config source name must reach the wrapped add-on before its plugInto runs, so that it
    // uses this add-on's configuration source.
    tableViewAddOn.setConfigSourceName(getConfigSourceName());
    tableViewAddOn.plugInto(aLucyEnv);
    AddOnConflicts.detect("samples.lucy.TableViewAddOn", aLucyEnv, new ToteConflictListener(this));
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    tableViewAddOn.unplugFrom(aLucyEnv);
  }
}

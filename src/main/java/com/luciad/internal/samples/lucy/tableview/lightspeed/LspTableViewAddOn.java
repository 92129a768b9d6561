/*
 * Plugs a table view add-on into Lucy whose logic handles Lightspeed layers and views. plugInto
 * builds an inner TableViewAddOn with the same prefixes, overrides its logic factory to return
 * LspTableViewLogic, copies this add-on's config source to it and plugs it in. unplugFrom only
 * forwards to that inner add-on.
 */
package com.luciad.internal.samples.lucy.tableview.lightspeed;

import com.luciad.internal.samples.lucy.tableview.TableViewAddOn;
import com.luciad.internal.samples.lucy.tableview.TableViewLogic;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;

/**
 * <p>Add-on that plugs a {@link TableViewAddOn} into Lucy, configured to support the
 * LuciadLightspeed technology.</p>
 *
 * @see LspTableViewLogic
 */
public class LspTableViewAddOn extends ALcyAddOn {
  private TableViewAddOn tableViewAddOn;

  private final String longPrefix;
  private final String shortPrefix;

  public LspTableViewAddOn() {
    this("samples.lucy.tableview.lightspeed.LspTableViewAddOn.", "LspTableViewAddOn.");
  }

  public LspTableViewAddOn(String aLongPrefix, String aShortPrefix) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // A new inner add-on is created on every plugInto call, replacing any previous one.
    tableViewAddOn = new TableViewAddOn(longPrefix, shortPrefix) {
      @Override
      protected TableViewLogic createTableViewLogic(ILcyLucyEnv aLucyEnv) {
        return new LspTableViewLogic(aLucyEnv);
      }
    };
    tableViewAddOn.setConfigSourceName(getConfigSourceName());
    tableViewAddOn.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // tableViewAddOn stays null until plugInto runs, so calling this first throws a
    // NullPointerException.
    tableViewAddOn.unplugFrom(aLucyEnv);
  }
}

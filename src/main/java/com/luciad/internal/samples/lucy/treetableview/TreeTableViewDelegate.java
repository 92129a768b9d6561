/*
 * Registers the tree table customizer panel factory with Lucy when plugged in and removes it on
 * unplug. The factory pairs a balloon content filter with a panel factory that shares the same
 * filter.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;

/**
 * The tree table view: shows the properties of a selected data object (or the features of a featured
 * object) as a tree table panel, wherever Lucy shows the customizer panels of a domain object and no
 * balloon shows them already. Data object properties can be edited in the table, with undo.
 */
public class TreeTableViewDelegate extends ALcyPreferencesAddOn {

  private TreeTableCustomizerFactory customizerPanelFactory;

  public TreeTableViewDelegate(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    // The same filter instance is handed to both factories and to each customizer they create.
    BalloonContentFilter filter = new BalloonContentFilter(aLucyEnv);
    customizerPanelFactory = new TreeTableCustomizerFactory(filter, new TreeTablePanelFactory(aLucyEnv, getShortPrefix(), filter),
                                                            getShortPrefix(), getPreferences());
    aLucyEnv.addCustomizerPanelFactory(customizerPanelFactory);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Removes the instance registered in plugInto; before any plugInto the field is still null.
    aLucyEnv.removeCustomizerPanelFactory(customizerPanelFactory);
    super.unplugFrom(aLucyEnv);
  }
}

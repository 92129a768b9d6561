/*
 * plugInto creates the table view logic, wraps it in a model context panel factory that it
 * registers with Lucy, and registers a workspace codec whose ID is the long prefix followed by
 * "customizerPanelCodec". unplugFrom removes both in the reverse order. The protected create
 * methods let a subclass supply its own logic, GUI factory and codec.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

/**
 * Add-on that shows the elements of a model in a table. It registers a customizer panel factory
 * for the model contexts that its {@link TableViewLogic} supports (so the table appears where Lucy
 * shows the customizer panels of a layer), and a workspace codec that stores and restores the open
 * table views.
 */
public class TableViewAddOn extends ALcyPreferencesAddOn {

  /**
   * Both are kept so that unplugFrom removes the same instances that plugInto registered.
   */
  private ModelContextPanelFactory customizerPanelFactory;
  private ALcyWorkspaceObjectCodec codec;

  public TableViewAddOn() {
    // The default long and short prefixes for this add-on's preference keys.
    this("samples.lucy.TableViewAddOn.", "TableViewAddOn.");
  }

  public TableViewAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The superclass is plugged in before getPreferences and getLucyEnv are read below.
    super.plugInto(aLucyEnv);
    final TableViewLogic logic = createTableViewLogic(aLucyEnv);
    customizerPanelFactory = new ModelContextPanelFactory(
        new TableViewFilter(logic),
        createGUIFactory(logic), getShortPrefix(), getPreferences());
    aLucyEnv.addCustomizerPanelFactory(customizerPanelFactory);
    // The codec gets the same panel factory, so restored table views are built by the factory that
    // was registered.
    codec = createCodec(aLucyEnv, getLongPrefix() + "customizerPanelCodec", getShortPrefix(), customizerPanelFactory);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Removal runs in the reverse order of registration.
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(codec);
    aLucyEnv.removeCustomizerPanelFactory(customizerPanelFactory);
    super.unplugFrom(aLucyEnv);
  }

  /**
   * Creates the logic that decides for which layers a table is shown and how their filters are
   * read; by default the logic for GXY layers.
   */
  protected TableViewLogic createTableViewLogic(ILcyLucyEnv aLucyEnv) {
    return new LayerConfigurationManager(aLucyEnv);
  }

  /**
   * Creates the factory of the table view panels; it finds the model context of a panel under
   * the short prefix followed by "modelContext".
   */
  protected ALcyGUIFactory<? extends ILcyCustomizerPanel> createGUIFactory(TableViewLogic aTableViewLogic) {
    return new TableViewGUIFactory(getShortPrefix(), aTableViewLogic, getLucyEnv());
  }

  protected CustomizerPanelCodec createCodec(ILcyLucyEnv aLucyEnv, String aUID, String aPrefix, ILcyCustomizerPanelFactory aFactory) {
    // The codec restores panels through the given factory.
    return new CustomizerPanelCodec(aUID, aPrefix, aFactory, aLucyEnv);
  }
}

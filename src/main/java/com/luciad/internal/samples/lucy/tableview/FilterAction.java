/*
 * Provides the action that adds a new filter condition to a layer's query filter panel. The
 * constructor asks TableViewLogic for the layer's query configuration. Only when one exists and
 * the layer does not use an SLD style does it build a ModelQueryFilterPanel around an immutable
 * container holding that configuration. Any change to that container's object is written back to
 * the layer through applyQueryConfiguration. The panel's filterTooComplex property drives the
 * action's enabled state and tooltip, and without a panel the action stays disabled and clicking
 * does nothing.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.sld.TLcySLDLayerStyle;
import com.luciad.lucy.util.TLcyImmutableObjectContainer;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.awt.event.ActionEvent;

/**
 * This action adds a filter condition to the query configuration of the layer.
 */
final class FilterAction extends ALcdAction {

  /**
   * Null when the layer has no query configuration or uses an SLD style; every method checks for
   * this before touching the panel.
   */
  private final ModelQueryFilterPanel customizerPanel;

  FilterAction(ILcdLayer aLayer, ILcdView aView, TableViewLogic aTableViewLogic, ILcyLucyEnv aLucyEnv) {
    TLcdModelQueryConfiguration configuration = aTableViewLogic.createQueryConfiguration(aLayer);

    // SLD-styled layers get no filter panel, even when a query configuration is available for
    // them.
    if (configuration != null && !hasSldStyle(aLayer, aLucyEnv)) {
      customizerPanel = new ModelQueryFilterPanel(aLayer.getModel(), aLucyEnv);
      TLcyImmutableObjectContainer<TLcdModelQueryConfiguration> container = new TLcyImmutableObjectContainer<>(configuration);
      customizerPanel.setObject(container);
      // Container changes, such as those made when the panel applies its edits or by undo and
      // redo, are written back to the layer.
      container.addChangeListener(changeEvent -> aTableViewLogic.applyQueryConfiguration(container.getObject(), aLayer));
      // The panel settles filterTooComplex whenever its object is set, so both indicators are
      // refreshed each time that flag changes.
      customizerPanel.addPropertyChangeListener("filterTooComplex", evt -> {
        updateEnabledState();
        updateTooltip();
      });
      customizerPanel.addPropertyChangeListener(new PendingChangesListener());
    } else {
      customizerPanel = null;
    }

    setIcon(TLcdIconFactory.create("filter"));
    setName(TLcyLang.getString("Add filter"));

    // Called explicitly because the filterTooComplex change caused by setObject above fired before
    // this action's listener was registered.
    updateEnabledState();
    updateTooltip();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (customizerPanel != null) {
      customizerPanel.addCondition();
    }
  }

  private void updateEnabledState() {
    // Enabled only when a panel exists and it can display the current filter; for example, a
    // scale-dependent configuration makes the filter too complex and disables the action.
    setEnabled(customizerPanel != null && !customizerPanel.isFilterTooComplex());
  }

  private void updateTooltip() {
    String tooltip;
    if (customizerPanel == null) {
      tooltip = TLcyLang.getString("The layer does not support filtering");
    } else if (customizerPanel.isFilterTooComplex()) {
      tooltip = TLcyLang.getString("The installed filter is too complex to show in the UI.");
    } else {
      tooltip = TLcyLang.getString("Add a filter to the layer.");
    }
    // ShortDescription is the Swing Action key that holds tooltip text.
    this.putValue("ShortDescription", tooltip);
  }

  /**
   * Returns null when filtering is unsupported, so callers must check before embedding it.
   */
  ModelQueryFilterPanel getCustomizerPanel() {
    return customizerPanel;
  }

  /**
   * True only when the composite style provider can supply a style for the layer and that style is
   * SLD-based.
   */
  private static boolean hasSldStyle(ILcdLayer layer, ILcyLucyEnv lucyEnv) {
    TLcyCompositeLayerStyleProvider styleProvider = new TLcyCompositeLayerStyleProvider(lucyEnv);
    if (styleProvider.canGetStyle(layer)) {
      ILcyLayerStyle style = styleProvider.getStyle(layer);
      return style instanceof TLcySLDLayerStyle;
    } else {
      return false;
    }
  }
}

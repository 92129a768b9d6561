/*
 * Builds the contents of a tree table customizer step by step from panel settings.
 * applyNodeSettings must run first: it reads the context and creates the table that the other
 * apply methods dereference. apply hands the work to a SettingsRunnable on the event dispatch
 * thread.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/**
 * Fills a tree table customizer from the settings of its panel: the tree table of the domain object
 * context found under the prefix + "domainObjectContext" key (the properties of a data object, or the
 * features of a featured object), its cell editors and renderers, how its tree shows (prefix +
 * "expandAll") and whether it hides empty nodes (prefix + "hideEmptyNodes").
 */
class SettingsApplier {

  private final TreeTableCustomizer customizer;
  private final String prefix;
  private final ILcyLucyEnv lucyEnv;
  private TLcyDomainObjectContext context;
  private TreeTableView table;

  SettingsApplier(TreeTableCustomizer aCustomizer, String aPrefix, ILcyLucyEnv aLucyEnv) {
    customizer = aCustomizer;
    prefix = aPrefix;
    lucyEnv = aLucyEnv;
  }

  /**
   * Applies the settings on the event dispatch thread.
   */
  void apply(ALcyProperties aSettings) {
    // invokeAndWait blocks the caller until all settings are applied.
    TLcdAWTUtil.invokeAndWait(new SettingsRunnable(this, aSettings));
  }

  TreeTableView getTable() {
    return table;
  }

  void applyNodeSettings(ALcyProperties aSettings) {
    // A missing context key gives null, which fails on the next line.
    context = (TLcyDomainObjectContext) aSettings.get(prefix + "domainObjectContext", null);
    table = new TreeTableView(context.getLayer());
    customizer.setName(TLcyLang.getString("Properties"));
    customizer.setLayout(new BorderLayout());
    customizer.add(new JScrollPane(table), BorderLayout.CENTER);
  }

  void applyValueSettings(ALcyProperties aSettings) {
    // Contexts the filter accepts get the editable property model, whose undoables go to the Lucy
    // undo manager; all others get the feature model.
    if (PropertyTreeTableModel.domainObjectFilter.accept(context)) {
      PropertyTreeTableModel model = new PropertyTreeTableModel(context, customizer, lucyEnv);
      model.addUndoableListener(lucyEnv.getUndoManager());
      table.setTreeTableModel(model);
    } else {
      table.setTreeTableModel(new FeatureTreeTableModel(context, customizer));
    }
  }

  void applyEditorSettings(ALcyProperties aSettings) {
    table.setEditPolicy(new TreeTableEditorProvider(lucyEnv));
  }

  void applyRendererSettings(ALcyProperties aSettings) {
    table.setRendererProvider(new TreeTableRendererProvider(context.getModel(), lucyEnv));
    // Recomputed once the renderer provider is in place.
    table.updatePreferredSize();
  }

  void applyTreeSettings(ALcyProperties aSettings) {
    // The root row is hidden, so root handles are shown to let the top-level nodes expand.
    table.setRootVisible(false);
    table.setShowsRootHandles(true);
    if (aSettings.getBoolean(prefix + "expandAll", false)) {
      table.expandAll();
    }
  }

  void applyFilterSettings(ALcyProperties aSettings) {
    // An absent key keeps the customizer's current setting instead of forcing false.
    customizer.setHideEmptyNodes(aSettings.getBoolean(prefix + "hideEmptyNodes", customizer.isHideEmptyNodes()));
  }
}

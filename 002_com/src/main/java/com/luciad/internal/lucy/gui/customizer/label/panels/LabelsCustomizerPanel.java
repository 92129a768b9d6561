/*
 * Builds the label section of a layer customizer. Three flags decide whether it adds a label
 * visibility panel, a field for moving labels and a field for decluttering. Each is bound to
 * property keys made by appending a fixed suffix to the key prefix. The constructor stores the
 * environment and the prefix before it calls addLabelOptions, which reads both.
 */
package com.luciad.internal.lucy.gui.customizer.label.panels;

import com.luciad.internal.lucy.gui.binding.LabelVisibilityPanel;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

public class LabelsCustomizerPanel extends DerivedPropertiesCustomizer {

  private final ILcyLucyEnv lucyEnv;
  private final String keyPrefix;

  /**
   * addLabelOptions is protected and runs inside this constructor, so an override in a subclass
   * runs before that subclass's own fields are set.
   */
  public LabelsCustomizerPanel(String name, String keyPrefix, boolean showLabelSupport, boolean showEditSupport, boolean showDecluttering, ILcyLucyEnv lucyEnv) {
    super(name);
    this.lucyEnv = lucyEnv;
    this.keyPrefix = keyPrefix;
    addLabelOptions(showLabelSupport, showEditSupport, showDecluttering);
  }

  protected void addLabelOptions(boolean showLabelSupport, boolean showEditSupport, boolean showDecluttering) {
    if ( showLabelSupport ) {
      // Each visibility panel gets its own fresh PropertyMap; with prefix "road." it binds
      // road.labeled, road.labeledSupported, road.selectionLabeled and road.selectableSupported.
      LabelVisibilityPanel labelsPanel = new LabelVisibilityPanel(new PropertyMap(), keyPrefix + "labeled", keyPrefix + "labeledSupported",
                                                                  keyPrefix + "selectionLabeled", keyPrefix + "selectableSupported", false, true);
      addLabel(labelsPanel);
    }

    if ( showEditSupport ) {
      createNamedField(keyPrefix + "labelsEditable", keyPrefix + "labelsEditableSupported", Language.getString("Allow labels to be moved"), false);
    }

    // Decluttering appears only when the flag is set and the user preference useViewLabelPainter
    // is true, which defaults to false when absent; lucyEnv is dereferenced only when
    // showDecluttering is true.
    if ( showDecluttering && lucyEnv.getPreferencesManager().getUserPreferences().getBoolean("useViewLabelPainter", false) ) {
      createNamedField(keyPrefix + "labelDecluttering", keyPrefix + "labeledSupported", Language.getString("Declutter labels"), false);
    }
  }

}

/*
 * Builds a layer customizer panel with a color button and a line width combo box for each of three
 * line styles, all editing one shared PropertyMap. The constructor creates the editors first and
 * then lays them out. updateCustomizerPanelFromObject copies the layer's settings into the map
 * through a GxyLayerCodec and detaches the change listener while it does, so that loading does not
 * mark changes pending. Later edits do mark changes pending, and notifyChangesApplied copies the
 * map back into the layer. createChange supplies a PaintStyleSettingsModel for the layer context
 * so that the change can be undone.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;

import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

class PaintStyleCustomizer4 extends com.luciad.internal.lucy.gui.customizer.LayerCustomizer {

  /**
   * Width choices range from 1 to 10 and are applied to each width combo in initGUI.
   */
  private static final com.luciad.util.ILcdInterval LINE_WIDTH_RANGE = new com.luciad.util.TLcdInterval(1.0, 10.0);

  /**
   * The shared model of all six editors, with keys such as "primaryLineStyle.color" and
   * "primaryLineStyle.lineWidth"; it is copied to and from the layer through a codec.
   */
  private final com.luciad.lucy.util.PropertyMap properties = new com.luciad.lucy.util.PropertyMap();

  /**
   * Added to properties only after the layer's values are loaded, so only user edits mark changes
   * pending.
   */
  private final PropertyChangeListener changeListener = new ChangesPendingListener(this);

  private com.luciad.internal.lucy.gui.binding.ColorChooserButton primaryColorEditor;
  private com.luciad.internal.lucy.gui.binding.ChoiceComboBox primaryWidthEditor;
  private com.luciad.internal.lucy.gui.binding.ColorChooserButton secondaryColorEditor;
  private com.luciad.internal.lucy.gui.binding.ChoiceComboBox secondaryWidthEditor;
  private com.luciad.internal.lucy.gui.binding.ColorChooserButton tertiaryColorEditor;
  private com.luciad.internal.lucy.gui.binding.ChoiceComboBox tertiaryWidthEditor;

  public PaintStyleCustomizer4(com.luciad.lucy.ILcyLucyEnv aEnv, com.luciad.util.ILcdFilter aFilter) {
    // Uses the localized "Paint style" string as the title.
    this(aEnv, aFilter, com.luciad.lucy.util.language.Language.getString("Paint style"));
  }

  public PaintStyleCustomizer4(com.luciad.lucy.ILcyLucyEnv aEnv, com.luciad.util.ILcdFilter aFilter, String aTitle) {
    super(aFilter, aTitle);

    // The editors must exist before initGUI configures them and adds them to the panel.
    createEditors(aEnv);
    initGUI();
  }

  /**
   * Create all property editors using the {@link #properties} property map as model.
   */
  private void createEditors(ILcyLucyEnv aEnv) {
    // Each style gets a color button and a width combo bound to its own pair of keys in
    // properties; each color button also gets a StyleDefaults color.
    primaryColorEditor = new com.luciad.internal.lucy.gui.binding.ColorChooserButton(aEnv, properties, "primaryLineStyle.color", com.luciad.internal.samples.common.StyleDefaults.PRIMARY_COLOR);
    primaryWidthEditor = new com.luciad.internal.lucy.gui.binding.ChoiceComboBox(properties, "primaryLineStyle.lineWidth", true);
    secondaryColorEditor = new com.luciad.internal.lucy.gui.binding.ColorChooserButton(aEnv, properties, "secondaryLineStyle.color", com.luciad.internal.samples.common.StyleDefaults.SECONDARY_COLOR);
    secondaryWidthEditor = new com.luciad.internal.lucy.gui.binding.ChoiceComboBox(properties, "secondaryLineStyle.lineWidth", true);
    tertiaryColorEditor = new com.luciad.internal.lucy.gui.binding.ColorChooserButton(aEnv, properties, "tertiaryLineStyle.color", com.luciad.internal.samples.common.StyleDefaults.TERTIARY_COLOR);
    tertiaryWidthEditor = new com.luciad.internal.lucy.gui.binding.ChoiceComboBox(properties, "tertiaryLineStyle.lineWidth", true);
  }

  /**
   * Initialize the customizer panel's GUI layout.
   */
  private void initGUI() {
    // All three width combos get the same 1 to 10 range.
    com.luciad.internal.lucy.gui.labels.LineStylePanel.configureWidthCombo(LINE_WIDTH_RANGE, primaryWidthEditor);
    com.luciad.internal.lucy.gui.labels.LineStylePanel.configureWidthCombo(LINE_WIDTH_RANGE, secondaryWidthEditor);
    com.luciad.internal.lucy.gui.labels.LineStylePanel.configureWidthCombo(LINE_WIDTH_RANGE, tertiaryWidthEditor);

    // Rows are added in pairs, a titled separator followed by that style's editor row, in primary,
    // secondary, tertiary order.
    ComponentLabels.addRowGrow(this, LabeledPanels.getInstance().createTitledSeparator(Language.getString("Primary")), false);
    ComponentLabels.addRowGrow(this, createEditorRow(primaryColorEditor, primaryWidthEditor), false);
    ComponentLabels.addRowGrow(this, LabeledPanels.getInstance().createTitledSeparator(Language.getString("Secondary")), false);
    ComponentLabels.addRowGrow(this, createEditorRow(secondaryColorEditor, secondaryWidthEditor), false);
    ComponentLabels.addRowGrow(this, LabeledPanels.getInstance().createTitledSeparator(Language.getString("Tertiary")), false);
    ComponentLabels.addRowGrow(this, createEditorRow(tertiaryColorEditor, tertiaryWidthEditor), false);
  }

  /**
   * Builds one panel row with a labeled color editor first and a labeled width editor last.
   */
  private static JPanel createEditorRow(com.luciad.internal.lucy.gui.binding.ColorChooserButton aColorChooserButton, com.luciad.internal.lucy.gui.binding.ChoiceComboBox aWidthComboBox) {
    JPanel row = new JPanel();
    JLabel spacer0 = new JLabel(Language.getString("Color"));
    JLabel spacer1 = new JLabel(Language.getString("Width"));
    FormBuilder builder = FormBuilder.create();
    builder.row().addLabeled(spacer0, aColorChooserButton.getComponent()).addLabeledLast(spacer1, aWidthComboBox.getComponent()).endRow();

    // bindEnabledWithClick links each label to its editor component.
    ComponentLabels.bindEnabledWithClick(aColorChooserButton.getComponent(), spacer0, null);
    ComponentLabels.bindEnabledWithClick(aWidthComboBox.getComponent(), spacer1, null);
    // The form is applied to the panel only after the label bindings are set.
    builder.populate(row);
    return row;
  }

  @Override
  protected com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable createChange(com.luciad.lucy.util.context.LayerContext layerContext) throws com.luciad.internal.samples.common.undo.UndoableException {
    // Returns a new PaintStyleSettingsModel for the layer context; its constructor may throw
    // UndoableException.
    return new PaintStyleSettingsModel(layerContext);
  }

  @Override
  protected void notifyChangesApplied() {
    // With no customized object, nothing is written to the layer.
    if (getCustomizedObject() != null) {
      // Modify the layer's properties
      com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider settingsProvider = (com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider) getLayer();
      // The codec prefix is the simple class name plus a dot, "PaintStyleCustomizer4.", and
      // loading uses the same prefix, so both directions address the same layer keys.
      GxyLayerCodec codec = new com.luciad.internal.lucy.util.GxyLayerCodec(getClass().getSimpleName() + ".");
      codec.copyToProvider(properties, "", settingsProvider);
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    if (getCustomizedObject() != null) {
      // Retrieve the layer's properties
      com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider settingsProvider = (com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider) getLayer();
      // The listener is taken off while the layer's values are copied in, so loading does not set
      // changes pending, and it is added back afterwards.
      properties.removePropertyChangeListener(changeListener);
      GxyLayerCodec codec = new com.luciad.internal.lucy.util.GxyLayerCodec(getClass().getSimpleName() + ".");
      codec.copyFromProvider(settingsProvider, "", properties);
      properties.addPropertyChangeListener(changeListener);
    }
  }
}

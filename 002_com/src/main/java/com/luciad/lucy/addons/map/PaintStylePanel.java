/*
 * Customizer panel for the LonLatGridPainter of a DynamicLonLatGrid layer. Its controls are a
 * slanted labels check box, major and minor label fonts and colors, and a background color.
 * updateCustomizerPanelFromObject copies the painter's values into the controls, and
 * notifyChangesApplied copies them back. createChange supplies a PaintStyleCustomizer3, an
 * undoable change that captures the painter's settings. Three shared listeners flag changes
 * pending on user edits.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.ComponentLabels;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class PaintStylePanel extends com.luciad.internal.lucy.gui.customizer.LayerCustomizer {
  private JCheckBox slantedLabelsBox = new JCheckBox();
  /**
   * The pickers need the Lucy environment, so they are created in the constructor rather than at
   * declaration.
   */
  private com.luciad.internal.lucy.gui.FontPickPanel majorFontField;
  private com.luciad.internal.lucy.gui.FontPickPanel minorFontField;
  private com.luciad.internal.lucy.gui.ColorPickerPanel majorColorField;
  private com.luciad.internal.lucy.gui.ColorPickerPanel minorColorField;
  private com.luciad.internal.lucy.gui.ColorPickerPanel backgroundColorField;

  /**
   * These handlers are built during field initialization, before the constructor body. One
   * instance of each kind is shared by all controls of that kind.
   */
  private ChangesPendingItemListener itemHandler = new ChangesPendingItemListener(this);
  private FontChangeListener2 fontHandler = new FontChangeListener2(this);
  private ColorChangeListener3 colorHandler = new ColorChangeListener3(this);

  public PaintStylePanel(com.luciad.lucy.ILcyLucyEnv lucyEnv, com.luciad.util.ILcdFilter filter) {
    // The default title is the localized "Paint style".
    this(lucyEnv, filter, com.luciad.lucy.util.language.Language.getString("Paint style"));
  }

  public PaintStylePanel(com.luciad.lucy.ILcyLucyEnv lucyEnv, com.luciad.util.ILcdFilter filter, String title) {
    super(filter, title);
    majorFontField = new com.luciad.internal.lucy.gui.FontPickPanel(lucyEnv);
    minorFontField = new com.luciad.internal.lucy.gui.FontPickPanel(lucyEnv);
    majorColorField = new com.luciad.internal.lucy.gui.ColorPickerPanel(lucyEnv);
    minorColorField = new com.luciad.internal.lucy.gui.ColorPickerPanel(lucyEnv);
    backgroundColorField = new com.luciad.internal.lucy.gui.ColorPickerPanel(lucyEnv);
    // initGUI runs after the pickers are constructed because it places them into rows.
    initGUI();
  }

  /**
   * Populate the dialog with proper fields.
   */
  private void initGUI() {
    // Rows are added top to bottom in this order. The content panel sits at the north of a
    // BorderLayout, so it keeps its preferred height and only stretches in width.
    JPanel contentPanel = new JPanel();

    ComponentLabels.addLabelRow(contentPanel, com.luciad.lucy.util.language.Language.getString("Slanted Labels"), slantedLabelsBox);
    ComponentLabels.addLabelRow(contentPanel, com.luciad.lucy.util.language.Language.getString("Major labels font"), majorFontField);
    ComponentLabels.addLabelRow(contentPanel, com.luciad.lucy.util.language.Language.getString("Minor labels font"), minorFontField);
    ComponentLabels.addLabelRow(contentPanel, com.luciad.lucy.util.language.Language.getString("Major labels color"), majorColorField);
    ComponentLabels.addLabelRow(contentPanel, com.luciad.lucy.util.language.Language.getString("Minor labels color"), minorColorField);
    ComponentLabels.addLabelRow(contentPanel, com.luciad.lucy.util.language.Language.getString("Background color"), backgroundColorField);

    this.setLayout(new BorderLayout());
    this.add(contentPanel, BorderLayout.NORTH);
  }

  /**
   * Update the panel.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
    // Without a typed object nothing is loaded, and the controls keep their previous values.
    if (getTypedObject() != null) {
      // Assumes the layer is a DynamicLonLatGrid whose painter is a LonLatGridPainter; otherwise
      // the cast fails.
      com.luciad.view.map.grid.LonLatGridPainter painter = (com.luciad.view.map.grid.LonLatGridPainter) ((com.luciad.lucy.map.DynamicLonLatGrid) getLayer()).getGXYPainter();

      // Remove listeners
      slantedLabelsBox.removeItemListener(itemHandler);
      majorFontField.removePropertyChangeListener(fontHandler);
      minorFontField.removePropertyChangeListener(fontHandler);
      majorColorField.removePropertyChangeListener(colorHandler);
      minorColorField.removePropertyChangeListener(colorHandler);
      backgroundColorField.removePropertyChangeListener(colorHandler);
      // Set new values
      slantedLabelsBox.setSelected(painter.isSlantedLabels());
      majorFontField.setSelectedFont(painter.getMajorLabelFont());
      minorFontField.setSelectedFont(painter.getMinorLabelFont());
      majorColorField.setColor(painter.getMajorLabelColor());
      minorColorField.setColor(painter.getMinorLabelColor());
      backgroundColorField.setColor(painter.getBackgroundColor());
      // Add listeners
      slantedLabelsBox.addItemListener(itemHandler);
      majorFontField.addPropertyChangeListener(fontHandler);
      minorFontField.addPropertyChangeListener(fontHandler);
      majorColorField.addPropertyChangeListener(colorHandler);
      minorColorField.addPropertyChangeListener(colorHandler);
      backgroundColorField.addPropertyChangeListener(colorHandler);
    }
  }

  @Override
  protected com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable createChange(com.luciad.lucy.util.context.LayerContext context) throws com.luciad.internal.samples.common.undo.ChangeException {
    // A ChangeException from the PaintStyleCustomizer3 constructor propagates to the caller.
    return new PaintStyleCustomizer3(context);
  }

  @Override
  protected void notifyChangesApplied() {
    // Every control is written back, not only the edited ones, so unchanged values are reapplied
    // as they are.
    if (getTypedObject() != null) {
      com.luciad.view.map.grid.LonLatGridPainter painter = (com.luciad.view.map.grid.LonLatGridPainter) ((com.luciad.lucy.map.DynamicLonLatGrid) getLayer()).getGXYPainter();

      painter.setSlantedLabels(slantedLabelsBox.isSelected());
      painter.setMajorLabelFont(majorFontField.getSelectedFont());
      painter.setMinorLabelFont(minorFontField.getSelectedFont());
      painter.setMajorLabelColor(majorColorField.getColor());
      painter.setMinorLabelColor(minorColorField.getColor());
      painter.setBackgroundColor(backgroundColorField.getColor());
    }
  }
}

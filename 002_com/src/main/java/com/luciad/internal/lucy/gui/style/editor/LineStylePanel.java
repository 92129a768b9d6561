/*
 * Lets the user set line color and width for the regular and the selected state, each bound to a
 * key under the prefix followed by "lineStyle.". Controls are created, registered as editors, then
 * laid out in one row: a Regular group on the left and a Selected group on the right, each a color
 * button followed by a width combo.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.K;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for allowing the user to tweak line style parameters such as the
 * width and color, for both the regular and the selected state.
 */
public class LineStylePanel extends DerivedPropertiesCustomizer {

  // Width range

  private static final K range = new TLcdInterval(1.0, 10.0);

  //Controls

  private final ILcyLucyEnv fLucyEnv;
  private final String prefix;
  private ChoiceComboBox lineWidth;
  private ColorChooserButton lineColor;
  private ChoiceComboBox selectionLineWidth;
  private ColorChooserButton selectionColor;

  /**
   * Creates the line feature style panel.
   *
   * @param aTitle   the panel title
   * @param aLucyEnv the Lucy environment
   * @param aPrefix  the style parameter prefix, which helps to distinguish between several renderers.
   */
  public LineStylePanel(String aTitle, ILcyLucyEnv aLucyEnv, String aPrefix) {
    super(aTitle);
    fLucyEnv = aLucyEnv;
    prefix = aPrefix;

    createControls();
    registerControls();
    initGUI();
  }

  private void createControls() {
    // Unlike the hatch panel, each control gets its own PropertyMap; both colors default to (0,
    // 255, 100).
    lineWidth = new ChoiceComboBox(new PropertyMap(), prefix + "lineStyle.lineWidth");
    selectionLineWidth = new ChoiceComboBox(new PropertyMap(), prefix + "lineStyle.selectionLineWidth");
    lineColor = new ColorChooserButton(fLucyEnv, new PropertyMap(), prefix + "lineStyle.color", new Color(0, 255, 100));
    selectionColor = new ColorChooserButton(fLucyEnv, new PropertyMap(), prefix + "lineStyle.selectionColor", new Color(0, 255, 100));
  }

  protected void initGUI() {
    // Fully qualified because this class has the same simple name; both combos get widths from the
    // 1 to 10 interval.
    com.luciad.internal.lucy.gui.customizer.style.labels.LineStylePanel.configureWidthCombo(range, lineWidth);
    com.luciad.internal.lucy.gui.customizer.style.labels.LineStylePanel.configureWidthCombo(range, selectionLineWidth);

    FormBuilder builder = FormBuilder.create();

    JLabel regularLabel = new JLabel(Language.getString("Regular"));
    JLabel selectedLabel = new JLabel(Language.getString("Selected"));

    // createRow keeps the argument order, so color comes before width in each group.
    builder.row().left(
        regularLabel, createRow(
            lineColor.getComponent(), lineWidth.getComponent()
        )
    ).right(
        selectedLabel, createRow(
            selectionColor.getComponent(), selectionLineWidth.getComponent()
        )
    ).bld();

    // Add bindings
    ComponentLabels.bindEnabledWithClick(lineColor.getComponent(), regularLabel, null);
    // Labels are bound to the color buttons only, not to the width combos.
    ComponentLabels.bindEnabledWithClick(selectionColor.getComponent(), selectedLabel, null);
    builder.populate(this);
  }

  private JPanel createRow(Component... aComponent) {
    // Left-aligned flow keeps each color and width pair at the start of its cell.
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (Component component : aComponent) {
      row.add(component);
    }
    return row;
  }

  private void registerControls() {
    // All four controls are registered before initGUI, as the constructor's call order ensures.
    createEditor(lineColor);
    createEditor(selectionColor);
    createEditor(lineWidth);
    createEditor(selectionLineWidth);
  }
}

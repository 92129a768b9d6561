/*
 * Builds a form for turning hatching on and choosing four hatch directions, line color, line width
 * and pattern size, each bound to a key under the given prefix. The constructor creates the bound
 * controls on one shared PropertyMap, registers each as an editor of this customizer, then lays
 * them out, and the layout needs the controls already built. Each pattern button shows HatchIcon
 * images for its normal, selected and disabled states.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.binding.ChoiceComboBox;
import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.ListSpinner;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.binding.SelectableProperties;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.internal.lucy.gui.labels.AbstractStylePanel;
import com.luciad.internal.lucy.gui.customizer.style.labels.LineStylePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.TLcdInterval;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class HatchStylePanel extends DerivedPropertiesCustomizer {

  /**
   * Interval handed to configureWidthCombo to fill the line width choices.
   */
  public static final TLcdInterval range = new TLcdInterval(1.0, 10.0);
  private final ILcyLucyEnv fLucyEnv;
  private final String prefix;
  private PropertyCheckBox hatchedToggle;
  private PropertyCheckBox[] patternButtons;
  private ColorChooserButton lineColor;
  private ListSpinner patternWidth;
  private ChoiceComboBox lineWidth;

  /**
   * Creates the hatch style panel.
   * @param aTitle         the panel title
   * @param aLucyEnv       the Lucy environment
   * @param aPrefix        the style parameter prefix, which helps to distinguish between several renderers.
   */
  public HatchStylePanel(String aTitle, ILcyLucyEnv aLucyEnv, String aPrefix) {
    super(aTitle);
    fLucyEnv = aLucyEnv;
    prefix = aPrefix;

    createControls();
    registerControls();
    initGUI();
  }

  private void createControls() {
    // One map is shared by every control of this panel.
    PropertyMap map = new PropertyMap();
    String hatchedProp = prefix + "fillStyle.hatched";

    // Every other control is given this key as well as its own.
    hatchedToggle = new PropertyCheckBox(map, hatchedProp, false);

    String hatchStyleBase = prefix + "fillStyle.hatchStyle.";
    // Index order here is the left-to-right order used by createPatternPanel.
    patternButtons = new PropertyCheckBox[4];
    patternButtons[0] = createPatternButton(map, hatchedProp, HatchPattern.BACK_SLASH, hatchStyleBase + "patternBackSlash");
    patternButtons[1] = createPatternButton(map, hatchedProp, HatchPattern.SLASH, hatchStyleBase + "patternSlash");
    patternButtons[2] = createPatternButton(map, hatchedProp, HatchPattern.HORIZONTAL, hatchStyleBase + "patternHorizontal");
    patternButtons[3] = createPatternButton(map, hatchedProp, HatchPattern.VERTICAL, hatchStyleBase + "patternVertical");

    lineColor = new ColorChooserButton(fLucyEnv, map, hatchStyleBase + "lineColor", hatchedProp, Color.lightGray);
    lineWidth = new ChoiceComboBox(map, hatchStyleBase + "lineWidth", hatchedProp, true);
    patternWidth = new ListSpinner(map, hatchStyleBase + "patternWidth", hatchedProp);
  }

  private void registerControls() {
    createEditor(hatchedToggle);
    // Registration runs before initGUI, so all controls, including the four pattern buttons, are
    // editors when the form is built.
    for (PropertyCheckBox button : patternButtons) {
      createEditor(button);
    }
    createEditor(lineColor);
    createEditor(lineWidth);
    createEditor(patternWidth);
  }

  private void initGUI() {
    LineStylePanel.configureWidthCombo(range, lineWidth);
    // Pattern size choices become 5, 10, ... 50, ten values, as traced in setIndexRange.
    setIndexRange(patternWidth, 5, 50, 5);

    FormBuilder builder = FormBuilder.create();
    JLabel lineWidthLabel = new JLabel(Language.getString("Line Width"));
    // First row: hatch toggle and pattern buttons on the left, line width on the right; the next
    // row holds line color and pattern size.
    builder.row().left(
        AbstractStylePanel.createLabeledPanel(hatchedToggle, Language.getString("Hatched")),
        createPatternPanel()
    ).right(
        lineWidthLabel, lineWidth.getComponent()
    ).bld();
    //Add binding
    ComponentLabels.bindEnabledWithClick(lineWidth.getComponent(), lineWidthLabel, null);

    JLabel lineColorLabel = new JLabel(Language.getString("Line Color"));
    JLabel patternWidthLabel = new JLabel(Language.getString("Pattern Size"));
    builder.row().left(
        lineColorLabel, lineColor.getComponent()
    ).right(
        patternWidthLabel, patternWidth.getComponent()
    ).bld();
    //Adding bindings
    ComponentLabels.bindEnabledWithClick(lineColor.getComponent(), lineColorLabel, null);
    ComponentLabels.bindEnabledWithClick(patternWidth.getComponent(), patternWidthLabel, null);

    // Rows are placed into this panel only after both are built.
    builder.populate(this);
  }

  private JPanel createPatternPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    // Struts leave one pixel before the first button and three between buttons.
    panel.add(Box.createHorizontalStrut(1));
    panel.add(patternButtons[0].getComponent());
    panel.add(Box.createHorizontalStrut(3));
    panel.add(patternButtons[1].getComponent());
    panel.add(Box.createHorizontalStrut(3));
    panel.add(patternButtons[2].getComponent());
    panel.add(Box.createHorizontalStrut(3));
    panel.add(patternButtons[3].getComponent());
    return panel;
  }

  private PropertyCheckBox createPatternButton(PropertyMap map, String aHatchedProp, HatchPattern type, String aProp) {
    // The selected icon is the highlighted swatch and the disabled ones have a gray frame; the
    // border is removed so the icon's own frame is the only outline.
    PropertyCheckBox button = new PropertyCheckBox(map, aProp, aHatchedProp, false, false);
    button.setIcon(new HatchIcon(type, false, true));
    button.setSelectedIcon(new HatchIcon(type, true, true));
    button.setDisabledIcon(new HatchIcon(type, false, false));
    button.setDisabledSelectedIcon(new HatchIcon(type, true, false));
    button.setBorder(null);
    return button;
  }

  private void setIndexRange(SelectableProperties aProps, int aMin, int aMax, int aStep) {
    // Count is (aMax - aMin) / aStep + 1 with integer division, e.g. (50 - 5) / 5 + 1 = 10; if the
    // span is not a multiple of the step, the last value stays below aMax. aStep must be nonzero.
    int[] indices = new int[((aMax - aMin) / aStep) + 1];
    for (int i = 0; i < indices.length; i++) {
      indices[i] = aMin + i * aStep;
    }
    aProps.setSelectedIndices(indices);
  }
}

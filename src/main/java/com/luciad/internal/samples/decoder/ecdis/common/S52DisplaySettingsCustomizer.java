/*
 * A Swing panel that edits one TLcdS52DisplaySettings object through a grid of combo boxes, depth
 * spinners and check boxes. Each control's listener writes its value into the settings through
 * edit. updateUIFromDisplaySettings copies the settings back into the controls. It sets updatingUI
 * while it does so, because programmatic changes to combo boxes and spinners fire their listeners,
 * and edit ignores events while that flag is up. Rows appear in the order the constructor calls
 * addRow and bind. The optional color provider only colors the contour labels.
 */
package com.luciad.internal.samples.decoder.ecdis.common;

import com.luciad.format.s52.ELcdS52ColorScheme;
import com.luciad.format.s52.ELcdS52DisplayCategory;
import com.luciad.format.s52.ILcdS52ColorProvider;
import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.function.BiConsumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits S-52 display settings: colors, display category, point and area boundary symbols, the
 * depth contours and shades, and what is displayed. Each control writes straight into the
 * settings; {@link #updateUIFromDisplaySettings()} reads them back after a change made elsewhere.
 */
public class S52DisplaySettingsCustomizer extends JPanel {

  /**
   * Depth shade tokens, ordered from shallowest to deepest; depthLabel reads entries i and i+1 for
   * a contour, so four tokens serve three contours.
   */
  private static final String[] DEPTH_COLOR_TOKENS = {"DEPVS", "DEPMS", "DEPMD", "DEPDW"};

  private final boolean categoryIndependentFiltering;
  private final ILcdS52ColorProvider colorProvider;
  private TLcdS52DisplaySettings displaySettings;
  /**
   * True while updateUIFromDisplaySettings runs; edit then drops listener callbacks, so reading
   * settings never writes them back.
   */
  private boolean updatingUI;
  /**
   * Shared by every addRow call. gridy starts at GridBagConstraints.RELATIVE (−1), so the first
   * increment puts the first row at 0.
   */
  private final GridBagConstraints constraints = new GridBagConstraints();

  private final JComboBox<ELcdS52ColorScheme> colorScheme = new JComboBox<>(ELcdS52ColorScheme.values());
  private final JComboBox<ELcdS52DisplayCategory> displayCategory = new JComboBox<>(ELcdS52DisplayCategory.values());
  private final JCheckBox simplifiedPoints = new JCheckBox("Simplified point symbols");
  private final JCheckBox symbolizedBoundaries = new JCheckBox("Symbolized area boundaries");
  /**
   * Each spinner gets its own model, from 0 to 10000 m in steps of 1.
   */
  private final JSpinner safetyDepth = depthSpinner();
  private final JSpinner shallowContour = depthSpinner();
  private final JSpinner safetyContour = depthSpinner();
  private final JSpinner deepContour = depthSpinner();
  private final JCheckBox twoShades = new JCheckBox("Two depth shades");
  private final JCheckBox shallowPattern = new JCheckBox("Shallow water pattern");
  private final JCheckBox isolatedDangers = new JCheckBox("Isolated dangers in shallow water");
  private final JCheckBox soundings = new JCheckBox("Soundings");
  private final JCheckBox text = new JCheckBox("Text");
  private final JCheckBox landAreas = new JCheckBox("Land areas");
  private final JCheckBox chartBoundaries = new JCheckBox("Chart boundaries");
  private final JCheckBox fullLightSectors = new JCheckBox("Full length light sector lines");
  private final JCheckBox metadata = new JCheckBox("Meta data");

  /**
   * Creates a customizer for new default settings, without depth color swatches.
   *
   * @param aCategoryIndependentFiltering <code>true</code> when objects are filtered regardless of
   *                                      their display category: the category is then not edited.
   */
  public S52DisplaySettingsCustomizer(boolean aCategoryIndependentFiltering) {
    // Without a color provider, the contour rows get plain text labels.
    this(null, new TLcdS52DisplaySettings(), aCategoryIndependentFiltering);
  }

  /**
   * Creates a customizer for the given settings; with a color provider, the depth contours show the
   * color of the shade they bound.
   */
  public S52DisplaySettingsCustomizer(ILcdS52ColorProvider aColorProvider, TLcdS52DisplaySettings aDisplaySettings, boolean aCategoryIndependentFiltering) {
    super(new GridBagLayout());
    colorProvider = aColorProvider;
    categoryIndependentFiltering = aCategoryIndependentFiltering;
    displaySettings = aDisplaySettings;
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    constraints.insets = new Insets(2, 2, 2, 2);
    constraints.anchor = GridBagConstraints.WEST;

    addRow("Colors", colorScheme);
    // This also fires when updateUIFromDisplaySettings selects an item, which is why it goes
    // through edit.
    colorScheme.addActionListener(e -> edit(s -> s.setValue(TLcdS52DisplaySettings.COLOR_SCHEME_PROPERTY, colorScheme.getSelectedItem())));
    addRow("Display category", displayCategory);
    // When disabled, the combo still shows the current category but cannot change it.
    displayCategory.setEnabled(!categoryIndependentFiltering);
    displayCategory.addActionListener(e -> edit(s -> s.setValue(TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY, displayCategory.getSelectedItem())));
    addRow(null, simplifiedPoints);
    simplifiedPoints.addActionListener(e -> edit(s -> s.setPointSymbolType(simplifiedPoints.isSelected() ? ILcdS52Symbology.SIMPLIFIED_POINT_SYMBOLS : ILcdS52Symbology.PAPER_CHART_POINT_SYMBOLS)));
    addRow(null, symbolizedBoundaries);
    symbolizedBoundaries.addActionListener(e -> edit(s -> s.setAreaBoundarySymbolType(symbolizedBoundaries.isSelected() ? ILcdS52Symbology.SYMBOLIZED_AREA_BOUNDARY_SYMBOLS : ILcdS52Symbology.PLAIN_AREA_BOUNDARY_SYMBOLS)));
    addRow("Safety depth (m)", safetyDepth);
    bind(safetyDepth, TLcdS52DisplaySettings::setSafetyDepth);
    // Shade index 0 means this contour separates shades 0 and 1; the safety contour separates 1
    // and 2, and the deep contour 2 and 3.
    addRow(depthLabel("Shallow contour (m)", 0), shallowContour);
    bind(shallowContour, TLcdS52DisplaySettings::setShallowContour);
    addRow(depthLabel("Safety contour (m)", 1), safetyContour);
    bind(safetyContour, TLcdS52DisplaySettings::setSafetyContour);
    addRow(depthLabel("Deep contour (m)", 2), deepContour);
    bind(deepContour, TLcdS52DisplaySettings::setDeepContour);
    // Check box binds also add the row, so the order of these calls is the order of the check
    // boxes on screen.
    bind(twoShades, TLcdS52DisplaySettings::setUseTwoShades);
    bind(shallowPattern, TLcdS52DisplaySettings::setDisplayShallowPattern);
    bind(isolatedDangers, TLcdS52DisplaySettings::setDisplayIsolatedDangersInShallowWater);
    bind(soundings, TLcdS52DisplaySettings::setDisplaySoundings);
    bind(text, TLcdS52DisplaySettings::setDisplayText);
    bind(landAreas, TLcdS52DisplaySettings::setDisplayLandAreas);
    bind(chartBoundaries, TLcdS52DisplaySettings::setDisplayChartBoundaries);
    bind(fullLightSectors, TLcdS52DisplaySettings::setDisplayFullLengthLightSectorLines);
    bind(metadata, TLcdS52DisplaySettings::setDisplayMetaData);
    // Runs after every listener is registered, and is guarded by updatingUI, so the initial fill
    // does not write values back into the settings.
    updateUIFromDisplaySettings();
  }

  /**
   * Edits the given settings from now on, and shows them.
   */
  public void setS52DisplaySettings(TLcdS52DisplaySettings aDisplaySettings) {
    // Later control changes write into the new object; the old object is no longer edited.
    displaySettings = aDisplaySettings;
    updateUIFromDisplaySettings();
  }

  /**
   * Shows the current values of the settings.
   */
  public void updateUIFromDisplaySettings() {
    // Spinner setValue and combo setSelectedItem notify their listeners synchronously; the flag
    // makes edit ignore those calls until the finally block clears it.
    updatingUI = true;
    try {
      colorScheme.setSelectedItem(displaySettings.getValue(TLcdS52DisplaySettings.COLOR_SCHEME_PROPERTY));
      displayCategory.setSelectedItem(displaySettings.getValue(TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY));
      simplifiedPoints.setSelected(displaySettings.getPointSymbolType() == ILcdS52Symbology.SIMPLIFIED_POINT_SYMBOLS);
      symbolizedBoundaries.setSelected(displaySettings.getAreaBoundarySymbolType() == ILcdS52Symbology.SYMBOLIZED_AREA_BOUNDARY_SYMBOLS);
      safetyDepth.setValue(displaySettings.getSafetyDepth());
      shallowContour.setValue(displaySettings.getShallowContour());
      safetyContour.setValue(displaySettings.getSafetyContour());
      deepContour.setValue(displaySettings.getDeepContour());
      twoShades.setSelected(displaySettings.isUseTwoShades());
      shallowPattern.setSelected(displaySettings.isDisplayShallowPattern());
      isolatedDangers.setSelected(displaySettings.isDisplayIsolatedDangersInShallowWater());
      soundings.setSelected(displaySettings.isDisplaySoundings());
      text.setSelected(displaySettings.isDisplayText());
      landAreas.setSelected(displaySettings.isDisplayLandAreas());
      chartBoundaries.setSelected(displaySettings.isDisplayChartBoundaries());
      fullLightSectors.setSelected(displaySettings.isDisplayFullLengthLightSectorLines());
      metadata.setSelected(displaySettings.isDisplayMetaData());
    } finally {
      // Cleared in finally so that an exception while reading does not leave the panel ignoring
      // every later edit.
      updatingUI = false;
    }
  }

  /**
   * Central gate for all writes: nothing happens during a UI refresh or when there are no
   * settings.
   */
  private void edit(java.util.function.Consumer<TLcdS52DisplaySettings> aEdit) {
    if (!updatingUI && displaySettings != null) {
      aEdit.accept(displaySettings);
    }
  }

  private void bind(JSpinner aSpinner, BiConsumer<TLcdS52DisplaySettings, Double> aSetter) {
    // Spinner values come back as Number (Double for these models) and are passed on as double.
    aSpinner.addChangeListener(e -> edit(s -> aSetter.accept(s, ((Number) aSpinner.getValue()).doubleValue())));
  }

  private void bind(JCheckBox aCheckBox, BiConsumer<TLcdS52DisplaySettings, Boolean> aSetter) {
    // Adds the check box as a row without a label, then wires it to its setter.
    addRow(null, aCheckBox);
    aCheckBox.addActionListener(e -> edit(s -> aSetter.accept(s, aCheckBox.isSelected())));
  }

  /**
   * The label may be a ready component or any object shown through toString. A null label leaves
   * column 0 empty. Column 1 gets weightx 1, so the control takes the extra width.
   */
  private void addRow(Object aLabel, JComponent aComponent) {
    constraints.gridy++;
    constraints.gridx = 0;
    constraints.weightx = 0;
    if (aLabel != null) {
      add(aLabel instanceof JComponent ? (JComponent) aLabel : new JLabel(aLabel.toString()), constraints);
    }
    constraints.gridx = 1;
    constraints.weightx = 1;
    add(aComponent, constraints);
  }

  /**
   * A contour's label, with a swatch of the shades on both sides when there is a color provider.
   */
  private JComponent depthLabel(String aText, int aShallowerShade) {
    JLabel label = new JLabel(aText);
    if (colorProvider != null) {
      Color shallower = colorProvider.getS52Color(DEPTH_COLOR_TOKENS[aShallowerShade]);
      Color deeper = colorProvider.getS52Color(DEPTH_COLOR_TOKENS[aShallowerShade + 1]);
      if (shallower != null && deeper != null) {
        label.setOpaque(true);
        label.setBackground(shallower);
        label.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 8, deeper));
      }
    }
    return label;
  }

  private static JSpinner depthSpinner() {
    // Double bounds make getValue return Double values that start at 0.0.
    return new JSpinner(new SpinnerNumberModel(0.0, 0.0, 10000.0, 1.0));
  }
}

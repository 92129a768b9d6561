/*
 * Keeps a grid of Swing controls and one DisplaySettings object in two-way sync. User edits go
 * from each control's listener through write, which applies a setter to the current settings.
 * Changes made elsewhere come back through the property change listener into
 * updateUIFromDisplaySettings, which raises updatingUI so the refreshed controls do not echo their
 * values back. The row counter is shared by section, addRow and constraints, so the order of those
 * calls in the constructor is the order on screen.
 */
package com.luciad.internal.samples.decoder.panel;

import com.luciad.format.s101.display.DisplayMode;
import com.luciad.format.s101.display.DisplayMode2;
import com.luciad.format.s101.display.DisplaySettings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.function.BiConsumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Swing panel that edits one display settings object and mirrors its changes back into the
 * controls.
 * <p>
 * Sections: basic (colour palette, display mode), safety (two or four depth shades, safety
 * contour) and advanced (plain or symbolized boundaries, simplified or paper chart symbols, short
 * or real length light sectors, shallow and deep contour, safety depth). The controls write to the
 * settings object as soon as they change.
 */
public class DisplaySettingsPanel extends JPanel {

  // Keeps the controls in sync when the display settings are changed elsewhere
  private final PropertyChangeListener displaySettingsListener = event -> updateUIFromDisplaySettings();

  /**
   * Each combo's item type matches the setter it feeds: setColorPalette takes a DisplayMode and
   * setDisplayMode takes a DisplayMode2.
   */
  private final JComboBox<DisplayMode> colorPalette = new JComboBox<>(DisplayMode.values());
  private final JComboBox<DisplayMode2> displayMode = new JComboBox<>(DisplayMode2.values());
  private final JCheckBox twoShades = new JCheckBox("Two shades");
  private final JSpinner safetyContour = depthSpinner();
  private final JCheckBox plainBoundaries = new JCheckBox("Plain boundaries");
  private final JCheckBox simplifiedSymbols = new JCheckBox("Simplified symbols");
  private final JCheckBox fullLightLines = new JCheckBox("Real length light sectors");
  private final JSpinner shallowContour = depthSpinner();
  private final JSpinner deepContour = depthSpinner();
  private final JSpinner safetyDepth = depthSpinner();

  /**
   * May be null; then write drops every edit and updateUIFromDisplaySettings leaves the controls
   * unchanged.
   */
  private DisplaySettings displaySettings;
  /**
   * True while the controls are filled from the settings, so that filling them does not write
   * back.
   */
  private boolean updatingUI;
  /**
   * Next free grid row; section and addRow each advance it by one after adding their components.
   */
  private int row;

  public DisplaySettingsPanel(DisplaySettings aDisplaySettings) {
    super(new GridBagLayout());

    section("Basic");
    addRow("Color palette", colorPalette);
    addRow("Display mode", displayMode);
    section("Safety");
    addRow("Depth shades", twoShades);
    addRow("Safety contour (m)", safetyContour);
    section("Advanced");
    addRow("Boundaries", plainBoundaries);
    addRow("Symbols", simplifiedSymbols);
    addRow("Light sectors", fullLightLines);
    addRow("Shallow contour (m)", shallowContour);
    addRow("Deep contour (m)", deepContour);
    addRow("Safety depth (m)", safetyDepth);

    // Listeners are attached before the first setDisplaySettings call, so its initial fill passes
    // through them but is stopped in write by updatingUI.
    colorPalette.addActionListener(e -> write(s -> s.setColorPalette((DisplayMode) colorPalette.getSelectedItem())));
    displayMode.addActionListener(e -> write(s -> s.setDisplayMode((DisplayMode2) displayMode.getSelectedItem())));
    bind(twoShades, DisplaySettings::setUseTwoShades);
    bind(plainBoundaries, DisplaySettings::setPlainBoundaries);
    bind(simplifiedSymbols, DisplaySettings::setSimplifiedSymbols);
    bind(fullLightLines, DisplaySettings::setFullLightLines);
    bind(safetyContour, DisplaySettings::setSafetyContour);
    bind(shallowContour, DisplaySettings::setShallowContour);
    bind(deepContour, DisplaySettings::setDeepContour);
    bind(safetyDepth, DisplaySettings::setSafetyDepth);

    setDisplaySettings(aDisplaySettings);
  }

  public void setDisplaySettings(DisplaySettings aDisplaySettings) {
    // Detaching first stops the old object's changes from overwriting controls that now show
    // another settings object.
    if (displaySettings != null) {
      displaySettings.removePropertyChangeListener(displaySettingsListener);
    }
    displaySettings = aDisplaySettings;
    if (aDisplaySettings != null) {
      aDisplaySettings.addPropertyChangeListener(displaySettingsListener);
    }
    // With a null argument this returns at once, so the controls keep the previous values.
    updateUIFromDisplaySettings();
  }

  public DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  /**
   * Refreshes the controls from the settings object; called whenever it fires a property change.
   */
  public void updateUIFromDisplaySettings() {
    DisplaySettings settings = displaySettings;
    if (settings == null) {
      return;
    }
    updatingUI = true;
    try {
      // JComboBox.setSelectedItem fires action events and JSpinner.setValue fires change events,
      // so these calls reach write, which ignores them while updatingUI is true.
      colorPalette.setSelectedItem(settings.getColorPalette());
      displayMode.setSelectedItem(settings.getDisplayMode());
      twoShades.setSelected(settings.isUseTwoShades());
      safetyContour.setValue(settings.getSafetyContour());
      plainBoundaries.setSelected(settings.isPlainBoundaries());
      simplifiedSymbols.setSelected(settings.isSimplifiedSymbols());
      fullLightLines.setSelected(settings.isFullLightLines());
      shallowContour.setValue(settings.getShallowContour());
      deepContour.setValue(settings.getDeepContour());
      safetyDepth.setValue(settings.getSafetyDepth());
    } finally {
      updatingUI = false;
    }
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    // Toggles only direct children, which covers every label and control because all are added
    // straight to this panel.
    for (Component component : getComponents()) {
      component.setEnabled(aEnabled);
    }
  }

  private void write(java.util.function.Consumer<DisplaySettings> aChange) {
    if (!updatingUI && displaySettings != null) {
      aChange.accept(displaySettings);
    }
  }

  private void bind(JCheckBox aCheckBox, BiConsumer<DisplaySettings, Boolean> aSetter) {
    // Action events fire on user clicks but not on setSelected, so refreshes of checkboxes never
    // reach write.
    aCheckBox.addActionListener(e -> write(s -> aSetter.accept(s, aCheckBox.isSelected())));
  }

  private void bind(JSpinner aSpinner, BiConsumer<DisplaySettings, Double> aSetter) {
    // The spinner value arrives as a Number and is turned into a double before the setter gets it.
    aSpinner.addChangeListener(e -> write(s -> aSetter.accept(s, ((Number) aSpinner.getValue()).doubleValue())));
  }

  private static JSpinner depthSpinner() {
    // Depths start at 0, range from 0 to 1000 and step by 0.5, so the up arrow takes 10.0 to 10.5.
    return new JSpinner(new SpinnerNumberModel(0.0, 0.0, 1000.0, 0.5));
  }

  private void section(String aTitle) {
    JLabel title = new JLabel(aTitle);
    title.setFont(title.getFont().deriveFont(java.awt.Font.BOLD));
    // The first title gets no top gap and later ones get 8 pixels; for example, Safety lands on
    // row 3 after Basic and its two rows.
    title.setBorder(BorderFactory.createEmptyBorder(row == 0 ? 0 : 8, 0, 2, 0));
    add(title, constraints(0, 2));
    row++;
  }

  private void addRow(String aLabel, Component aControl) {
    add(new JLabel(aLabel), constraints(0, 1));
    GridBagConstraints controlConstraints = constraints(1, 1);
    // Only the control column takes spare width, so the labels stay at their preferred size.
    controlConstraints.weightx = 1;
    add(aControl, controlConstraints);
    row++;
  }

  private GridBagConstraints constraints(int aColumn, int aWidth) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = aColumn;
    constraints.gridy = row;
    constraints.gridwidth = aWidth;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(1, 2, 1, 2);
    return constraints;
  }
}

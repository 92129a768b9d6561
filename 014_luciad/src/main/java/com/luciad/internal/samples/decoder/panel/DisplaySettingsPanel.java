package com.luciad.internal.samples.decoder.panel;

import com.luciad.format.s101.b.m;
import com.luciad.internal.samples.common.DataBoundPanel;
import com.luciad.internal.samples.common.PanelBuilder;
import com.luciad.internal.samples.decoder.display.shades.ColorPalette;
import com.luciad.internal.samples.decoder.display.shades.DisplayRenderer;

import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Swing panel that edits one display settings object and mirrors its changes back into the
 * controls and the shade renderer.
 */
public class DisplaySettingsPanel extends JPanel {

  private final DataBoundPanel settingsPanel;

  // Keeps the controls in sync when the display settings are changed elsewhere
  private final PropertyChangeListener displaySettingsListener = event -> updateUIFromDisplaySettings();

  final DisplayRenderer renderer;

  /**
   * Uses the default blue palette for the shade renderer.
   */
  public DisplaySettingsPanel(m aDisplaySettings) {
    this(aDisplaySettings, new DefaultColorPalette());
  }

  public DisplaySettingsPanel(m aDisplaySettings, ColorPalette aColorPalette) {
    TwoShadesListener twoShadesListener = new TwoShadesListener(this);

    renderer = new DisplayRenderer(aColorPalette);

    // The builder binds controls by property name, so each name taken from m must be declared on
    // "DisplaySettingsType".
    PanelBuilder panel_builder = PanelBuilder.forType(com.luciad.format.s101.b.e.getDataModel().getDeclaredType("DisplaySettingsType"));
    panel_builder.section("Basic").
        choiceProperty(m.kDH.getName()).description(DisplaySettingsDescriptions.BASIC_PRIMARY).
        choiceProperty(m.kDL.getName()).description(DisplaySettingsDescriptions.BASIC_SECONDARY);

    // The two/four shades toggle also drives the renderer directly through TwoShadesListener, not
    // only through the bound settings object.
    panel_builder.section("Safety").
        booleanProperty(m.kDV.getName()).trueLabel("Two shades").falseLabel("Four shades").description(DisplaySettingsDescriptions.SHADES).addListeners(new PropertyChangeListener[]{twoShadesListener}).
        addComponent(renderer).valueProperty(m.kDW.getName()).description(DisplaySettingsDescriptions.SAFETY_VALUE);

    panel_builder.collapsibleSection("Advanced").
        booleanProperty(m.kDJ.getName()).trueLabel("Plain").falseLabel("Symbolized").description(DisplaySettingsDescriptions.PLAIN_OR_SYMBOLIZED).
        booleanProperty(m.kDI.getName()).trueLabel("Simplified").falseLabel("Paper chart").description(DisplaySettingsDescriptions.SIMPLIFIED_OR_PAPER_CHART).
        booleanComboProperty(m.kDK.getName()).falseLabel("Short").trueLabel("Real length").description(DisplaySettingsDescriptions.SHORT_OR_REAL_LENGTH).
        valueProperty(m.kDX.getName()).description(DisplaySettingsDescriptions.ADVANCED_FIRST_VALUE).
        valueProperty(m.kDY.getName()).description(DisplaySettingsDescriptions.ADVANCED_SECOND_VALUE).
        valueProperty(m.kDP.getName()).description(DisplaySettingsDescriptions.ADVANCED_THIRD_VALUE);

    // The settings object is attached only after the panel exists, because setDisplaySettings
    // reads and writes settingsPanel.
    settingsPanel = panel_builder.build(this);
    setDisplaySettings(aDisplaySettings);
  }

  /**
   * Moves the change listener from the previous settings object to the new one, so an old object
   * no longer updates this panel. Null detaches the panel and registers no listener.
   */
  public void setDisplaySettings(m aDisplaySettings) {
    if (settingsPanel.getDataObject() instanceof m oldSettings) {
      oldSettings.removePropertyChangeListener(displaySettingsListener);
    }

    this.settingsPanel.setDataObject(aDisplaySettings);
    renderer.setDisplaySettings(aDisplaySettings);

    if (aDisplaySettings != null) {
      aDisplaySettings.addPropertyChangeListener(displaySettingsListener);
    }
  }

  /**
   * Refreshes both the bound controls and the renderer; called whenever the settings object fires
   * a property change.
   */
  public void updateUIFromDisplaySettings() {
    settingsPanel.updateFromDataObject();
    renderer.updateFromDisplaySettings();
  }

  /**
   * Propagates the enabled state to the child controls, which JPanel.setEnabled alone does not do.
   */
  @Override
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    settingsPanel.setEnabled(aEnabled);
    renderer.setEnabled(aEnabled);
  }
}

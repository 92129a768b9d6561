package com.luciad.lucy.addons.aps;

import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jdom2.JDOMException;

import com.luciad.ais.model.procedure.AircraftPerformanceSettings;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Panel with a combo box of aircraft performance presets, which can be loaded from and saved to XML.
 */
class PresetComboBox
    extends JPanel {

  private static final Logger LOG = LoggerFactory.getLogger(PresetComboBox.class.getName());

  /**
   * Shared by all instances and set by the APS add-on at plug-in. It stays null if the preference
   * could not be resolved.
   */
  private static URL defaultPresetSource;

  private URL sourceUrl;
  private final JComboBox presetComboBox = new JComboBox();


  /**
   * Initializes a GUI with a combo box with the presets of the default preset source in it.
   */
  public PresetComboBox() {
    // Load failures are only logged, leaving an empty combo box and a null source. A null default
    // source fails inside reading and is logged the same way.
    try {
      loadPresets(defaultPresetSource);
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
    add(presetComboBox);
  }

  /**
   * Loads the presets from the given input and selects the first one.
   */

  public void loadPresets(URL aInput) throws JDOMException, IOException {
    // Reset to null on a JDOM or I/O failure. The performance panel treats a null source as the
    // cue to add a fallback preset.
    sourceUrl = aInput;

    //try to load the XML file with presets and initialize the GUI with the settings
    try {
      List<AircraftPerformanceSettings> aircraft = AircraftPerformanceXml.readAircraftPresets(aInput);
      // A fresh model replaces the old one, so presets added before this call are dropped.
      presetComboBox.setModel(new DefaultComboBoxModel(aircraft.toArray(new Object[aircraft.size()])));
      presetComboBox.updateUI();
      // An empty file leaves nothing selected.
      if (presetComboBox.getItemCount() > 0) {
        presetComboBox.setSelectedIndex(0);
      }
    } catch (JDOMException e) {
      sourceUrl = null;
      throw e;
    } catch (IOException e) {
      sourceUrl = null;
      throw e;
    }
  }

  /**
   * Store the current presets to the given output.
   */

  public void savePresets(File aOutput) throws FileNotFoundException, IOException {

    //gather the complete list of presets

    List<AircraftPerformanceSettings> aircrafts = new ArrayList<>();
    // Every preset is saved, not just the selected one.
    for (int i = 0; i < presetComboBox.getItemCount(); i++) {
      aircrafts.add((AircraftPerformanceSettings)presetComboBox.getItemAt(i));
    }

    //save them to the output specified and set the new source

    try {
      AircraftPerformanceXml.writeAircraftPresets(aOutput, aircrafts);
    } catch (IOException e) {
      // log and propagate the exception
      LOG.error(e.getMessage(), e);
      throw e;
    }

    // The source moves to the saved file only after the write succeeded.
    sourceUrl = aOutput.toURL();
  }

  public void addItemListener(ItemListener aListener) {
    presetComboBox.addItemListener(aListener);
  }

  public void removeItemListener(ItemListener aListener) {
    presetComboBox.removeItemListener(aListener);
  }

  public static void setDefaultPresetSource(URL aDefaultPresetSource) {
    defaultPresetSource = aDefaultPresetSource;
  }

  public static URL getDefaultPresetSource() {
    return defaultPresetSource;
  }

  public URL getSourceUrl() {
    return sourceUrl;
  }

  public AircraftPerformanceSettings getSelectedPreset() {
    return (AircraftPerformanceSettings)presetComboBox.getSelectedItem();
  }

  public void selectPresetAt(int aIndex) {
    presetComboBox.setSelectedIndex(aIndex);
  }

  public void setSelectedPreset(AircraftPerformanceSettings aPreset) {
    presetComboBox.setSelectedItem(aPreset);
  }

  public void addPreset(AircraftPerformanceSettings aPreset) {
    presetComboBox.addItem(aPreset);
  }

  public int getPresetCount() {
    return presetComboBox.getItemCount();
  }

  public AircraftPerformanceSettings getPresetAt(int aIndex) {
    return (AircraftPerformanceSettings)presetComboBox.getItemAt(aIndex);
  }
}

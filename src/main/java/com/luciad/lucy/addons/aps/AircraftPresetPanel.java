package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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

import org.jdom.JDOMException;

/**
 * Utility class for loading, saving and editing <code>AircraftPerformanceSettings</code>. This class manages a pre-set list of
 * aircraft performance settings.
 */
class AircraftPresetPanel extends JPanel {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AircraftPresetPanel.class.getName());

  /**
   * Shared by every panel created after setDefaultSource is called; it is null until then.
   */
  private static URL defaultSource;

  private URL source;
  private final JComboBox presetCombo = new JComboBox<>();

  /**
   * Creates a new panel.
   */
  public AircraftPresetPanel() {
    try {
      // A failed or missing default load is only logged, so the panel still appears with an empty
      // list.
      load(defaultSource);
    }
    catch (Exception exc) {
      sLogger.error(exc.getMessage(), exc);
    }
    add(presetCombo);
  }

  /**
   * Reads the indicated file and replaces the list of presets with its contents.
   *
   * @param aSource Location of the preset file
   * @throws JDOMException In case of a parsing error.
   * @throws IOException   In case of an I/O error.
   */
  public void load(URL aSource) throws JDOMException, IOException {
    // The source is set before reading and cleared again if reading fails, so it names only a file
    // that loaded.
    source = aSource;
    try {
      List<TLcdAircraftPerformanceSettings> presets = AircraftPerformanceXml.readPresets(aSource);
      // A new model replaces the whole list, so items added earlier are discarded.
      presetCombo.setModel(new DefaultComboBoxModel<>(presets.toArray(new Object[presets.size()])));
      presetCombo.updateUI();
      // An empty file leaves nothing selected.
      if (presetCombo.getItemCount() > 0) {
        presetCombo.setSelectedIndex(0);
      }
    }
    catch (JDOMException exc) {
      source = null;
      throw exc;
    }
    catch (IOException exc) {
      source = null;
      throw exc;
    }
  }

  /**
   * Writes the current list of presets to the indicated file.
   *
   * @param aFile The target file.
   * @throws FileNotFoundException In case of a file system error.
   * @throws IOException           In case of an I/O error.
   */
  public void save(File aFile) throws FileNotFoundException, IOException {
    List<TLcdAircraftPerformanceSettings> presets = new ArrayList<>();
    for (int i = 0; i < presetCombo.getItemCount(); i++) {
      presets.add((TLcdAircraftPerformanceSettings) presetCombo.getItemAt(i));
    }
    try {
      AircraftPerformanceXml.writePresets(aFile, presets);
    }
    catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      throw e;
    }
    // The source is updated only after a successful write.
    source = aFile.toURL();
  }

  public void addItemListener(ItemListener aItemListener) {
    presetCombo.addItemListener(aItemListener);
  }

  public void removeItemListener(ItemListener aItemListener) {
    presetCombo.removeItemListener(aItemListener);
  }

  /**
   * Sets the default source file of presets.
   *
   * @param aSource The source file of presets.
   */
  public static void setDefaultSource(URL aSource) {
    defaultSource = aSource;
  }

  public static URL getDefaultSource() {
    return defaultSource;
  }

  public URL getSource() {
    return source;
  }

  public TLcdAircraftPerformanceSettings getSelectedSettings() {
    return (TLcdAircraftPerformanceSettings) presetCombo.getSelectedItem();
  }

  public void setSelectedIndex(int aIndex) {
    presetCombo.setSelectedIndex(aIndex);
  }

  public void setSelectedSettings(TLcdAircraftPerformanceSettings aAircraftPerformanceSettings) {
    presetCombo.setSelectedItem(aAircraftPerformanceSettings);
  }

  public void addSettings(TLcdAircraftPerformanceSettings aAircraftPerformanceSettings) {
    presetCombo.addItem(aAircraftPerformanceSettings);
  }

  public int getItemCount() {
    return presetCombo.getItemCount();
  }

  public TLcdAircraftPerformanceSettings getSettingsAt(int aIndex) {
    return (TLcdAircraftPerformanceSettings) presetCombo.getItemAt(aIndex);
  }
}

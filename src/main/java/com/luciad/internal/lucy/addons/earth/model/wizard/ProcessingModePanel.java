/*
 * Swing panel for choosing how terrain data is sourced: either only the layers of the current
 * maps, or those plus a repository on disk, with an optional preprocessing step that writes to an
 * output repository. The path getters return a trimmed path only while the matching radio button
 * or checkbox is active, and null otherwise. Selecting a radio button enables or disables the
 * repository input controls and fires a PROCESSING_MODE_PROPERTY change on the panel. The two file
 * buttons share one listener class that turns a dialog choice into a directory and puts the
 * repository's default file name inside it.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.earth.EarthAddOnModel;
import com.luciad.internal.lucy.addons.earth.layer.TerrainProcessingMode;
import com.luciad.internal.lucy.addons.earth.model.RepositoryIOUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ProcessingModePanel extends JPanel {

  private EarthAddOnModel addOnModel;
  private RepositoryIOUtil repositoryUtil;

  private JTextField repositoryInputField;
  private JButton openButton;

  /**
   * Property name used by the radio listeners; listeners registered through the inherited
   * addPropertyChangeListener get the old and new TerrainProcessingMode as values.
   */
  public static final String PROCESSING_MODE_PROPERTY = "my processing mode";

  private JRadioButton noLoadRadio;
  private JRadioButton useRepositoryRadio;

  private JCheckBox preprocessCheckBox;
  private JTextField outputField;
  private JButton outputButton;

  public ProcessingModePanel(EarthAddOnModel addOnModel, RepositoryIOUtil repositoryUtil) {
    this.addOnModel = addOnModel;
    this.repositoryUtil = repositoryUtil;
    initComponents();
    // Runs after initComponents, so the radio item listeners already exist: selecting noLoadRadio
    // fires its SELECTED event, which disables the repository field and open button. Without the
    // listeners in place, those controls would stay enabled.
    setMode(TerrainProcessingMode.NO_LOAD_DISK);
    setPreprocess(false);
  }

  /**
   * Returns null only while neither radio is selected, which is the case until the constructor's
   * setMode call.
   */
  public TerrainProcessingMode getMode() {
    if (noLoadRadio.isSelected()) {
      return TerrainProcessingMode.NO_LOAD_DISK;
    } else if (useRepositoryRadio.isSelected()) {
      return TerrainProcessingMode.USE_REPOSITORY;
    } else {
      return null;
    }
  }

  /**
   * Any value other than NO_LOAD_DISK, null included, selects the repository radio; that radio's
   * item listener then updates the controls and fires the property change.
   */
  public void setMode(TerrainProcessingMode aMode) {
    if (aMode == TerrainProcessingMode.NO_LOAD_DISK) {
      noLoadRadio.setSelected(true);
    } else {
      useRepositoryRadio.setSelected(true);
    }
  }

  public boolean isRepositoryMode() {
    return useRepositoryRadio.isSelected();
  }

  public String getRepositoryInputPath() {
    // In the no-load mode the field's text is ignored and null is returned, even if a path was
    // typed earlier.
    if (isRepositoryMode()) {
      return repositoryInputField.getText().trim();
    } else {
      return null;
    }
  }

  public void setRepositoryInputPath(String aName) {
    repositoryInputField.setText(aName);
  }

  private void setPreprocess(boolean aSelected) {
    preprocessCheckBox.setSelected(aSelected);
  }

  public boolean isPreprocess() {
    return preprocessCheckBox.isSelected();
  }

  public String getOutputPath() {
    // Same rule as the input path, keyed on the checkbox: null whenever preprocessing is off.
    if (isPreprocess()) {
      return outputField.getText().trim();
    } else {
      return null;
    }
  }

  public void setOutputPath(String aName) {
    // A non-null name also turns preprocessing on; null turns it off and clears the field. The
    // checkbox's item listener then enables or disables the output field and button to match.
    if (aName != null) {
      setPreprocess(true);
      outputField.setText(aName);
    } else {
      setPreprocess(false);
      outputField.setText("");
    }
  }

  private void initComponents() {
    // Three-column grid: labels and radios in column 0, text fields in column 1 taking all extra
    // width (weightx 1), file buttons in column 2.
    setLayout(new GridBagLayout());

    noLoadRadio = new JRadioButton(TLcyLang.getString("Do not load from disk"));
    noLoadRadio.setToolTipText(TLcyLang.getString("Use only layers from the current maps"));

    useRepositoryRadio = new JRadioButton(TLcyLang.getString("Use repository"));
    useRepositoryRadio.setToolTipText(TLcyLang.getString("Use data from the current maps and a repository"));

    ButtonGroup modeGroup = new ButtonGroup();
    modeGroup.add(noLoadRadio);
    modeGroup.add(useRepositoryRadio);

    repositoryInputField = new JTextField();
    outputField = new JTextField();
    openButton = new JButton();
    openButton.setIcon(new TLcdSWIcon(TLcdIconFactory.create("open")));

    preprocessCheckBox = new JCheckBox(TLcyLang.getString("Preprocess terrain"));
    preprocessCheckBox.setToolTipText(TLcyLang.getString("Preprocess the created terrain to a repository"));
    outputButton = new JButton();
    outputButton.setIcon(new TLcdSWIcon(TLcdIconFactory.create("save")));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(noLoadRadio, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(useRepositoryRadio, gbc);

    JLabel inputLabel = new JLabel(TLcyLang.getString("Input repository") + ": ");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    // The 30-pixel left inset indents the label under the radio button above it.
    gbc.insets = new Insets(0, 30, 0, 0);
    add(inputLabel, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets = new Insets(0, 5, 0, 0);
    add(repositoryInputField, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    add(openButton, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    // A 50-pixel strut separates the input section from the output section; the glue in the last
    // row (weighty 1) pushes everything to the top.
    add(Box.createVerticalStrut(50), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, 0, 0);
    add(preprocessCheckBox, gbc);

    JLabel outputLabel = new JLabel(TLcyLang.getString("Output repository") + ": ");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 30, 0, 0);
    add(outputLabel, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 5;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets = new Insets(0, 5, 0, 0);
    add(outputField, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 5;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    add(outputButton, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.weighty = 1;
    add(Box.createVerticalGlue(), gbc);

    openButton.addActionListener(new FileSelectionListener(repositoryInputField, true));
    preprocessCheckBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        outputButton.setEnabled(preprocessCheckBox.isSelected());
        outputField.setEnabled(preprocessCheckBox.isSelected());
      }
    });
    // The checkbox already starts unselected, so this fires no item event; the output field and
    // button are therefore disabled explicitly to match.
    preprocessCheckBox.setSelected(false);
    outputButton.setEnabled(false);
    outputField.setEnabled(false);
    outputButton.addActionListener(new FileSelectionListener(outputField, false));
    noLoadRadio.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events act. The button group also fires DESELECTED on the other radio, and
        // ignoring it gives one property change per switch.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          repositoryInputField.setEnabled(false);
          openButton.setEnabled(false);
          // The old value is always the other mode, so the values differ and firePropertyChange
          // never suppresses the event; the first selection in the constructor also reports
          // USE_REPOSITORY as the old value.
          ProcessingModePanel.this.firePropertyChange(
              PROCESSING_MODE_PROPERTY,
              TerrainProcessingMode.USE_REPOSITORY,
              TerrainProcessingMode.NO_LOAD_DISK
          );
        }
      }
    });
    useRepositoryRadio.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          repositoryInputField.setEnabled(true);
          openButton.setEnabled(true);
          ProcessingModePanel.this.firePropertyChange(
              PROCESSING_MODE_PROPERTY,
              TerrainProcessingMode.NO_LOAD_DISK,
              TerrainProcessingMode.USE_REPOSITORY
          );
        }
      }
    });
  }

  /**
   * Fills targetField from a file dialog: open mode picks an existing repository file, save mode
   * picks a destination. Both use the repository's file type descriptors.
   */
  private class FileSelectionListener implements ActionListener {

    private JTextField targetField;
    private boolean openMode;

    public FileSelectionListener(JTextField aTextField, boolean aIsOpen) {
      targetField = aTextField;
      openMode = aIsOpen;
    }

    public void actionPerformed(ActionEvent e) {
      TLinUserDialog dialog = TLinUserDialog.getSharedInstance(addOnModel.getLucyEnv());
      File file;
      if (openMode) {
        ALcyFileTypeDescriptorHolder<File> openDialogReturnInfo = dialog.showOpenDialogForSingleFile(
            TLcdAWTUtil.findParentFrame(e),
            repositoryUtil.getFileTypeDescriptors(),
            getClass().getName());
        // A null holder leaves file null, and the field is then not touched.
        file = openDialogReturnInfo != null? openDialogReturnInfo.getAssociatedObject() : null;
      } else {
        ALcyFileTypeDescriptorHolder<File> saveDialogReturnInfo = dialog.showSaveDialog(
            TLcdAWTUtil.findParentFrame(e),
            repositoryUtil.getFileTypeDescriptors(),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            2,
            getClass().getName());

        file = saveDialogReturnInfo != null ? saveDialogReturnInfo.getAssociatedObject() : null;
      }
      if (file != null) {
        String name = file.getName();
        int index = name.indexOf('.');
        // Only names of files that don't exist are stripped, from the first dot, so
        // "terrain.v2.db" becomes "terrain". The index > 0 check keeps names that start with a dot
        // as they are.
        if (!file.exists() && index > 0) {
          // Strip extension from filename
          file = new File(file.getParent(), name.substring(0, index));
        }
        // Example: a new file /data/out.db becomes /data/out; if that is not an existing
        // directory, /data is used. An existing directory /data/repo is kept as it is.
        if (!file.isDirectory()) {
          file = file.getParentFile();
        }
        // The field always ends up with the absolute path of the default repository file name
        // inside the chosen directory.
        targetField.setText(new File(file, repositoryUtil.getDefaultFileName()).getAbsolutePath());
      }
    }
  }
}

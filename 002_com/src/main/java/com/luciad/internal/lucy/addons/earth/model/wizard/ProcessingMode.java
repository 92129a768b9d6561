/*
 * Builds a wizard panel where the user picks whether terrain is loaded only from the current maps
 * or also from an input repository, and whether it is preprocessed into an output repository. The
 * package-level fields are shared with the listener classes of this package. NoDiskModeListener
 * and RepositoryModeListener toggle the input controls and fire PROCESSING_MODE,
 * PreprocessToggleListener mirrors the check box onto the output controls, and FileChooserListener
 * fills either path field. The getters return a path only while its option is active.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.earth.EarthAddOnState;
import com.luciad.internal.lucy.addons.earth.layer.LoadMode;
import com.luciad.internal.lucy.addons.earth.model.EarthRepository;
import com.luciad.lucy.util.language.Language;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ProcessingMode extends JPanel {

  /**
   * Both are read by FileChooserListener to open its dialogs and to append the default type name.
   */
  EarthAddOnState application;
  EarthRepository terrainSettings;

  JTextField inputRepositoryField;
  JButton inputBrowseButton;

  /**
   * Property name fired by the mode listeners, with fixed old and new values for the two LoadMode
   * choices.
   */
  public static final String PROCESSING_MODE = "my processing mode";

  private JRadioButton noDiskRadio;
  private JRadioButton repositoryRadio;

  JCheckBox preprocessCheckBox;
  JTextField outputRepositoryField;
  JButton outputBrowseButton;

  public ProcessingMode(EarthAddOnState aApplication, EarthRepository aTerrainSettings) {

    application = aApplication;
    terrainSettings = aTerrainSettings;

    // The components must exist before the setters below touch them. Selecting the no-disk radio
    // here runs NoDiskModeListener, which is what first disables the input field and button.
    initComponents();
    setProcessingMode(LoadMode.NO_LOAD_DISK);
    setPreprocess(false);
  }

  public LoadMode getProcessingMode() {
    if (noDiskRadio.isSelected()) {
      return LoadMode.NO_LOAD_DISK;
    } else if (repositoryRadio.isSelected()) {
      return LoadMode.USE_REPOSITORY;
    }
    // Reached only while neither radio is selected.
    return null;
  }

  public void setProcessingMode(LoadMode aMode) {
    if (aMode == LoadMode.NO_LOAD_DISK) {
      noDiskRadio.setSelected(true);
    } else {
      // Any value other than NO_LOAD_DISK, null included, selects repository mode.
      repositoryRadio.setSelected(true);
    }
  }

  public boolean isRepositoryMode() {
    return repositoryRadio.isSelected();
  }

  public String getInputRepository() {
    if (isRepositoryMode()) {
      // The text is trimmed; in no-disk mode null is returned even if the field holds text.
      return inputRepositoryField.getText().trim();
    } else {
      return null;
    }
  }

  /**
   * Does not change the mode, so the value is returned only once repository mode is on.
   */
  public void setInputRepository(String aRepository) {
    inputRepositoryField.setText(aRepository);
  }


  private void setPreprocess(boolean aPreprocess) {
    preprocessCheckBox.setSelected(aPreprocess);
  }

  public boolean isPreprocess() {
    return preprocessCheckBox.isSelected();
  }


  public String getOutputRepository() {
    if (isPreprocess()) {
      return outputRepositoryField.getText().trim();
    } else {
      return null;
    }
  }

  public void setOutputRepository(String aRepository) {
    if (aRepository != null) {
      // Checking the box runs PreprocessToggleListener, which enables the output field and button.
      setPreprocess(true);
      outputRepositoryField.setText(aRepository);
    } else {
      setPreprocess(false);
      // Unchecking disables the output controls, and the field is cleared so no earlier path is
      // kept.
      outputRepositoryField.setText("");
    }
  }

  private void initComponents() {
    // Rows 0 and 1 hold the radios, row 2 the indented input path, row 3 a 50-pixel gap, row 4 the
    // check box, row 5 the indented output path, and row 6 a glue row with weighty 1 that pushes
    // everything to the top.
    setLayout(new GridBagLayout());

    noDiskRadio = new JRadioButton(Language.getString("Do not load from disk"));
    noDiskRadio.setToolTipText(Language.getString("Use only layers from the current maps"));

    repositoryRadio = new JRadioButton(Language.getString("Use repository"));
    repositoryRadio.setToolTipText(Language.getString("Use data from the current maps and a repository"));

    ButtonGroup bg = new ButtonGroup();
    bg.add(noDiskRadio);
    bg.add(repositoryRadio);

    inputRepositoryField = new JTextField();
    outputRepositoryField = new JTextField();
    inputBrowseButton = new JButton();
    inputBrowseButton.setIcon(new TLcdSWIcon(TLcdIconFactory.create("open")));
    preprocessCheckBox = new JCheckBox(Language.getString("Preprocess terrain"));
    preprocessCheckBox.setToolTipText(Language.getString("Preprocess the created terrain to a repository"));
    outputBrowseButton = new JButton();
    outputBrowseButton.setIcon(new TLcdSWIcon(TLcdIconFactory.create("save")));

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    add(noDiskRadio, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    add(repositoryRadio, c);

    JLabel l = new JLabel(Language.getString("Input repository") + ": ");
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0, 30, 0, 0);
    add(l, c);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 2;
    // Column 1 takes all extra width, so the path fields stretch while the labels and buttons keep
    // their size.
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(0, 5, 0, 0);
    add(inputRepositoryField, c);

    c = new GridBagConstraints();
    c.gridx = 2;
    c.gridy = 2;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    add(inputBrowseButton, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 3;

    add(Box.createVerticalStrut(50), c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 4;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0, 0, 0, 0);
    add(preprocessCheckBox, c);

    l = new JLabel(Language.getString("Output repository") + ": ");
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 5;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0, 30, 0, 0);
    add(l, c);

    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 5;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(0, 5, 0, 0);
    add(outputRepositoryField, c);

    c = new GridBagConstraints();
    c.gridx = 2;
    c.gridy = 5;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    add(outputBrowseButton, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 6;
    c.weighty = 1;
    add(Box.createVerticalGlue(), c);

    // Input browsing picks a directory through an open dialog; output browsing uses a save dialog.
    inputBrowseButton.addActionListener(new FileChooserListener(this, inputRepositoryField, true));
    preprocessCheckBox.addItemListener(new PreprocessToggleListener(this));
    // A new check box is already unselected, so no item event fires here; that is why the output
    // controls are disabled by hand next.
    preprocessCheckBox.setSelected(false);

    outputBrowseButton.setEnabled(false);
    outputRepositoryField.setEnabled(false);
    outputBrowseButton.addActionListener(new FileChooserListener(this, outputRepositoryField, false));

    // These listeners are registered before the constructor selects a mode, so that first
    // selection already sets the state of the input controls.
    noDiskRadio.addItemListener(new NoDiskModeListener(this));
    repositoryRadio.addItemListener(new RepositoryModeListener(this));
  }
}

package com.luciad.lucy.addons.aps;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.ais.model.procedure.AircraftPerformanceSettings;
import com.luciad.ais.model.procedure.ProcedureTrajectories;
import com.luciad.internal.lucy.gui.customizer.PropertyRepaintListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.gui.propertyeditor.ModelCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Customizer panel to edit aircraft performance settings. Includes both an editor to alter the actual settings
 * and a combo box to select preset configurations from.
 */
class AircraftPerformancePanel
    extends ModelCustomizerPanel {

  /**
   * Padding around both labeled panels.
   */
  private static final Insets PANEL_INSETS = new Insets(5, 5, 5, 5);

  // panel to hold list of preset-aircraft performance values from XML file

  final PresetComboBox presetPanel = new PresetComboBox();
  final HoldingPatternCustomizer editor;

  /**
   * Always a clone, never the domain object's own settings. Edits reach the model only in
   * applyChangesImpl. It stays null until the object is synced or a preset is loaded.
   */
  AircraftPerformanceSettings editedAircraft;


  /**
   * Initializes the main components in this panel: the list of predefined settings and the editor of the settings.
   *
   * @param aContext the context passed to the customizer panel
   * @param aEnv     the Lucy env
   */

  public AircraftPerformancePanel(ILcdFilter aContext, ILcyLucyEnv aEnv) {
    super(aContext, Language.getString("Aircraft Performance Settings"));

    //initialize the preset panel

    //if we have no source or there are no presets then we create the only aircraft preset from the scratch
    if (presetPanel.getSourceUrl() == null || presetPanel.getPresetCount() == 0) {
      // Guarantees at least one selectable preset, so the load button always has something to
      // copy. When the default source failed, the combo box is empty at this point.
      AircraftPerformanceSettings emptyAircraft = new AircraftPerformanceSettings();
      emptyAircraft.setDisplayName("Default");
      presetPanel.addPreset(emptyAircraft);
      presetPanel.setSelectedPreset(emptyAircraft);
    }

    //initialize the editor for the settings

    editor = new HoldingPatternCustomizer(aEnv);

    //add listeners to notify the parent object that the changes are stacking up

    editor.addPropertyChangeListener(new PropertyRepaintListener());
    // Forwards the editor's "changesPending" events so the customizer panel is marked dirty.
    editor.addPropertyChangeListener(new ChangesPendingListener(this));

    //initialize the GUI layout of all these components

    buildLayout();
  }


  /**
   * @see ModelCustomizerPanel#updateCustomizerPanelFromObject(boolean)
   */

  @Override
  protected void updateCustomizerPanelFromObject(boolean aOnContextChanged) {

    //nothing to do without a domain object

    if (getDomainObjectContext() == null) {
      return;
    }

    //sync over the contents of the aircraft preset in the domain object to the GUI correspondent

    try (TLcdLockUtil.Lock change = TLcdLockUtil.readLock(getModel())) {
      // The read lock is held while reading and cloning, so the copy is not taken mid-change.
      AircraftPerformanceSettings aircraft = ((ProcedureTrajectories) getDomainObjectContext().getDomainObject()).getAircraftPerformanceSettings();
      // Edits go to this copy. The display name is set explicitly, as when a preset is loaded.
      editedAircraft = (AircraftPerformanceSettings)aircraft.clone();
      editedAircraft.setDisplayName(aircraft.getDisplayName());
      editor.setObject(editedAircraft);
      revalidate();
    }
  }

  /**
   * @see ModelCustomizerPanel#applyChangesImpl()
   */

  @Override
  protected boolean applyChangesImpl() {
    TLcyDomainObjectContext shapeListEntry = getDomainObjectContext();
    // Without a domain object nothing is written, yet the apply still reports success.
    if (shapeListEntry != null) {
      ProcedureTrajectories performanceSettings = (ProcedureTrajectories) shapeListEntry.getDomainObject();
      ILcdModel modelContext = getModel();
      try(TLcdLockUtil.Lock change = TLcdLockUtil.writeLock(modelContext)) {
        // The model gets its own clone, so later edits in the panel need another apply to take
        // effect.
        performanceSettings.setAircraftPerformanceSettings((AircraftPerformanceSettings)editedAircraft.clone());
        performanceSettings.invalidate();
        modelContext.elementChanged(performanceSettings, 1);
      } finally {
        // Try-with-resources releases the write lock before this finally runs, so collected
        // changes are fired without the lock, even when the update threw.
        modelContext.fireCollectedModelChanges();
      }
    }
    return true;
  }

  /**
   * Construct the GUI components for the panel. The panel is composed of a labeled "Editor" panel with the
   * settings editor and a labeled "Predefined" panel with a combo box of presets and a button to load the
   * selected preset into the editor.
   */

  private void buildLayout() {

    //Add a panel for all the attributes to edit.

    JPanel editorPanel = new JPanel();
    editorPanel.setLayout(new BorderLayout(4, 4));
    editorPanel.add(editor, BorderLayout.CENTER);

    //Add a panel to control the aircraft type.

    JPanel aircraftTypePanel = new JPanel();
    // Label, combo box and button get equal widths.
    aircraftTypePanel.setLayout(new GridLayout(1, 3));

    // constraints shared by the cells of the predefined settings row

    GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);

    // panel for the label

    JPanel subjectSelectionPanel = new JPanel(new GridBagLayout());
    subjectSelectionPanel.add(new JLabel(Language.getString("Predefined settings"), JLabel.RIGHT), gridBagConstraints);

    // panel for the preset combo box

    JPanel presetSelectionPanel = new JPanel(new GridBagLayout());
    // GridBagLayout copies constraints on add, so mutating the shared object after adding the
    // label is harmless. The HORIZONTAL fill set here also carries over to the button.
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    presetSelectionPanel.add(presetPanel, gridBagConstraints);

    // panel for the load button

    JPanel loadPanel = new JPanel(new GridBagLayout());
    JButton loadButton = new JButton(Language.getString("Load settings"));
    loadButton.addActionListener(new LoadPresetListener(this));
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    loadPanel.add(loadButton, gridBagConstraints);

    aircraftTypePanel.add(subjectSelectionPanel);
    aircraftTypePanel.add(presetSelectionPanel);
    aircraftTypePanel.add(loadPanel);

    // put the editor and predefined panels together as labeled panels

    setLayout(new BorderLayout());
    add(LabeledPanels.getInstance().createLabeledPanel(Language.getString("Editor"), editorPanel, PANEL_INSETS), BorderLayout.CENTER);
    add(LabeledPanels.getInstance().createLabeledPanel(Language.getString("Predefined"), aircraftTypePanel, PANEL_INSETS), BorderLayout.SOUTH);

    // Preferred and minimum sizes are equal, so the panel never shrinks below this size.
    setPreferredSize(new Dimension(499, 330));
    setMinimumSize(new Dimension(499, 330));
  }
}

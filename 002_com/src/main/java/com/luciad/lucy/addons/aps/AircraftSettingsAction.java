/*
 * Opens a dialog for choosing aircraft performance presets from a combo box, editing them,
 * creating them, loading them from or saving them to XML, and applying one to every procedure in
 * the active view. Each time the action runs, it rebuilds the dialog, the combo box and the editor
 * and stores them in package-visible fields that the separate listener classes read and write.
 * currentPreset is the shared state: the combo box, the new/open listeners and the editor keep it
 * in step, and the apply listener hands it to the progress dialog.
 */
package com.luciad.lucy.addons.aps;

import static com.luciad.lucy.util.language.TranslationUtil.translate;

import com.luciad.ais.model.procedure.AircraftPerformanceSettings;
import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.editor.EditorPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TitledPanelFactory;
import com.luciad.lucy.gui.editor.ObjectEditor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class AircraftSettingsAction
    extends BaseAction {

  private static final Logger LOG = LoggerFactory.getLogger(AircraftSettingsAction.class.getName());
  private static final Insets INSETS = new Insets(5, 5, 5, 5);
  public static final int DIALOG_WIDTH = 500;
  public static final int DIALOG_HEIGHT = 381;

  private boolean modified = false;

  /**
   * Replaced on each actionPerformed; the close action and the window listener hide and dispose
   * whichever dialog is stored here.
   */
  JDialog dialog;

  ObjectEditor editor;

  private final Dimension dialogSize = new Dimension();
  private final JLabel statusLabel = new JLabel("", JLabel.CENTER);

  PresetComboBox presets;
  /**
   * The preset shown in the editor and the one ApplyToAllListener applies; null until
   * createContent runs.
   */
  AircraftPerformanceSettings currentPreset = null;
  final XmlFileFilter fileFilter = new XmlFileFilter(this);
  /**
   * Passed to the editor, to the file dialogs of the open and save listeners, and to the progress
   * dialog.
   */
  final ILcyLucyEnv application;
  private Frame owner;

  public AircraftSettingsAction(ILcyLucyEnv aApplication, String aName) {
    application = aApplication;
    setName(aName);
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // The owner must be set before showDialog, because both the dialog and any error message in
    // createContent use it.
    owner = TLcdAWTUtil.findParentFrame(aEvent);
    showDialog();
  }

  private void showDialog() {
    // Create & pack dialog contents.
    JPanel panel = createContent();
    dialog = new JDialog(owner, translate("Aircraft performance settings"));
    dialog.getContentPane().add(panel);
    dialog.pack();

    // Restore stored dialog size
    dialogSize.setSize(dialog.getWidth(), dialog.getHeight());
    ComponentLabels.restoreSize(dialogSize, dialog);

    // Set default close action to "Dismiss"
    ComponentLabels.setCloseAction(dialog, new DialogCloseAction(this));

    // Show dialog
    dialog.setLocationRelativeTo(dialog.getParent());
    // A JDialog built from an owner and a title is not modal, so setVisible returns at once and
    // the window listener below is registered while the dialog is open.
    dialog.setVisible(true);

    dialog.addWindowListener(new WindowCloseListener(this));
  }

  private JPanel createContent() {
    JPanel toBeReturned = new JPanel(new BorderLayout());
    toBeReturned.add(statusLabel, BorderLayout.CENTER);

    // Create the top part
    JPanel top = new JPanel();
    top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
    presets = new PresetComboBox();

    // Set loaded or default presets
    if (presets.getFileUrl() == null || presets.getPresetCount() == 0) {
      if (presets.getFileUrl() == null) {
        JOptionPane.showMessageDialog(owner, translate("Could not load default XML Aircraft Settings file") + " " + PresetComboBox.getDefaultFileName()
                                                 + ".\n" + translate("Using default preset") + ".", translate("Error"), JOptionPane.ERROR_MESSAGE);
      } else if (presets.getPresetCount() == 0) {
        JOptionPane.showMessageDialog(owner, translate("The default XML Aircraft Settings file doesn't contain any presets") + ": " + PresetComboBox.getDefaultFileName() + ".\n" + translate("Using default preset") + ".",
                                      translate("Error"), JOptionPane.INFORMATION_MESSAGE);
      }
      currentPreset = new AircraftPerformanceSettings();
      currentPreset.setDisplayName("Default");
      presets.addPreset(currentPreset);
      presets.setSelected(currentPreset);

      // Passing true shows New file when there is no URL, and the Modified label when a file was
      // loaded but held no presets.
      updateStatus(true); //this code executes *after* the constructor of presets has been invoked.
    } else {
      currentPreset = presets.getSelectedPreset();
      updateStatus(false);
    }

    // Add buttons and combobox to the top panel
    top.add(toBeReturned); // has the status
    top.add(Box.createVerticalStrut(5));
    top.add(presets);

    // Set the initialized aircraft settings editor
    editor = createEditor();
    editor.setObject(currentPreset);

    // Add all buttons to the bottom panel
    JPanel bottom = new JPanel();
    bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));

    JButton newButton = new JButton(translate("New preset"));
    newButton.addActionListener(new NewPresetListener(this));

    JButton open = new JButton(translate("Open..."));
    open.addActionListener(new OpenPresetListener(this));

    JButton save = new JButton(translate("Save As..."));
    save.addActionListener(new SavePresetListener(this));

    JButton apply = new JButton(translate("Apply to all procedures"));
    apply.addActionListener(new ApplyToAllListener(this));

    bottom.add(Box.createHorizontalGlue());
    bottom.add(newButton);
    bottom.add(Box.createHorizontalStrut(5));
    bottom.add(open);
    bottom.add(Box.createHorizontalStrut(5));
    bottom.add(save);
    bottom.add(Box.createHorizontalStrut(5));
    bottom.add(apply);
    bottom.add(Box.createHorizontalGlue());

    JPanel bottomContainer = new JPanel();
    bottomContainer.setLayout(new BoxLayout(bottomContainer, BoxLayout.Y_AXIS));
    bottomContainer.add(bottom);
    bottomContainer.add(Box.createVerticalStrut(5));

    // Construct the dialog panel
    JPanel container = new JPanel();
    container.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    container.setLayout(new BorderLayout(8, 8));
    container.add(TitledPanelFactory.getInstance().createTitledPanel(translate("Presets"), top, INSETS),
                  BorderLayout.NORTH);
    container.add(TitledPanelFactory.getInstance().createTitledPanel(translate("Editor"), editor, INSETS),
                  BorderLayout.CENTER);
    container.add(bottomContainer, BorderLayout.SOUTH);

    // Registered last, so the setSelected call above sends no selection to selectPreset before the
    // editor exists.
    presets.addItemListener(new PresetSelectionListener(this));

    return container;
  }

  /**
   * Shows New file when no presets URL is set, and the loaded file path when aModified is false.
   * When aModified is true and differs from the modified field, it shows the same path prefixed
   * with Modified; otherwise the text stays as it was.
   */
  final void updateStatus(boolean aModified) {
    if (presets.getFileUrl() == null) {
      statusLabel.setText("[ " + translate("New file") + " ]");
    } else if (!aModified) {
      statusLabel.setText("[ " + translate("Loaded presets file") + ": " + presets.getFileUrl() + " ]");
    } else if (modified != aModified) {
      statusLabel.setText("[ " + "(" + translate("Modified") + ") " + translate("Loaded presets file") + ": " + presets.getFileUrl() + " ]");
    }
  }

  /**
   * A null preset only logs at debug level and keeps the previous preset and editor contents.
   */
  final void selectPreset(AircraftPerformanceSettings aPreset) {
    if (aPreset != null) {
      currentPreset = aPreset;
      editor.setObject(currentPreset);
      if (LOG.isDebugEnabled()) {
        LOG.debug("New preset selected: " + currentPreset.getDisplayName());
      }
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Could not load preset " + aPreset);
      }
    }
  }

  /**
   * PresetChangeListener turns a changesPending=true event into updateStatus(true).
   */
  private ObjectEditor createEditor() {
    PresetEditor editor = new PresetEditor(application);
    editor.addPropertyChangeListener(new EditorPropertyListener());
    editor.addPropertyChangeListener(new PresetChangeListener(this));
    return editor;
  }
}

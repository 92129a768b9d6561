/*
 * Opens and manages a non-modal dialog for editing aircraft performance presets, with a preset
 * selector at the top, an editor for the selected preset in the centre and buttons to create,
 * open, save and apply presets. The action builds the dialog once and only raises it while it is
 * still displayable. Closing disposes it, so the next invocation rebuilds the panel and reloads
 * the presets. The currentPreset field is the state the listeners share: selection, new-preset and
 * open actions replace it and push it into the editor, and the apply button hands it to
 * ProcedureUpdateDialog. The source label shows where the presets came from and whether they
 * changed since loading.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This action is used to trigger the creation of the APS Customizer dialog.
 */
class AircraftPerformanceSettingsAction extends ALcdAction {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AircraftPerformanceSettingsAction.class.getName());
  /**
   * Current dialog, kept so a repeated action raises it while it is displayable instead of
   * building a second one.
   */
  private JDialog dialog;
  /**
   * Compared in updateSourceLabel against the requested state; it starts false, so while it stays
   * false a true argument adds the Modified marker.
   */
  private boolean modified = false;
  private static final Insets panelInsets = new Insets(5, 5, 5, 5);
  public static final int width = 500;
  public static final int height = 381;
  private ALcyCustomizerPanel editorPanel;
  /**
   * Filled with the packed dialog size in showDialog and handed to ALinGUIUtil as the size the
   * dialog should not shrink below.
   */
  private final Dimension minimumSize = new Dimension();
  /**
   * Shows the presets source; its text is set only through updateSourceLabel.
   */
  private final JLabel sourceLabel = new JLabel("", JLabel.CENTER);
  private AircraftPresetPanel presetComboBox;
  /**
   * Preset shown in the editor and passed to the apply-to-all update; replaced on selection, on
   * new preset, after open and by the fallback when no presets load.
   */
  private TLcdAircraftPerformanceSettings currentPreset = null;
  private final XmlFileTypeDescriptor xmlFileType = new XmlFileTypeDescriptor();
  
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Frame of the event that triggered the action; parents the new dialog and the load-error
   * messages raised in createMainPanel.
   */
  private Frame parentFrame;

  /**
   * Constructs an action with the specified environment.
   * @param aLucyEnv a given {@link ILcyLucyEnv}.
   * @param aDisplayName suggested name for the action.
   */
  public AircraftPerformanceSettingsAction(ILcyLucyEnv aLucyEnv, String aDisplayName) {
    fLucyEnv = aLucyEnv;
    setName(aDisplayName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Stored before showDialog because createMainPanel's error messages and the new JDialog both
    // use it as parent.
    parentFrame = TLcdAWTUtil.findParentFrame(aEvent);
    showDialog();
  }

  /**
   * Creates the dialog.
   */
  private void showDialog() {
    // A dialog that is not yet disposed is only brought to front; after dispose the whole panel,
    // presets included, is built again.
    if (dialog != null && dialog.isDisplayable()) {
      dialog.toFront();
      return;
    }
    JPanel main_panel = createMainPanel();

    dialog = new JDialog(parentFrame, TLcyLang.getString("Aircraft performance settings"));
    dialog.getContentPane().add(main_panel);
    dialog.pack();
    minimumSize.setSize(dialog.getWidth(), dialog.getHeight());
    ALinGUIUtil.preventDialogBecomesSmallerThen(minimumSize, dialog);
    // Escape hides and disposes the dialog in the same way as the window close handler below.
    ALinGUIUtil.makeEscapeCloseDialog(dialog,
                                      new AbstractAction() {
                                        @Override
                                        public void actionPerformed(ActionEvent e) {
                                          dialog.setVisible(false);
                                          dialog.dispose();
                                        }

                                      }
    );
    dialog.setLocationRelativeTo(dialog.getParent());

    dialog.setVisible(true);
    // Registered only after setVisible, so a close that arrives while the dialog is being shown
    // may not reach this listener; both close paths dispose the dialog, and an action creates a
    // fresh one once the previous one is disposed.
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
      }
    });
  }

  /**
   * Creates the main panel for dialog.
   * @return JPanel
   */
  private JPanel createMainPanel() {

    JPanel sourcelabelpanel = new JPanel(new BorderLayout());
    sourcelabelpanel.add(sourceLabel, BorderLayout.CENTER);

    JPanel northpanel = new JPanel();

    northpanel.setLayout(new BoxLayout(northpanel, BoxLayout.Y_AXIS));

    presetComboBox = new AircraftPresetPanel();

    // Falls back to one generated preset when the default presets source could not be loaded (null
    // source) or loaded with no items; the two inner branches only choose the message text and
    // type.
    if (presetComboBox.getSource() == null || presetComboBox.getItemCount() == 0) {
      if (presetComboBox.getSource() == null) {
        // we couldn't load the default XML Aircraft Settings file.
        JOptionPane.showMessageDialog(
            parentFrame,
            TLcyLang.getString("Could not load default XML Aircraft Settings file") + " " + AircraftPresetPanel.getDefaultSource() + ".\n" + TLcyLang.getString("Using default preset") + ".",
            TLcyLang.getString("Error"),
            JOptionPane.ERROR_MESSAGE);
      } else if (presetComboBox.getItemCount() == 0) {
        // we loaded the default reference file but it doesn't contain any presets.
        JOptionPane.showMessageDialog(
            parentFrame,
            TLcyLang.getString("The default XML Aircraft Settings file doesn't contain any presets") + ": " + AircraftPresetPanel.getDefaultSource() + ".\n" + TLcyLang.getString("Using default preset") + ".",
            TLcyLang.getString("Error"),
            JOptionPane.INFORMATION_MESSAGE);
      }
      // choose a preset that holds the default values
      currentPreset = new TLcdAircraftPerformanceSettings();
      currentPreset.setDisplayName("Default");
      presetComboBox.addSettings(currentPreset);
      presetComboBox.setSelectedSettings(currentPreset);
      // True marks the label as modified because the generated preset exists in no file; with a
      // null source the label reads New file instead.
      updateSourceLabel(true);
    } else {
      // the default reference file was loaded properly and contains at least one preset
      currentPreset = presetComboBox.getSelectedSettings();
      updateSourceLabel(false);
    }

    northpanel.add(sourcelabelpanel);
    northpanel.add(Box.createVerticalStrut(5));
    northpanel.add(presetComboBox);

    editorPanel = createEditorPanel();
    // The editor is fed directly because the selection listener is attached only at the end of
    // this method, so the setSelectedSettings call above never reaches selectPreset.
    editorPanel.setObject(currentPreset);

    JPanel buttonpanel = new JPanel();
    buttonpanel.setLayout(new BoxLayout(buttonpanel, BoxLayout.X_AXIS));

    JButton newpreset = new JButton(TLcyLang.getString("New preset"));
    newpreset.addActionListener(new NewPresetListener());

    JButton loadfile = new JButton(TLcyLang.getString("Open..."));
    loadfile.addActionListener(new OpenPresetFileListener());

    JButton savetofile = new JButton(TLcyLang.getString("Save As..."));
    savetofile.addActionListener(new SavePresetFileListener());

    JButton applytoall = new JButton(TLcyLang.getString("Apply to all procedures"));
    applytoall.addActionListener(new ApplyToAllListener());

    buttonpanel.add(Box.createHorizontalGlue());
    buttonpanel.add(newpreset);
    buttonpanel.add(Box.createHorizontalStrut(5));
    buttonpanel.add(loadfile);
    buttonpanel.add(Box.createHorizontalStrut(5));
    buttonpanel.add(savetofile);
    buttonpanel.add(Box.createHorizontalStrut(5));
    buttonpanel.add(applytoall);
    buttonpanel.add(Box.createHorizontalGlue());

    JPanel southpanel = new JPanel();
    southpanel.setLayout(new BoxLayout(southpanel, BoxLayout.Y_AXIS));
    southpanel.add(buttonpanel);
    southpanel.add(Box.createVerticalStrut(5));

    JPanel global_panel = new JPanel();
    global_panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    global_panel.setLayout(new BorderLayout(8, 8));

    global_panel.add(
        TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(
            TLcyLang.getString("Presets"),
            northpanel,
            panelInsets
        ),
        BorderLayout.NORTH
    );

    global_panel.add(
        TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(
            TLcyLang.getString("Editor"),
            editorPanel,
            panelInsets
        ),
        BorderLayout.CENTER
    );

    global_panel.add(southpanel, BorderLayout.SOUTH);

    // make sure the change of a preset gets updated on the gui
    presetComboBox.addItemListener(new PresetSelectionListener());

    return global_panel;
  }

  /**
   * Updates the label that shows the source of the presets.
   * @param isModified whether the presets were modified since they were loaded
   */
  private void updateSourceLabel(boolean isModified) {
    // Three cases: without a source the label reads New file; a false argument shows the loaded
    // source, as after open or save; a true argument prefixes (Modified) while the modified field
    // differs from it. Example: the user edits a loaded preset, changesPending fires with TRUE,
    // updateSourceLabel(true) runs and the label becomes [ (Modified) Loaded presets file:
    // followed by the source ].
    if (presetComboBox.getSource() == null) {
      sourceLabel.setText("[ " + TLcyLang.getString("New file") + " ]");
    } else if (!isModified) {
      sourceLabel.setText("[ " + TLcyLang.getString("Loaded presets file") + ": " + presetComboBox.getSource() + " ]");
    } else if (this.modified != isModified) {
      sourceLabel.setText("[ (" + TLcyLang.getString("Modified") + ") " + TLcyLang.getString("Loaded presets file") + ": " + presetComboBox.getSource() + " ]");
    }
  }

  /**
   * Makes the given preset current and loads it into the editor; a null argument leaves both the
   * current preset and the editor unchanged and is only logged at debug level.
   */
  private void selectPreset(TLcdAircraftPerformanceSettings aNewPreset) {
    if (aNewPreset != null) {
      currentPreset = aNewPreset;
      editorPanel.setObject(currentPreset);
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("New preset selected: " + currentPreset.getDisplayName());
      }
    } else {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Could not load preset " + aNewPreset);
      }
    }
  }

  private ALcyCustomizerPanel createEditorPanel() {
    AircraftPerformanceCustomizer aps_editorPanel = new AircraftPerformanceCustomizer(fLucyEnv);
    // Two listeners on the customizer: the shared PendingChangesListener and
    // ChangesPendingListener below, which turns a pending change into the Modified label.
    aps_editorPanel.addPropertyChangeListener(new PendingChangesListener());
    aps_editorPanel.addPropertyChangeListener(new ChangesPendingListener());
    return aps_editorPanel;
  }

  /**
   * Saves currently selected preset to a new file.
   */
  private class SavePresetFileListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      Frame parent = TLcdAWTUtil.findParentFrame(e.getSource());
      URL source = presetComboBox.getSource();
      // The save dialog offers the XML type below and starts from the path part of the current
      // source URL, or from no path when there is no source.
      ALcyFileTypeDescriptorHolder<File> saveDialogReturnInfo = TLinUserDialog.getSharedInstance(fLucyEnv).showSaveDialog(parent, new ALcyFileTypeDescriptor[]{xmlFileType}, null, null, null, source != null ? source.getFile() : null, getClass().getName());
      File file = saveDialogReturnInfo != null ? saveDialogReturnInfo.getAssociatedObject() : null;
      if (file != null) {
        try {
          // Appends .xml when the chosen name lacks the suffix, e.g. presets becomes presets.xml
          // while presets.XML is kept as is.
          if (!file.getName().endsWith("xml") && !file.getName().endsWith("XML")) {
            file = new File(file.getAbsolutePath() + ".xml");
          }
          // Only on success is the label refreshed without the Modified marker; any exception
          // shows the error message and the label keeps its old text.
          presetComboBox.save(file);
          // Update source label
          updateSourceLabel(false);
        } catch (Exception e1) {
          JOptionPane.showMessageDialog(parent,
                                        MessageFormat.format(TLcyLang.getString("Could not save file {0}"), file.getAbsolutePath()),
                                        TLcyLang.getString("Error"),
                                        JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  /**
   * Listener for the application of the current full set to all procedures.
   */
  private class ApplyToAllListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e1) {
      Frame parent = TLcdAWTUtil.findParentFrame(e1.getSource());
      // Passes the current preset object itself; the dialog shows update progress, or a message
      // when the active view holds no procedure elements.
      ProcedureUpdateDialog dialog = new ProcedureUpdateDialog(parent, fLucyEnv, currentPreset);
      dialog.startUpdate();
    }
  }

  /**
   * Opens a file containing aircraft performance presets using a file selector.
   */
  private class OpenPresetFileListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e1) {
      Frame parent = TLcdAWTUtil.findParentFrame(e1.getSource());
      URL old_preset_source = presetComboBox.getSource();

      ALcyFileTypeDescriptorHolder<File[]> openDialogReturnInfo = TLinUserDialog.getSharedInstance(fLucyEnv).showOpenDialog(parent, new ALcyFileTypeDescriptor[]{xmlFileType}, null, null, null, old_preset_source != null ? old_preset_source.getFile() : null, false, getClass().getName());
      File[] files = openDialogReturnInfo != null ? openDialogReturnInfo.getAssociatedObject() : null;

      // Only a single selected file is loaded; on cancel files is null and nothing is loaded, yet
      // the label is still refreshed below.
      if (files != null && files.length == 1) {
        try {
          presetComboBox.load(files[0].toURL());
          selectPreset(presetComboBox.getSelectedSettings());
        } catch (Exception e11) {
          JOptionPane.showMessageDialog(parent,
                                        MessageFormat.format(TLcyLang.getString("Could not load file {0}"), files[0].getAbsolutePath()),
                                        TLcyLang.getString("Error"),
                                        JOptionPane.ERROR_MESSAGE);
          // After a failed load the previous source is loaded again so the selector and editor
          // return to the old presets; errors from this second load are ignored.
          try {
            presetComboBox.load(old_preset_source);
            selectPreset(presetComboBox.getSelectedSettings());
          } catch (Exception ignored) {
          }
        }
      }

      // Update source label
      updateSourceLabel(false);
      presetComboBox.invalidate();
    }
  }

  /**
   * Adds a new preset to the list of available aircraft performance settings.
   */
  private class NewPresetListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      Frame parent = TLcdAWTUtil.findParentFrame(e.getSource());
      String name = JOptionPane.showInputDialog(TLcyLang.getString("Enter a name for the new preset"));
      // Re-prompts while the entered name is blank or only whitespace; Cancel returns null, which
      // ends the loop and skips creation.
      while (name != null && name.trim().isEmpty()) {
        JOptionPane.showMessageDialog(parent,
                                      TLcyLang.getString("Please enter a correct name."),
                                      TLcyLang.getString("Error"),
                                      JOptionPane.ERROR_MESSAGE);
        name = JOptionPane.showInputDialog(TLcyLang.getString("Enter a name for the new preset"));
      }

      if (name != null) {
        // A new preset with default values becomes current; the editor is also set directly, and
        // the label is marked modified because the preset is not saved yet.
        currentPreset = new TLcdAircraftPerformanceSettings();
        currentPreset.setDisplayName(name);
        presetComboBox.addSettings(currentPreset);
        presetComboBox.setSelectedSettings(currentPreset);
        editorPanel.setObject(currentPreset);
        updateSourceLabel(true);
      }
    }
  }

  /**
   * Listens for user selecting an already existing preset.
   */
  private class PresetSelectionListener implements ItemListener {
    @Override
    public void itemStateChanged(ItemEvent aEvent) {
      // Only SELECTED events are handled, so the DESELECTED event for the previously chosen item
      // does not reload the editor.
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        selectPreset((TLcdAircraftPerformanceSettings) aEvent.getItem());
      }
    }
  }

  /**
   * Listens for user having made changes to the currently loaded preset.
   */
  private class ChangesPendingListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only a change to pending (new value TRUE) marks the label; a FALSE value leaves the label
      // as it is.
      if ("changesPending".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue())) {
        updateSourceLabel(true);
      }
    }
  }

  /**
   * File type descriptor for XML files.
   */
  private class XmlFileTypeDescriptor extends ALcyFileTypeDescriptor {

    @Override
    public String getDisplayName() {
      return TLcyLang.getString("XML Aircraft settings");
    }

    @Override
    public boolean includes(String aFileName) {
      // The suffix test accepts exactly the two spellings xml and XML, so a name ending in Xml is
      // not included.
      return aFileName.endsWith("xml") || aFileName.endsWith("XML");
    }

    @Override
    public String getDefaultExtension() {
      return "xml";
    }

  }

}

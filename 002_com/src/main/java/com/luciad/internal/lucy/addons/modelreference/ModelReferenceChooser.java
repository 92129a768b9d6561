package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Action that shows a modal option dialog for picking a geodetic or grid model reference. It can
 * offer "OK for All" and can auto-save the choice next to the source file.
 */
public class ModelReferenceChooser extends ALcdAction {

  private boolean autoSaveAllowed = false;
  private JCheckBox autoSaveCheckBox;

  private SaveGeoReferenceAction saver;
  private ReferenceSelectionPanel referencePanel;

  private Component parentComponent;
  private String sourceName;
  /**
   * Index of the button pressed in the last dialog. isReferenceAccepted reads it against the
   * button layout in use.
   */
  private int selectedOption;
  private final ILcyLucyEnv application;

  private boolean okForAllEnabled = false;
  /**
   * Once true, actionPerformed shows no dialog and keeps the previous selectedOption, so the
   * earlier choice is reused.
   */
  private boolean okForAllChosen = false;

  public ModelReferenceChooser(ILcyLucyEnv aApplication) {
    application = aApplication;
    referencePanel = new ReferenceSelectionPanel(application);
    application.getHelpManager().registerHelpId(referencePanel,
                                                         "com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn.ModelReferenceChooser");
    setName(Language.getString("Choose geo reference"));
    MenuUtils.install(referencePanel);
  }

  /**
   * <p>Returns whether the <code>Auto save</code> check box will be visible, i.e.
   * whether the user will be able to save the selected model reference.</p>
   * <p>The default is <code>false</code>.</p>
   *
   * @return whether the <code>Auto save</code> check box will be visible.
   */
  public boolean isAutoSaveAllowed() {
    return autoSaveAllowed;
  }

  /**
   * <p>Sets whether the <code>Auto save</code> check box will be visible, i.e.
   * whether the user will be able to save the selected model reference.</p>.
   * <p>The default is <code>false</code>.</p>.
   *
   * @param aAutoSaveAllowed if the user should be able to save the model
   */
  public void setAutoSaveAllowed(boolean aAutoSaveAllowed) {
    autoSaveAllowed = aAutoSaveAllowed;
  }

  public Component getParentComponent() {
    return parentComponent;
  }

  public void setParentComponent(Component aParentComponent) {
    parentComponent = aParentComponent;
  }

  public String getSourceName() {
    return sourceName;
  }

  public void setSourceName(String aFileName) {
    sourceName = aFileName;
  }

  public com.luciad.reference.ILcdGeodeticReference[] getGeoReferences() {
    com.luciad.reference.ILcdGeodeticReference[] geodeticReferences = referencePanel.getGeodeticReferences();
    com.luciad.reference.ILcdGeodeticReference[] lcdReferences = new com.luciad.reference.ILcdGeodeticReference[geodeticReferences.length];
    for (int i = 0; i < geodeticReferences.length; i++) {
      lcdReferences[i] = ModelReferences.toLcdGeodeticReference(geodeticReferences[i]);
    }
    return lcdReferences;
  }

  public void setGeoReferences(com.luciad.reference.ILcdGeodeticReference[] aGeoReferences) {
    com.luciad.reference.ILcdGeodeticReference[] lcyReferences = new com.luciad.reference.ILcdGeodeticReference[aGeoReferences.length];
    for (int i = 0; i < aGeoReferences.length; i++) {
      lcyReferences[i] = ModelReferences.toLcyGeodeticReference(aGeoReferences[i]);
    }
    referencePanel.setGeodeticReferences(lcyReferences);
  }

  public com.luciad.reference.ILcdGridReference[] getVerticalReferences() {
    com.luciad.reference.ILcdGridReference[] gridReferences = referencePanel.getGridReferences();
    com.luciad.reference.ILcdGridReference[] lcdReferences = new com.luciad.reference.ILcdGridReference[gridReferences.length];
    for (int i = 0; i < gridReferences.length; i++) {
      lcdReferences[i] = ModelReferences.toLcdGridReference(gridReferences[i]);
    }
    return lcdReferences;
  }

  public void setVerticalReferences(com.luciad.reference.ILcdGridReference[] aGridReferences) {
    com.luciad.reference.ILcdGridReference[] lcyReferences = new com.luciad.reference.ILcdGridReference[aGridReferences.length];
    for (int i = 0; i < aGridReferences.length; i++) {
      lcyReferences[i] = ModelReferences.toLcyGridReference(aGridReferences[i]);
    }
    referencePanel.setGridReferences(lcyReferences);
  }

  /**
   * <p>Returns whether the <code>OK for All</code> button will be visible, i.e.
   * whether the user will have the possibility to accept the selected model reference
   * for all future actions.</p>
   * <p>The default is <code>false</code>.</p>
   *
   * @return whether the <code>OK for All</code> button will be visible.
   */
  public boolean isOkForAllEnabled() {
    return okForAllEnabled;
  }

  /**
   * <p>Sets whether the <code>OK for All</code> button will be visible, i.e.
   * whether the user will have the possibility to accept the selected model reference
   * for all future actions.</p>
   * <p>The default is <code>false</code>.</p>
   *
   * @param aOKForAllEnabled if the possibility to accept the selected model reference
   *                         for all future actions should be given to the user
   */
  public void setOkForAllEnabled(boolean aOKForAllEnabled) {
    okForAllEnabled = aOKForAllEnabled;
  }

  /**
   * <p>Returns whether the model reference was for all future actions
   * accepted while the <code>OK for All</code> button was visible.</p>
   * <p>The default is <code>false</code>.</p>
   *
   * @return whether the <code>OK for All</code> button was pressed.
   */
  public boolean isOkForAllChosen() {
    return okForAllChosen;
  }

  /**
   * <p>Sets whether the model reference was selected for all future actions
   * in the calling code.</p>
   *
   * @param aOKForAllChosen whether the model reference was accepted for all future actions
   */
  public void setOkForAllChosen(boolean aOKForAllChosen) {
    // Only a change has an effect, so repeated calls with the same value never show the error
    // dialog twice. While "OK for All" is chosen the saver collects errors. Switching it off shows
    // the collected errors once, then clears them.
    if (okForAllChosen != aOKForAllChosen) {
      okForAllChosen = aOKForAllChosen;
      if (saver != null) {
        saver.setCollectErrors(okForAllChosen);
        if (!okForAllChosen) {
          saver.showErrorDialog();
          saver.clearErrors();
        }
      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // The frame of the explicitly set parent component wins; the frame of the event source is the
    // fallback.
    Frame parentFrame = TLcdAWTUtil.findParentFrame(parentComponent);
    if (parentFrame == null) {
      parentFrame = TLcdAWTUtil.findParentFrame(aEvent);
    }

    JPanel panel = new JPanel(new BorderLayout());

    // Created once and reused, so the user's last Auto save setting carries over to later dialogs.
    // It starts checked.
    if (autoSaveCheckBox == null) {
      autoSaveCheckBox = new JCheckBox(Language.getString("Auto save"), true);
    }
    if (isAutoSaveAllowed()) {
      panel.add(autoSaveCheckBox, BorderLayout.NORTH);
    }

    JPanel totalPanel = new JPanel(new BorderLayout(0, 5));
    totalPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    totalPanel.add(referencePanel, BorderLayout.CENTER);
    totalPanel.add(panel, BorderLayout.SOUTH);

    referencePanel.updateSelection();

    String title;
    // Only the file name part of sourceName goes into the title, e.g. "/data/roads.shp" gives
    // "roads.shp".
    if (sourceName != null) {
      String titleFormatter = Language.getString("Choose geo reference for {0}");
      File f = new File(sourceName);
      title = MessageFormat.format(titleFormatter, f.getName());
    } else {
      title = Language.getString("Choose geo reference");
    }
    // Without OK for All the buttons are OK (0) and Cancel (1). With it they are OK for All (0),
    // OK (1) and Cancel (2). When OK for All was already chosen, no dialog is shown and
    // selectedOption keeps its old value.
    if (!isOkForAllEnabled()) {
      selectedOption = FileDialogs.getInstance(application).showOptionDialog(parentFrame, totalPanel, title,
                                                                             new String[]{Language.getString("OK"), Language.getString("Cancel")},
                                                                             Language.getString("OK"));
    } else if (!isOkForAllChosen()) {
      selectedOption = FileDialogs.getInstance(application).showOptionDialog(parentFrame, totalPanel, title,
                                                                             new String[]{Language.getString("OK for All"), Language.getString("OK"), Language.getString("Cancel")},
                                                                             Language.getString("OK"));
      // OK, Cancel or any other result clears the choice; only index 0 sets it.
      setOkForAllChosen(selectedOption == 0);
    }

    // Saves only an accepted reference. The saver is created lazily and kept, so errors collected
    // under OK for All gather in one instance.
    if (isAutoSaveAllowed() && autoSaveCheckBox.isSelected()) {
      if (isReferenceAccepted()) {
        if (saver == null) {
          saver = new SaveGeoReferenceAction(application);
        }
        saveModelReference(getSourceName(), referencePanel.getSelectedReference(), parentFrame, saver);
      }
    }
  }

  /**
   * Copies by storing into Properties and loading back with the same empty prefix. A null
   * reference stays null.
   */
  private ILcdModelReference copyModelReference(ILcdModelReference aModelReference) {
    if (aModelReference != null) {
      Properties refProperties = new Properties();
      com.luciad.reference.ReferenceProperties.store(aModelReference, "", refProperties);

      return com.luciad.reference.ReferenceProperties.load("", refProperties);
    }

    return null;
  }

  /**
   * <p>Returns a <b>copy</b> of the model reference selected for reading a data set by the
   * user, or <code>null</code> if the user did not accept a reference.</p>
   *
   * @return a <b>copy</b> of the model reference selected for reading a data set by the user.
   */
  public ILcdModelReference getModelReferenceCopy() {
    return copyModelReference(getModelReference());
  }

  /**
   * <p>Returns the model reference selected for reading a data set by the
   * user, or <code>null</code> if the user did not accept a reference or none was selected.</p>
   *
   * @return the model reference selected for reading a data set by the user.
   */
  public ILcdModelReference getModelReference() {
    if (isReferenceAccepted()) {
      ILcdModelReference selectedReference = referencePanel.getSelectedReference();
      return selectedReference != null ? ModelReferences.toLcdReference(selectedReference) : null;
    }

    return null;
  }

  /**
   * Same acceptance rule as getModelReference, but returns the panel's reference without
   * ModelReferences.toLcdReference.
   */
  ILcdModelReference getRawModelReference() {
    if (isReferenceAccepted()) {
      return referencePanel.getSelectedReference();
    }
    return null;
  }

  boolean isReferenceAccepted() {
    // Index 0 is OK or OK for All. Index 1 counts only when the OK for All button is present;
    // otherwise it is Cancel. Any other index is a rejection.
    return selectedOption == 0 || (isOkForAllEnabled() && selectedOption == 1);
  }

  public void addVerticalReference(com.luciad.reference.ILcdGridReference aGridReference) {
    referencePanel.registerGridReference(ModelReferences.toLcyGridReference(aGridReference));
  }

  public void addGeoReference(com.luciad.reference.ILcdGeodeticReference aGeodeticReference) {
    referencePanel.registerGeodeticReference(ModelReferences.toLcyGeodeticReference(aGeodeticReference));
  }

  public void removeGeoReference(com.luciad.reference.ILcdGeodeticReference aGeodeticReference) {
    referencePanel.removeGeodeticReference(ModelReferences.toLcyGeodeticReference(aGeodeticReference));
  }

  public void removeVerticalReference(com.luciad.reference.ILcdGridReference aGridReference) {
    referencePanel.removeGridReference(ModelReferences.toLcyGridReference(aGridReference));
  }

  /**
   * A fresh SaveGeoReferenceAction per call, so nothing is collected across calls.
   */
  public static void saveModelReference(String aSourceName, ILcdModelReference aModelReference, Component aParentComponent, ILcyLucyEnv aApplication) {
    saveModelReference(aSourceName, aModelReference, aParentComponent, new SaveGeoReferenceAction(aApplication));
  }

  /**
   * Saves without asking for a file, to the .ref path derived from the source name.
   */
  private static void saveModelReference(String aSourceName, ILcdModelReference aModelReference, Component aParentComponent, SaveGeoReferenceAction aSaver) {
    aSaver.setParentComponent(aParentComponent);
    aSaver.setSavePath(toReferenceFileName(aSourceName));
    aSaver.setAskForFile(false);
    aSaver.setModelReference(aModelReference);
    aSaver.actionPerformed(new ActionEvent(aSaver, ActionEvent.ACTION_PERFORMED, "Save model reference"));
  }

  /**
   * Replaces the last extension with ".ref", or appends it when there is no dot. For example,
   * "a/roads.shp" (length 11, dot at 7) replaces the last 4 characters and gives "a/roads.ref";
   * "roads" gives "roads.ref". A null source gives a null path.
   */
  private static String toReferenceFileName(String aSourceName) {
    if (aSourceName == null) {
      return null;
    } else {
      int extensionIndex = aSourceName.lastIndexOf('.');
      int length = aSourceName.length();
      if (extensionIndex < 0) {
        extensionIndex = length;
      }
      return StringUtil.replaceEnd(aSourceName, length - extensionIndex, ".ref");
    }
  }

}

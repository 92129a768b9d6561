/*
 * Lets the user pick a geodetic or grid model reference in a modal dialog built around a
 * ReferenceChooserPanel, and can write the pick to a .ref file named after the data source.
 * Callers load the candidate references with the setters, call actionPerformed, then read the
 * outcome with getSelectedModelReference or getModelReferenceCopy. The dialog's button index is
 * kept in dialogResult, and isReferenceAccepted interprets it against the okForAll mode. In "OK
 * for All" mode a single choice can be reused over later calls without showing the dialog again. A
 * SaveModelReferenceAction is then kept across those calls so save errors can be collected and
 * shown together.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.util.TLcdStringUtil;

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
 * <p>Action for choosing a geo reference. Shows a {@link ReferenceChooserPanel} in a dialog.</p>
 */
public class ChooseGeoReferenceAction extends ALcdAction {

  /* *************************************** members *************************************** */

  private Component parentComponent;
  /**
   * Used for the dialog title and the proposed .ref file name; may be null.
   */
  private String sourceName;
  /**
   * Index of the button pressed in the last dialog shown; its meaning depends on which button set
   * was offered, see isReferenceAccepted.
   */
  private int dialogResult;

  /**
   * Created lazily on the first auto save and reused, so errors collected over several calls end
   * up on the same instance.
   */
  private SaveModelReferenceAction saveAction;
  private ReferenceChooserPanel referenceChooser;
  private boolean autoSave = false;
  private JCheckBox autoSaveCheckBox;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * When true, the dialog offers "OK for All" as an extra first button.
   */
  private boolean okForAll = false;
  /**
   * True once the user has pressed "OK for All"; while it stays true, later calls show no dialog
   * and reuse the previous choice.
   */
  private boolean okForAllValue = false;

  public ChooseGeoReferenceAction(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    referenceChooser = new ReferenceChooserPanel(aLucyEnv);
    aLucyEnv.getHelpManager().putHelpIDString(referenceChooser, "com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn.ModelReferenceChooser");
    setName(TLcyLang.getString("Choose geo reference"));

    MenuUtils.install(referenceChooser);
  }

  /* *************************************** getters/setters *************************************** */

  public boolean isAutoSave() {
    return autoSave;
  }

  public void setAutoSave(boolean aAutoSave) {
    autoSave = aAutoSave;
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

  /**
   * Sets the source name. The source name is used to set the title of the dialog, and to propose
   * a name for the .ref file.
   *
   * @param aSourceName the source name. May be null.
   */
  public void setSourceName(String aSourceName) {
    sourceName = aSourceName;
  }

  /**
   * Converts each reference from the panel's form back to the form used by callers, keeping array
   * order and length.
   */
  public ILcdGeodeticReference[] getGeodeticReferences() {
    ILcdGeodeticReference[] geodeticReferences = referenceChooser.getGeodeticReferences();
    ILcdGeodeticReference[] result = new ILcdGeodeticReference[geodeticReferences.length];
    for (int i = 0; i < geodeticReferences.length; i++) {
      ILcdGeodeticReference geodeticReference = geodeticReferences[i];
      result[i] = ModelReferenceUtils.toLcdGeodeticReference(geodeticReference);
    }
    return result;
  }

  /**
   * Converts each reference into the panel's form before handing the whole array over; a null
   * array throws NullPointerException.
   */
  public void setGeodeticReferences(ILcdGeodeticReference[] aGeodeticReferences) {
    ILcdGeodeticReference[] result = new ILcdGeodeticReference[aGeodeticReferences.length];
    for (int i = 0; i < aGeodeticReferences.length; i++) {
      ILcdGeodeticReference geodeticReference = aGeodeticReferences[i];
      result[i] = ModelReferenceUtils.toLcyGeodeticReference(geodeticReference);
    }
    referenceChooser.setGeodeticReferences(result);
  }

  public ILcdGridReference[] getGridReferences() {
    ILcdGridReference[] gridReferences = referenceChooser.getGridReferences();
    ILcdGridReference[] result = new ILcdGridReference[gridReferences.length];
    for (int i = 0; i < gridReferences.length; i++) {
      ILcdGridReference gridReference = gridReferences[i];
      result[i] = ModelReferenceUtils.toLcdGridReference(gridReference);
    }
    return result;
  }

  public void setGridReferences(ILcdGridReference[] aGridReferences) {
    ILcdGridReference[] result = new ILcdGridReference[aGridReferences.length];
    for (int i = 0; i < aGridReferences.length; i++) {
      ILcdGridReference gridReference = aGridReferences[i];
      result[i] = ModelReferenceUtils.toLcyGridReference(gridReference);
    }
    referenceChooser.setGridReferences(result);
  }

  public boolean isOkForAll() {
    return okForAll;
  }

  public void setOkForAll(boolean aOkForAll) {
    this.okForAll = aOkForAll;
  }

  public boolean isOkForAllValue() {
    return okForAllValue;
  }

  /**
   * Only a real change has effect: turning it on makes the save action collect errors instead of
   * reporting them one by one, and turning it off reports the collected errors at once and clears
   * them.
   */
  public void setOkForAllValue( boolean aOkForAllValue ) {
    if ( this.okForAllValue != aOkForAllValue ) {
      this.okForAllValue = aOkForAllValue;
      if ( this.saveAction != null ) {
        this.saveAction.setCollectErrors( this.okForAllValue );
        if ( !this.okForAllValue ) {
          this.saveAction.showErrorMessages();
          this.saveAction.clearErrorMessages();
        }
      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Prefers the frame of the configured parent component and falls back to the frame that holds
    // the event source.
    Frame parent_frame = TLcdAWTUtil.findParentFrame(parentComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aEvent);
    }

    JPanel bottom_panel = new JPanel(new BorderLayout());
    // The check box is created once and starts selected, so the user's last choice survives later
    // calls; it is only shown when auto save is enabled.
    if (autoSaveCheckBox == null) {
      autoSaveCheckBox = new JCheckBox(TLcyLang.getString("Auto save"), true);
    }
    if (isAutoSave()) {
      bottom_panel.add(autoSaveCheckBox, BorderLayout.NORTH);
    }

    JPanel content_pane = new JPanel(new BorderLayout(0, 5));
    content_pane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    content_pane.add(referenceChooser, BorderLayout.CENTER);
    content_pane.add(bottom_panel, BorderLayout.SOUTH);

    referenceChooser.updateView();

    String title;
    if (sourceName != null) {
      String pattern = TLcyLang.getString("Choose geo reference for {0}");
      File file = new File(sourceName);
      // Only the last path element goes into the title, e.g. "/data/roads.shp" gives "Choose geo
      // reference for roads.shp".
      title = MessageFormat.format(pattern, file.getName());
    } else {
      title = TLcyLang.getString("Choose geo reference");
    }

    // Three cases: without okForAll a plain OK/Cancel dialog is shown (0 = OK); with okForAll not
    // yet chosen the buttons are "OK for All", "OK", "Cancel" (0, 1, 2); after "OK for All" no
    // dialog is shown and dialogResult keeps the 0 from that earlier choice.
    if ( !isOkForAll() ) {
      this.dialogResult = TLinUserDialog.getSharedInstance(fLucyEnv).showModalDialog(
          parent_frame,
          content_pane,
          title,
          new String[]{TLcyLang.getString("OK"), TLcyLang.getString("Cancel")},
          TLcyLang.getString("OK"));
    } else if ( !isOkForAllValue() ) {
      this.dialogResult = TLinUserDialog.getSharedInstance(fLucyEnv).showModalDialog(
          parent_frame,
          content_pane,
          title,
          new String[]{TLcyLang.getString("OK for All"), TLcyLang.getString("OK"), TLcyLang.getString("Cancel")},
          TLcyLang.getString("OK"));
      // Pressing "OK for All" (index 0) switches later calls to the silent path.
      setOkForAllValue( this.dialogResult == 0 );
    }

    // Saving needs all three: auto save enabled, check box ticked and the dialog accepted.
    if (isAutoSave() && autoSaveCheckBox.isSelected() && isReferenceAccepted()) {
      if (saveAction == null) {
        saveAction = new SaveModelReferenceAction(fLucyEnv);
      }
      saveModelReferenceWithAction(getSourceName(), referenceChooser.getSelectedReference(), parent_frame, saveAction);
    }
  }

  /**
   * Copies by writing the reference to properties with an empty prefix and building a new
   * reference from them; null gives null.
   */
  private ILcdModelReference copyModelReference(ILcdModelReference aModelReference) {
    if (aModelReference != null) {
      Properties ref_properties = new Properties();
      aModelReference.writePropertiesSFCT("", ref_properties);
      return TLcdModelReferenceFactory.createModelReference("", ref_properties);
    }
    return null;
  }

  public ILcdModelReference getModelReferenceCopy() {
    return copyModelReference(getSelectedModelReference());
  }

  /**
   * Returns null when the dialog was not accepted or nothing is selected; otherwise the selection
   * is converted to the caller's form.
   */
  public ILcdModelReference getSelectedModelReference() {
    if (isReferenceAccepted()) {
      ILcdModelReference selectedModelReference = referenceChooser.getSelectedReference();
      return selectedModelReference != null ? ModelReferenceUtils.toLcdReference(selectedModelReference) : null;
    } else {
      return null;
    }
  }

  /**
   * Same acceptance rule as getSelectedModelReference, but returns the panel's own form without
   * conversion.
   */
  ILcdModelReference getSelectedReference() {
    if (isReferenceAccepted()) {
      return referenceChooser.getSelectedReference();
    } else {
      return null;
    }
  }

  boolean isReferenceAccepted() {
    // && binds tighter than ||: index 0 (OK or "OK for All") always accepts, while index 1 accepts
    // only in okForAll mode, where it is "OK"; in the two-button dialog 1 is Cancel.
    return dialogResult == 0 || isOkForAll() && dialogResult == 1;
  }

  public void addGridReference(ILcdGridReference aGridReference) {
    referenceChooser.registerGridReference(ModelReferenceUtils.toLcyGridReference(aGridReference));
  }

  public void addGeodeticReference(ILcdGeodeticReference aGeodeticReference) {
    referenceChooser.registerGeodeticReference(ModelReferenceUtils.toLcyGeodeticReference(aGeodeticReference));
  }

  public void removeGeodeticReference(ILcdGeodeticReference aGeodeticReference) {
    referenceChooser.selectGeodeticReference(ModelReferenceUtils.toLcyGeodeticReference(aGeodeticReference));
  }

  public void removeGridReference(ILcdGridReference aGridReference) {
    referenceChooser.selectGridReference(ModelReferenceUtils.toLcyGridReference(aGridReference));
  }

  public static void saveModelReference(String aSourceName, ILcdModelReference aModelReference, Component aParentComponent, ILcyLucyEnv aLucyEnv) {
    // Uses a fresh save action each time, so no errors are collected between calls.
    saveModelReferenceWithAction(aSourceName, aModelReference, aParentComponent, new SaveModelReferenceAction(aLucyEnv));
  }

  private static void saveModelReferenceWithAction(String aSourceName, ILcdModelReference aModelReference, Component aParentComponent, SaveModelReferenceAction aSaveAction) {
    aSaveAction.setParentComponent(aParentComponent);
    aSaveAction.setProposedFileName(toReferenceFileName(aSourceName));
    // The save runs without a file dialog, straight to the proposed name derived from the source.
    aSaveAction.setShowDialog(false);
    aSaveAction.setModelReference(aModelReference);
    aSaveAction.actionPerformed(new ActionEvent(aSaveAction, ActionEvent.ACTION_PERFORMED,
                                                "Save model reference"));
  }

  private static String toReferenceFileName(String aSource) {
    if (aSource == null) {
      return null;
    }

    // The suffix length is the number of characters from the last dot to the end, e.g.
    // "data/map.shp" has its dot at 8 and length 12, so 4 characters are replaced, giving
    // "data/map.ref".
    int suffix_index = aSource.lastIndexOf('.');
    int source_length = aSource.length();
    if (suffix_index < 0) {
      // Without a dot the suffix length is 0, so ".ref" is appended: "roads" becomes "roads.ref".
      suffix_index = source_length;
    }

    return TLcdStringUtil.replaceSuffixPreserveCase(aSource, source_length - suffix_index, ".ref");
  }

}

package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.reference.TLinCompositeModelReferenceEncoder;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action that saves the current model reference.
 * The destiny of the file in which to save, is set upon a save call.
 */
class SaveModelReferenceAction extends ALcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SaveModelReferenceAction.class.getName());

  private Component parentComponent;
  private String proposedFileName;
  private ILcdModelReference fModelReference;
  /**
   * By default a file chooser is shown, and save errors are reported at once in a dialog rather
   * than collected.
   */
  private boolean showDialog = true;
  private boolean collectErrors = false;
  /**
   * Messages build up here only while collectErrors is true. They remain until clearErrorMessages
   * is called.
   */
  private List<String> errorMessages = new ArrayList<>();
  private final ILcyLucyEnv fLucyEnv;

  public SaveModelReferenceAction(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;

    setName(TLcyLang.getString("Save"));
    setIcon(TLcdIconFactory.create("save"));

    updateEnabledState();
  }

  private void updateEnabledState() {
    // The action is enabled only while a model reference is set. setEnabled is called only when
    // the state actually changes.
    boolean enabled = getModelReference() != null;
    if (enabled != isEnabled()) {
      setEnabled(enabled);
    }
  }

  /**
   * Returns the {@link ILcdModelReference} that this action operates on. When this action is
   * performed, the {@link ILcdModelReference} will be saved into a reference file with the
   * previously chosen or proposed name.
   *
   * @return the model reference this action operates on.
   * @see #setModelReference(com.luciad.model.ILcdModelReference)
   */
  private ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Sets the {@link ILcdModelReference} that this action operates on. When this action is
   * performed, the {@link ILcdModelReference} will be saved into a reference file with the
   * previously chosen or proposed name.
   *
   * @param aModelReference the model reference that this action operates on.
   * @see #getModelReference()
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;

    updateEnabledState();
  }

  /**
   * Returns the proposed name of the file in which to save the reference file.
   * A file chooser will only show if the {@link #isShowDialog} set to true.
   *
   * @return the full path to the proposed name of the file.
   */
  public String getProposedFileName() {
    return proposedFileName;
  }

  /**
   * Set the proposed name of the file in which to save the reference file.
   * A file chooser will only show if the {@link #isShowDialog} set to true.
   *
   * @param aProposedFileName the full path to the proposed name of the file.
   */
  public void setProposedFileName(String aProposedFileName) {
    proposedFileName = aProposedFileName;
  }

  /**
   * This method returns the parent <code>Component</code> making the
   * requests
   *
   * @return the parent <code>Component</code>
   */
  public Component getParentComponent() {
    return parentComponent;
  }

  public void setParentComponent(Component aParentComponent) {
    parentComponent = aParentComponent;
  }

  /**
   * Specifies whether or not a file chooser dialog should be opened when a reference is written.
   *
   * @return true if a file chooser dialog is opened, false otherwise.
   */
  public boolean isShowDialog() {
    return showDialog;
  }

  /**
   * Specifies to open a dialog when a reference is written.
   *
   * @param aShowDialog true need to set if this is to be displayed the file chooser dialog. False otherwise.
   */
  public void setShowDialog(boolean aShowDialog) {
    this.showDialog = aShowDialog;
  }

  /**
   * Specifies whether any error messages should be collected instead of being directly shown.
   */
  public boolean isCollectErrors() {
    return collectErrors;
  }

  public void setCollectErrors(boolean aCollectErrors) {
    collectErrors = aCollectErrors;
  }

  /**
   * If a proposed file name is set, a dialog will show the
   * proposed file name that can be changed.
   * When {@link #fModelReference} is set, the save will be made in the chosen or proposed file name.
   *
   * @param aEvent action event to handle
   */
  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // This guard covers direct calls, which the enabled state alone does not prevent.
    if (getModelReference() == null) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("actionPerformed: no model reference set.");
      }
      return;
    }

    Frame parent_frame = TLcdAWTUtil.findParentFrame(getParentComponent());
    // The event is used as the parent source only when the configured parent component yields no
    // frame.
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aEvent);
    }

    File file;
    // The dialog takes precedence over the proposed name. With the dialog off and no proposed
    // name, nothing is saved and no message is given.
    if (showDialog) {
      file = chooseSaveFile(parent_frame);
    }
    else if (this.getProposedFileName() != null) {
      file = TLinIOUtil.getFile(this.getProposedFileName());
    }
    else {
      file = null;
    }

    if (file != null) {
      try {
        // A new composite encoder is created for every save.
        ILcdModelReferenceEncoder modelReferenceEncoder = TLinCompositeModelReferenceEncoder.create();
        modelReferenceEncoder.save(ModelReferenceUtils.toLcdReference(getModelReference()), file.getAbsolutePath());

        // The status message is sent only after a successful save.
        TLcdStatusEvent.sendMessage(
            fLucyEnv,
            this,
            TLcyLang.getString("Geo reference file saved."),
            TLcdStatusEvent.Severity.INFO);
      }
      catch (IOException e) {
        handleSaveError(e, parent_frame);
      }
    }
  }

  /**
   * Shows a save file dialog.
   *
   * @return the selected file or null, if nothing was chosen
   */
  private File chooseSaveFile(Frame aParentFrame) {
    TLcyFileTypeDescriptor file_descriptor = new TLcyFileTypeDescriptor(
        TLcyLang.getString("Model Reference file"),
        new String[]{"ref", "prj", "epsg"}
        );
    // The proposed file name is passed to the dialog as its initial name. A cancelled dialog
    // yields null.
    ALcyFileTypeDescriptorHolder<File> saveDialogReturnInfo = TLinUserDialog.getSharedInstance(fLucyEnv).showSaveDialog(
        aParentFrame,
        new ALcyFileTypeDescriptor[]{file_descriptor},
        null,
        getProposedFileName(),
        getClass().getName()
    );

    return saveDialogReturnInfo != null ? saveDialogReturnInfo.getAssociatedObject() : null;
  }

  /**
   * All collected messages are shown in a single list dialog. They are not cleared, so calling
   * this again shows them again until clearErrorMessages is called.
   */
  public void showErrorMessages() {
    if (errorMessages != null && !errorMessages.isEmpty()) {
      TLinUserDialog.getSharedInstance(fLucyEnv).showMessageListDialog(
          TLcdAWTUtil.findParentFrame(parentComponent),
          TLcyLang.getString("Error"),
          TLcyLang.getString("Cannot automatically save geo reference file."),
          errorMessages.toArray(new String[errorMessages.size()]),
          -1,
          0);
    }
  }

  public void clearErrorMessages() {
    if (errorMessages != null && !errorMessages.isEmpty()) {
      errorMessages.clear();
    }
  }

  private void handleSaveError(IOException aException, Frame aParentFrame) {
    // Both the log and the user message use the innermost cause's message, not the wrapping
    // IOException's.
    Throwable e = TLinExceptionUtil.getBaseThrowable(aException);
    sLogger.error(e.getMessage(), e);
    if (isCollectErrors()) {
      errorMessages.add(e.getMessage());
    }
    else {
      String message = TLcyLang.getString("Cannot automatically save geo reference file.");
      message += "\n";
      message += e.getMessage();

      JOptionPane.showMessageDialog(
          aParentFrame,
          message,
          TLcyLang.getString("Error"),
          JOptionPane.ERROR_MESSAGE);
    }
  }

}

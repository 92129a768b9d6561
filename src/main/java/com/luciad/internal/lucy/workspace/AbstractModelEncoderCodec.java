package com.luciad.internal.lucy.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.swing.JOptionPane;
import java.awt.Component;
import java.beans.Customizer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * A wrapper codec around a model-related codec. Upon encode, if the model
 * is modified, it is exported with one of the given model encoders (optionally
 * after asking the user) before the wrapped codec encodes it.
 */
public abstract class AbstractModelEncoderCodec extends ALcyWorkspaceObjectCodec {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AbstractModelEncoderCodec.class.getName());

  private ILcyLucyEnv fLucyEnv;

  private ILcdModelEncoder[] modelEncoders;
  private ALcyFileTypeDescriptor[] fileTypes;
  private ALcyWorkspaceObjectCodec delegateCodec;
  private final boolean saveImplicitly;

  /**
   * Constructs a wrapper codec for the specified model delegate.
   *
   * @param aLucyEnv            Lucy
   * @param aModelEncoder       model encoder used to export the model
   * @param aFileType           file type descriptor describing the model encoder used to export the model
   * @param aDelegateModelCodec the model codec to wrap
   */
  public AbstractModelEncoderCodec(ILcyLucyEnv aLucyEnv, ILcdModelEncoder aModelEncoder, ALcyFileTypeDescriptor aFileType, ALcyWorkspaceObjectCodec aDelegateModelCodec) {
    this(aLucyEnv, new ILcdModelEncoder[]{aModelEncoder}, new ALcyFileTypeDescriptor[]{aFileType}, aDelegateModelCodec, false);
  }

  /**
   * Constructs a wrapper codec for the specified model delegate.
   *
   * @param aLucyEnv            Lucy
   * @param aModelEncoders      model encoders to use to export the model
   * @param aFileTypes          file type descriptors describing the model encoders
   * @param aDelegateModelCodec the model codec to wrap
   * @param aSaveImplicitly     whether the model is saved implicitly (no extra questions asked)
   */
  public AbstractModelEncoderCodec(ILcyLucyEnv aLucyEnv, ILcdModelEncoder[] aModelEncoders, ALcyFileTypeDescriptor[] aFileTypes, ALcyWorkspaceObjectCodec aDelegateModelCodec, boolean aSaveImplicitly) {
    fLucyEnv = aLucyEnv;
    modelEncoders = aModelEncoders;
    fileTypes = aFileTypes;
    delegateCodec = aDelegateModelCodec;
    saveImplicitly = aSaveImplicitly;
  }

  @Override
  public String getUID() {
    return delegateCodec.getUID();
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return delegateCodec.canEncodeObject(aWSCodec, aObject, aParent);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    return delegateCodec.createObject(aWSCodec, aParent, aIn);
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    delegateCodec.decodeObject(aWSCodec, aObject, aParent, aIn);
  }

  /**
   * Returns whether the given model is modified and should be saved or not.
   */
  protected abstract boolean isModelModified(ILcdModel aModel);

  /**
   * Returns the display name for the given model.
   */
  protected String getModelDisplayName(ILcdModel aModel) {
    return aModel.getModelDescriptor().getDisplayName();
  }

  @Override
  public void encodeObject(final ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {

    // The cast assumes the delegate accepts only models; canEncodeObject is delegated, so any
    // object the delegate accepts has to be an ILcdModel or this throws ClassCastException.
    final ILcdModel model = (ILcdModel) aObject;

    if (isModelModified(model)) {
      if (saveImplicitly) {
        saveModel(model, aWSCodec);
      } else {
        final String pattern = TLcyLang.getString("Layer ''{0}'' is modified, save changes ?");
        boolean finished = false;
        // The question is asked again until the save either succeeds or the user answers No;
        // Cancel, or closing the dialog, aborts the whole workspace save.
        while (!finished) {
          // Single-element array so the anonymous Runnable can hand its result back; it starts as
          // NO_OPTION, which is overwritten by the dialog's answer.
          final int[] result = new int[]{JOptionPane.NO_OPTION};
          // The dialog must be shown on the event dispatch thread; invokeAndWait blocks encoding
          // until the user answers.
          TLcdAWTUtil.invokeAndWait(new Runnable() {
            public void run() {
              TLinUserDialog userDialog = TLinUserDialog.getSharedInstance(fLucyEnv);
              result[0] = userDialog.showConfirmDialog(aWSCodec.getParentComponent(),
                                                       MessageFormat.format(pattern, getModelDisplayName(model)),
                                                       TLcyLang.getString("Save layer"),
                                                       JOptionPane.YES_NO_CANCEL_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);
            }
          });
          if (result[0] == JOptionPane.YES_OPTION) {
            // saveModel returns false when no file was chosen or no encoder fits, so the question
            // comes back.
            finished = saveModel(model, aWSCodec);
          } else if (result[0] == JOptionPane.NO_OPTION) {
            finished = true;
          } else {
            throw new TLcyWorkspaceAbortedException("User aborted saving layer");
          }
        }
      }
    }

    // The delegate always encodes the model afterwards, whether it was saved or not.
    delegateCodec.encodeObject(aWSCodec, aObject, aParent, aOut);
  }

  /**
   * Creates a customizer for the model encoder, to be used in the save dialog.
   */
  private Component[] createCustomizers(ILcyLucyEnv aLucyEnv, ILcdModelEncoder aModelEncoder, ILcdModel aModel) {
    Component component = null;
    if (aModelEncoder != null && aLucyEnv != null) {
      TLcyModelEncoderContext encoder_context = new TLcyModelEncoderContext(aModelEncoder, aModel);

      TLcyCompositeCustomizerPanelFactory customizerPanelFactory = new TLcyCompositeCustomizerPanelFactory(aLucyEnv);
      ILcyCustomizerFactory customizerFactoryfact = aLucyEnv.getCompositeCustomizerFactory();

      if (customizerPanelFactory.canCreateCustomizerPanel(encoder_context)) {
        ILcyCustomizerPanel customizer = customizerPanelFactory.createCustomizerPanel(encoder_context);
        customizer.setObject(encoder_context);
        component = (Component) customizer;
      } else if (customizerFactoryfact.canCreateCustomizer(aModelEncoder)) {
        Customizer customizer = customizerFactoryfact.createCustomizer(aModelEncoder);
        customizer.setObject(aModelEncoder);
        component = (Component) customizer;
      }
    }
    return component == null ? null : new Component[]{component};
  }

  /**
   * Finds an appropriate model encoder for the specified model.
   */
  private int findEncoderIndex(ILcdModel aModel) {
    for (int i = 0; i < modelEncoders.length; i++) {
      // Each encoder is paired by index with a file type, so both arrays must be the same length;
      // the first encoder that accepts a dummy name with its type's default extension wins.
      if (modelEncoders[i].canExport(aModel, "example_file." + fileTypes[i].getDefaultExtension())) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Choose a file to save the model to
   *
   * @param aModel        the model to choose a file name for
   * @param aEncoderIndex the model encoder index
   * @param aWSCodec      the workspace codec
   *
   * @return the file to use, or {@code null} when a name could not be chosen.
   */
  private String chooseFileName(ILcdModel aModel, int aEncoderIndex, ALcyWorkspaceCodec aWSCodec) {
    String sourcename = aModel.getModelDescriptor().getSourceName();
    String filename;

    // when saving implicitly, reuse a matching source name or choose a file named after the model in a directory next to the workspace file
    if (saveImplicitly) {
      if (sourcename != null && fileTypes[aEncoderIndex].includes(sourcename)) {
        filename = sourcename;
      } else {
        // choose directory based on workspace file
        String workspaceDir = fLucyEnv.getWorkspaceManager().getWorkspaceStorageName() + "_files";
        // In implicit mode, files go into a directory named after the workspace storage name plus
        // "_files", created if absent.
        new java.io.File(workspaceDir).mkdirs();

        // choose non-existing file name based on display name
        File file = new java.io.File(workspaceDir, getModelDisplayName(aModel) + "." + fileTypes[aEncoderIndex].getDefaultExtension());
        // Avoids overwriting: if "Roads.shp" exists, "Roads1.shp", then "Roads2.shp" and so on are
        // tried.
        int counter = 1;
        while (file.exists()) {
          file = new java.io.File(workspaceDir, getModelDisplayName(aModel) + (counter++) + "." + fileTypes[aEncoderIndex].getDefaultExtension());
        }

        filename = file.getAbsolutePath();
      }
      return filename;
    } else {
      // when saving regularly, ask the user for a filename
      if (sourcename != null && !fileTypes[aEncoderIndex].includes(sourcename)) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Source name[" + sourcename + "] of model[" + aModel + "] does not match with file type descriptor[" + fileTypes[aEncoderIndex].getDisplayName() +
                        "], asking user for new file name.", this);
        }
        // A source name of another file type would export in the wrong format, so the dialog
        // starts without a preset file.
        sourcename = null;  // don't use the already set sourcename --> will invoke the save dialog
      }
      SaveDialogRunnable runnable = new SaveDialogRunnable(aWSCodec, sourcename, getModelDisplayName(aModel), fileTypes[aEncoderIndex], createCustomizers(fLucyEnv, modelEncoders[aEncoderIndex], aModel));
      TLcdAWTUtil.invokeAndWait(runnable);
      if (runnable.getSelectedFile() != null) {
        filename = runnable.getSelectedFile().getAbsolutePath();
      } else {
        filename = null;
      }
      return filename;
    }
  }

  /**
   * Saves the model using one of the registered model encoders.
   */
  private boolean saveModel(ILcdModel aModel, ALcyWorkspaceCodec aWSCodec) throws IOException, TLcyWorkspaceAbortedException {
    int encoderIndex = findEncoderIndex(aModel);
    if (encoderIndex >= 0) {
      String file_name = chooseFileName(aModel, encoderIndex, aWSCodec);
      if (file_name != null) {
        try {
          modelEncoders[encoderIndex].export(aModel, file_name);
        } catch (IllegalArgumentException exception) {
          logEncodingFailure(exception.getMessage(), aModel, aWSCodec);
        } catch (IOException exception) {
          logEncodingFailure(exception.getMessage(), aModel, aWSCodec);
        }
        // consider this done, even when exception was logged
        return true;
      } else {
        return false;
      }
    } else {
      logEncodingFailure("Model encoders do not support model [" + aModel + "]", aModel, aWSCodec);
      return false;
    }
  }

  private void logEncodingFailure(String aMessage, ILcdModel aModel, ALcyWorkspaceCodec aWSCodec) {
    MessageFormat format = new MessageFormat(TLcyLang.getString("Encoding layer ''{0}'' failed: {1}"));
    String message = format.format(new Object[]{
        getModelDisplayName(aModel), aMessage
    });

    aWSCodec.getLogListener().fail(this, message);

  }

  /**
   * Runs the save dialog on the event dispatch thread and keeps the chosen file; it stays null
   * when the dialog returns nothing.
   */
  private class SaveDialogRunnable implements Runnable {
    private File selectedFile;
    private ALcyWorkspaceCodec workspaceCodec;
    private String fileName;
    private String proposedFileName;
    private ALcyFileTypeDescriptor fileTypeDescriptor;
    private Component[] customizers;

    public SaveDialogRunnable(ALcyWorkspaceCodec aWorkspaceCodec, String aFileName, String aProposedFileName, ALcyFileTypeDescriptor aFileTypeDescriptor, Component[] aCustomizers) {
      workspaceCodec = aWorkspaceCodec;
      fileName = aFileName;
      proposedFileName = aProposedFileName;
      fileTypeDescriptor = aFileTypeDescriptor;
      customizers = aCustomizers;
    }

    public File getSelectedFile() {
      return selectedFile;
    }

    public void run() {
      ALcyFileTypeDescriptorHolder<File> saveDialogReturnInfo =
          TLinUserDialog.getSharedInstance(fLucyEnv).showSaveDialog(
              workspaceCodec.getParentComponent(),
              new ALcyFileTypeDescriptor[]{fileTypeDescriptor},
              customizers,
              null,
              fileName,
              proposedFileName,
              this.getClass().getName());
      selectedFile = saveDialogReturnInfo != null ? saveDialogReturnInfo.getAssociatedObject() : null;
    }
  }
}

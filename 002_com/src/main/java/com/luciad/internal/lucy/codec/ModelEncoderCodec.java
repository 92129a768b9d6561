package com.luciad.internal.lucy.codec;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.CustomizerProvider;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import javax.swing.JOptionPane;
import java.awt.Component;
import java.beans.Customizer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * <p>
 * Base class for codecs that give the user the opportunity to export modified models to files
 * before the workspace is saved. All other codec work is delegated to another codec.
 * Implementations need to override the method <code>isModified()</code> that returns, given a model,
 * whether or not this model's content has been altered.
 * </p><p>
 * A non-interactive codec asks the user whether the changes must be saved and which file to save to.
 * An interactive codec exports the model without asking the user.
 * </p>
 */
public abstract class ModelEncoderCodec extends ALcyWorkspaceObjectCodec {

  private static Logger sLogger = LoggerFactory.getLogger(ModelEncoderCodec.class.getName());

  /**
   * Package-private so SaveLayerPrompt and FileChooserTask can reach the environment for their
   * dialogs.
   */
  ILcyLucyEnv fLucyEnv;

  private ILcdModelEncoder[] encoders;
  private SourceDescriptor[] fileTypes;
  private ALcyWorkspaceObjectCodec delegate;
  private final boolean interactive;

  /**
   * Create a codec that exports 1 type of source using 1 model encoder
   *
   * @param lucyEnv  the Lucy environment
   * @param encoder  the encoder to use for exporting
   * @param fileType the type to save to
   * @param delegate the codec to delegate to
   */
  public ModelEncoderCodec(ILcyLucyEnv lucyEnv, ILcdModelEncoder encoder, SourceDescriptor fileType, ALcyWorkspaceObjectCodec delegate) {
    // Codecs built with this constructor are never interactive, so the user is always asked before
    // exporting.
    this(lucyEnv, new ILcdModelEncoder[]{encoder}, new SourceDescriptor[]{fileType}, delegate, false);
  }

  /**
   * Create a codec that exports using the given model encoders
   *
   * @param lucyEnv     the Lucy environment
   * @param encoders    the encoders to use for exporting
   * @param fileTypes   the type(s) to save to
   * @param delegate    the codec to delegate to
   * @param interactive when true, models are exported without asking the user
   */
  public ModelEncoderCodec(ILcyLucyEnv lucyEnv, ILcdModelEncoder[] encoders, SourceDescriptor[] fileTypes, ALcyWorkspaceObjectCodec delegate, boolean interactive) {
    // encoders and fileTypes are parallel arrays: fileTypes[i] describes the output of
    // encoders[i], so fileTypes needs at least as many entries as encoders.
    this.fLucyEnv = lucyEnv;
    this.encoders = encoders;
    this.fileTypes = fileTypes;
    this.delegate = delegate;
    this.interactive = interactive;
  }


  @Override
  public String getUID() {
    return this.delegate.getUID();
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aContext, Object aObject, Object aParent) {
    return delegate.canEncodeObject(aContext, aObject, aParent);
  }

 /** Defers to the delegate encoder */
  @Override
  public Object createObject(ALcyWorkspaceCodec aContext, Object aParent, InputStream aInput) throws IOException, WorkspaceException {
    return delegate.createObject(aContext,aParent,aInput);
  }

 /** {@inheritDoc} */
  @Override
  public void decodeObject(ALcyWorkspaceCodec aContext, Object aParent, Object aObject, InputStream aInput) throws IOException, WorkspaceException {
    delegate.decodeObject(aContext, aParent, aObject, aInput);
  }

  /**
   * Returns whether or not the content of this model has been changed.
   *
   * @param model the model in question
   * @return <code>true</code> if the model has been modified; <code>false</code> otherwise.
   */
  protected abstract boolean isModified(ILcdModel model);

  /**
   * Returns the name used for the model in messages and in generated file names, by default
   * <pre>model.getModelDescriptor().getDisplayName()</pre>
   */
  protected String getModelDisplayName(ILcdModel model) {
    return model.getModelDescriptor().getDisplayName();
  }

  /**
   * Exports the model first when it was modified, then lets the delegate codec encode it.
   * A non-interactive codec asks the user whether to save the changes; canceling aborts the save.
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec aContext, Object aObject, Object aParent, OutputStream aOutput) throws IOException,
                                                                                                                WorkspaceException {
    // There is no type check; any object that is not a ModelContext fails with a
    // ClassCastException.
    ILcdModel model = (ILcdModel) aObject;

    if (isModified(model)) {
      if (interactive) {
        // interactive codecs export without prompting the user
        exportModel(model, aContext);
      } else {
        // The doubled quotes are MessageFormat escapes for a literal quote; {0} is filled with the
        // display name in SaveLayerPrompt.
        String message_part = Language.getString("Layer ''{0}'' is modified, save changes ?");
        boolean done = false;
        // The prompt repeats while the user answers YES and exportModel returns false, for example
        // when the file dialog is canceled or no encoder fits.
        while (!done) {
          // A one-element array carries the answer out of the Runnable; it starts as NO.
          final int[] choice = new int[]{JOptionPane.NO_OPTION};

          // choice[0] is read right after this call, so the prompt must have run by the time the
          // call returns.
          TLcdAWTUtil.invokeAndWait(new SaveLayerPrompt(this, choice, aContext, message_part, model));

          // Any answer other than YES or NO, such as cancel, aborts the whole save by throwing.
          if (choice[0] == JOptionPane.YES_OPTION) {
            done = exportModel(model, aContext);
          } else if (choice[0] == JOptionPane.NO_OPTION) {
            done = true;
          } else throw new WorkspaceException("User aborted saving layer");
        }
      }
    }
    // The delegate always encodes the model, whether it was exported, declined, or unmodified.
    delegate.encodeObject(aContext,aObject,aParent,aOutput);
  }

  private Component[] createCustomizer(ILcyLucyEnv lucyEnv, ILcdModelEncoder aEncoder, ILcdModel aModel) {
    Component result = null;
    if (aEncoder != null && lucyEnv != null) {
      ModelEncoderContext context = new ModelEncoderContext(aEncoder, aModel);
      CompositeCustomizerPanelFactory panels = new CompositeCustomizerPanelFactory(lucyEnv);
      CustomizerProvider provider = lucyEnv.getCompositeCustomizerFactory();

      // try to create a customizer panel.
      if (panels.canCreateCustomizerPanel(context)) {
        ILcyCustomizerPanel panel = panels.createCustomizerPanel(context);
        panel.setObject(context);
        result = (Component) panel;
      } else if (provider.supportsObject(aEncoder)) {
        Customizer customizer = provider.createCustomizer(aEncoder);
        customizer.setObject(aEncoder);
        result = (Component) customizer;
      }
    }

    // Returns null or a one-element array, so the file dialog gets either no extra component or
    // exactly one.
    return result == null ? null : new Component[]{result};
  }

  private int findEncoderIndex(ILcdModel model) {
    for (int i = 0; i < encoders.length; i++) {
      // The probe name only gives canExport a file name with the right extension. The first
      // encoder that accepts wins, so array order sets priority.
      if (encoders[i].canExport(model, "example_file." + fileTypes[i].getSourceType())) {
        return i;
      }
    }
    return -1;
  }

  private String chooseExportFile(ILcdModel model, int index, ALcyWorkspaceCodec context) {
    String sourceName = model.getModelDescriptor().getSourceName();
    if(interactive){
      // The interactive case overwrites the model's own source file when its name matches the
      // chosen type, without asking.
      if (sourceName != null && fileTypes[index].matchesSource(sourceName)) {
        File file = LucyUtil.findFile(sourceName);
        return file != null && file.exists() ? file.getAbsolutePath() : sourceName;
      } else {
        String fileName = fLucyEnv.getWorkspaceManager().getWorkspaceStorageName();
        // Otherwise files go to a directory named after the workspace storage name with "_files"
        // appended.
        fileName = fileName + "_files";
        // put all exported files in the same directory

        new File(fileName).mkdirs();
        File file = new File(fileName, getModelDisplayName(model) + '.' + fileTypes[index].getSourceType());
        // Name clashes get a counter before the extension: if "Roads.<type>" exists, then
        // "Roads1.<type>", "Roads2.<type>" and so on are tried.
        int counter = 1;
        while (file.exists()) {
          file = new File(fileName, getModelDisplayName(model) + (counter++) + '.' + fileTypes[index].getSourceType());
        }
        return file.getAbsolutePath();
      }
    }else{   
      if (sourceName != null && !fileTypes[index].matchesSource(sourceName)) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Source name[" + sourceName + "] of model[" + model + "] does not match with file type descriptor[" + fileTypes[index].getDisplayName() + "], asking user for new file name.", this);
        }
        // A source name of another type is dropped, so the dialog suggests no file instead of one
        // the encoder cannot write.
        sourceName = null;
      }
      FileChooserTask task = new FileChooserTask(this, context, sourceName, getModelDisplayName( model ), fileTypes[index], createCustomizer(fLucyEnv, encoders[index], model));
      TLcdAWTUtil.invokeAndWait(task);
      // A canceled dialog gives null, and exportModel then returns false.
      if (task.getFile() != null) {
        return task.getFile().getAbsolutePath();
      } else return null;
    }
  }

  private boolean exportModel(ILcdModel model, ALcyWorkspaceCodec context) throws IOException, WorkspaceException {
    int index = findEncoderIndex(model);
    if (index >= 0) {
      String exportPath = chooseExportFile(model, index, context);
      if (exportPath != null) {
        // Export failures are reported but still return true, so the prompt loop ends and the save
        // goes on.
        try {
          this.encoders[index].export(model, exportPath);
        } catch (IllegalArgumentException e) {
          reportFailure(e.getMessage(), model, context);
        } catch (IOException e) {
          reportFailure(e.getMessage(), model, context);
        }
        return true;
      }
    } else {
      // With no suitable encoder, false is returned; a non-interactive codec then asks the user
      // again.
      reportFailure("Model encoders do not support model [" + model + "]", model, context);
    }
    return false;
  }

  private void reportFailure(String reason, ILcdModel model, ALcyWorkspaceCodec context) {
    // The doubled quotes yield a literal quote; {0} is the display name and {1} the reason.
    MessageFormat format = new MessageFormat(Language.getString("Encoding layer ''{0}'' failed: {1}"));
    String message = format.format(new Object[]{getModelDisplayName(model), reason});
    context.getLogListener().fail(this, message);
  }
}

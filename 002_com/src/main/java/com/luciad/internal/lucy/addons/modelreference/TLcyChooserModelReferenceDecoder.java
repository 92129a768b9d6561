package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Model reference decoder that lets the user choose a {@link com.luciad.model.ILcdModelReference} in a chooser.
 */
public final class TLcyChooserModelReferenceDecoder implements ILcdModelReferenceDecoder {

  private static Logger sLogger = LoggerFactory.getLogger(TLcyChooserModelReferenceDecoder.class.getName());

  final ModelReferenceChooser chooser;

  final TLcyModelReferenceAddOn addOn;

  /**
   * Creates the model reference decoder.
   *
   * @param aLucyEnv the Lucy environment
   * @param aAddOn the model reference add-on
   */
  public TLcyChooserModelReferenceDecoder(ILcyLucyEnv aLucyEnv, TLcyModelReferenceAddOn aAddOn) {
    chooser = new ModelReferenceChooser(aLucyEnv);
    addOn = aAddOn;
    chooser.setAutoSaveAllowed(true);
    aLucyEnv.getWorkspaceManager().addListener(new WorkspaceStatusListener(this));
    aLucyEnv.getDataFormatManager().addListener(new ChooserDataSourcesListener(this));
  }

  /**
   * The parent component of the chooser dialog.
   *
   * @return The parent component.
   */
  public Component getParentComponent() {
    return chooser.getParentComponent();
  }

  /**
   * The parent component of the chooser dialog.
   *
   * @param aComponent The parent component.
   */
  public void setParentComponent(Component aComponent) {
    chooser.setParentComponent(aComponent);
  }

  /**
   * Blocks the caller until the chooser task has run. A null chooser result ends in an
   * InterruptedIOException.
   */
  public ILcdModelReference decode(String aSourceName) throws IOException {
    // Run the choosing task on the event dispatch thread and wait for it.
    ChooseReferenceTask task = new ChooseReferenceTask(this, aSourceName);
    try {
      TLcdAWTUtil.invokeAndWait(task);
    } catch (InterruptedException e) {
      // The interrupt flag is restored. The chooser's current copy is still read below.
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      // A failure inside the task is only logged. The result is still read, so a null copy ends as
      // the cancel exception.
      sLogger.error(e.getMessage(), e);
    }
    // If we're here, the task is done.
    ILcdModelReference reference = chooser.getModelReferenceCopy();
    // If returned null, the user chose Cancel.
    if (reference == null) {
      // InterruptedIOException is an IOException, so cancellation fits the declared throws clause
      // of decode.
      throw new InterruptedIOException("User cancelled instead of choosing a model reference.");
    }
    return reference;
  }
}

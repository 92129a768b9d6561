package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyDataSourceListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.TLcyDataSourceEvent;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;

/**
 * This is an implementation of a {@link ILcdModelReferenceDecoder} that
 * lets the user choose the model reference in a dialog.
 * The dialog offers the grid and geodetic references of the given model reference add-on.
 */
public final class TLcyChooserModelReferenceDecoder implements ILcdModelReferenceDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyChooserModelReferenceDecoder.class.getName());

  private final ChooseGeoReferenceAction chooser;
  private final TLcyModelReferenceAddOn modelReferenceAddOn;

  /**
   * Creates a new model reference decoder based on a chooser panel.
   *
   * @param aLucyEnv               the Lucy environment.
   * @param aModelReferenceAddOn   the model reference add-on that provides the reference used within the application.
   */
  public TLcyChooserModelReferenceDecoder(ILcyLucyEnv aLucyEnv,
                                          TLcyModelReferenceAddOn aModelReferenceAddOn) {
    chooser = new ChooseGeoReferenceAction(aLucyEnv);
    modelReferenceAddOn = aModelReferenceAddOn;
    // Auto-save is always on for this decoder's chooser.
    chooser.setAutoSave(true);
    // These listeners switch the OK-for-all option as workspaces and data sources are handled.
    // They are never removed.
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(new WorkspaceStatusListener());
    aLucyEnv.getDataFormatManager().addDataSourceListener(new DataSourceEventListener());
  }

  /**
   * Returns the parent component of this decoder.
   * This component is used as the parent component for the dialog that will be shown.
   * @return the parent component of this decoder.
   */
  public Component getParentComponent() {
    return chooser.getParentComponent();
  }

  /**
   * Sets the parent component of this decoder.
   * This component is used as the parent component for the dialog that will be shown.
   * @param aParentComponent the parent component of this decoder.
   */
  public void setParentComponent(Component aParentComponent) {
    chooser.setParentComponent(aParentComponent);
  }

  /**
   * Shows a dialog to choose the model reference for the given source name.
   *
   * @param aSourceName Each added data source has a source name. In case of a
   *                    file, such a source name may be the filename.
   * @return a copy of the chosen model reference.
   * @throws InterruptedIOException when the user cancels the dialog.
   */
  public ILcdModelReference decodeModelReference(final String aSourceName)
      throws IOException {
    // Runs on the event dispatch thread through invokeAndWaitWithExc. The reference lists are
    // reloaded from the add-on on every call, so changes in the add-on show up in the next dialog.
    Runnable runnable = new Runnable() {
      public void run() {
        ILcdModelReference currently_selected_reference = chooser.getSelectedModelReference();
        chooser.setGridReferences(modelReferenceAddOn.getGridReferences());
        chooser.setGeodeticReferences(modelReferenceAddOn.getGeodeticReferences());
        chooser.setSourceName(aSourceName);
        // The selection from the previous call is read before the lists are reset, then removed
        // from the freshly set lists.
        if (currently_selected_reference instanceof ILcdGridReference) {
          chooser.removeGridReference((ILcdGridReference) currently_selected_reference);
        } else if (currently_selected_reference instanceof ILcdGeodeticReference) {
          chooser.removeGeodeticReference((ILcdGeodeticReference) currently_selected_reference);
        }

        chooser.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
      }
    };
    try {
      TLcdAWTUtil.invokeAndWaitWithExc(runnable);
    } catch (InterruptedException e) {
      // The interrupt status is restored. The method still goes on and reads the chooser's copy
      // below.
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      // Failures inside the dialog are only logged. The outcome then depends on what the chooser
      // holds.
      sLogger.error(e.getMessage(), e);
    }

    ILcdModelReference selected_model_reference_clone = chooser.getModelReferenceCopy();
    // A null copy is treated as a cancel, including after an interrupt or a logged failure.
    if (selected_model_reference_clone == null) {
      throw new InterruptedIOException("User cancelled instead of choosing a model reference.");
    }
    return selected_model_reference_clone;
  }

  private class WorkspaceStatusListener implements ILcyWorkspaceManagerListener {
    public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
      // STARTING_WORKSPACE_DECODING enables OK-for-all. WORKSPACE_DECODING_ENDED disables it and resets its value. Other IDs change nothing.
      if (aEvent.getID() == TLcyWorkspaceManagerEvent.STARTING_WORKSPACE_DECODING) {
        chooser.setOkForAll(true);
      } else if (aEvent.getID() == TLcyWorkspaceManagerEvent.WORKSPACE_DECODING_ENDED) {
        chooser.setOkForAll(false);
        chooser.setOkForAllValue(false);
      }
    }
  }

  private class DataSourceEventListener implements ILcyDataSourceListener {
    public void dataSourcesHandled(TLcyDataSourceEvent aDataSourceEvent) {
      // HANDLING_STARTED offers OK-for-all only when more than one data source was handled. HANDLING_ENDED disables and
      // resets it.
      if (aDataSourceEvent.getID() == TLcyDataSourceEvent.HANDLING_STARTED) {
        // Only make the Ok-ForAll button available when more than one data source is handled.
        chooser.setOkForAll(aDataSourceEvent.getDataSources() != null &&
            aDataSourceEvent.getDataSources().length > 1);
      } else if (aDataSourceEvent.getID() == TLcyDataSourceEvent.HANDLING_ENDED) {
        chooser.setOkForAll(false);
        chooser.setOkForAllValue(false);
      }
    }
  }
}

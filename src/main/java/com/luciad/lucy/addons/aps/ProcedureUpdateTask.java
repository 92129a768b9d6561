/*
 * Applies one aircraft performance settings object to every element of the procedure-trajectory
 * and holding layers in the active map's main view, and tracks progress for a polling dialog. The
 * constructor takes the layers from that view and counts the affected elements up front as total.
 * start runs a SwingWorker2 thread whose construct resets the counters and creates a ModelUpdater,
 * whose constructor performs the whole update. fCurrent, done and the static canceled flag are
 * written by that thread and read from other threads through the getters.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;
import com.luciad.ais.model.procedure.TLcdHoldingModelDescriptor;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectoryModelDescriptor;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.Enumeration;

class ProcedureUpdateTask {
  private int total;
  private int fCurrent = 0;
  private boolean done = false;
  /**
   * Static, so stop() cancels whichever task is running regardless of instance, and each start
   * clears it again.
   */
  private static boolean canceled = false;
  private ILcdLayered layeredView;
  private TLcdAircraftPerformanceSettings settings;

  /**
   * Constructs a new task for a Procedure Trajectory using the specified settings and environment.
   * @param aAircraftPerformanceSettings a given {@link TLcdAircraftPerformanceSettings}
   * @param aLucyEnv a given {@link ILcyLucyEnv}.
   */
  public ProcedureUpdateTask(ILcyLucyEnv aLucyEnv, TLcdAircraftPerformanceSettings aAircraftPerformanceSettings) {
    try {
      layeredView = (ILcdLayered) aLucyEnv.getCombinedMapManager().getActiveMapComponent().getMainView();
    } catch (ClassCastException e) {
      // A main view that is not layered surfaces as an IllegalArgumentException, so construction
      // fails before any counting.
      throw new IllegalArgumentException(" Active View not an instance of ILcdLayered.");
    }
    settings = aAircraftPerformanceSettings;
    // Counted once here; layers or elements added afterwards do not change total.
    total = countTrajectories();
  }

  /**
   * Counts the number of trajectories to be modified in the model.
   * @return int
   * Traverses the {@link ILcdModel} associated to each {@link ILcdLayer} in order to determine how many objects will be included in the task.
   */
  private int countTrajectories() {
    int tasklength = 0;
    for (Enumeration layer_enumeration = layeredView.layers(); layer_enumeration.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) layer_enumeration.nextElement();
      // Only models with a procedure-trajectory or holding descriptor count, the same filter
      // updateLayer uses. Example: layers with 3 trajectories, 4 holdings and one background map
      // give a total of 7.
      if (layer.getModel().getModelDescriptor() instanceof TLcdProcedureTrajectoryModelDescriptor || layer.getModel().getModelDescriptor() instanceof TLcdHoldingModelDescriptor) {
        tasklength += countElements(layer.getModel());
      }
    }
    return tasklength;
  }

  private int countElements(ILcdModel aModel) {
    int modelsize = 0;
    // Vector and 2D-bounds-indexed models report their size directly; any other model is
    // enumerated once to count its elements.
    if (aModel instanceof TLcdVectorModel) {
      modelsize = ((TLcdVectorModel) aModel).size();
    } else if (aModel instanceof TLcd2DBoundsIndexedModel) {
      modelsize = ((TLcd2DBoundsIndexedModel) aModel).size();
    } else {
      for (Enumeration model_enumeration = aModel.elements(); model_enumeration.hasMoreElements(); ) {
        model_enumeration.nextElement();
        modelsize++;
      }
    }
    return modelsize;
  }

  public void start() {
    com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2 worker =
        new com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2("StartAPSDefaultTaskWorkerThread") {
          @Override
          public Object construct() {
            // Counters are reset on the worker thread just before the update, so a stop() issued
            // before this point is cleared.
            fCurrent = 0;
            done = false;
            canceled = false;
            return new ModelUpdater();
          }
        };
    worker.start();
  }

  public int getTotal() {
    return total;
  }

  public int getCurrent() {
    return fCurrent;
  }

  public static void stop() {
    canceled = true;
  }

  public boolean isDone() {
    return done;
  }

  public boolean isCanceled() {
    return canceled;
  }

  class ModelUpdater {
    ModelUpdater() {
      // canceled is tested only between layers, so a cancel lets the layer in progress finish.
      for (Enumeration layer_enumeration = layeredView.layers(); layer_enumeration.hasMoreElements() && !canceled; ) {
        ILcdLayer layer = (ILcdLayer) layer_enumeration.nextElement();
        updateLayer(layer);
      }
      done = true;
      // Set to total after the loop, also after a cancel, so the next poll shows a full bar.
      fCurrent = total;
    }

    private void updateLayer(ILcdLayer layer) {
      final ILcdModel model = layer.getModel();
      if (model.getModelDescriptor() instanceof TLcdProcedureTrajectoryModelDescriptor || model.getModelDescriptor() instanceof TLcdHoldingModelDescriptor) {
        Enumeration model_enumeration = model.elements();
        // The write lock covers setting and flagging every element of one model and is released by
        // try-with-resources even if an element fails its cast.
        try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
          while (model_enumeration.hasMoreElements()) {
            // Every element of a matching model, holding models included, is cast to
            // TLcdProcedureTrajectory.
            TLcdProcedureTrajectory procedure_trajectory = (TLcdProcedureTrajectory) model_enumeration.nextElement();
            procedure_trajectory.setAircraftPerformanceSettings(settings);

            // Tell the model that something has changed.
            model.elementChanged(procedure_trajectory, ILcdModel.FIRE_LATER);

            // Update current task progression
            fCurrent++;
          }
        }

        // Fire the collected model changes so the layer refreshes the trajectories.
        TLcdAWTUtil.invokeLater((new Runnable() {
          @Override
          public void run() {
            // Runs on the event thread after the write lock is released and delivers the changes
            // queued with FIRE_LATER in one batch.
            model.fireCollectedModelChanges();
          }
        }));
      }
    }
  }
}

/*
 * Counts the procedures in the active view's procedure layers and starts a worker thread that
 * applies one preset to them, exposing counters that the progress dialog polls. The worker writes
 * the counters and the done flag through UpdateTask. cancelled is static and therefore shared by
 * every updater: stop() raises it for all of them, and each worker clears it when it starts.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.AircraftPerformanceSettings;
import com.luciad.ais.model.procedure.ProcedureModelDescriptor;
import com.luciad.ais.model.procedure.ProcedureTrajectoryModelDescriptor;
import com.luciad.internal.lucy.concurrent.swing.worker.WorkerThread;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.IndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.Enumeration;

class ProcedureUpdater {

  int procedureCount;
  int processedCount = 0;
  boolean done = false;
  static boolean cancelled = false;
  ILcdLayered view;
  AircraftPerformanceSettings preset;

  public ProcedureUpdater(ILcyLucyEnv aApplication, AircraftPerformanceSettings aPreset) {
    try {
      // A view that is not layered surfaces as an IllegalArgumentException instead of a
      // ClassCastException.
      view = (ILcdLayered) aApplication.getViewManager().getActiveViewComponent().getView();
    } catch (ClassCastException ex) {
      throw new IllegalArgumentException(" Active View not an instance of ILcdLayered.");
    }
    preset = aPreset;
    // Counted once here; it sizes the progress bar and becomes processedCount when the update
    // ends.
    procedureCount = countProcedures();
  }

  private int countProcedures() {
    int result = 0;
    Enumeration e = view.layers();
    while (e.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) e.nextElement();
      // Only layers whose model descriptor is a procedure or procedure trajectory descriptor are
      // counted, the same test UpdateTask uses to pick the layers it changes.
      if (layer.getModel().getModelDescriptor() instanceof ProcedureModelDescriptor ||
          layer.getModel().getModelDescriptor() instanceof ProcedureTrajectoryModelDescriptor) {
        result += countElements(layer.getModel());
      }
    }
    return result;
  }

  private int countElements(ILcdModel aModel) {
    int result = 0;
    // Vector and indexed models report their size directly; any other model is counted by walking
    // its elements.
    if (aModel instanceof TLcdVectorModel) {
      result = ((TLcdVectorModel) aModel).size();
    } else if (aModel instanceof IndexedModel) {
      result = ((IndexedModel) aModel).size();
    } else {
      Enumeration elements = aModel.elements();
      while (elements.hasMoreElements()) {
        elements.nextElement();
        result++;
      }
    }
    return result;
  }

  public void start2() {
    WorkerThread worker = new UpdateWorkerThread(this, "StartAPSDefaultTaskWorkerThread");
    worker.start();
  }

  public int getProcedureCount() {
    return procedureCount;
  }

  public int getProcessedCount() {
    return processedCount;
  }

  public static void stop() {
    cancelled = true;
  }

  public boolean isDone() {
    return done;
  }

  public boolean isCancelled() {
    return cancelled;
  }
}

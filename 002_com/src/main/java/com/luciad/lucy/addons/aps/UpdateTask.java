/*
 * Does the whole update inside its constructor: walks the view's layers until cancelled, applies
 * the preset to each procedure in the procedure layers and counts the progress.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.ais.model.procedure.Procedure;
import com.luciad.ais.model.procedure.ProcedureModelDescriptor;
import com.luciad.ais.model.procedure.ProcedureTrajectoryModelDescriptor;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;

class UpdateTask {

  final ProcedureUpdater owner;

  UpdateTask(ProcedureUpdater aProcedureUpdater) {
    this.owner = aProcedureUpdater;
    Enumeration enumeration = owner.view.layers();
    // Cancellation is checked only between layers, so a layer that has started is always finished.
    while (enumeration.hasMoreElements() && !ProcedureUpdater.cancelled) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      updateLayer(layer);
    }
    // processedCount is forced to procedureCount so the bar reads full even after cancelling; for
    // example, 4 of 10 becomes 10.
    owner.done = true;
    owner.processedCount = owner.procedureCount;
  }

  private void updateLayer(ILcdLayer aLayer) {
    final ILcdModel model = aLayer.getModel();
    if (model.getModelDescriptor() instanceof ProcedureModelDescriptor ||
        model.getModelDescriptor() instanceof ProcedureTrajectoryModelDescriptor) {
      Enumeration elements = model.elements();
      // Elements are changed under the model's write lock, which is released at the end of the try
      // block before the change events are fired on the AWT thread.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
        while (elements.hasMoreElements()) {
          // Every element of such a model is cast to Procedure.
          Procedure procedure = (Procedure) elements.nextElement();
          procedure.applyPreset(owner.preset);
          model.elementChanged(procedure, 1);
          owner.processedCount++;
        }
      }
      TLcdAWTUtil.invokeLater(new ModelChangeFirer(this, model));
    }
  }
}

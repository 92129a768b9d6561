package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.internal.lucy.addons.tea.los.support.LosConfig;
import com.luciad.internal.lucy.addons.tea.los.support.LosConfigHolder;
import com.luciad.lucy.addons.tea.lineofsight.LosState;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;

import java.util.Iterator;

/**
 * Resyncs line-of-sight objects when their editing ends; all other kinds of editing events are
 * ignored.
 */
class LineOfSightEditListener implements ILspEditingStateListener {
   final TLcyLspLOSFormat.LayerFactory layerFactory;

   LineOfSightEditListener(TLcyLspLOSFormat.LayerFactory layerFactory) {
      this.layerFactory = layerFactory;
   }

   @Override
   public void editingStateChanged(TLspEditingStateEvent event) {
      if (event.getChangeType() == TLspEditingStateEvent.ChangeType.END_EDITING) {
         Iterator iterator = event.getObjects().iterator();

         while(iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof LosState) {
               LosState lineOfSight = (LosState)object;
               // Passes the object's current properties back to it, which recalculates its coverage.
               lineOfSight.setProperties(lineOfSight.getProperties());
               // Drop the cached model so it is rebuilt from the properties
               LosConfig cache = LosConfigHolder.getConfig();
               cache.setModel(lineOfSight, null);
            }
         }
      }

   }
}

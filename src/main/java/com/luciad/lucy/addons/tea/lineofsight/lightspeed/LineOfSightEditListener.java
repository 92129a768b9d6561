package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import java.util.Iterator;

/**
 * Resyncs line-of-sight objects when an editing event of kind Wzb arrives; all other kinds are
 * ignored.
 */
class LineOfSightEditListener implements com.luciad.view.lightspeed.d.c.c {
   final TLcyLspLOSFormat$1 layerFactory;

   LineOfSightEditListener(TLcyLspLOSFormat$1 layerFactory) {
      this.layerFactory = layerFactory;
   }

   public void a(com.luciad.view.lightspeed.d.c.i event) {
      if (event.gwH() == com.luciad.view.lightspeed.d.c.j.Wzb) {
         Iterator iterator = event.getObjects().iterator();

         while(iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof com.luciad.lucy.addons.tea.lineofsight.a) {
               com.luciad.lucy.addons.tea.lineofsight.a lineOfSight = (com.luciad.lucy.addons.tea.lineofsight.a)object;
               // Passes the object's current properties back to it through b.
               lineOfSight.b(lineOfSight.fEK());
               // Drop the cached model so it is rebuilt from the properties
               com.luciad.internal.lucy.addons.tea.c.a.d cache = com.luciad.internal.lucy.addons.tea.c.a.c.dBz();
               cache.a(lineOfSight, null);
            }
         }
      }

   }
}

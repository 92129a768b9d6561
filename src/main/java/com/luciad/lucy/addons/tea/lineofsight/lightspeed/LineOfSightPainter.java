package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.tea.lightspeed.los.view.TLspLOSCoveragePainter;
import com.luciad.view.c.a.l;
import com.luciad.view.lightspeed.B;
import com.luciad.view.lightspeed.G;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Coverage painter that reports itself busy while the line-of-sight service is still working for
 * this view.
 */
class LineOfSightPainter extends TLspLOSCoveragePainter {
   final TLcyLspLOSFormat$1 layerFactory;

   LineOfSightPainter(TLcyLspLOSFormat$1 layerFactory) {
      this.layerFactory = layerFactory;
   }

   // Queries are only answered in the WJb paint state
   public <T> boolean a(List<com.luciad.view.lightspeed.layer.d.d> objects, com.luciad.view.lightspeed.h.a<T> paintQuery, S representationState, TLspContext context) {
      // Every other paint state returns false without calling the superclass query.
      return representationState.getPaintState() != com.luciad.view.lightspeed.layer.TLspPaintState.REGULAR ? false : super.query(objects, paintQuery, representationState, context);
   }

   public G a(l drawable, List<com.luciad.view.lightspeed.layer.d.d> objects, B representationState, TLspContext context) {
      // Painting always runs first, and only the reported progress changes afterwards.
      TLspPaintProgress progress = super.paintObjects(drawable, objects, representationState, context);
      com.luciad.lucy.addons.tea.lineofsight.c lineOfSightService = this.layerFactory.addOn.getLucyEnv().getService(com.luciad.lucy.addons.tea.lineofsight.c.class);
      // While the service is busy, WfB replaces the painter's own progress.
      return com.luciad.internal.lucy.addons.tea.c.a.a.dBy().isBusy(lineOfSightService, context.getView()) ? G.WfB : (G) (Object) progress;
   }
}

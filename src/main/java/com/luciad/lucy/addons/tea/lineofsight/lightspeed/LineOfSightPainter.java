/*
 * Paints line-of-sight coverages, answers queries only in the regular paint state, and reports
 * indeterminate progress while line-of-sight work is busy for the view. On each paint it looks up
 * the TLcyLOSManager service through the format's Lucy environment, which the layer factory holds,
 * and asks the shared provider whether that service is busy.
 */
package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.tea.lightspeed.los.view.TLspLOSCoveragePainter;
import com.luciad.internal.lucy.addons.tea.los.support.LosProviderHolder;
import com.luciad.lucy.addons.tea.lineofsight.TLcyLOSManager;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

class LineOfSightPainter extends TLspLOSCoveragePainter {
   final TLcyLspLOSFormat.LayerFactory layerFactory;

   LineOfSightPainter(TLcyLspLOSFormat.LayerFactory layerFactory) {
      this.layerFactory = layerFactory;
   }

   // Queries are only answered in the regular paint state
   @Override
   public <T> boolean query(List<TLspPaintGroup> objects, ALspPaintQuery<T> paintQuery, TLspPaintRepresentationState representationState, TLspContext context) {
      // In any other paint state, such as selected, the query returns false without calling the
      // superclass.
      return representationState.getPaintState() != TLspPaintState.REGULAR ? false : super.query(objects, paintQuery, representationState, context);
   }

   @Override
   public TLspPaintProgress paintObjects(ILcdGLDrawable drawable, List<TLspPaintGroup> objects, TLspPaintPass representationState, TLspContext context) {
      // The superclass paints first, so its objects are drawn even when the returned progress is
      // replaced below.
      TLspPaintProgress progress = super.paintObjects(drawable, objects, representationState, context);
      TLcyLOSManager lineOfSightService = this.layerFactory.format.getLucyEnv().getService(TLcyLOSManager.class);
      // While the service is busy, an indeterminate progress replaces the painter's own progress.
      return LosProviderHolder.getProvider().isBusy(lineOfSightService, context.getView()) ? TLspPaintProgress.INDETERMINATE : progress;
   }
}

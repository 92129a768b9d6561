/*
 * Maps a line-of-sight object to the arc band model used as its geometry, creating the model
 * lazily and keeping it in the shared LosConfig cache so later styling passes reuse it.
 */
package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.tea.los.support.LosConfig;
import com.luciad.internal.lucy.addons.tea.los.support.LosConfigHolder;
import com.luciad.internal.samples.tea.lightspeed.los.model.LineOfSightArcBand;
import com.luciad.lucy.addons.tea.lineofsight.LosState;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

class LineOfSightModelTargets extends com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider {
   final LineOfSightStyler styler;

   LineOfSightModelTargets(LineOfSightStyler styler) {
      this.styler = styler;
   }

   @Override
   public void getStyleTargetsSFCT(Object object, TLspContext context, List<Object> targets) {
      if (object != null) {
         // The cast assumes a LosState; LineOfSightStyler only submits LosState objects with this
         // provider.
         LosState lineOfSight = (LosState)object;
         LosConfig cache = LosConfigHolder.getConfig();
         LineOfSightArcBand model = cache.getModel(lineOfSight);
         // A null entry means no model exists yet, or the model was dropped when editing ended;
         // either way it is rebuilt from the current properties.
         if (model == null) {
            model = LineOfSightStyler.createModel(lineOfSight, new TLcdGeodeticReference(new TLcdGeodeticDatum()));
            cache.setModel(lineOfSight, model);
         }

         targets.add(model);
      }

   }
}

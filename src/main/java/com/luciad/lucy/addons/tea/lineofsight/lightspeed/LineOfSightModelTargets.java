package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Resolves a line-of-sight object to its cached model and builds the model on a cache miss.
 */
class LineOfSightModelTargets extends com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider {
   final LineOfSightStyler styler;

   LineOfSightModelTargets(LineOfSightStyler styler) {
      this.styler = styler;
   }

   @Override
   public void getStyleTargetsSFCT(Object object, TLspContext context, List<Object> targets) {
      if (object != null) {
         // Any non-null object that is not a line of sight throws ClassCastException here.
         com.luciad.lucy.addons.tea.lineofsight.a lineOfSight = (com.luciad.lucy.addons.tea.lineofsight.a)object;
         com.luciad.internal.lucy.addons.tea.c.a.d cache = com.luciad.internal.lucy.addons.tea.c.a.c.dBz();
         com.luciad.internal.samples.tea.lightspeed.los.model.a model = cache.a(lineOfSight);
         if (model == null) {
            // A cache miss happens on first use and after the edit listener clears the entry; the
            // rebuilt model is stored for later calls.
            model = LineOfSightStyler.createModel(lineOfSight, new TLcdGeodeticReference(new A()));
            cache.a(lineOfSight, model);
         }

         targets.add(model);
      }

   }
}

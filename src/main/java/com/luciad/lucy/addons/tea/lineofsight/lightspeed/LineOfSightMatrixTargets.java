/*
 * Supplies the coverage matrix of a line-of-sight object as its style target, so styles apply to
 * the computed coverage rather than to the object itself.
 */
package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.lucy.addons.tea.lineofsight.LosState;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

class LineOfSightMatrixTargets extends com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider {
   final TLcyLspLOSFormat.LayerFactory layerFactory;

   LineOfSightMatrixTargets(TLcyLspLOSFormat.LayerFactory layerFactory) {
      this.layerFactory = layerFactory;
   }

   @Override
   public void getStyleTargetsSFCT(Object object, TLspContext context, List<Object> targets) {
      if (object instanceof LosState) {
         ILcdLOSCoverageMatrix matrix = ((LosState)object).getCoverageMatrix();
         // A line of sight without a matrix yields no target, so nothing is styled for it.
         if (matrix != null) {
            targets.add(matrix);
         }
      }

   }
}

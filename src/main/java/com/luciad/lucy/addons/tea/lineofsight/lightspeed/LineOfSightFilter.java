package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.internal.lucy.addons.tea.los.LosModels;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Filter of the models of the Lightspeed line-of-sight format: the line-of-sight models.
 */
class LineOfSightFilter implements ILcdFilter<ILcdModel> {
   final TLcyLspLOSAddOn addOn;

   LineOfSightFilter(TLcyLspLOSAddOn addOn) {
      this.addOn = addOn;
   }

   public boolean acceptModel(ILcdModel model) {
      return LosModels.isLosModel(model);
   }

   @Override
   public boolean accept(ILcdModel object) {
      return this.acceptModel(object);
   }
}

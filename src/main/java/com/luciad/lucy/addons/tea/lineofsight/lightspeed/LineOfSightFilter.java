package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.internal.lucy.addons.tea.c.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Model filter whose decision is delegated entirely to a_2.er.
 */
class LineOfSightFilter implements ILcdFilter<ILcdModel> {
   final TLcyLspLOSAddOn addOn;

   LineOfSightFilter(TLcyLspLOSAddOn addOn) {
      this.addOn = addOn;
   }

   public boolean acceptModel(ILcdModel model) {
      return a_2.er(model);
   }

   @Override
   public boolean accept(Object object) {
      // The cast throws ClassCastException for any object that is not an m.
      return this.acceptModel((ILcdModel)object);
   }
}

/*
 * Shapefile encoder that refuses export whenever Z.a returns true for the model in the format's
 * environment, in addition to the inherited canExport test.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.shp.TLcdSHPModelEncoder;

class TLcySHPFormat$1 extends TLcdSHPModelEncoder {
   final SHPFormat format;

   TLcySHPFormat$1(SHPFormat format) {
      this.format = format;
   }

   public boolean canExport(com.luciad.model.ILcdModel model, String destination) {
      return super.canExport(model, destination)
            && !com.luciad.internal.lucy.format.Z.a(this.format.getLucyEnv(), model);
   }
}

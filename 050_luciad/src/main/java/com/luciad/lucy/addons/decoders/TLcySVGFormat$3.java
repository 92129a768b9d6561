package com.luciad.lucy.addons.decoders;

import com.luciad.format.svg.TLcdSVGModelEncoder;

/**
 * SVG model encoder named "SVG Encoder" that adds one condition to the inherited canExport: export
 * is refused when Z.a returns true for the model in the format's environment.
 */
class TLcySVGFormat$3 extends TLcdSVGModelEncoder {
   final SVGFormat format;

   TLcySVGFormat$3(SVGFormat format) {
      this.format = format;
   }

   public boolean canExport(com.luciad.model.ILcdModel model, String destination) {
      return super.canExport(model, destination)
            && !com.luciad.internal.lucy.format.Z.a(this.format.getLucyEnv(), model);
   }

   public String getDisplayName() {
      return "SVG Encoder";
   }
}

package com.luciad.lucy.addons.decoders;

import com.luciad.format.svg.TLcdSVGModelDecoder;

/**
 * SVG model decoder whose only change is the display name "SVG Decoder"; the stored format is not
 * used here.
 */
class TLcySVGFormat$2 extends TLcdSVGModelDecoder {
   final SVGFormat format;

   TLcySVGFormat$2(SVGFormat format) {
      this.format = format;
   }

   public String getDisplayName() {
      return "SVG Decoder";
   }
}

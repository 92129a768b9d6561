/*
 * SVG decoder that changes nothing but its display name, which is the fixed text "SVG Decoder".
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.svg.TLcdSVGModelDecoder;

class TLcySVGFormat$2 extends TLcdSVGModelDecoder {

  final SvgFormat format;

  TLcySVGFormat$2(SvgFormat formatObj) {
    super();
    this.format = formatObj;
  }

  @Override
  public String getDisplayName() {
    return "SVG Decoder";
  }
}

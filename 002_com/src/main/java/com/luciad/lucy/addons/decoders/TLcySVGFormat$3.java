/*
 * SVG encoder that reports the display name "SVG Encoder". On top of the inherited export check,
 * it refuses models on which Z.a returns true for the format's Lucy environment.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.svg.TLcdSVGModelEncoder;
import com.luciad.model.ILcdModel;

class TLcySVGFormat$3 extends TLcdSVGModelEncoder {

  final SvgFormat format;

  TLcySVGFormat$3(SvgFormat formatObj) {
    super();
    this.format = formatObj;
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    return super.canExport(aModel, aDestination) && !com.luciad.internal.lucy.format.Z.a(format.getLucyEnv(), aModel);
  }

  @Override
  public String getDisplayName() {
    return "SVG Encoder";
  }
}

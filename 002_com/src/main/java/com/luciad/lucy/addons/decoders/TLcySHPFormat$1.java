/*
 * SHP encoder whose export check adds one condition to the inherited one. It refuses models on
 * which Z.a returns true for the format's Lucy environment.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.model.ILcdModel;

class TLcySHPFormat$1 extends TLcdSHPModelEncoder {

  final ShpFormat format;

  TLcySHPFormat$1(ShpFormat formatObj) {
    super();
    this.format = formatObj;
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    return super.canExport(aModel, aDestination) && !com.luciad.internal.lucy.format.Z.a(format.getLucyEnv(), aModel);
  }
}

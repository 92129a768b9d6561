package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.util.TLcdColorMap;

import java.util.function.Function;

/**
 * Function that converts the key of the entry, returning a copy of the ground color map.
 */
class KeyConverter implements Function {
  final LineOfSightPanel owner;

  KeyConverter(LineOfSightPanel properties) {
    owner = properties;
  }

  public TLcdColorMap convertKey(TLcdColorMap aTemplate) {
    // The template argument is ignored; every call returns a copy of the owner's current ground
    // color map.
    return ColorMapCodec.copyColorMap(owner.createGroundColorMap());
  }

  @Override
  public Object apply(Object aTemplate) {
    return convertKey((TLcdColorMap) aTemplate);
  }
}

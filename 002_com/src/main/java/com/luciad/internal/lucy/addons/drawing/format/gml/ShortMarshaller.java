package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.schema.o;

/**
 * Writes a Short; any other value throws ClassCastException.
 */
class ShortMarshaller extends ElementMarshaller {

  public ShortMarshaller() {
    super(ElementNames.SHORT_ELEMENT);
  }

  @Override
  protected String formatValue(Object aValue) {
    return o.m((Short) aValue);
  }
}

package com.luciad.format.s101.display;

import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;

import javax.xml.namespace.QName;

class DisplaySettingsTypeMapper implements com.luciad.internal.format.xml.bind.schema.d {
  @Override
  public QName by(Object aInstance) {
    // Only DisplaySettings instances map to the display settings element name; any other object
    // yields null.
    return aInstance instanceof DisplaySettings ? S101DisplaySettingsModel.DISPLAY_SETTINGS_ELEMENT_NAME : null;
  }

  @Override
  public Collection<QName> aM(TLcdDataType aType) {
    return null;
  }
}

/*
 * Maps each DisplaySettings instance to the settings element's XML qualified name, and any other
 * object to null.
 */
package com.luciad.format.s101.display;

import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;

import javax.xml.namespace.QName;

class DisplaySettingsTypeMapper implements com.luciad.internal.format.xml.bind.schema.ILinXMLNameProvider {
  @Override
  public QName getName(Object aInstance) {
    return aInstance instanceof DisplaySettings ? S101DisplaySettingsModel.displaySettingsElementName : null;
  }

  @Override
  public Collection<QName> getNames(TLcdDataType aType) {
    // No names are given for any data type, so callers receive null rather than an empty
    // collection.
    return null;
  }
}

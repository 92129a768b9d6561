/*
 * Resolves the XML element name for an object: DisplaySettings instances get the display-settings
 * QName, and anything else, including null, gets null.
 */
package com.luciad.format.s52;

import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;

import javax.xml.namespace.QName;

class DisplaySettingsSchemaInfo implements com.luciad.internal.format.xml.bind.schema.QNameProvider {
  @Override
  public Collection<QName> getQNames( TLcdDataType aType ) {
    return null;
  }

  @Override
  public QName getQName( Object aObj ) {
    return (aObj instanceof DisplaySettings) ? DisplaySettingsXML.DISPLAY_SETTINGS_QNAME : null;
  }
}

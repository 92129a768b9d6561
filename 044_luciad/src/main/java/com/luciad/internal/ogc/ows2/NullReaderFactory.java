/*
 * Gives the exception report handler of OwsXmlReader a factory that returns null for every
 * element, and keeps the owning reader in owner.
 */
package com.luciad.internal.ogc.ows2;

import com.luciad.format.xml.ElementReader;
import com.luciad.format.xml.ElementReaderFactory;
import com.luciad.format.xml.XmlInput;

/**
 * Factory that always returns null.
 */
class NullReaderFactory implements ElementReaderFactory {

  final OwsXmlReader owner;

  NullReaderFactory(OwsXmlReader aOwner) {
    owner = aOwner;
  }

  @Override
  public ElementReader createReader(XmlInput aReader) {
    return null;
  }
}

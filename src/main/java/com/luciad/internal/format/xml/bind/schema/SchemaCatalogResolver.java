package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Resolves schemas through the catalog of a mapping: the mapping's default entity resolver, which
 * knows the schema locations registered on the mapping. The resolver in force at the time of each
 * call is used, so a resolver set on the mapping later is followed as well.
 */
public class SchemaCatalogResolver implements EntityResolver2 {

  /**
   * Only the mapping is stored, never its resolver, which is why each call sees the current one.
   */
  private final TLcdXMLSchemaBasedMapping mapping;

  public SchemaCatalogResolver(TLcdXMLSchemaBasedMapping aMapping) {
    mapping = aMapping;
  }

  /** Schemas have no document type declaration: no external subset is given. */
  @Override
  public InputSource getExternalSubset(String aName, String aBaseURI) throws SAXException, IOException {
    // A null answer tells the SAX parser there is no external subset to add.
    return null;
  }

  @Override
  public InputSource resolveEntity(String aName, String aPublicId, String aBaseURI, String aSystemId) throws SAXException, IOException {
    return mapping.getDefaultEntityResolver().resolveEntity(aName, aPublicId, aBaseURI, aSystemId);
  }

  @Override
  public InputSource resolveEntity(String aPublicId, String aSystemId) throws SAXException, IOException {
    // The two-argument form is forwarded as such, so the resolver also serves parsers that use a
    // plain SAX EntityResolver.
    return mapping.getDefaultEntityResolver().resolveEntity(aPublicId, aSystemId);
  }
}

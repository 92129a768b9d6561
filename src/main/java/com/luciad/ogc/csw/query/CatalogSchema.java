package com.luciad.ogc.csw.query;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.namespace.QName;

/**
 * Supported schemas and metadata models for CSW.
 */
public class CatalogSchema {
  /**
   * CSW Record type, schema document version 2
   */
  public static final CatalogSchema RECORD_CSW_2 = new CatalogSchema("Record", "http://www.opengis.net/cat/csw/2.0.2", "http://www.w3.org/XML/Schema", "http://schemas.opengis.net/csw/2.0.2/record.xsd", "application/xml");
  /**
   * CSW Record type, schema document version 3
   */
  public static final CatalogSchema RECORD_CSW_3 = new CatalogSchema("Record", "http://www.opengis.net/cat/csw/3.0", "http://www.w3.org/XML/Schema", "http://schemas.opengis.net/cat/csw/3.0/record.xsd", "application/xml");
  /**
   * CSW default queryable metadata type, ISO 19115:2003
   */
  public static final CatalogSchema METADATA_ISO19115 = new CatalogSchema("MD_Metadata", "http://www.isotc211.org/2005/gmd", "http://www.w3.org/XML/Schema", "http://www.isotc211.org/2005/gmd/gmd.xsd", "application/xml");
  /**
   * Top level element of the OpenSearch Atom format
   */
  public static final CatalogSchema FEED_ATOM = new CatalogSchema("Feed", "http://www.w3.org/2005/Atom", "http://www.w3.org/XML/Schema", "http://www.ogcnetwork.net/schemas/atom/2005/atom.xsd", "application/atom+xml");


  /**
   * The namespace and root element name together form the identity of the schema.
   */
  private final QName qname;
  private final String schemaLanguage;
  private final String schemaLocation;
  private final String mimeType;

  /**
   * Creates a new CatalogSchema object
   * @param aRootElement the name of the "top-level" element in documents of this model or schema
   * @param aNamespace the namespace for the schema/model
   * @param aSchemaLanguage the schema language used to describe this initial element
   * @param aURL the schema location
   * @param aMimeType the mime type of the documents (such as "application/xml", "text/json", etc.)
   */
  public CatalogSchema(String aRootElement, String aNamespace, String aSchemaLanguage, String aURL, String aMimeType) {
    qname = new QName(aNamespace, aRootElement);
    schemaLanguage = aSchemaLanguage;
    schemaLocation = aURL;
    mimeType = aMimeType;
  }

  /**
   * Returns the qualified name of top-level element, consisting of the namespace and the local name
   * @return the {@link QName}
   */
  public QName getQName() {
    return qname;
  }

  /**
   * Returns the namespace URI of this schema
   * @return a {@link String} containing the namespace
   */
  public String getNamespaceURI() {
    return qname.getNamespaceURI();
  }

  /**
   * Returns the schema language for the schema in which the initial element is described
   * @return a {@link String} containing the schema language as a URI (such as "http://www.w3.org/XML/Schema")
   */
  public String getSchemaLanguage() {
    return schemaLanguage;
  }

  /**
   * Returns the location URL for the schema in which the initial element is described
   * @return a {@link String} containing the schema location URI
   */
  public String getSchemaLocation() {
    return schemaLocation;
  }

  /**
   * Returns the mime type for document that use this schema
   * @return a {@link String} containing the mime type
   */
  public String getMimeType() {
    return mimeType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CatalogSchema that = (CatalogSchema) o;
    // Equality ignores the schema location, so two schemas that differ only in location compare
    // equal; hashCode uses the same three fields to stay consistent with this.
    return Objects.equals(qname, that.qname) && Objects.equals(schemaLanguage, that.schemaLanguage) && Objects.equals(mimeType, that.mimeType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(qname, schemaLanguage, mimeType);
  }

  @Override
  public String toString() {
    return getQName().toString();
  }


  /**
   * Keys are the QName string form, {namespace}localPart. RECORD_CSW_2 and RECORD_CSW_3 share the
   * local name "Record" but differ in namespace, so they do not collide.
   */
  public static Map<String, CatalogSchema> indexByQName() {
    Map<String, CatalogSchema> map = new HashMap<>();
    map.put(RECORD_CSW_3.getQName().toString(), RECORD_CSW_3);
    map.put(RECORD_CSW_2.getQName().toString(), RECORD_CSW_2);
    map.put(FEED_ATOM.getQName().toString(), FEED_ATOM);
    map.put(METADATA_ISO19115.getQName().toString(), METADATA_ISO19115);
    return map;
  }
}

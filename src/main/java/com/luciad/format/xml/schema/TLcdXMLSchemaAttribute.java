package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

/**
 * <p>In-memory representation of an attribute in an XML schema</p>
 */
public class TLcdXMLSchemaAttribute {
  private TLcdXMLName name;
  private TLcdXMLSchema schema;
  private TLcdXMLSchemaType type;
  private TLcdXMLName typeName;
  private String defaultValue;
  private String fixedValue;
  private boolean global;

  /**
   * Creates a new, empty XML schema attribute.
   */
  TLcdXMLSchemaAttribute() {
  }

  /**
   * Creates a new XML schema attribute with a given name and schema.
   * @param aSchema the schema of this attribute.
   * @param aName the name of the attribute.
   */
  public TLcdXMLSchemaAttribute(TLcdXMLSchema aSchema, TLcdXMLName aName) {
    schema = aSchema;
    name = aName;
  }

  /**
   * Returns the name of this attribute.
   * @return the name of this attribute.
   */
  public TLcdXMLName getName() {
    return name;
  }

  void setName(TLcdXMLName aName) {
    name = aName;
  }

  /**
   * Returns the <code>TLcdXMLSchemaType</code> type of this attribute.
   * @return the <code>TLcdXMLSchemaType</code> type of this attribute.
   */
  public TLcdXMLSchemaType getType() {
    // When type is unset this reads schema and typeName, so both must be non-null; the no-argument
    // constructor leaves them null. A failed lookup is not cached and is retried on every call.
    if (type == null) {
      if (schema.getSchemaProvider() != null) {
        TLcdXMLSchema schema = this.schema.getSchemaProvider().getSchema(typeName.getNameSpaceURI());
        if (schema != null) {
          type = schema.getType(typeName);
        }
      }
    }

    return type;
  }

  public void setType(TLcdXMLSchemaType aType) {
    type = aType;
  }

  void setTypeName(TLcdXMLName aTypeName) {
    typeName = aTypeName;
  }

  /**
   * Returns the default value of the attribute.
   * @return the default value of this attribute as an <code>String</code>.
   */
  public String getDefault() {
    return defaultValue;
  }

  public void setDefault(String aDefault) {
    defaultValue = aDefault;
  }

  /**
   * Returns the fixed value of the attribute.
   * @return the fixed value of this attribute as a <code>String</code>.
   */
  public String getFixed() {
    return fixedValue;
  }

  public void setFixed(String aFixed) {
    fixedValue = aFixed;
  }

  /**
   * Check if this attribute is global or not.
   * @return <code>true</code> if the attribute is global, <code>false</code> otherwise.
   */
  public boolean isGlobal() {
    return global;
  }

  public void setGlobal(boolean aGlobal) {
    global = aGlobal;
  }

  /**
   * schema and typeName are not copied. A copy with a null type resolves it through its own schema
   * and typeName.
   */
  void copyFrom(TLcdXMLSchemaAttribute aAttribute) {
    name = aAttribute.name;
    type = aAttribute.type;
    defaultValue = aAttribute.defaultValue;
    fixedValue = aAttribute.fixedValue;
    global = aAttribute.global;
  }
}

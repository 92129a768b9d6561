/*
 * Models one target namespace. Named elements and types are kept in maps keyed by local name,
 * alongside an imported-schema map, a default prefix, a location and the owning schema set. The
 * define methods get or create: a second call with the same name returns the existing component.
 * The package-private overloads map TLcdXMLSchemaType and TLcdXMLSchemaElement into this model by
 * local name, creating and registering a wrapper on the first request. Equality and hashing use
 * only the target namespace, the same key TLinXSSchemaSet uses to hold schemas.
 */
package com.luciad.internal.format.schema;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class TLinXSSchema extends TLinXSComponent {

  private String targetNamespace;
  private Map<String, String> importedSchemas;

  private Map<String, TLinXSElement> elements;
  private Map<String, TLinXSType> types;

  private TLinXSSchemaSet schemaSet;

  private String defaultPrefix;

  private String schemaLocation;

  public String getDefaultPrefix() {
    return defaultPrefix;
  }

  public void setDefaultPrefix(String aDefaultPrefix) {
    defaultPrefix = aDefaultPrefix;
  }

  public String getSchemaLocation() {
    return schemaLocation;
  }

  public void setSchemaLocation(String aSchemaLocation) {
    schemaLocation = aSchemaLocation;
  }

  TLinXSSchema(String aNamespace, TLinXSSchemaSet aSchemaSet) {
    // A schema has no enclosing schema, so null is passed up; getSchema is overridden below to
    // return this.
    super(null);
    targetNamespace = aNamespace;
    importedSchemas = new HashMap<String, String>();
    elements = new HashMap<String, TLinXSElement>();
    types = new HashMap<String, TLinXSType>();
    schemaSet = aSchemaSet;
  }

  public String getApplicationSchemaVersion() {
    // Always the constant "1.0", whatever the schema contents.
    return "1.0";
  }

  public Map<String, String> getImportedSchemas() {
    return importedSchemas;
  }

  public TLinXSElement getElement(String aName) {
    return elements.get(aName);
  }

  public TLinXSElement defineElement(String aName) {
    TLinXSElement result = elements.get(aName);

    if (result == null) {
      result = new TLinXSElement(aName, this);
      elements.put(aName, result);
    }
    return result;
  }

  public TLinXSElement defineElement(String aName, TLinXSType aType) {
    TLinXSElement result = elements.get(aName);

    if (result == null) {
      result = new TLinXSElement(aName, this);
      elements.put(aName, result);
    }
    // Unlike the one-argument variant, this overwrites the type of an existing element too.
    // Through setType, a local type is then scoped to that element.
    result.setType(aType);
    return result;
  }

  public TLinXSComplexType defineComplexType(String aName, TLcdDataType aType) {
    Objects.requireNonNull(aType);
    // If the name is already registered as a simple type, this cast throws ClassCastException; the
    // same holds in reverse in defineSimpleType.
    TLinXSComplexType result = (TLinXSComplexType) types.get(aName);
    if (result == null) {
      result = new TLinXSComplexType(aName, this, aType);
      // A null name gives an anonymous type that is never stored. Two calls to
      // defineComplexType(null, t) therefore return two distinct objects.
      if (aName != null) {
        types.put(aName, result);
      }
    } else {
      // With assertions enabled, redefining a name with another model type fails here. Without
      // them the existing type is returned and aType is ignored.
      assert aType.equals(result.getModelType());
    }
    return result;
  }

  public TLinXSSimpleType defineSimpleType(String aName, TLcdDataType aType) {
    Objects.requireNonNull(aType);
    // Unlike complex types there is no model type check; an existing simple type is returned
    // unchanged.
    TLinXSSimpleType result = (TLinXSSimpleType) types.get(aName);
    if (result == null) {
      result = new TLinXSSimpleType(aName, this, aType);
      if (aName != null) {
        types.put(aName, result);
      }
    }
    return result;
  }

  public String getTargetNamespace() {
    return targetNamespace;
  }

  public TLinXSType getType(String aName) {
    return types.get(aName);
  }

  public Collection<TLinXSType> getTypes() {
    return types.values();
  }

  public Collection<TLinXSElement> getElements() {
    return elements.values();
  }

  @Override
  public TLinXSSchema getSchema() {
    return this;
  }

  @Override
  public TLinXSSchemaSet getSchemaSet() {
    return schemaSet;
  }

  TLinXSComplexType getComplexType(TLcdXMLSchemaType aType, TLcdDataType aModelType) {
    // The lookup uses the local part only, because TLinXSSchemaSet has already routed the request
    // to this schema by namespace. aModelType only matters when a new type is created.
    TLinXSComplexType result = (TLinXSComplexType) getType(aType.getIdentifier().getTypeName().getLocalPart());
    if (result == null) {
      result = new TLinXSComplexType(aType, this, aModelType);
      // The type is stored under the name the new type reports, so a later lookup with the same
      // local part finds it.
      types.put(result.getName(), result);
    }
    return  result;
  }

  TLinXSSimpleType getSimpleType(TLcdXMLSchemaType aType) {
    TLinXSSimpleType result = (TLinXSSimpleType) getType(aType.getIdentifier().getTypeName().getLocalPart());

    if (result == null) {
      result = new TLinXSSimpleType(aType, this);
      types.put(result.getName(), result);
    }

    return  result;
  }

  TLinXSElement getElement(TLcdXMLSchemaElement aElement) {
    TLinXSElement result = getElement(aElement.getIdentifier().getElementName().getLocalPart());

    if (result == null) {
      result = new TLinXSElement(aElement, this);
      elements.put(result.getName(), result);
    }

    return  result;
  }

  @Override
  public int hashCode() {
    // Two schemas with the same namespace are equal and hash alike, even if their contents differ.
    return targetNamespace.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (getClass() != obj.getClass()) return false;
    TLinXSSchema other = (TLinXSSchema) obj;
    return targetNamespace.equals(other.targetNamespace);
  }

  void registerType(TLinXSType aType) {
    // Overwrites any type already stored under that name; TLinXSSchemaSet.getAnyType uses this to
    // place anyType in the XML Schema namespace schema.
    types.put(aType.getName(), aType);
  }

}

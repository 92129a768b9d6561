package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

import java.util.Hashtable;

/**
 * <p>Class that represents a type in a schema.</p>
 */
public class TLcdXMLSchemaType {

  /**
   * Fallback base for every named type whose base is unset or cannot be resolved. It has no
   * schema.
   */
  static final TLcdXMLSchemaType ANY_TYPE = new TLcdXMLSchemaType(null, TLcdXMLName.getInstance("http://www.w3.org/2001/XMLSchema", "anyType"));

  private TLcdXMLName name;
  private TLcdXMLSchema schema;
  private TLcdXMLSchemaType baseType;
  private TLcdXMLName baseTypeName;
  private TLcdXMLSchemaType listType;
  private TLcdXMLName listTypeName;
  private TLcdXMLSchemaType[] unionTypes;
  private TLcdXMLName[] unionTypeNames;
  private TLcdXMLSchemaElement[] elements;
  private Hashtable elementsByName = new Hashtable(10, 0.3f);
  private TLcdXMLSchemaAttribute[] attributes;
  private Hashtable attributesByName = new Hashtable();
  private TLcdXMLSchemaAttributeGroup[] attributeGroups;
  private TLcdXMLSchemaElementGroup[] elementGroups;
  /**
   * Set once group elements have been merged into elementsByName by getElement(TLcdXMLName).
   */
  private boolean elementsIndexed = false;

  private boolean anonymous = false;
  private boolean fMixed = false;
  /**
   * Named types hash by name. Types made with the anonymous constructor keep 0 until a name is
   * set. Because equals is identity, equal objects always share a hash, but renaming a type that
   * sits in a hash container loses it there.
   */
  private int hashCodeValue;

  /**
   * Creates an anonymous type
   */
  public TLcdXMLSchemaType(TLcdXMLSchema aSchema) {
    schema = aSchema;
    anonymous = true;
  }

  /**
   * Creates a type definition.
   *
   * @param aName an XML qname: {namespace}name.
   */
  public TLcdXMLSchemaType(TLcdXMLSchema aSchema, TLcdXMLName aName) {
    schema = aSchema;

    if (aName == null) {
      throw new NullPointerException();
    }

    name = aName;
    updateHashCode();
  }

  /**
   * Returns the name of this type definition.
   *
   * @return an XML qname: {namespace}name.
   */
  public TLcdXMLName getName() {
    return name;
  }

  void setName(TLcdXMLName aName) {
    name = aName;
    updateHashCode();
  }

  void setBaseTypeName(TLcdXMLName aBaseTypeName) {
    baseTypeName = aBaseTypeName;
  }

  void setListTypeName(TLcdXMLName aListTypeName) {
    listTypeName = aListTypeName;
  }

  void setUnionTypeNames(TLcdXMLName[] aUnionTypeNames) {
    unionTypeNames = aUnionTypeNames;
  }

  /**
   * Returns the type of the list that this type represents.
   */
  public TLcdXMLSchemaType getListType() {
    // Resolved lazily by name through the schema's provider and then kept. With no provider or an
    // unknown schema, this returns null and retries on the next call.
    if (listType == null && listTypeName != null && schema.getSchemaProvider() != null) {
      TLcdXMLSchema schema = this.schema.getSchemaProvider().getSchema(listTypeName.getNameSpaceURI());
      if (schema != null) {
        listType = schema.getType(listTypeName);
      }
    }
    return listType;
  }

  void setListType(TLcdXMLSchemaType aListType) {
    listType = aListType;
  }

  /**
   * Returns the i-th unionized type.
   *
   * @param aIndex the index of the union type, between 0 and <code>getUnionTypeCount()</code>
   * @return the i-th union type
   */
  public TLcdXMLSchemaType getUnionType(int aIndex) {
    // All union members are resolved together on first access and never retried. Members whose
    // schema is not found stay null. Without a provider and with no preset union types, this
    // throws IndexOutOfBoundsException.
    if (unionTypes == null && schema.getSchemaProvider() != null) {
      unionTypes = new TLcdXMLSchemaType[unionTypeNames.length];
      for (int i = 0; i < unionTypeNames.length; i++) {
        TLcdXMLSchema schemaOfType = schema.getSchemaProvider().getSchema(unionTypeNames[i].getNameSpaceURI());
        if (schemaOfType != null) {
          unionTypes[i] = schemaOfType.getType(unionTypeNames[i]);
        }
      }
    }
    if (unionTypes == null) {
      throw new IndexOutOfBoundsException();
    }
    return unionTypes[aIndex];
  }

  /**
   * Returns the number of union types
   *
   * @return the number of unions.
   */
  public int getUnionTypeCount() {
    // Names take precedence over preset types.
    if (unionTypeNames != null) {
      return unionTypeNames.length;
    } else if (unionTypes != null) {
      return unionTypes.length;
    } else {
      return 0;
    }
  }

  void setUnionTypes(TLcdXMLSchemaType[] aUnionTypes) {
    unionTypes = aUnionTypes;
  }

  /**
   * Returns the super type of this schema type.
   *
   * @return the super type of this schema type.
   */
  public TLcdXMLSchemaType getBaseType() {
    // Resolved lazily like the list type. An unresolved base falls back to ANY_TYPE and is retried
    // on the next call.
    if (baseType == null && baseTypeName != null && schema.getSchemaProvider() != null) {
      TLcdXMLSchema schemaOfBase = schema.getSchemaProvider().getSchema(baseTypeName.getNameSpaceURI());
      if (schemaOfBase != null) {
        baseType = schemaOfBase.getType(baseTypeName);
      }

    }
    if (baseType != null) {
      return baseType;
    }
    // Reference comparison: only a type holding the very name instance of ANY_TYPE gets null,
    // which ends the base chain.
    if (getName() != ANY_TYPE.getName()) {
      return ANY_TYPE;
    }
    return null;
  }

  /**
   * Sets the base type of this schema type.
   *
   * @param aSuperType the super type of this schema type.
   */
  public void setBaseType(TLcdXMLSchemaType aSuperType) {
    baseType = aSuperType;
  }

  /**
   * Returns whether this schema type is an anonymous type.
   *
   * @return whether this schema type is an anonymous type
   */
  public boolean isAnonymous() {
    return anonymous;
  }

  void setAnonymous(boolean aAnonymous) {
    anonymous = aAnonymous;
  }

  /**
   * Returns whether the content of this type is mixed.
   *
   * @return whether the content of this type is mixed.
   */
  public boolean isMixed() {
    return fMixed;
  }

  void setMixed(boolean aMixed) {
    fMixed = aMixed;
  }

  /**
   * Returns the element declaration with the given name if it occurs in this type
   * or one of its element groups.
   *
   * @param aName an XML qname: {namespace}name.
   * @return the element declaration with the given name.
   */
  public TLcdXMLSchemaElement getElement(TLcdXMLName aName) {
    if (!elementsIndexed) {
      if (elementGroups != null) {
        // Direct elements are already indexed by setElements; group elements are added on the
        // first lookup only. A group element with the same name as a direct element, or as one in
        // an earlier group, replaces it in the index.
        for (int i = 0; i < elementGroups.length; i++) {
          for (int j = 0; j < elementGroups[i].getElementCount(); j++) {
            elementsByName.put(elementGroups[i].getElement(j).getName(), elementGroups[i].getElement(j));
          }
        }
      }
      elementsIndexed = true;
    }
    return (TLcdXMLSchemaElement) elementsByName.get(aName);
  }

  /**
   * Returns the i-th element declared in this type or one of its element groups.
   * It does not take into account the base types.
   *
   * @param aIndex the index of the element, between 0 and <code>getElementCount()</code>
   * @return the i-th element declared in this type or one of its element groups
   */
  public TLcdXMLSchemaElement getElement(int aIndex) {
    // Flat index: direct elements first, then each group in order. For example, with 2 direct
    // elements and groups of 3 and 4, index 6 becomes 4, then 1, which is the second element of
    // the second group; the count is 9.
    if (elements != null) {
      if (aIndex < elements.length) {
        return elements[aIndex];
      }
      aIndex -= elements.length;
    }
    if (elementGroups != null) {
      for (int i = 0; i < elementGroups.length; i++) {
        if (aIndex < elementGroups[i].getElementCount()) {
          return elementGroups[i].getElement(aIndex);
        }
        aIndex -= elementGroups[i].getElementCount();
      }
    }
    throw new IndexOutOfBoundsException();
  }

  /**
   * Returns the number of elements in this type. Does not take into account the base types.
   *
   * @return the number of elements in this type
   */
  public int getElementCount() {
    int count = 0;
    if (elements != null) {
      count += elements.length;
    }
    if (elementGroups != null) {
      for (int i = 0; i < elementGroups.length; i++) {
        count += elementGroups[i].getElementCount();
      }
    }
    return count;
  }

  public void setElements(TLcdXMLSchemaElement[] aElements) {
    // Rebuilds the name index from scratch. A null array throws NullPointerException.
    elements = aElements;
    elementsByName.clear();
    for (int i = 0; i < aElements.length; i++) {
      elementsByName.put(aElements[i].getName(), aElements[i]);
    }
  }

  /**
   * Returns the i-th attribute declared in this type or one of its attribute groups.
   * It does not take into account the base types. The index is between 0 and
   * <code>getAttributeCount()</code>.
   *
   * @param aIndex the index of the attribute
   * @return the i-th attribute
   */
  public TLcdXMLSchemaAttribute getAttribute(int aIndex) {
    // Same flat ordering as getElement(int): direct attributes first, then each group's
    // attributes.
    if (attributes != null) {
      if (aIndex < attributes.length) {
        return attributes[aIndex];
      }
      aIndex -= attributes.length;
    }
    if (attributeGroups != null) {
      for (int i = 0; i < attributeGroups.length; i++) {
        if (aIndex < attributeGroups[i].getAttributeCount()) {
          return attributeGroups[i].getAttribute(aIndex);
        }
        aIndex -= attributeGroups[i].getAttributeCount();
      }
    }
    throw new IndexOutOfBoundsException();
  }

  /**
   * Returns the number of attributes declared in this type or one of its attribute groups.
   * It does not take into account the base types.
   *
   * @return the number of attributes declared in this type or one of its attribute groups.
   */
  public int getAttributeCount() {
    int count = 0;
    if (attributes != null) {
      count += attributes.length;
    }
    if (attributeGroups != null) {
      for (int i = 0; i < attributeGroups.length; i++) {
        count += attributeGroups[i].getAttributeCount();
      }
    }
    return count;
  }

  void setAttributes(TLcdXMLSchemaAttribute[] aAttributes) {
    attributes = aAttributes;
    attributesByName.clear();
    for (int i = 0; i < aAttributes.length; i++) {
      attributesByName.put(aAttributes[i].getName(), aAttributes[i]);
    }
  }

  void setAttributeGroups(TLcdXMLSchemaAttributeGroup[] aAttributeGroups) {
    attributeGroups = aAttributeGroups;
  }

  void setElementGroups(TLcdXMLSchemaElementGroup[] aElementGroups) {
    elementGroups = aElementGroups;
  }

  void copyFrom(TLcdXMLSchemaType aType) {
    // Shares the other type's arrays and name tables by reference rather than copying them.
    // Groups, list and union types, and the mixed and anonymous flags are not copied.
    elements = aType.elements;
    elementsByName = aType.elementsByName;
    attributes = aType.attributes;
    attributesByName = aType.attributesByName;
    name = aType.name;
    baseType = aType.baseType;
    updateHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return this == obj;
  }

  @Override
  public int hashCode() {
    return hashCodeValue;
  }

  /**
   * Returns the name of the type as a String
   */
  @Override
  public String toString() {
    // Anonymous types have no name.
    if (getName() != null) {
      return getName().toString();
    } else {
      return "Anonymous type";
    }
  }

  private void updateHashCode() {
    // A type without a name hashes by identity.
    if (name == null) {
      hashCodeValue = System.identityHashCode(this);
    } else {
      hashCodeValue = name.hashCode();
    }
  }
}

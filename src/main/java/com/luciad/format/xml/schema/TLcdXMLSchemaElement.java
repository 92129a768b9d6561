/*
 * Represents one element declaration of a decoded schema. It either carries its own name, type and
 * substitution group, or acts as a reference that forwards those queries to another declaration.
 * Types, substitution groups and referenced elements can be given as names. These are looked up
 * lazily through the owning schema's provider the first time a getter needs them, then cached.
 * Substitution links run both ways: canSubstituteFor walks up the group chain, while addSubstitute
 * pushes each substitute up to every ancestor group. Equality and hashing use the element name,
 * with the hash cached in nameHash.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An element declaration in an XML schema.
 */
public class TLcdXMLSchemaElement {

  private TLcdXMLName name;
  private TLcdXMLSchema schema;
  private TLcdXMLSchemaType type;
  private TLcdXMLName typeName;
  private TLcdXMLSchemaElement substitutionGroup;
  private TLcdXMLName substitutionGroupName;
  /**
   * Built on the first canSubstituteFor call and not rebuilt afterwards, so substitution groups
   * set later do not change its contents.
   */
  private Hashtable substitutionNames = null;
  /**
   * Keyed and valued by the substitute itself; since equals compares names, two declarations with
   * the same name share one entry.
   */
  private Hashtable substitutes = new Hashtable();
  private String defaultValue;
  private String fixedValue;
  private boolean global;
  /**
   * Cached hash of getName(); both constructors, setName and copyFrom refresh it.
   */
  private int nameHash;

  private TLcdXMLSchemaElement referencedElement;
  private TLcdXMLName referencedElementName;

  /**
   * Occurrence bounds start at 1, so an element with no explicit bounds stands for exactly one
   * occurrence.
   */
  private int minOccurs = 1;
  private int maxOccurs = 1;

  public TLcdXMLSchemaElement(TLcdXMLSchema aSchema, TLcdXMLName aElementName) {
    schema = aSchema;
    name = aElementName;
    updateNameHash();
  }

  public TLcdXMLSchemaElement(TLcdXMLSchema aSchema, TLcdXMLSchemaElement aReferencedElement) {
    schema = aSchema;
    referencedElement = aReferencedElement;
    updateNameHash();
  }

  public TLcdXMLName getName() {
    if (referencedElement != null) {
      return referencedElement.getName();
    } else {
      return name;
    }
  }

  void setName(TLcdXMLName aElementName) {
    name = aElementName;
    updateNameHash();
  }

  void setTypeName(TLcdXMLName aTypeName) {
    typeName = aTypeName;
  }

  /**
   * Besides storing the name, registers this element with its schema through addPendingElement;
   * setSubstitutionGroup does the same.
   */
  void setSubstitutionGroupName(TLcdXMLName aSubstitutionGroupName) {
    substitutionGroupName = aSubstitutionGroupName;
    schema.addPendingElement(this);
  }

  void setReferencedElementName(TLcdXMLName aReferencedElementName) {
    referencedElementName = aReferencedElementName;
  }

  public boolean isGlobal() {
    return global;
  }

  void setGlobal(boolean aGlobal) {
    global = aGlobal;
  }

  public TLcdXMLSchemaType getType() {
    resolveReferencedElement();
    if (referencedElement != null) {
      return referencedElement.getType();
    } else {
      // The type is resolved only once it is found: when the provider has no schema for the type's
      // namespace, type stays null and the lookup is retried on the next call.
      if (type == null && typeName != null && schema.getSchemaProvider() != null) {
        TLcdXMLSchema schema = this.schema.getSchemaProvider().getSchema(typeName.getNameSpaceURI());
        if (schema != null) {
          type = schema.getType(typeName);
        }
      }
      return type;
    }
  }

  public void setType(TLcdXMLSchemaType aType) {
    type = aType;
  }

  public TLcdXMLSchemaElement getSubstitutionGroup() {
    resolveReferencedElement();
    if (referencedElement != null) {
      return referencedElement.getSubstitutionGroup();
    } else {
      if (substitutionGroup == null && substitutionGroupName != null && schema.getSchemaProvider() != null) {
        TLcdXMLSchema schema = this.schema.getSchemaProvider().getSchema(substitutionGroupName.getNameSpaceURI());
        if (schema != null) {
          substitutionGroup = schema.getElement(substitutionGroupName);
        }
      }
      return substitutionGroup;
    }
  }

  public void setSubstitutionGroup(TLcdXMLSchemaElement aSubstitutionGroup) {
    substitutionGroup = aSubstitutionGroup;
    schema.addPendingElement(this);
  }

  public TLcdXMLSchemaElement getReferencedElement() {
    resolveReferencedElement();
    if (referencedElement != null) {
      return referencedElement;
    } else {
      return null;
    }
  }

  public int getMinOccurs() {
    return minOccurs;
  }

  public void setMinOccurs(int aMinOccurs) {
    minOccurs = aMinOccurs;
  }

  public int getMaxOccurs() {
    return maxOccurs;
  }

  public void setMaxOccurs(int aMaxOccurs) {
    maxOccurs = aMaxOccurs;
  }

  String getDefault() {
    return defaultValue;
  }

  void setDefault(String aDefault) {
    defaultValue = aDefault;
  }

  String getFixed() {
    return fixedValue;
  }

  void setFixed(String aFixed) {
    fixedValue = aFixed;
  }

  /**
   * Example: if C is in group B and B is in group A, the set becomes {C, B, A}, so
   * canSubstituteFor returns true for A, B or C and false for any name outside that chain.
   */
  boolean canSubstituteFor(TLcdXMLName aName) {
    if (substitutionNames == null) {
      substitutionNames = new Hashtable();
      substitutionNames.put(getName(), getName());
      TLcdXMLSchemaElement subst_group = getSubstitutionGroup();
      while (subst_group != null) {
        substitutionNames.put(subst_group.getName(), subst_group.getName());
        subst_group = subst_group.getSubstitutionGroup();
      }
    }
    return substitutionNames.containsKey(aName);
  }

  /**
   * Recurses up the group chain, so adding C as a substitute of B, when B is in group A, also adds
   * C to A.
   */
  void addSubstitute(TLcdXMLSchemaElement aSubstitute) {
    if (!substitutes.containsKey(aSubstitute)) {
      substitutes.put(aSubstitute, aSubstitute);
    }
    if (getSubstitutionGroup() != null) {
      getSubstitutionGroup().addSubstitute(aSubstitute);
    }
  }

  Enumeration getSubstitutes() {
    // Asks the schema to resolve all schemas before reading, then forwards to the referenced
    // element when one exists.
    schema.resolveAllSchemas();
    resolveReferencedElement();
    if (referencedElement != null) {
      return referencedElement.getSubstitutes();
    } else {
      return substitutes.elements();
    }
  }

  /**
   * Copies only the name, type and substitution group; the type name, reference, occurrence
   * bounds, default and fixed values keep their current values.
   */
  void copyFrom(TLcdXMLSchemaElement aElement) {
    name = aElement.name;
    type = aElement.type;
    substitutionGroup = aElement.substitutionGroup;
    updateNameHash();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof TLcdXMLSchemaElement) {
      return getName().equals(((TLcdXMLSchemaElement) obj).getName());
    } else {
      return this == obj;
    }
  }

  @Override
  public int hashCode() {
    return nameHash;
  }

  @Override
  public String toString() {
    return getName().toString();
  }

  /**
   * Runs on each getter call until a referenced element is found; with no referenced element name
   * set, it does nothing.
   */
  private void resolveReferencedElement() {
    if (referencedElement == null && referencedElementName != null) {
      TLcdXMLSchema schema = this.schema.getSchemaProvider().getSchema(referencedElementName.getNameSpaceURI());
      if (schema != null) {
        referencedElement = schema.getElement(referencedElementName);
      }
    }
  }

  private void updateNameHash() {
    if (getName() != null) {
      nameHash = getName().hashCode();
    } else {
      nameHash = 0;
    }
  }

  /**
   * addSubstitute then carries this element up through every ancestor group, not only the direct
   * one.
   */
  void registerWithSubstitutionGroup() {
    if (getSubstitutionGroup() != null) {
      getSubstitutionGroup().addSubstitute(this);
    }
  }
}

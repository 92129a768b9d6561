/*
 * Turns XSOM element declarations into schema element objects, each with its type, the type's
 * base-type chain and its substitution group head. Built elements and types are cached by
 * identifier, so repeated requests, shared heads and shared base types give the same object until
 * clear is called. The schema parser calls clear after each successful parse, since the cached
 * objects describe the previous schema set.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the schema elements, with their types and substitution group heads, for the element
 * declarations of a schema.
 */
public class ElementMapBuilder {

  private final Map<TLcdXMLSchemaElementIdentifier, TLcdXMLSchemaElement> elements = new HashMap<>();
  private final Map<TLcdXMLSchemaTypeIdentifier, TLcdXMLSchemaType> types = new HashMap<>();

  /**
   * Returns a schema element for each element declaration, global and local, of the given schema.
   */
  public Map<XSElementDecl, TLcdXMLSchemaElement> build(XSSchema aSchema) {
    // Linked, so the result keeps the order in which the declaration map returns its entries.
    Map<XSElementDecl, TLcdXMLSchemaElement> result = new LinkedHashMap<>();
    // A null schema gives an empty map rather than an error.
    if (aSchema == null) {
      return result;
    }
    Map<TLcdXMLSchemaElementIdentifier, XSElementDecl> decls = new SchemaElementDeclMapBuilder().buildElementMap(aSchema);
    for (Map.Entry<TLcdXMLSchemaElementIdentifier, XSElementDecl> entry : decls.entrySet()) {
      result.put(entry.getValue(), getElement(entry.getKey(), entry.getValue()));
    }
    return result;
  }

  /**
   * Returns the schema element for the given identifier and declaration; elements already built
   * by this builder are reused.
   */
  TLcdXMLSchemaElement getElement(TLcdXMLSchemaElementIdentifier aElementId, XSElementDecl aDecl) {
    TLcdXMLSchemaElement element = elements.get(aElementId);
    if (element == null) {
      // Heads are always looked up under a global identifier and built first by recursion, so for
      // C substituting for B and B for A, A is built first, then B, then C, each pointing to the
      // one before.
      XSElementDecl head = aDecl.getSubstAffiliation();
      TLcdXMLSchemaElement substitutionGroup = head == null ? null :
                                               getElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinXMLSchemaParticleUtil.qName(head)), head);
      // A named type gives one cached type shared by all its elements; an anonymous type is keyed
      // to this element's path.
      TLcdXMLSchemaType type = getType(getElementTypeIdentifier(aElementId, aDecl), aDecl.getType());
      element = new TLcdXMLSchemaElement(aElementId, type, substitutionGroup);
      // Cached only after its head and type exist, so later calls return this same object.
      elements.put(aElementId, element);
    }
    return element;
  }

  /** Forgets the elements and types built so far. */
  void clear() {
    // Both caches are cleared together, since elements hold references to the cached types.
    elements.clear();
    types.clear();
  }

  /**
   * Returns the identifier of the type of the given element: a named type has a global type
   * identifier, an anonymous one an identifier made of the element's path.
   */
  static TLcdXMLSchemaTypeIdentifier getElementTypeIdentifier(TLcdXMLSchemaElementIdentifier aElementId, XSElementDecl aDecl) {
    XSType type = aDecl.getType();
    if (type.isGlobal()) {
      return TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinXMLSchemaParticleUtil.qName(type));
    }
    return TLcdXMLSchemaTypeIdentifier.newInstance(aElementId.getTypeName(), aElementId.getGroupName(), aElementId.getElementNames(), null, -1);
  }

  /** Returns the schema type for the given identifier and XSOM type, with its chain of base types. */
  private TLcdXMLSchemaType getType(TLcdXMLSchemaTypeIdentifier aTypeId, XSType aType) {
    TLcdXMLSchemaType type = types.get(aTypeId);
    if (type == null) {
      // Base types are built first by recursion, so a type restricting a named type that itself
      // extends another gives a three-link chain, cached at every link.
      XSType baseType = aType.getBaseType();
      // anyType is its own base type: it ends the chain.
      TLcdXMLSchemaType schemaBaseType = baseType == null || baseType == aType ? null :
                                         getType(TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aTypeId, aType), baseType);
      type = new TLcdXMLSchemaType(aTypeId, schemaBaseType);
      types.put(aTypeId, type);
    }
    return type;
  }
}

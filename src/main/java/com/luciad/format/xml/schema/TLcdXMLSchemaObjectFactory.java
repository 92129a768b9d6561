package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactory;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.ILcdXMLPrefixMap;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.util.ILcdAssocSet;

/**
 * <code>ILcdXMLObjectFactory</code> that builds the schema model (schemas, types, elements,
 * attributes, element groups and attribute groups) for the parsed schema documents.
 */
class TLcdXMLSchemaObjectFactory implements ILcdXMLObjectFactory, ILcdXMLObjectFactoryProvider {

  /**
   * Key under which the schema being parsed is stored in the document context at global scope, so
   * later type and attribute callbacks can find it.
   */
  private static final String SCHEMA_KEY = "schema";

  /**
   * Unqualified attribute names: schema attributes such as name and ref carry no namespace.
   */
  private static final TLcdXMLName NAME_ATTRIBUTE = TLcdXMLName.getInstance(null, "name");
  private static final TLcdXMLName REF_ATTRIBUTE = TLcdXMLName.getInstance(null, "ref");

  private TLcdXMLSchemaDecoder schemaDecoder;
  private ILcdXMLSchemaProvider schemaProvider;

  /**
   * The newly created object factory instance
   *
   * @param aSchemaDecoder The decoder which has the list of schemas.
   */
  public TLcdXMLSchemaObjectFactory(TLcdXMLSchemaDecoder aSchemaDecoder) {
    schemaDecoder = aSchemaDecoder;
  }

  /**
   * Sets the schema provider used by this factory.
   *
   * @param aSchemaProvider a schema provider.
   */
  public void setSchemaProvider(ILcdXMLSchemaProvider aSchemaProvider) {
    schemaProvider = aSchemaProvider;
  }

  /**
   * Returns the schema provider used by this factory.
   *
   * @return the schema provider used by this factory.
   */
  public ILcdXMLSchemaProvider getSchemaProvider() {
    return schemaProvider;
  }

  @Override
  public ILcdXMLObjectFactory getFactoryForElement(ILcdXMLNameStack aElementStack) {
    // One factory handles every element of a schema document; createObject decides per element
    // name and returns null for the rest.
    return this;
  }

  /**
   * Creates and returns the object which represents the data contained in the element provided. This method does not
   * perform validation and only parses the document.
   *
   * @param aElementStack  The element stack to create an object for.
   * @param aAttributes    The attributes list for the elements.
   * @param aContext       The document context.
   * @return The object associated with the element, <code>null</code> if the factory does not handle the given element.
   */
  @Override
  public Object createObject(ILcdXMLNameStack aElementStack,
                             ILcdAssocSet aAttributes,
                             ILcdXMLDocumentContext aContext) {
    TLcdXMLName element = aElementStack.peekName();
    if (TLcdXMLSchemaConstants.isSchemaElement(element)) {
      return createSchema(aElementStack, aAttributes, aContext);
    } else if (TLcdXMLSchemaConstants.isComplexTypeElement(element) ||
               TLcdXMLSchemaConstants.isSimpleTypeElement(element)) {
      return createType(aElementStack, aAttributes, aContext);
    } else if (TLcdXMLSchemaConstants.isElementElement(element)) {
      return createElement(aElementStack, aAttributes, aContext);
    } else if (TLcdXMLSchemaConstants.isAttributeElement(element)) {
      return createAttribute(aElementStack, aAttributes, aContext);
    } else if (TLcdXMLSchemaConstants.isAttributeGroupElement(element)) {
      return createAttributeGroup(aElementStack, aAttributes, aContext);
    } else if (TLcdXMLSchemaConstants.isGroupElement(element)) {
      return createElementGroup(aElementStack, aAttributes, aContext);
    }
    return null;
  }

  /**
   * Creates an instance of the schema represented by the document.
   */
  public Object createSchema(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext) {
    // Retrieve the target namespace.
    String target_namespace = (String) aAttributes.getValue(TLcdXMLSchemaConstants.TARGET_NAMESPACE_NAME);
    // Looked up or created through getSchema, so a schema that was first referenced before its own
    // document is parsed is reused instead of duplicated.
    TLcdXMLSchema schema = getSchema(target_namespace);
    // Must run before any nested type or attribute is created, because anonymous types and
    // attributes read the current schema from this key.
    aContext.put(SCHEMA_KEY, schema, ILcdXMLDocumentContext.Scope.GLOBAL);
    return schema;
  }

  /**
   * Creates an instance of a type. Anonymous types are created in the current schema; for named
   * types a check is made if the type was referenced at an earlier stage (e.g. a base type or a member type).
   *
   * @param aElementStack The element stack.
   * @param aAttributes   The attributes.
   * @param aContext      The document context.
   * @return The schema type.
   */
  public Object createType(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext) {
    TLcdXMLName name = resolveName(aAttributes, aContext);
    TLcdXMLSchemaType type;
    // A type without name or ref is anonymous; it belongs to the schema currently being parsed,
    // taken from the context.
    if (name == null) {
      TLcdXMLSchema schema = (TLcdXMLSchema) aContext.get(SCHEMA_KEY, ILcdXMLDocumentContext.Scope.GLOBAL);
      type = new TLcdXMLSchemaType(schema);
    } else {
      TLcdXMLSchema schema = getSchema(name.getNameSpaceURI());
      // A named type may already exist as a placeholder, created when it was referenced as a base
      // or member type, and is then completed rather than replaced.
      type = schema.getType(name);
      if (type == null) {
        // No global type found, now check whether it is not an internal type
        if (!name.equals(TLcdXMLSchemaType.ANY_TYPE.getName())) {
          type = new TLcdXMLSchemaType(schema, name);
        } else {
          // The built-in any type is shared rather than recreated, so every reference to it
          // resolves to the same instance.
          type = TLcdXMLSchemaType.ANY_TYPE;
        }
        // Add type.
        schema.addType(type);
      }
    }
    return type;
  }

  /**
   * Creates an element. Global elements are looked up in, or added to, their schema.
   * Non global elements are always created anew; those that refer to another element
   * are marked as global.
   *
   * @param aElementStack The element stack.
   * @param aAttributes   The attributes.
   * @param aContext      The document context.
   * @return The element.
   */
  public Object createElement(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext) {
    TLcdXMLName name = resolveName(aAttributes, aContext);
    TLcdXMLSchema schema = getSchema(name.getNameSpaceURI());
    TLcdXMLSchemaElement element;
    // A name count of 2 means the element sits directly under the schema root, so it is a global
    // declaration shared through the schema.
    if (aElementStack.getNameCount() == 2) {
      element = schema.getElement(name);
      if (element == null) {
        element = new TLcdXMLSchemaElement(schema, name);
        element.setGlobal(true);
        schema.addElement(element);
      }
    } else {
      element = new TLcdXMLSchemaElement(schema, name);
      // Local declarations are always new objects, even when two carry the same name; only a ref
      // makes them stand for the global element.
      if (aAttributes.getValue(REF_ATTRIBUTE) == null) {
        element.setGlobal(false);
      } else {
        element.setReferencedElementName(name);
        element.setGlobal(true);
      }
    }
    return element;
  }

  /**
   * Creates an element group.
   *
   * @param aElementStack The stack of element names.
   * @param aAttributes   The attributes describing the element group.
   * @param aContext      The document context.
   * @return The element group.
   */
  public Object createElementGroup(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext) {
    // Get namespace & element name.
    TLcdXMLName name = resolveName(aAttributes, aContext);
    // Tell schema we found an element group.
    TLcdXMLSchema schema = getSchema(name.getNameSpaceURI());
    // Groups are keyed by local name only, within the schema of the resolved namespace.
    TLcdXMLSchemaElementGroup elementgroup = schema.getElementGroup(name.getLocalName());
    // If element group not yet defined then define now.
    if (elementgroup == null) {
      // A group referenced before its definition is created but only registered in the schema when
      // it is the definition itself; a ref-only group carries the referenced name instead.
      elementgroup = new TLcdXMLSchemaElementGroup(schemaProvider, name);// no schema required in the construction as the name is implicit
      // Define the element group.
      if (aAttributes.getValue(REF_ATTRIBUTE) != null) {
        elementgroup.setGroupName(name);
      } else {
        schema.addElementGroup(elementgroup);
      }
    }
    return elementgroup;
  }

  /**
   * Creates an attribute. Global and referring attributes are looked up in, or added to,
   * the current schema; local attributes are created anew without a namespace.
   *
   * @param aElementStack The element stack.
   * @param aAttributes   The attributes.
   * @param aContext      The document context.
   * @return The attribute.
   */
  public Object createAttribute(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext) {
    TLcdXMLName name = resolveName(aAttributes, aContext);
    TLcdXMLSchemaAttribute attribute;
    // Unlike types and elements, attributes always use the schema of the current document, not the
    // schema of the resolved namespace.
    TLcdXMLSchema schema = (TLcdXMLSchema) aContext.get(SCHEMA_KEY, ILcdXMLDocumentContext.Scope.GLOBAL);
    // Both references and top-level declarations (name count 2) resolve to the shared global
    // attribute, looked up by local name.
    if (aAttributes.getValue(REF_ATTRIBUTE) != null || aElementStack.getNameCount() == 2) {
      attribute = schema.getAttribute(name.getLocalName());
      if (attribute == null) {
        attribute = new TLcdXMLSchemaAttribute(schema, name);
        schema.addAttribute(attribute);
      }
      attribute.setGlobal(true);
    } else {
      // Local attributes are unqualified here, so the namespace is dropped from the resolved name.
      attribute = new TLcdXMLSchemaAttribute(schema, TLcdXMLName.getInstance(null, name.getLocalName()));
      attribute.setGlobal(false);
    }
    return attribute;
  }

  /**
   * Creates an attribute group.
   *
   * @param aElementStack The stack of element names.
   * @param aAttributes   The attributes describing the attribute group.
   * @param aContext      The document context.
   * @return The attribute group.
   */
  public Object createAttributeGroup(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext) {
    // Get namespace & attribute group name.
    TLcdXMLName global_name = resolveName(aAttributes, aContext);
    // Tell schema we found an attribute group.
    TLcdXMLSchema schema = getSchema(global_name.getNameSpaceURI());
    TLcdXMLSchemaAttributeGroup attributegroup = schema.getAttributeGroup(global_name.getLocalName());
    // If attribute group not yet defined then define now.
    if (attributegroup == null) {
      // Define the attribute group.
      attributegroup = new TLcdXMLSchemaAttributeGroup();
      attributegroup.setName(global_name);
      schema.addAttributeGroup(attributegroup);
    }
    return attributegroup;
  }

  /**
   * Resolves the qualified name from the <code>name</code> or <code>ref</code> attribute. The resolution
   * takes into account the target namespace and the prefix mapping of the document.
   *
   * @param aAttributes The attributes.
   * @param aContext    The document context.
   * @return The qualified name, or <code>null</code> if neither attribute is present.
   */
  private TLcdXMLName resolveName(ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext) {
    // Get the target namespace.
    String target_namespace = (String) aContext.get(TLcdXMLSchemaDecoder.UNRESOLVED_MARKER, ILcdXMLDocumentContext.Scope.GLOBAL);
    // Get the namespace mapping.
    ILcdXMLPrefixMap prefix_map = (ILcdXMLPrefixMap) aContext.get("PrefixMapping", ILcdXMLDocumentContext.Scope.GLOBAL);
    // Name.
    TLcdXMLName name = null;
    String local_name = (String) aAttributes.getValue(NAME_ATTRIBUTE);
    String ref = (String) aAttributes.getValue(REF_ATTRIBUTE);
    // The name attribute takes precedence over ref; a declaration's name always lies in the target
    // namespace.
    if (local_name != null) {
      // Resolve local name via target namespace.
      name = TLcdXMLName.getInstance(target_namespace, local_name);
    } else if (ref != null) {
      // Resolve reference (get namespace).
      String prefix = TLcdXMLSchemaUtil.getPrefix(ref);
      String namespace;
      // An unprefixed ref falls back to the target namespace; a prefixed one is mapped through the
      // document's prefix mapping.
      if (prefix != null) {
        namespace = prefix_map.getNamespaceURI(prefix);
      } else {
        namespace = target_namespace;
      }
      name = TLcdXMLName.getInstance(namespace, TLcdXMLSchemaUtil.getLocalName(ref));
    }
    return name;
  }

  /**
   * Gets the existing schema for a given namespace or a newly created one if
   * it did not yet exist.
   *
   * @param aNameSpace The namespace; <code>null</code> selects the "default" schema.
   * @return The schema (never null).
   */
  public TLcdXMLSchema getSchema(String aNameSpace) {
    // A schema without target namespace is filed under the key "default".
    if (aNameSpace == null) return getSchema("default");

    TLcdXMLSchema schema = schemaDecoder.getSchema(aNameSpace);
    if (schema == null) {
      // Registering the new schema with the decoder makes later lookups for the same namespace
      // return this instance.
      schema = new TLcdXMLSchema(schemaProvider, aNameSpace);
      schemaDecoder.addSchema(schema);
    }
    return schema;
  }

}

package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * <p>In-memory representation of an XML schema</p>
 */
public class TLcdXMLSchema {
  /**
   * Static and shared by every schema. It maps each provider to the namespace URIs still waiting
   * for substitution group registration. A provider's entry goes away once the provider is no
   * longer strongly reachable.
   */
  private static WeakHashMap pendingSchemasByProvider = new WeakHashMap();

  private ILcdXMLSchemaProvider schemaProvider;
  private String namespaceURI;
  private Vector importedNamespaceURIs = new Vector();
  private Hashtable elementsByLocalName = new Hashtable();
  private Hashtable elementsByName = new Hashtable();
  private Vector elements = new Vector();
  private Hashtable attributesByLocalName = new Hashtable();
  private Vector attributes = new Vector();
  private Hashtable typesByLocalName = new Hashtable();
  private Hashtable typesByName = new Hashtable();
  private Vector types = new Vector();
  private Hashtable attributeGroupsByName = new Hashtable();
  private Vector attributeGroups = new Vector();
  private Hashtable elementGroupsByName = new Hashtable();
  private Vector elementGroups = new Vector();
  private Vector pendingElements= new Vector();

  /**
   * <p>Creates a new XML schema with a URI namespace reference.</p>
   * @param aSchemaProvider the schema provider that supplies other schemas.  This is needed to perform substitution group
   *                        registration, as schema files can reference other ones.
   * @param aNamespaceURI the URI namespace reference
   */
  public TLcdXMLSchema(ILcdXMLSchemaProvider aSchemaProvider, String aNamespaceURI) {
    namespaceURI = aNamespaceURI;
    schemaProvider = aSchemaProvider;
    // Every new schema queues its namespace for its provider. Building two schemas for one URI
    // queues it only once.
    addPendingSchema(aNamespaceURI, aSchemaProvider);
  }

  /**
   * Returns schema provider that is used to support multiple schemas for substitution group registration.
   * @return schema provider that is used to support multiple schemas for substitution group registration.
   */
  public ILcdXMLSchemaProvider getSchemaProvider() {
    return schemaProvider;
  }

  /**
   * Returns the namespace reference of the schema.
   * @return the namespace reference of the schema.
   */
  public String getNameSpaceURI() {
    return namespaceURI;
  }

  // Imports (namespace references)
  /**
   * Returns the namespace URI of an imported schema.
   * @param aIndex the index of the imported namespace URI to get.
   * @return the namespace URI of an imported schema.
   */
  public String getImportedNamespaceURI(int aIndex) {
    return (String) importedNamespaceURIs.elementAt(aIndex);
  }

  /**
   * Returns the number of imported namespaces.
   * @return the number of imported namespaces.
   */
  public int getImportedNamespaceURICount() {
    return importedNamespaceURIs.size();
  }

  /**
   * Adds a new import of a namespace via its namespace URI.
   * @param aNamespaceURI the namespace URI that is imported.
   */
  public void addImportedNamespaceURI(String aNamespaceURI) {
    importedNamespaceURIs.addElement(aNamespaceURI);
  }

  // Elements
  /**
   * Returns the element with the given name.
   * @param aElementName the name of the element to get.
   * @return a <code>TLcdXMLSchemaElement</code> with the given name or
   * <code>null</code> if no such element could be found.
   * */
  public TLcdXMLSchemaElement getElement(String aElementName) {
    return (TLcdXMLSchemaElement) elementsByLocalName.get(aElementName);
  }

  /**
   * Keyed by the full qualified name, whereas the public String overload matches local names only.
   */
  TLcdXMLSchemaElement getElement(TLcdXMLName aElementName) {
    return (TLcdXMLSchemaElement) elementsByName.get(aElementName);
  }

  /**
   * Returns the element at the given index.
   * @param aIndex the index of the element to get.
   * @return a TLcdXMLSchemaElement.
   */
  public TLcdXMLSchemaElement getElement(int aIndex) {
    return (TLcdXMLSchemaElement) elements.elementAt(aIndex);
  }

  /**
   * Returns number of elements in the XML schema.
   * @return number of elements in the XML schema.
   */
  public int getElementCount() {
    return elements.size();
  }

  /**
   * Registers a new element in the XML schema.
   * @param aSchemaElement the element to register.
   */
  public void addElement(TLcdXMLSchemaElement aSchemaElement) {
    // With a duplicate name, the vector keeps both elements while each map keeps only the last one
    // added.
    elements.addElement(aSchemaElement);
    elementsByLocalName.put(aSchemaElement.getName().getLocalName(), aSchemaElement);
    elementsByName.put(aSchemaElement.getName(), aSchemaElement);
  }

  // Attributes
  /**
   * Returns the attribute of the XML schema with the given name.
   * @param aAttributeName the name of the attribute.
   * @return a <code>TLcdXMLSchemaAttribute</code> with the given name.
   */
  public TLcdXMLSchemaAttribute getAttribute(String aAttributeName) {
    return (TLcdXMLSchemaAttribute) attributesByLocalName.get(aAttributeName);
  }

  /**
   * Returns the attribute at the given index.
   * @param aIndex the index of the attribute.
   * @return a <code>TLcdXMLSchemaAttribute</code> at the given index.
   */
  public TLcdXMLSchemaAttribute getAttribute(int aIndex) {
    return (TLcdXMLSchemaAttribute) attributes.elementAt(aIndex);
  }

  /**
   * Returns number of attributes in the XML schema.
   * @return the number of attributes in the XML schema.
   */
  public int getAttributeCount() {
    return attributes.size();
  }

  /**
   * Adds a new attribute to the XML schema.
   * @param aSchemaAttribute the attribute that needs to be registered.
   */
  public void addAttribute(TLcdXMLSchemaAttribute aSchemaAttribute) {
    attributes.addElement(aSchemaAttribute);
    attributesByLocalName.put(aSchemaAttribute.getName().getLocalName(), aSchemaAttribute);
  }

  // Types
  /**
   * Returns the type with the given name.
   * @param aTypeName the name of the XML schema type to get.
   * @return a <code>TLcdXMLSchemaType</code> with the given name.
   */
  public TLcdXMLSchemaType getType(String aTypeName) {
    return (TLcdXMLSchemaType) typesByLocalName.get(aTypeName);
  }

  TLcdXMLSchemaType getType(TLcdXMLName aTypeName) {
    return (TLcdXMLSchemaType) typesByName.get(aTypeName);
  }

  /**
   * Returns the type at the given index.
   * @param aIndex the index of the type.
   * @return a <code>TLcdXMLSchemaType</code>
   */
  public TLcdXMLSchemaType getType(int aIndex) {
    return (TLcdXMLSchemaType) types.elementAt(aIndex);
  }

  /**
   * Returns the number of types in the XML schema.
   * @return the number of types in the XML schema.
   */
  public int getTypeCount() {
    return types.size();
  }

  /**
   * Adds a new type to the XML schema.
   * @param aSchemaType the <code>TLcdXMLSchemaType</code> to add.
   */
  public void addType(TLcdXMLSchemaType aSchemaType) {
    types.addElement(aSchemaType);
    typesByLocalName.put(aSchemaType.getName().getLocalName(), aSchemaType);
    typesByName.put(aSchemaType.getName(), aSchemaType);
  }

  // Attribute groups
  TLcdXMLSchemaAttributeGroup getAttributeGroup(String aAttributegroupName) {
    // Attribute and element groups are indexed by local name only.
    return (TLcdXMLSchemaAttributeGroup) attributeGroupsByName.get(aAttributegroupName);
  }

  TLcdXMLSchemaAttributeGroup getAttributeGroup(int aIndex) {
    return (TLcdXMLSchemaAttributeGroup) attributeGroups.elementAt(aIndex);
  }

  int getAttributeGroupCount() {
    return attributeGroups.size();
  }

  void addAttributeGroup(TLcdXMLSchemaAttributeGroup aSchemaAttributeGroup) {
    attributeGroups.addElement(aSchemaAttributeGroup);
    attributeGroupsByName.put(aSchemaAttributeGroup.getName().getLocalName(), aSchemaAttributeGroup);
  }

  // Element groups
  TLcdXMLSchemaElementGroup getElementGroup(String aElementgroupName) {
    return (TLcdXMLSchemaElementGroup) elementGroupsByName.get(aElementgroupName);
  }

  TLcdXMLSchemaElementGroup getElementGroup(int aIndex) {
    return (TLcdXMLSchemaElementGroup) elementGroups.elementAt(aIndex);
  }

  int getElementGroupCount() {
    return elementGroups.size();
  }

  void addElementGroup(TLcdXMLSchemaElementGroup aSchemaElementGroup) {
    elementGroups.addElement(aSchemaElementGroup);
    elementGroupsByName.put(aSchemaElementGroup.getName().getLocalName(), aSchemaElementGroup);
  }

  /**
   * Registers an element whose hierarchical type information cannot be resolved at the point of creation. As schemas may reference other
   * schemas, this registers type relationships at the moment all schemas are loaded.
   * @param aElement the schema element to add as pending.
   */
  void addPendingElement(TLcdXMLSchemaElement aElement) {
    pendingElements.addElement(aElement);
  }

  /**
   * Used to resolve all schemas that are fetched by the given schema provider and still pending,
   * to ensure that all 'pending' relations are registered.
   */
  void resolveAllSchemas() {
    // Resolves every pending schema of this schema's provider, not just this one.
    resolveSchemas(schemaProvider);
  }

  /**
   * Resolves all pending elements of this schema.
   * resolveAllSchemas does this for all schemas (supported by a provider) that are still pending for resolution.
   */
  void resolvePendingElements() {
    // Each element is removed before it is registered, so the queue drains FIFO. Elements queued
    // during registration are picked up by this same loop.
    while (pendingElements.size() > 0) {
      TLcdXMLSchemaElement element = (TLcdXMLSchemaElement) pendingElements.elementAt(0);
      pendingElements.removeElementAt(0);

      element.registerWithSubstitutionGroup();
    }
  }

  private static void resolveSchemas(ILcdXMLSchemaProvider aSchemaProvider) {
    // Iterates over a copy, so removePendingSchema during the loop is safe for the enumeration. A
    // namespace the provider cannot return is still dropped from the pending list and never
    // retried.
    Enumeration schemas = getPendingSchemas(aSchemaProvider);
    while (schemas.hasMoreElements()) {
      String schema_uri = (String) schemas.nextElement();
      TLcdXMLSchema schema = aSchemaProvider.getSchema(schema_uri);
      if (schema != null) {
        schema.resolvePendingElements();
      }

      removePendingSchema(schema_uri, aSchemaProvider);
    }
  }

  private static Enumeration getPendingSchemas(ILcdXMLSchemaProvider aSchemaProvider) {
    Vector schemas = (Vector) pendingSchemasByProvider.get(aSchemaProvider);
    // A snapshot, so callers may change the live list while enumerating.
    return schemas == null ? TLcdEmptyEnumeration.getInstance() : new Vector(schemas).elements();
  }

  private static void removePendingSchema(String aNamespaceURI, ILcdXMLSchemaProvider aSchemaProvider) {
    Vector schemas = (Vector) pendingSchemasByProvider.get(aSchemaProvider);
    if (schemas != null) {
      schemas.remove(aNamespaceURI);
    }
  }

  private static void addPendingSchema(String aNamespaceURI, ILcdXMLSchemaProvider aSchemaProvider) {
    Vector unresolved_schemas = (Vector) pendingSchemasByProvider.get(aSchemaProvider);
    if (unresolved_schemas == null) {
      unresolved_schemas = new Vector();
      pendingSchemasByProvider.put(aSchemaProvider, unresolved_schemas);
    }
    // Namespaces are kept unique per provider.
    if (!unresolved_schemas.contains(aNamespaceURI)) {
      unresolved_schemas.addElement(aNamespaceURI);
    }
  }
}

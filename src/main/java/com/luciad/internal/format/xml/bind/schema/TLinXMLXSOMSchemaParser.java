/*
 * Keeps one XSOM parser whose schema set grows with every parseSchema call. A call resolves the
 * location against the base URI, asks the entity resolver or opens the location itself, parses,
 * swaps in the new schema set, drops the per-namespace caches and records where each schema was
 * read from. Lookups then go through per-namespace maps from identifiers to XSOM types and element
 * declarations. These maps are built on first use, with a fallback to the schema set's own global
 * lookup. Schema elements come from the shared ElementMapBuilder, whose cache is cleared on the
 * same parse.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.sun.xml.xsom.XSAttContainer;
import com.sun.xml.xsom.XSAttGroupDecl;
import com.sun.xml.xsom.XSAttributeUse;
import com.sun.xml.xsom.XSComplexType;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSListSimpleType;
import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSSchemaSet;
import com.sun.xml.xsom.XSSimpleType;
import com.sun.xml.xsom.XSType;
import com.sun.xml.xsom.parser.SchemaDocument;
import com.sun.xml.xsom.parser.XSOMParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Parses XML Schemas into one XSOM schema set, and answers questions about the parsed schemas in
 * terms of schema type and element identifiers.
 * <p/>
 * Schemas are added with {@link #parseSchema}; a namespace that was parsed before is not parsed
 * again. The parser is not thread safe: callers synchronize on it (see
 * {@link TLinXMLXSOMSchemaParserProvider}).
 */
public class TLinXMLXSOMSchemaParser {

  /**
   * Types of this namespace are built into XSOM: its type map is left empty, and its documents are
   * kept out of the recorded locations.
   */
  private static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

  /**
   * One parser serves the whole life of this object; each parseSchema call feeds it one more
   * source and then reads back its whole result and document list.
   */
  private final XSOMParser parser;
  /**
   * Null before the first successful parse; replaced by the parser's result on each later one.
   */
  private XSSchemaSet schemaSet;
  /**
   * The resolver of the latest parseSchema call; detectPrefix reads documents through it.
   */
  private EntityResolver2 entityResolver;

  /** Namespace to location of each parsed schema; the locations asked for come first. */
  private final Map<String, String> schemaLocations = new LinkedHashMap<>();

  /**
   * Per-namespace caches built on first lookup; a namespace with no schema gets an empty map, so
   * the caches must be dropped whenever the schema set changes.
   */
  private final Map<String, Map<TLcdXMLSchemaTypeIdentifier, XSType>> typeMaps = new HashMap<>();
  private final Map<String, Map<TLcdXMLSchemaElementIdentifier, XSElementDecl>> elementMaps = new HashMap<>();
  /**
   * Has the same cache lifetime as the maps above and is cleared with them.
   */
  private final ElementMapBuilder elementBuilder = new ElementMapBuilder();

  public TLinXMLXSOMSchemaParser() {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // XSOM reads qualified names from the schema documents, so the SAX parser must report
    // namespaces.
    factory.setNamespaceAware(true);
    parser = new XSOMParser(factory);
    // Warnings are dropped; errors and fatal errors are thrown, which ends parser.parse with a
    // SAXException that parseSchema turns into an IOException.
    parser.setErrorHandler(new ErrorHandler() {
      @Override
      public void warning(SAXParseException exception) {
      }

      @Override
      public void error(SAXParseException exception) throws SAXException {
        throw exception;
      }

      @Override
      public void fatalError(SAXParseException exception) throws SAXException {
        throw exception;
      }
    });
  }

  /**
   * Creates a parser and parses the given schema.
   *
   * @see #parseSchema(String, String, String, EntityResolver2)
   */
  public TLinXMLXSOMSchemaParser(String aNamespace, String aBaseURI, String aSchemaLocation, EntityResolver2 aEntityResolver) throws IOException {
    // Sets up the XSOM parser before the first parse, so a failed parse throws from this
    // constructor as an IOException.
    this();
    parseSchema(aNamespace, aBaseURI, aSchemaLocation, aEntityResolver);
  }

  /**
   * Adds the schema of the given namespace, and the schemas it imports and includes, to the parsed
   * schema set. Nothing is done if the namespace was parsed already.
   *
   * @param aNamespace      the target namespace of the schema, may be null if a location is given.
   * @param aBaseURI        the base URI against which a relative schema location is resolved, or null.
   * @param aSchemaLocation the location of the schema, or null to let the entity resolver find the
   *                        schema of the namespace.
   * @param aEntityResolver the entity resolver for the schema and the schemas it refers to, or null.
   * @throws IOException when the schema cannot be found, read or parsed.
   */
  public void parseSchema(String aNamespace, String aBaseURI, String aSchemaLocation, EntityResolver2 aEntityResolver) throws IOException {
    // Only a known namespace can skip the work; a location-only call, with a null namespace,
    // always parses again.
    if (aNamespace != null && schemaSet != null && schemaSet.getSchema(aNamespace) != null) {
      return;
    }
    // Stored before parsing, even if the parse then fails.
    entityResolver = aEntityResolver;
    // A relative location is resolved against the base: base schemas/a/main.xsd with location
    // ../b/x.xsd gives schemas/b/x.xsd.
    String systemId = resolveLocation(aBaseURI, aSchemaLocation);
    InputSource source = openSource(aNamespace, aBaseURI, systemId, aEntityResolver);
    // Null when the resolver has no answer and there is no location to open.
    if (source == null) {
      throw new IOException("No schema found for namespace " + aNamespace + " at location " + aSchemaLocation);
    }
    try {
      // Handed on as a plain entity resolver: the SAX reader then asks it for external entities
      // only, and not for the external subset of every schema document.
      parser.setEntityResolver(aEntityResolver == null ? null : aEntityResolver::resolveEntity);
      parser.parse(source);
      // A missing result fails the same way as a parse error, so schemaSet is only ever replaced
      // by a real set.
      XSSchemaSet result = parser.getResult();
      if (result == null) {
        throw new IOException("Could not parse the schema for namespace " + aNamespace + " at " + source.getSystemId());
      }
      schemaSet = result;
    } catch (SAXException e) {
      throw new IOException("Could not parse the schema for namespace " + aNamespace + " at " + source.getSystemId() + ": " + e.getMessage(), e);
    }
    // Reached only after a successful parse, so a failure leaves the previous set and caches in
    // place. After success every cached map may be stale, including empty maps cached for
    // namespaces the new set now holds.
    typeMaps.clear();
    elementMaps.clear();
    elementBuilder.clear();
    // Without a given namespace, the target namespace is read back from the document itself.
    String namespace = aNamespace != null ? aNamespace : detectPublicId(source.getSystemId(), aEntityResolver);
    if (namespace != null && source.getSystemId() != null) {
      // put, not putIfAbsent, so the location asked for replaces one recorded earlier from an
      // import in another schema.
      schemaLocations.put(namespace, source.getSystemId());
    }
    // Every document known to the parser, imports and includes too, adds its location unless its
    // namespace already has one.
    for (SchemaDocument document : parser.getDocuments()) {
      // The XML Schema namespace is built into the parser; its document is no schema to refer to.
      if (document.getTargetNamespace() != null && document.getSystemId() != null && !XML_SCHEMA_NAMESPACE.equals(document.getTargetNamespace())) {
        schemaLocations.putIfAbsent(document.getTargetNamespace(), document.getSystemId());
      }
    }
  }

  /** Returns the parsed schema set, or null if nothing was parsed yet. */
  public XSSchemaSet getSchemaSet() {
    return schemaSet;
  }

  /** Returns the parsed schema of the given namespace, or null. */
  public XSSchema getSchema(String aNamespace) {
    return schemaSet == null ? null : schemaSet.getSchema(aNamespace);
  }

  /** Returns the location of each parsed schema by namespace. */
  public Map<String, String> getSchemaLocations() {
    // A read-only view over the live map, so it also reflects later parses.
    return Collections.unmodifiableMap(schemaLocations);
  }

  /** Returns the location of the parsed schema of the given namespace, or null. */
  public String getSchemaLocation(String aNamespace) {
    return schemaLocations.get(aNamespace);
  }

  /**
   * Returns the prefix that the schema document of the given namespace binds to its target
   * namespace, or null if it binds none.
   */
  public String detectPrefix(String aNamespace) {
    // Only namespaces recorded during a parse can be looked up; others give null.
    String location = getSchemaLocation(aNamespace);
    if (location == null) {
      return null;
    }
    try {
      // Reads only the root element's declarations, so a prefix bound further down the document is
      // not found; the resolver used is the one of the latest parse.
      XMLStreamReader reader = openRootElement(location, entityResolver);
      if (reader == null) {
        return null;
      }
      try {
        for (int i = 0; i < reader.getNamespaceCount(); i++) {
          String prefix = reader.getNamespacePrefix(i);
          // Default namespace declarations have a null or empty prefix and are skipped: for
          // xmlns:app bound to the namespace the answer is app, and for a plain xmlns it is null.
          if (aNamespace.equals(reader.getNamespaceURI(i)) && prefix != null && !prefix.isEmpty()) {
            return prefix;
          }
        }
        return null;
      } finally {
        reader.close();
      }
    } catch (IOException | XMLStreamException e) {
      // Any read or XML error means no prefix rather than a failure.
      return null;
    }
  }

  /**
   * Reads the target namespace of the schema document at the given location.
   *
   * @return the target namespace, or null if the document cannot be read or has none.
   */
  public static String detectPublicId(String aSchemaLocation, EntityResolver2 aEntityResolver) {
    if (aSchemaLocation == null) {
      return null;
    }
    try {
      // Only the root element is read, so the document is not parsed further; the reader is closed
      // whatever happens.
      XMLStreamReader reader = openRootElement(aSchemaLocation, aEntityResolver);
      if (reader == null) {
        return null;
      }
      try {
        // getAttributeValue gives null when the attribute is absent, which becomes the null
        // result.
        return reader.getAttributeValue(null, "targetNamespace");
      } finally {
        reader.close();
      }
    } catch (IOException | XMLStreamException e) {
      return null;
    }
  }

  /** Returns the identifiers of all types, named and anonymous, of the schema of the given namespace. */
  public Set<TLcdXMLSchemaTypeIdentifier> collectAllTypes(String aNamespace) {
    // A read-only view of the cached map; a later parse builds a new map instead of changing this
    // one, so the view keeps showing the old types.
    return Collections.unmodifiableSet(getTypeMap(aNamespace).keySet());
  }

  /** Returns all element declarations, global and local, of the schema of the given namespace. */
  public Map<TLcdXMLSchemaElementIdentifier, XSElementDecl> collectAllElements(String aNamespace) {
    return Collections.unmodifiableMap(getElementMap(aNamespace));
  }

  /** Returns the XSOM type for the given type identifier, or null if the parsed schemas hold none. */
  public XSType getXSType(TLcdXMLSchemaTypeIdentifier aTypeId) {
    // The first step of the identifier is read as a QName, and its namespace chooses the type map.
    QName first = (QName) aTypeId.getStepIdentifiers()[0];
    XSType type = getTypeMap(first.getNamespaceURI()).get(aTypeId);
    if (type == null && aTypeId.isGlobal() && schemaSet != null) {
      // Built-in XML Schema types, whose namespace always has an empty type map, are found through
      // this global lookup.
      type = schemaSet.getType(first.getNamespaceURI(), first.getLocalPart());
    }
    return type;
  }

  /** Returns the XSOM element declaration for the given element identifier, or null. */
  public XSElementDecl getXSElementDecl(TLcdXMLSchemaElementIdentifier aElementId) {
    String namespace = namespaceOf(aElementId);
    // Same lookup pattern as getXSType: the namespace map first, then the schema set's global
    // element lookup for global identifiers.
    XSElementDecl decl = getElementMap(namespace).get(aElementId);
    if (decl == null && aElementId.isGlobal() && schemaSet != null) {
      decl = schemaSet.getElementDecl(namespace, aElementId.getElementName().getLocalPart());
    }
    return decl;
  }

  /**
   * Returns the identifier of the type of the element with the given identifier: the global type
   * identifier of a named type, or the anonymous type identifier derived from the element's path.
   */
  public TLcdXMLSchemaTypeIdentifier getSchemaTypeIdentifier(TLcdXMLSchemaElementIdentifier aElementId) {
    XSElementDecl decl = getXSElementDecl(aElementId);
    if (decl == null) {
      return null;
    }
    // Uses the same function as ElementMapBuilder.getElement, so this identifier matches the type
    // identifier of the built schema element.
    return ElementMapBuilder.getElementTypeIdentifier(aElementId, decl);
  }

  /**
   * Returns the identifier of the element with the given name, used in the content of the type
   * with the given identifier, or in the model group with the given name. An element that is no
   * local element of that type or group is taken to refer to the global element of that name.
   */
  public TLcdXMLSchemaElementIdentifier getElementIdentifier(TLcdXMLSchemaTypeIdentifier aTypeId, QName aModelGroup, QName aElementName) {
    TLcdXMLSchemaElementIdentifier localId = null;
    if (aModelGroup != null) {
      // For a type identifier with group G and element path [a], model group G and name b give the
      // path [a, b]; a different model group gives the path [b] alone.
      QName[] path = aTypeId != null && aModelGroup.equals(aTypeId.getGroupName()) ? append(aTypeId.getElementNames(), aElementName) : new QName[]{aElementName};
      localId = TLcdXMLSchemaElementIdentifier.newInstance(null, aModelGroup, path);
    } else if (aTypeId != null) {
      // Without a model group the element extends the type's own path: type T with path [a] and
      // name b gives T, [a, b].
      localId = TLcdXMLSchemaElementIdentifier.newInstance(aTypeId.getTypeName(), aTypeId.getGroupName(), append(aTypeId.getElementNames(), aElementName));
    }
    // The local identifier is used only when the schema declares it; a global element reference
    // inside a type or group falls through to the global identifier.
    if (localId != null && getElementMap(namespaceOf(localId)).containsKey(localId)) {
      return localId;
    }
    // Also the answer when neither a type nor a group is given.
    return TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(aElementName);
  }

  /** Returns the schema element for the given element identifier, or null if no such element is parsed. */
  public TLcdXMLSchemaElement getElement(TLcdXMLSchemaElementIdentifier aElementId) {
    XSElementDecl decl = getXSElementDecl(aElementId);
    if (decl == null) {
      return null;
    }
    // The builder caches by identifier, so repeated calls return the same schema element until the
    // next parse.
    return elementBuilder.getElement(aElementId, decl);
  }

  /** Returns the elements that can stand for the given element, the element itself included. */
  public Set<XSElementDecl> getSubstitutables(XSElementDecl aElement) {
    // A fresh set on each call, which the caller may change freely.
    return new HashSet<>(aElement.getSubstitutables());
  }

  /** Returns the attribute use with the given name that is declared directly in the given container, or null. */
  public static XSAttributeUse getDeclaredAttributeUse(QName aAttributeName, XSAttContainer aContainer) {
    XSAttributeUse attributeUse = aContainer.getDeclaredAttributeUse(aAttributeName.getNamespaceURI(), aAttributeName.getLocalPart());
    if (attributeUse == null) {
      // XSOM's lookup by name misses attribute uses that refer to a global attribute (ref="..."):
      // those are matched on their declaration's name.
      for (XSAttributeUse candidate : aContainer.getDeclaredAttributeUses()) {
        // Both the local name and the namespace must match; a use whose declaration lies in
        // another namespace is skipped.
        if (aAttributeName.getLocalPart().equals(candidate.getDecl().getName()) &&
            aAttributeName.getNamespaceURI().equals(candidate.getDecl().getTargetNamespace())) {
          return candidate;
        }
      }
    }
    return attributeUse;
  }

  /**
   * Returns the identifier of the type of the attribute with the given name of the given complex
   * type (which has the given identifier), or null if the type has no such attribute.
   */
  public static TLcdXMLSchemaTypeIdentifier getAttributeTypeIdentifier(XSComplexType aType, TLcdXMLSchemaTypeIdentifier aTypeId, QName aAttributeName) {
    TLinXMLSchemaParticleUtil.AttributeDeclaration declaration = TLinXMLSchemaParticleUtil.findAttributeByName(aType, aAttributeName);
    if (declaration == null) {
      return null;
    }
    XSSimpleType attributeType = declaration.attribute.getType();
    // A named attribute type needs no context: its global identifier is returned whatever declares
    // the attribute.
    if (attributeType.isGlobal()) {
      return TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinXMLSchemaParticleUtil.qName(attributeType));
    }
    QName attributeName = TLinXMLSchemaParticleUtil.qName(declaration.attribute);
    TLcdXMLSchemaTypeIdentifier.Builder builder;
    // For an anonymous attribute type, the identifier is built from where the attribute is
    // declared: nothing for a global attribute, the group for an attribute group, the other named
    // type for an inherited attribute, and otherwise the asked-for type's own identifier.
    if (declaration.attribute.isGlobal()) {
      builder = TLcdXMLSchemaTypeIdentifier.newBuilder();
    } else if (declaration.owner instanceof XSAttGroupDecl) {
      builder = TLcdXMLSchemaTypeIdentifier.newBuilder().step(TLcdXMLSchemaTypeIdentifier.StepAxis.GROUP_NAME, TLinXMLSchemaParticleUtil.qName(declaration.owner));
    } else if (declaration.owner != aType && declaration.owner.isGlobal()) {
      builder = TLcdXMLSchemaTypeIdentifier.newBuilder(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinXMLSchemaParticleUtil.qName(declaration.owner)));
    } else {
      builder = TLcdXMLSchemaTypeIdentifier.newBuilder(aTypeId);
    }
    // Each case then ends with one anonymous attribute type step named after the attribute.
    return builder.step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ATTRIBUTE_TYPE, attributeName).build();
  }

  /**
   * Returns the identifier of the base type of the given type, which has the given identifier. An
   * anonymous base type gets an anonymous base step on the type's identifier.
   */
  public static TLcdXMLSchemaTypeIdentifier createBaseTypeIdentifier(TLcdXMLSchemaTypeIdentifier aTypeId, XSType aType) {
    XSType baseType = aType.getBaseType();
    // A named base needs no path, so its global identifier stands alone and aTypeId is not used.
    if (baseType.isGlobal()) {
      return TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinXMLSchemaParticleUtil.qName(baseType));
    }
    return TLcdXMLSchemaTypeIdentifier.newBuilder(aTypeId).step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_BASE_TYPE, null).build();
  }

  /**
   * Returns the identifier of the item type of the given list type, which has the given identifier.
   * An anonymous item type gets an anonymous list item step on the list type's identifier.
   */
  public static TLcdXMLSchemaTypeIdentifier getListItemTypeIdentifier(TLcdXMLSchemaTypeIdentifier aTypeId, XSListSimpleType aListType) {
    XSSimpleType itemType = aListType.getItemType();
    // Same rule as for base types: a named item type stands alone, and an anonymous one is reached
    // through the list type.
    if (itemType.isGlobal()) {
      return TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinXMLSchemaParticleUtil.qName(itemType));
    }
    return TLcdXMLSchemaTypeIdentifier.newBuilder(aTypeId).step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_LIST_ITEM_TYPE, null).build();
  }

  private Map<TLcdXMLSchemaTypeIdentifier, XSType> getTypeMap(String aNamespace) {
    Map<TLcdXMLSchemaTypeIdentifier, XSType> typeMap = typeMaps.get(aNamespace);
    if (typeMap == null) {
      XSSchema schema = getSchema(aNamespace);
      // A missing schema is cached as an empty map too, until the next parse clears it.
      typeMap = schema == null || XML_SCHEMA_NAMESPACE.equals(aNamespace) ? Collections.emptyMap() : new SchemaTypeMapBuilder().buildTypeMap(schema);
      typeMaps.put(aNamespace, typeMap);
    }
    return typeMap;
  }

  private Map<TLcdXMLSchemaElementIdentifier, XSElementDecl> getElementMap(String aNamespace) {
    Map<TLcdXMLSchemaElementIdentifier, XSElementDecl> elementMap = elementMaps.get(aNamespace);
    if (elementMap == null) {
      XSSchema schema = getSchema(aNamespace);
      // Unlike types, the XML Schema namespace gets no special case here.
      elementMap = schema == null ? Collections.emptyMap() : new SchemaElementDeclMapBuilder().buildElementMap(schema);
      elementMaps.put(aNamespace, elementMap);
    }
    return elementMap;
  }

  private static String namespaceOf(TLcdXMLSchemaElementIdentifier aElementId) {
    // The namespace of the first component set wins: the type name, then the group name, then the
    // first element name of a global path.
    if (aElementId.getTypeName() != null) {
      return aElementId.getTypeName().getNamespaceURI();
    }
    if (aElementId.getGroupName() != null) {
      return aElementId.getGroupName().getNamespaceURI();
    }
    return aElementId.getElementNames()[0].getNamespaceURI();
  }

  private static QName[] append(QName[] aNames, QName aName) {
    if (aNames == null) {
      // A null path is treated as empty; the input array is never changed, and a longer copy is
      // returned.
      return new QName[]{aName};
    }
    QName[] result = new QName[aNames.length + 1];
    System.arraycopy(aNames, 0, result, 0, aNames.length);
    result[aNames.length] = aName;
    return result;
  }

  private static String resolveLocation(String aBaseURI, String aSchemaLocation) throws IOException {
    // Without a base or a location there is nothing to resolve, and the location is passed on as
    // is, null included.
    if (aSchemaLocation == null || aBaseURI == null) {
      return aSchemaLocation;
    }
    try {
      return new URI(aBaseURI).resolve(aSchemaLocation).toString();
    } catch (URISyntaxException | IllegalArgumentException e) {
      // A malformed base or location is reported as an IOException naming both.
      throw new IOException("Invalid schema location " + aSchemaLocation + " relative to " + aBaseURI, e);
    }
  }

  /**
   * Asks the entity resolver for the schema first; without an answer, a location is opened as is.
   */
  private static InputSource openSource(String aNamespace, String aBaseURI, String aSystemId, EntityResolver2 aEntityResolver) throws IOException {
    InputSource source = null;
    if (aEntityResolver != null) {
      try {
        // The namespace is offered as the public id, so a catalog can find a schema by namespace
        // alone when no location is known.
        source = aEntityResolver.resolveEntity(null, aNamespace, aBaseURI, aSystemId);
      } catch (SAXException e) {
        throw new IOException(e.getMessage(), e);
      }
    }
    if (source == null && aSystemId != null) {
      // Opened only when the resolver gives nothing; the location is first turned into a URL.
      source = new InputSource(toURL(aSystemId).toExternalForm());
    }
    if (source != null && source.getSystemId() == null) {
      // The system id is filled in so error messages and the recorded schema location have a
      // value.
      source.setSystemId(aSystemId);
    }
    return source;
  }

  private static URL toURL(String aLocation) throws IOException {
    try {
      URI uri = new URI(aLocation);
      if (uri.getScheme() == null) {
        // A location without a scheme is taken as a file path, made absolute against the working
        // directory by File.toURI.
        return new java.io.File(aLocation).toURI().toURL();
      }
      return uri.toURL();
    } catch (URISyntaxException | IllegalArgumentException e) {
      // Strings that are no valid URI, such as a Windows path with backslashes, are taken as file
      // paths as well.
      return new java.io.File(aLocation).toURI().toURL();
    }
  }

  /** Opens the document at the given location and moves to its root element, or returns null. */
  private static XMLStreamReader openRootElement(String aLocation, EntityResolver2 aEntityResolver) throws IOException, XMLStreamException {
    InputSource source = openSource(null, null, aLocation, aEntityResolver);
    if (source == null) {
      return null;
    }
    XMLInputFactory factory = XMLInputFactory.newInstance();
    // DTD support is off; only the root element is read from the document.
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    XMLStreamReader reader;
    // Handles the three kinds of input source: a byte stream, a character stream, or only a system
    // id, which is opened here.
    if (source.getByteStream() != null) {
      reader = factory.createXMLStreamReader(source.getSystemId(), source.getByteStream());
    } else if (source.getCharacterStream() != null) {
      reader = factory.createXMLStreamReader(source.getSystemId(), source.getCharacterStream());
    } else {
      InputStream stream = toURL(source.getSystemId()).openStream();
      // A StAX reader does not close the stream it reads, so this wrapper closes the stream opened
      // here when the reader is closed, even if closing the reader fails.
      reader = new StreamReaderDelegate(factory.createXMLStreamReader(source.getSystemId(), stream)) {
        @Override
        public void close() throws XMLStreamException {
          try {
            super.close();
          } finally {
            try {
              stream.close();
            } catch (IOException e) {
              throw new XMLStreamException(e);
            }
          }
        }
      };
    }
    // Skips the prolog (declaration, comments, processing instructions) up to the first start tag.
    while (reader.hasNext()) {
      if (reader.next() == XMLStreamConstants.START_ELEMENT) {
        return reader;
      }
    }
    // A document without any element is closed here and gives null.
    reader.close();
    return null;
  }
}

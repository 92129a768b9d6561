/*
 * Decodes one XML element against the schema type of a named element, splitting its children
 * between this handler and a delegate handler for the base type. On first use, initialize looks up
 * the content type, sorts that type's element declarations into candidates and plain child names,
 * and records its attribute names. resolveType then classifies each child element by name and
 * caches the answer. Children of the content type reach onChildValue here; other elements,
 * characters and child-handler requests go to the delegate resolved for the base type. Subclasses
 * customise the result through the onText, onChildValue, onEndElement, onStartChild, createValue
 * and newContext hooks.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.ElementHandler;
import com.luciad.format.xml.ElementNameAware;
import com.luciad.format.xml.FactoryProvider;
import com.luciad.format.xml.ObjectFactory;
import com.luciad.format.xml.QualifiedNameList;
import com.luciad.format.xml.XmlElement;
import com.luciad.internal.format.xml.DefaultDecodingContext;
import com.luciad.util.ValueMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractElementHandler implements ElementHandler {

  static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AbstractElementHandler.class.getName());

  private TLcdXMLName elementName;
  private QualifiedNameList unionTypes;

  private Resolver resolver;
  private FactoryProvider typeFactory;
  private SchemaProvider schemaProvider;
  private SchemaHelper schemaHelper;

  /**
   * Declarations of the content type whose isCandidate is true. A child whose declaration can
   * substitute for one of them is reported under that candidate's name.
   */
  private ElementDecl[] candidateTypes;
  /**
   * Names of the content type's non-candidate element declarations, stored as both key and value.
   * The table is only used as a set of keys.
   */
  private Hashtable nonAttributeNames = new Hashtable();
  /**
   * Attribute names of the content type. When this set is non-empty, the delegate receives the
   * attributes through an AttributeView built on it.
   */
  private Hashtable attributeNames = new Hashtable();
  private TypeDefinition contentType;
  /**
   * Handler for the content type's base type, resolved lazily by getDelegate. It stays null, and
   * the lookup is tried again on the next call, while the content type or its base is missing.
   */
  private ElementHandler delegate;
  /**
   * Maps an element name to what resolveType returned for it: a candidate name or one of the two
   * markers.
   */
  private Hashtable elementCache = new Hashtable();

  // Cached for child elements of the content type that have no matching candidate declaration.
  private static Object deferredMarker = new Object();
  // Cached for elements that are not children of the content type.
  private static Object noneMarker = new Object();

  /**
   * Same as the five-argument constructor, with no unionTypes.
   */
  public AbstractElementHandler(Resolver resolver, FactoryProvider typeFactory,
                                SchemaProvider schemaProvider, TLcdXMLName elementName) {
    this(resolver, typeFactory, schemaProvider, elementName, null);
  }

  public AbstractElementHandler(Resolver resolver, FactoryProvider typeFactory,
                                SchemaProvider schemaProvider, TLcdXMLName elementName, TLcdXMLName[] unionTypes) {
    this.resolver = resolver;
    this.typeFactory = typeFactory;
    this.schemaProvider = schemaProvider;
    this.elementName = elementName;
    // A null array leaves unionTypes null, so initialize then uses only the element name.
    if (unionTypes != null) {
      this.unionTypes = new QualifiedNameList();
      for (int i = 0; i < unionTypes.length; i++) {
        this.unionTypes.add(unionTypes[i]);
      }
    }
    this.schemaHelper = new SchemaHelper(schemaProvider);
  }

  /**
   * Pushes this handler with its fresh per-element state, then creates the value unless the caller
   * supplied one, and lets the delegate start on that same value. The value is stored in the
   * context again after the delegate runs, so a delegate that sets another object does not replace
   * it. The onEndElement hook runs last, with the attributes.
   */
  @Override
  public void startElement(XmlElement element, ValueMap attributes, Object value, DecodingContext context) {
    ((DefaultDecodingContext) context).pushHandler(this, newContext());
    // A non-null value means the caller already built the object. createValue may itself return
    // null when no factory exists.
    if (value == null) {
      value = createValue(element, attributes, context);
      ((DefaultDecodingContext) context).setObject(value);
    }

    ElementHandler delegate = getDelegate();
    if (delegate != null) {
      if (attributeNames.size() > 0) {
        delegate.startElement(element, new AttributeView(attributes, attributeNames), value, context);
      } else {
        delegate.startElement(element, attributes, value, context);
      }
    }
    ((DefaultDecodingContext) context).setObject(value);
    onEndElement(element, attributes, context);
  }

  /**
   * Lets the delegate finish first, then runs the onStartChild hook and pops this handler. The
   * result is whatever the context holds as its object after popHandler.
   */
  @Override
  public Object endElement(XmlElement element, DecodingContext context) {
    ElementHandler delegate = getDelegate();
    if (delegate != null) {
      delegate.endElement(element, context);
    }
    onStartChild(element, context);
    ((DefaultDecodingContext) context).popHandler(this);
    return ((DefaultDecodingContext) context).getObject();
  }

  /**
   * Text is buffered here only when isTextContent is true. Otherwise characters go to the
   * delegate, and are dropped when there is none.
   */
  @Override
  public void characters(XmlElement element, char[] data, int start, int len, DecodingContext context) {
    if (isTextContent(context)) {
      // A length of -1 signals the end of the text content.
      if (len == -1) {
        String text = takeText(element, context);
        if (text != null) {
          onText(element, text, context);
        }
      } else {
        getTextBuffer(context).append(data, start, len);
      }
    } else {
      ElementHandler delegate = getDelegate();
      if (delegate != null) {
        delegate.characters(element, data, start, len, context);
      }
    }
  }

  /**
   * Receives the collected text once a length of -1 ends it. Does nothing by default.
   */
  public void onText(XmlElement element, String text, DecodingContext context) {
  }

  /**
   * Subclasses return true to have text collected and passed to onText instead of forwarded to the
   * delegate.
   */
  public boolean isTextContent(DecodingContext context) {
    return false;
  }

  /**
   * Reuses the buffer kept in the decoding context, creating it on first use, so chunks from
   * several characters calls join into one string.
   */
  private StringBuffer getTextBuffer(DecodingContext context) {
    StringBuffer stringBuffer = (StringBuffer) ((DefaultDecodingContext) context).getTextBuffer();
    if (stringBuffer == null) {
      stringBuffer = new StringBuffer();
      ((DefaultDecodingContext) context).setTextBuffer(stringBuffer);
    }
    return stringBuffer;
  }

  /**
   * Returns the collected text and empties the buffer for the next run. No buffer at all, or text
   * that trims to empty, gives null, so onText is skipped. Example: a buffer holding "  42 " in a
   * non-mixed type yields "42".
   */
  private String takeText(XmlElement element, DecodingContext context) {
    StringBuffer stringBuffer = (StringBuffer) ((DefaultDecodingContext) context).getTextBuffer();
    if (stringBuffer != null) {
      String text = stringBuffer.toString();
      if (shouldTrim(element, text, context)) {
        text = text.trim();
      }
      stringBuffer.setLength(0);
      if (text.length() > 0) {
        return text;
      }
    }
    return null;
  }

  /**
   * Mixed content keeps its whitespace; any other content type is trimmed. This reads contentType,
   * which initialize sets.
   */
  protected boolean shouldTrim(XmlElement element, String text, DecodingContext context) {
    return !contentType.isMixed();
  }

  /**
   * Children declared by the content type get the handler the resolver gives for the element
   * itself. Other elements are offered to the delegate, and the result is null when there is no
   * delegate.
   */
  @Override
  public ElementHandler getChildHandler(XmlElement element, ValueMap attributes, DecodingContext context) {
    if (isChildElement(element, context)) {
      return getResolver().getHandlerForElement(element);
    } else {
      ElementHandler delegate = getDelegate();
      if (delegate != null) {
        return delegate.getChildHandler(element, attributes, context);
      }
      return null;
    }
  }

  /**
   * A child that resolves to a candidate name is wrapped in a TypedName holding both the element
   * and that candidate name, so onChildValue can tell which candidate matched. Plain children are
   * passed as they are.
   */
  @Override
  public void childElementEnded(XmlElement element, ElementHandler nestedHandler, Object value, DecodingContext context) {
    if (isChildElement(element, context)) {
      Object t = resolveType(element);
      if (t == deferredMarker || t == null || t == noneMarker) {
        onChildValue(element, value, context);
      } else {
        TypedName typeName = new TypedName();
        typeName.setElement(element);
        typeName.setType((TLcdXMLName) t);
        onChildValue(typeName, value, context);
      }
    } else if (getDelegate() != null) {
      getDelegate().childElementEnded(element, nestedHandler, value, context);
    }
  }

  /**
   * True for any element that resolveType does not mark with noneMarker, that is, substitutions
   * for a candidate and declared plain children.
   */
  protected boolean isChildElement(XmlElement element, DecodingContext context) {
    return resolveType(element) != noneMarker;
  }

  protected boolean isAttributeName(TLcdXMLName element) {
    return attributeNames.containsKey(element);
  }

  /**
   * The first call runs initialize. When a content type with a base type exists, the resolver's
   * handler for that base type name is stored and reused from then on.
   */
  protected ElementHandler getDelegate() {
    if (delegate == null) {
      initialize();
      if (contentType == null) {
        return null;
      }

      TypeDefinition base = contentType.getBaseType();
      if (base == null) {
        return null;
      }
      delegate = resolver.getHandlerForType(base.getName(), true);
    }
    return delegate;
  }

  /**
   * Builds the value with the factory registered for the element, and gives ElementNameAware
   * values their element name. Without a factory it logs a warning naming this handler's element
   * name and returns null.
   */
  protected Object createValue(XmlElement element, ValueMap attributes, DecodingContext context) {
    ObjectFactory f = typeFactory.getFactory(element);
    if (f != null) {
      Object value = f.createObject(element, attributes, context);
      if (value instanceof ElementNameAware) {
        ((ElementNameAware) value).setElementName(element.getName());
      }
      return value;
    }
    sLogger.warn("No factory available for element type: " + elementName, this);
    return null;
  }

  /**
   * Hook called at the end of startElement, after the value is in the context. Does nothing by
   * default.
   */
  protected void onEndElement(XmlElement element, ValueMap attributes, DecodingContext context) {
  }

  /**
   * Receives each decoded child value, either under the plain element or under a TypedName. Does
   * nothing by default.
   */
  public void onChildValue(XmlElement element, Object value, DecodingContext context) {
  }

  /**
   * Hook called from endElement after the delegate has finished and before the handler is popped.
   * Does nothing by default.
   */
  protected void onStartChild(XmlElement element, DecodingContext context) {
  }

  protected Object getObjectFrom(DecodingContext context) {
    return ((DefaultDecodingContext) context).getObject();
  }

  /**
   * Per-element state pushed with this handler in startElement and read back through
   * getContextObject. None by default.
   */
  protected Object newContext() {
    return null;
  }

  protected Object getContextObject(DecodingContext context) {
    return ((DefaultDecodingContext) context).getHandlerData(this);
  }

  protected Resolver getResolver() {
    return resolver;
  }

  protected FactoryProvider getTypeFactory() {
    return typeFactory;
  }

  protected SchemaHelper getSchemaHelper() {
    return schemaHelper;
  }

  protected SchemaProvider getSchemaProvider() {
    return schemaProvider;
  }

  // Returns the substituting candidate's name, or one of the marker objects; results are cached per element name.
  private Object resolveType(XmlElement element) {
    // A cache hit also covers the markers, since neither marker is null.
    Object cachedType = elementCache.get(element.getName());
    if (cachedType != null) {
      return cachedType;
    }

    initialize();
    // An element the schema does not know is never treated as a child.
    ElementDecl decl = schemaHelper.findElement(element);
    if (decl == null) {
      elementCache.put(element.getName(), noneMarker);
      return noneMarker;
    }

    if (candidateTypes != null) {
      // The first candidate, in declaration order, that decl can substitute for wins. Example:
      // with candidates A and B, where decl substitutes only for B, the cache maps decl's name to
      // B's name.
      for (int i = 0, count = candidateTypes.length; i < count; i++) {
        if (schemaHelper.isSubstitution(candidateTypes[i], decl)) {
          elementCache.put(decl.getName(), candidateTypes[i].getName());
          return candidateTypes[i].getName();
        }
      }
    }

    // A declared non-candidate child is reported with deferredMarker; any other known element is
    // not a child.
    if (nonAttributeNames != null && nonAttributeNames.containsKey(decl.getName())) {
      elementCache.put(decl.getName(), deferredMarker);
      return deferredMarker;
    } else {
      elementCache.put(decl.getName(), noneMarker);
      return noneMarker;
    }
  }

  /**
   * Does its work only while contentType is null, so once a lookup has succeeded, later calls do
   * nothing.
   */
  private void initialize() {
    if (contentType == null) {
      if (elementName != null) {
        contentType = schemaHelper.findType(elementName);
      }

      // When both an element name and unionTypes are given, the names are read as a path starting
      // from the named type. Each name selects a child declaration of the previous declaration's
      // type, and the last declaration's type becomes the content type. Example: names [a, b]
      // yield the type of b as declared inside the type of a.
      if (unionTypes != null) {
        if (contentType == null) {
          contentType = schemaHelper.findElementByPath(unionTypes).getType();
        } else {
          // Follow the names as a path of nested element declarations.
          ElementDecl decl = contentType.findElement(unionTypes.get(0));
          for (int i = 1; i < unionTypes.size(); i++) {
            decl = decl.getType().findElement(unionTypes.get(i));
          }
          contentType = decl.getType();
        }
      }
      if (contentType != null) {
        Vector list = new Vector();
        for (int i = 0; i < contentType.getElementCount(); i++) {
          ElementDecl decl = contentType.getElement(i);
          if (decl.isCandidate()) {
            list.addElement(decl);
          } else {
            nonAttributeNames.put(decl.getName(), decl.getName());
          }
        }

        // Copies the candidates into an array in declaration order, which sets the order
        // resolveType tries them in.
        candidateTypes = new ElementDecl[list.size()];
        list.copyInto(candidateTypes);

        for (int i = 0; i < contentType.getAttributeCount(); i++) {
          attributeNames.put(contentType.getAttribute(i).getName(), contentType.getAttribute(i).getName());
        }
      }
    }
  }
}

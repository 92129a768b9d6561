/*
 * Fills a node-factory context with factories that expose values bound to XML Schema built-in
 * types as ILinXMLNode trees. configureContext first configures the context's mapping with the
 * built-in mapping library, then marks the namespace as registered, then registers one factory for
 * anyType and several per simple type. The anyType factory works on ElementContainer trees and
 * asks the context's node factory provider for any entry that is neither a container nor text.
 * Both nested factories implement the Object-typed interface methods by casting to ILinXMLNode and
 * delegating to typed counterparts, so passing anything else fails with a ClassCastException.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaTypeNodeFactoryUtil;
import com.luciad.internal.format.xml.bind.schema.dataobject.SimpleNodeFactory;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.internal.format.xml.model.TLinXMLLocalElement;
import com.luciad.internal.format.xml.model.TLinXMLSimpleElement;
import com.luciad.internal.format.xml.model.TLinXMLText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * {@code ILinXMLSchemaNodeFactoryLibrary} that registers schema node factories for the XSD built-in types
 * on a {@code TLinXMLSchemaNodeFactoryContext}.
 */
public class TLinXMLBuiltInSchemaNodeFactoryLibrary implements ILinXMLSchemaNodeFactoryLibrary<ILinXMLNode> {

  @Override
  public void configureContext(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext) {
    // The namespace doubles as a "done" marker. A second call on the same context returns here
    // without configuring the mapping or registering the factories again.
    if (aContext.getNamespaceURIs().contains("http://www.w3.org/2001/XMLSchema")) {
      return;
    }
    // Must run before registerXsdTypes, because registerSimpleType asks the mapping's type object
    // factory provider which datatype classes each type has. Without this step it would only see
    // what the mapping already held.
    new TLcdXMLBuiltInMappingLibrary().configureMapping(aContext.getMapping());
    aContext.registerNamespaceURI("http://www.w3.org/2001/XMLSchema");
    registerXsdTypes(aContext);
  }

  private void registerXsdTypes(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext) {
    // anyType is registered for Object, so any value stored under anyType goes through the
    // container-based factory. This factory keeps the whole context because it resolves child
    // nodes through the context's providers.
    aContext.getSchemaNodeFactoryProvider().registerSchemaNodeFactory(TLcdXMLBuiltInConstants.XSD.Type.anyType.getIdentifier(), Object.class, new AnyTypeNodeFactory(aContext));

    // Each type in this list gets a data-object factory plus one SimpleNodeFactory per Java class
    // the mapping links to it.
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.anySimpleType);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.ID);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.IDREF);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.ENTITY);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.NCName);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.language);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.Name);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.NMTOKEN);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.token);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.normalizedString);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.anyURI);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.hexBinary);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.unsignedByte);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.unsignedShort);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.unsignedInt);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.unsignedLong);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.positiveInteger);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.negativeInteger);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.nonPositiveInteger);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.time);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.date);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.NOTATION);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.boolean_);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.byte_);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.short_);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.int_);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.long_);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.integer);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.float_);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.double_);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.decimal);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.string);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.QName);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.duration);
    registerSimpleType(aContext, TLcdXMLBuiltInConstants.XSD.Type.dateTime);
  }

  private void registerSimpleType(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext, TLcdXMLSchemaType aType) {
    // The ILcdDataObject registration is made for every listed type. If the mapping reports no
    // datatype classes for a type, the loop adds nothing and this stays its only factory.
    aContext.getSchemaNodeFactoryProvider().registerSchemaNodeFactory(aType.getIdentifier(), ILcdDataObject.class, new DataObjectNodeFactory(aContext.getMapping()));
    for (Class<?> clazz : aContext.getMapping().getTypeObjectFactoryProvider().getDatatypeClasses(aType.getIdentifier())) {
      aContext.getSchemaNodeFactoryProvider().registerSchemaNodeFactory(aType.getIdentifier(), clazz, new SimpleNodeFactory());
    }
  }
  
  /**
   * Node factory whose nodes always sit on an ElementContainer. Its content list can mix nested
   * containers, String text and arbitrary bound objects, and its attributes are name/value pairs.
   */
  private static class AnyTypeNodeFactory implements ILinXMLSchemaNodeFactory {

    private final TLinXMLSchemaNodeFactoryContext<ILinXMLNode> context;

    private AnyTypeNodeFactory(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext) {
      context = aContext;
    }

    /**
     * Anything that is not already a container is put into a new container named aName as its only
     * content. For example, the Integer 5 under name x becomes container x with content [5]. This
     * keeps the unchecked ElementContainer casts in the other methods valid for nodes created
     * here.
     */
    public ILinXMLNode wrapObject(Object aObject, QName aName, ILinXMLNode aParent) {
      if (aObject instanceof ElementContainer) {
        return new TLinXMLLocalElement(aParent, aObject, aName, this);
      } else {
        ElementContainer node = new ElementContainer();
        node.setName(aName);
        node.getContent().add(aObject);
        return new TLinXMLLocalElement(aParent, node, aName, this);
      }
    }

    /**
     * Linear scan that returns the first attribute with an equal name, wrapped as a simple
     * element, or null when none matches.
     */
    public ILinXMLNode findAttribute(ILinXMLNode aNode, QName aName) {
      ElementContainer node = (ElementContainer) aNode.getUnderlyingObject();
      for (ElementContainer.ElementAttribute attribute : node.getAttributes()) {
        if (attribute.getName().equals(aName)) {
          return new TLinXMLSimpleElement(aNode, attribute.getValue(), aName);
        }
      }
      return null;
    }

    /**
     * Lazy view over the container's attribute list. remove is not overridden, so it throws
     * UnsupportedOperationException by the Iterator default.
     */
    public Iterator<ILinXMLNode> attributeIterator(final ILinXMLNode aNode) {
      return new Iterator<ILinXMLNode>() {
        private Iterator<ElementContainer.ElementAttribute> attributes = ((ElementContainer) aNode.getUnderlyingObject()).getAttributes().iterator();

        @Override
        public boolean hasNext() {
          return attributes.hasNext();
        }

        @Override
        public ILinXMLNode next() {
          ElementContainer.ElementAttribute attribute = attributes.next();
          return new TLinXMLSimpleElement(aNode, attribute.getValue(), attribute.getName());
        }
      };
    }

    public Iterator<ILinXMLNode> childIterator(final ILinXMLNode aNode) {
      return new Iterator<ILinXMLNode>() {
        // The content iterator is obtained once, when the returned iterator is built. Each child
        // is wrapped only as next() reaches it.
        private Iterator<?> contentIterator = ((ElementContainer) aNode.getUnderlyingObject()).getContent().iterator();

        @Override
        public boolean hasNext() {
          return contentIterator.hasNext();
        }

        @Override
        public ILinXMLNode next() {
          return wrapChild(aNode, contentIterator.next());
        }
      };
    }

    /**
     * Picks the node kind per entry. A container becomes a local element under its own name and
     * handled by this factory. A String becomes a text node. Any other object gets a name from
     * TLinXMLNameProvider, checked by TLinXMLSimpleDataObjectUtil. The node factory registered for
     * that name and the object's runtime class then builds the node.
     */
    private ILinXMLNode wrapChild(ILinXMLNode aNode, Object childNode) {
      if (childNode instanceof ElementContainer) {
        return new TLinXMLLocalElement(aNode, childNode, ((ElementContainer) childNode).getName(), this);
      } else if (childNode instanceof String) {
        return new TLinXMLText(aNode, childNode);
      }
      QName name = TLinXMLSimpleDataObjectUtil.getNonNullNameOrFail(childNode, TLinXMLNameProvider.getName(context, childNode), context.getMapping());
      return context.getNodeFactoryProvider().getNodeFactory(name, childNode.getClass()).createNode(childNode, name, aNode);
    }

    /**
     * The matches are collected eagerly, in content order. A container matches by its own name,
     * text strings never match, and any other entry matches by the name the context gives it.
     */
    public Iterator<ILinXMLNode> namedChildren(ILinXMLNode aNode, QName aName) {
      List<ILinXMLNode> result = new ArrayList<>();
      for (Object c : ((ElementContainer) aNode.getUnderlyingObject()).getContent()) {
        if (c instanceof ElementContainer) {
          if (((ElementContainer) c).getName().equals(aName)) {
            result.add(wrapChild(aNode, c));
          }
        } else if (!(c instanceof String)) {
          // Other objects are named the same way wrapChild names them, so a match here yields a
          // node with the name that was asked for.
          QName name = TLinXMLSimpleDataObjectUtil.getNonNullNameOrFail(c, TLinXMLNameProvider.getName(context, c), context.getMapping());
          if (aName.equals(name)) {
            result.add(wrapChild(aNode, c));
          }
        }
      }
      return result.iterator();
    }

    /**
     * Nodes of this factory carry no IDs. idCount returns 0, so callers that loop up to the count
     * never call this method.
     */
    public String idAt(ILinXMLNode aNode, int aIndex) {
      return null;
    }

    public int idCount(ILinXMLNode aNode) {
      return 0;
    }

    @Override
    public String getID(Object o, int i) {
      return idAt((ILinXMLNode) o, i);
    }

    @Override
    public int getIDCount(Object o) {
      return idCount((ILinXMLNode) o);
    }

    @Override
    public Iterator getChildren(Object o, QName name) {
      return namedChildren((ILinXMLNode) o, name);
    }

    @Override
    public Iterator getChildren(final Object o) {
      return childIterator((ILinXMLNode) o);
    }

    @Override
    public Object getAttribute(Object o, QName name) {
      return findAttribute((ILinXMLNode) o, name);
    }

    @Override
    public Iterator getAttributes(final Object o) {
      return attributeIterator((ILinXMLNode) o);
    }

    @Override
    public Object createNode(Object o, QName name, Object o1) {
      return wrapObject(o, name, (ILinXMLNode) o1);
    }
  }

  /**
   * Factory for ILcdDataObject instances that hold one simple value. Their nodes have no
   * attributes and at most one child, a text node carrying that value.
   */
  private static class DataObjectNodeFactory implements ILinXMLSchemaNodeFactory {

    private final TLcdXMLSchemaBasedMapping mapping;

    private DataObjectNodeFactory(TLcdXMLSchemaBasedMapping aMapping) {
      mapping = aMapping;
    }

    public ILinXMLNode findAttribute(ILinXMLNode aNode, QName aName) {
      return null;
    }

    public Iterator<ILinXMLNode> attributeIterator(ILinXMLNode aNode) {
      return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
    }

    public Iterator<ILinXMLNode> childIterator(ILinXMLNode aNode) {
      ILcdDataObject underlyingObject = (ILcdDataObject) aNode.getUnderlyingObject();
      // A null value yields an empty iterator. Any other value yields exactly one text node.
      Object value = TLinXMLSimpleDataObjectUtil.getValue(underlyingObject);
      return value == null ? TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR : new TLinXMLSchemaTypeNodeFactoryUtil.SingleIterator<>(new TLinXMLText(aNode, value));
    }

    public Iterator<ILinXMLNode> namedChildren(ILinXMLNode aNode, QName aName) {
      // The object's name comes from a name provider built on the mapping. Only when it equals
      // aName does the text child come back, so a null name simply never matches.
      QName name = TLinXMLNameProvider.fromMapping(mapping).getName(aNode.getUnderlyingObject());
      if (aName.equals(name)) {
        return childIterator(aNode);
      } else {
        return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
      }
    }

    public String idAt(ILinXMLNode aNode, int aIndex) {
      return null;
    }

    public int idCount(ILinXMLNode aNode) {
      return 0;
    }

    public ILinXMLNode wrapObject(Object aObject, QName aName, ILinXMLNode aParent) {
      // The object is wrapped as it is, unlike the anyType factory, because the child methods cast
      // the underlying object to ILcdDataObject themselves.
      return new TLinXMLLocalElement(aParent, aObject, aName, this);
    }

    @Override
    public String getID(Object o, int i) {
      return idAt((ILinXMLNode) o, i);
    }

    @Override
    public int getIDCount(Object o) {
      return idCount((ILinXMLNode) o);
    }

    @Override
    public Iterator getChildren(Object o, QName name) {
      return namedChildren((ILinXMLNode) o, name);
    }

    @Override
    public Iterator getChildren(Object o) {
      return childIterator((ILinXMLNode) o);
    }

    @Override
    public Object getAttribute(Object o, QName name) {
      return findAttribute((ILinXMLNode) o, name);
    }

    @Override
    public Iterator getAttributes(Object o) {
      return attributeIterator((ILinXMLNode) o);
    }

    @Override
    public Object createNode(Object o, QName name, Object o1) {
      return wrapObject(o, name, (ILinXMLNode) o1);
    }
  }

}

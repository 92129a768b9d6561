/*
 * Node factory for leaf elements: createElement wraps the object and name in a
 * TLinXMLSimpleElement under the given parent, and every attribute, child and ID query answers as
 * if the node had none. The untyped Object methods cast their arguments to ILinXMLNode and
 * delegate to the typed ones.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.internal.format.xml.bind.schema.ILinXMLSchemaNodeFactory;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.internal.format.xml.model.TLinXMLSimpleElement;

import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * Node factory that creates simple elements without attributes, children or IDs.
 */
public class SimpleNodeFactory implements ILinXMLSchemaNodeFactory {
  public SimpleNodeFactory() {
  }

  public ILinXMLNode createElement(Object aObject, QName aName, ILinXMLNode aParent) {
    return new TLinXMLSimpleElement(aParent, aObject, aName);
  }

  public ILinXMLNode findAttribute(ILinXMLNode aNode, QName aName) {
    return null;
  }

  public Iterator<ILinXMLNode> emptyAttributes(ILinXMLNode aNode) {
    return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
  }

  public Iterator<ILinXMLNode> emptyChildren(ILinXMLNode aNode) {
    return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
  }

  public Iterator<ILinXMLNode> emptyNamedChildren(ILinXMLNode aNode, QName aName) {
    return TLinXMLSchemaTypeNodeFactoryUtil.EMPTY_ITERATOR;
  }

  public String getIdAt(ILinXMLNode aNode, int aIndex) {
    return null;
  }

  /**
   * Reports zero IDs for every node, matching getIdAt, which returns null for any index.
   */
  public int countIds(ILinXMLNode aNode) {
    return 0;
  }

  public String getID(Object o, int i) {
    return getIdAt((ILinXMLNode) o, i);
  }

  public int getIDCount(Object o) {
    return countIds((ILinXMLNode) o);
  }

  public Iterator getChildren(Object o, QName name) {
    return emptyNamedChildren((ILinXMLNode) o, name);
  }

  public Iterator getChildren(Object o) {
    return emptyChildren((ILinXMLNode) o);
  }

  public Object getAttribute(Object o, javax.xml.namespace.QName name) {
    return findAttribute((ILinXMLNode) o, name);
  }

  public Iterator getAttributes(Object o) {
    return emptyAttributes((ILinXMLNode) o);
  }

  /**
   * The third argument is the parent, not the second; a parent that is not an ILinXMLNode fails
   * with ClassCastException, as do non-node arguments in the other Object overloads.
   */
  public Object createNode(Object o, javax.xml.namespace.QName name, Object o2) {
    return createElement(o, name, (ILinXMLNode) o2);
  }
}

/*
 * A leaf node holding one content object, with no name, attributes, children or IDs, whose string
 * value is the content's toString. It is the base for simple elements and attributes.
 */
package com.luciad.internal.format.xml.model;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;

public class TLinXMLText implements ILinXMLNode {

  private final Object content;
  private final ILinXMLNode parent;

  public TLinXMLText(ILinXMLNode aParent, Object aContent) {
    parent = aParent;
    content = aContent;
  }

  public Object getUnderlyingObject() {
    return content;
  }

  @Override
  public ILinXMLNode getAttribute(QName aQName) {
    return null;
  }

  @Override
  public Iterator<ILinXMLNode> getAttributes() {
    return Collections.emptyIterator();
  }

  @Override
  public Iterator<ILinXMLNode> getChildren() {
    return Collections.emptyIterator();
  }

  @Override
  public Iterator<ILinXMLNode> getChildren(QName aQName) {
    return Collections.emptyIterator();
  }

  @Override
  public ELinXMLNodeType getNodeType() {
    return ELinXMLNodeType.TEXT;
  }

  @Override
  public ILinXMLNode getParent() {
    return parent;
  }

  @Override
  public String getStringValue() {
    return content.toString();
  }

  @Override
  public QName getName() {
    return null;
  }

  @Override
  public ILinXMLDocument getDocumentInfo() {
    // Document information comes from the parent chain, so a text node reaches its document
    // through its ancestors.
    return getParent().getDocumentInfo();
  }

  @Override
  public String getID(int aIndex) {
    throw new IndexOutOfBoundsException();
  }

  @Override
  public int getIDCount() {
    return 0;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TLinXMLText)) {
      return false;
    } else if (obj == this) {
      return true;
    }
    TLinXMLText other = (TLinXMLText)obj;
    // Only the content is compared and the parent plays no part, so equal content under different
    // parents gives equal nodes.
    return this.getUnderlyingObject().equals(other.getUnderlyingObject());
  }
}

/*
 * Base for element nodes whose structure comes from an ILinXMLSchemaNodeFactory. Children,
 * attributes and IDs are each asked of the factory with this node as argument, so the node itself
 * stores only its parent and that factory.
 */
package com.luciad.internal.format.xml.model;

import com.luciad.internal.format.xml.bind.schema.ILinXMLSchemaNodeFactory;

import java.util.Iterator;

import javax.xml.namespace.QName;

abstract class LinXMLAbstractNode implements ILinXMLNode {

  private ILinXMLNode parent;
  private final ILinXMLSchemaNodeFactory<ILinXMLNode> schemaNodeFactory;

  LinXMLAbstractNode(ILinXMLNode aParent, ILinXMLSchemaNodeFactory<ILinXMLNode> aSchemaNodeFactory) {
    parent = aParent;
    schemaNodeFactory = aSchemaNodeFactory;
  }

  public ILinXMLNode getAttribute(QName aQName) {
    return schemaNodeFactory.getAttribute(this, aQName);
  }

  public Iterator<ILinXMLNode> getAttributes() {
    return schemaNodeFactory.getAttributes(this);
  }

  public Iterator<ILinXMLNode> getChildren() {
    return schemaNodeFactory.getChildren(this);
  }

  public Iterator<ILinXMLNode> getChildren(QName aQName) {
    return schemaNodeFactory.getChildren(this, aQName);
  }

  public ELinXMLNodeType getNodeType() {
    return ELinXMLNodeType.ELEMENT;
  }

  public ILinXMLNode getParent() {
    return parent;
  }

  /**
   * Concatenates the string values of all children in iteration order, recursing through nested
   * elements. Children "ab" and "c" give "abc", and a node without children gives the empty
   * string.
   */
  public String getStringValue() {
    StringBuilder builder = new StringBuilder();
    Iterator<ILinXMLNode> children = getChildren();
    while (children.hasNext()) {
      builder.append((children.next()).getStringValue());
    }
    return builder.toString();
  }

  public ILinXMLDocument getDocumentInfo() {
    // A node without a parent becomes the root of a new TLinXMLDocument, which is then kept as its
    // parent. Later getParent calls therefore return that document instead of null.
    if (parent == null) {
      parent = new TLinXMLDocument(this);
    }
    return parent.getDocumentInfo();
  }

  public String getID(int aIndex) {
    return schemaNodeFactory.getID(this, aIndex);
  }

  public int getIDCount() {
    return schemaNodeFactory.getIDCount(this);
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof LinXMLAbstractNode)) {
      return false;
    } else if (obj == this) {
      return true;
    }

    LinXMLAbstractNode other = (LinXMLAbstractNode)obj;
    // Equality at this level compares only IDs, pairwise, treating two null IDs as equal.
    // Subclasses add their own name and object checks.
    if (other.getIDCount() != getIDCount()) {
      return false;
    }

    // Compare ID of the two nodes
    for (int i = 0; i < getIDCount(); i++) {
      if (getID(i) == null && other.getID(i) != null ||
          getID(i) != null && !getID(i).equals(other.getID(i))) {
        return false;
      }
    }
    return true;
  }
}

package com.luciad.internal.format.xml.model;

import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * This interface describes an XML node such as an element, attribute or piece of character data.
 */
public interface ILinXMLNode {

  /**
   * Returns the identifier for this node, if any.
   * The index is used when an element is known to have multiple IDs,
   * otherwise 0 is the valid value (indices are 0-based).
   *
   * @param aIndex index of the ID
   * @return the identifier for this node, or null
   */
  String getID(int aIndex);

  /**
   * The number of IDs; valid indices for getID run from 0 to this count minus 1.
   */
  int getIDCount();

  /**
   * Returns the parent of this node.
   *
   * @return the parent node
   */
  ILinXMLNode getParent();

  /**
   * Returns the {@link QName} for this XML node.
   *
   * @return the node name
   */
  QName getName();

  /**
   * Returns the object with which this node is associated.
   *
   * @return the object with which the node is associated
   */
  Object getUnderlyingObject();

  /**
   * Returns the node type.
   *
   * @return the node type
   */
  ELinXMLNodeType getNodeType();

  /**
   * Returns the string representation for this node.
   *
   * @return the string representation
   */
  String getStringValue();

  /**
   * Leaf nodes such as TLinXMLText return an empty iterator.
   */
  Iterator<ILinXMLNode> getChildren();

  Iterator<ILinXMLNode> getChildren(QName aQName);

  Iterator<ILinXMLNode> getAttributes();

  /**
   * Returns null when there is no such attribute.
   */
  ILinXMLNode getAttribute(QName aQName);

  /**
   * The document at the top of this node's tree.
   */
  ILinXMLDocument getDocumentInfo();
}

package com.luciad.internal.format.xml.bind;

import javax.xml.namespace.QName;

/**
 * Generic interface for factories creating node objects.
 *
 * @param <T> the result node type.
 */
public interface ILinXMLNodeFactory<T> {

  /**
   * Creates a new node.
   *
   * @param aParent the parent node instance
   * @param aNewElementName the XML tag name of the new node
   * @param aNewJavaClass the Java class of the new node
   * @return the new node instance
   */
  T createNode( Object aParent, QName aNewElementName, T aNewJavaClass );
}

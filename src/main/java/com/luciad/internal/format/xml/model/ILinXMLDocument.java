package com.luciad.internal.format.xml.model;

/**
 * A document node, at the top of an XML node tree.
 */
public interface ILinXMLDocument extends ILinXMLNode {

  /**
   * <p>Returns the root node of the LinXMLDocument model.</p>
   *
   * <p>The ILinXMLDocument model contains exactly 1 child node, the root node
   * of the associated XML document's content model.</p>
   *
   * @return the root node of the LinXMLDocument model
   */
  ILinXMLNode getRootNode();

  /**
   * Returns the node with the given identifier.
   */
  ILinXMLNode getElementById(String aID);

  /**
   * Implementations may throw UnsupportedOperationException, as TLinXMLDocument does.
   */
  String getBaseURI();

  ILinXMLDocument resolve(String aURI);
}

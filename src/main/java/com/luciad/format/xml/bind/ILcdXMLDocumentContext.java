package com.luciad.format.xml.bind;

/**
 * A context throughout the marshalling or unmarshalling of an XML document, where state
 * information can be shared between the objects being processed.
 */

public interface ILcdXMLDocumentContext {

  /**
   * Scope of the entry in the document context.
   */
  enum Scope {
    /**
     * The lifetime of the entry in the document context is the entire document.
     */
    GLOBAL,
    /**
     * The lifetime of the entry in the document context is the parent element
     * and all its descendants.
     */
    DESCENDANTS,
    /**
     * The lifetime of the entry in the document context is the current node in
     * the current traversal.
     */
    LOCAL
  }

  /**
   * Put a new key-value pair in this {@code ILcdXMLDocumentContext}.
   *
   * @param aKey   the key associated with the value to set
   * @param aScope the scope, indicates until which node of the document the specified
   *               key-value pair will be known
   * @param aValue the value to set
   */
  void put(Object aKey, Scope aScope, Object aValue);

  /**
   * Return the value object the specified key.
   *
   * @param aKey the key associated with the value to retrieve
   * @param aScope the scope, indicates from which node of the document appliance of
   *               the specified key-value pair is requested
   * @return The value object the specified key or {@code null} if no value exists for
   *         this key.
   */
  Object get(Object aKey, Scope aScope);
}

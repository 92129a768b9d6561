/*
 * Kinds of node in the XML node model, as reported by getNodeType.
 */
package com.luciad.internal.format.xml.model;

public enum ELinXMLNodeType {
  ATTRIBUTE,
  COMMENT,
  DOCUMENT,
  ELEMENT,
  NAMESPACE,
  PROCESSING_INSTRUCTION,
  TEXT,
  WHITESPACE_TEXT,
}

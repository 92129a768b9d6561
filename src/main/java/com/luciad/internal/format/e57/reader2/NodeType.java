/*
 * Returned by each element node's getElementType, so callers can branch on an element's kind.
 */
package com.luciad.internal.format.e57.reader2;

/**
 * The kinds of element of the XML section of an E57 file.
 */
public enum NodeType {
  E57_STRUCTURE,
  E57_VECTOR,
  E57_COMPRESSED_VECTOR,
  E57_INTEGER,
  E57_SCALED_INTEGER,
  E57_FLOAT,
  E57_STRING,
  E57_BLOB
}

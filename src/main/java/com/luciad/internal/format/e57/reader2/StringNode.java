/*
 * Holds one string value of the XML section, returned by getValue after checkImageOpen. Like the
 * other scalar element nodes, it answers only the empty path. When paths are collected, it fails
 * unless a buffer was named for its path relative to the root.
 */
package com.luciad.internal.format.e57.reader2;

import java.util.Set;

/**
 * A string element of the XML section of an E57 file.
 */
public class StringNode extends ElementNode {

  private final String value;

  public StringNode(ImageFileReader file, String value) {
    super(file);
    this.value = value;
  }

  @Override
  public NodeType getElementType() {
    return NodeType.E57_STRING;
  }

  @Override
  public boolean hasPath(String pathName) {
    // Only the empty path, meaning the element itself, matches; null never does.
    return pathName != null && pathName.isEmpty();
  }

  public String getValue() {
    checkImageOpen();
    return value;
  }

  @Override
  protected void collectPaths(Set<String> pathNames, ElementNode root) {
    // The path checked is relative to the root whose paths are being collected, not the full path
    // used in the message.
    if (!pathNames.contains(relativePathTo(root))) {
      throw new IllegalStateException("No buffer for element: this->pathName=" + this.getPath());
    }
  }

  @Override
  protected void dumpTo(StringBuilder appendTo, String indentSpaces) {
    super.dumpTo(appendTo, indentSpaces);
    appendTo.append(indentSpaces).append("value:       ").append(value).append('\n');
  }
}

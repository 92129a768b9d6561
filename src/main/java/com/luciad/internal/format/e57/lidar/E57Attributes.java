package com.luciad.internal.format.e57.lidar;

import com.luciad.internal.format.e57.reader2.ElementNode;
import com.luciad.internal.format.e57.reader2.FloatNode;
import com.luciad.internal.format.e57.reader2.StringNode;
import com.luciad.internal.format.e57.reader2.StructureNode;
import com.luciad.internal.format.e57.time.UtcTimeConverter;

import java.time.Instant;
import java.util.Optional;

/**
 * Helper to work with E57 metadata and attributes.
 */
public final class E57Attributes {

  private E57Attributes() {
  }

  /**
   * Search for the string attribute with the given name in the given node.
   *
   * @return the attribute if found
   */
  public static Optional<String> getString(StructureNode aNode, String aName) {
    // An attribute of another node type counts as missing rather than raising an error.
    return findTyped(aNode, aName, StringNode.class)
      .map(StringNode::getValue);
  }

  /**
   * Search for the GPS time attribute with the given name in the given node.
   *
   * @return the attribute if found
   */
  public static Optional<Instant> getInstant(StructureNode aNode, String aName) {
    // The stored value is read as GPS seconds; an unconvertible value yields empty.
    return getDouble(aNode, aName)
      .flatMap(UtcTimeConverter::gpsSecondsToInstant);
  }

  /**
   * Search for the double attribute with the given name in the given node.
   *
   * @return the attribute if found
   */
  public static Optional<Double> getDouble(StructureNode aNode, String aName) {
    return findTyped(aNode, aName, FloatNode.class)
      .map(FloatNode::getValue);
  }

  /**
   * Search for an E57 attribute of the given type in the given node.
   */
  private static <T extends ElementNode> Optional<T> findTyped(StructureNode aNode, String aName, Class<T> aClass) {
    // hasChild is checked first, so getChild is only called for names that exist.
    if (aNode.hasPath(aName)) {
      final ElementNode attr = aNode.getChild(aName);
      if (aClass.isInstance(attr)) {
        return Optional.of(aClass.cast(attr));
      }
    }

    return Optional.empty();
  }

}

/*
 * Describes one vertex attribute kept in its own buffer: its name, semantics, component type,
 * component count and whether its values are normalized. Stride and offset are always reported as
 * 0, and values are always reported as unsigned. Equality compares all five fields, which lets
 * BufferList replace the entry for an equal attribute instead of adding a second one.
 */
package com.luciad.internal.view.vertex;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.geometry.vertex.VertexSemantics;

public class NonInterleavedVertexAttribute implements com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute {

  private String name;
  private VertexSemantics semantics;
  private AttributeType type;
  private int componentCount;
  private boolean normalized;

  public NonInterleavedVertexAttribute(String name, VertexSemantics semantics, AttributeType type, int componentCount) {
    // normalized defaults to false.
    this(name, semantics, type, componentCount, false);
  }

  public NonInterleavedVertexAttribute(String name, VertexSemantics semantics, AttributeType type, int componentCount, boolean normalized) {
    this.name = name;
    this.semantics = semantics;
    this.type = type;
    this.componentCount = componentCount;
    this.normalized = normalized;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public VertexSemantics getSemantics() {
    return semantics;
  }

  @Override
  public AttributeType getType() {
    return type;
  }

  @Override
  public int getComponentCount() {
    return componentCount;
  }

  @Override
  public int getStride() {
    // Always 0, whatever the type or component count.
    return 0;
  }

  @Override
  public int getOffset() {
    return 0;
  }

  @Override
  public boolean isSigned() {
    // Always false, for every type.
    return false;
  }

  @Override
  public boolean isNormalized() {
    return normalized;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check means a subclass instance never equals an instance of this class.
    if (o == null || getClass() != o.getClass()) return false;

    NonInterleavedVertexAttribute that = (NonInterleavedVertexAttribute) o;

    if (componentCount != that.componentCount) return false;
    // A null name equals only another null name.
    if (name != null ? !name.equals(that.name) : that.name != null) return false;
    if (semantics != that.semantics) return false;
    if (type != that.type) return false;
    if (normalized != that.normalized) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // normalized is left out of the hash. This stays consistent with equals: equal objects still
    // hash alike, and attributes differing only in normalized simply share a hash.
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (semantics != null ? semantics.hashCode() : 0);
    result = 31 * result + (type != null ? type.hashCode() : 0);
    result = 31 * result + componentCount;
    return result;
  }

  @Override
  public String toString() {
    // Only four fields are printed; normalized is not shown.
    return "TLinNonInterleavedVertexAttribute{" +
           "fName='" + name + '\'' +
           ", fSemantics=" + semantics +
           ", fType=" + type +
           ", fComponentCount=" + componentCount +
           '}';
  }
}

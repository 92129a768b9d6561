/*
 * Describes one attribute stored in its own buffer: name, semantics, value type, component count
 * and whether values are normalized. Stride and offset are always 0 and isInterleaved is false,
 * since values are packed back to back with nothing between them. Equality compares all five
 * fields, and the vertex-array classes use it to find and replace entries.
 */
package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

/**
 * Implementation of a non interleaved vertex attribute
 */
public class TLinNonInterleavedVertexAttribute implements ILspVertexAttribute {

  private String fName;
  private AttributeSemantics semantics;
  private AttributeType type;
  private int componentCount;
  private boolean normalized;

  public TLinNonInterleavedVertexAttribute( String aName, AttributeSemantics aSemantics, AttributeType aType,
                                            int aComponentCount ) {
    this( aName, aSemantics, aType, aComponentCount, false );
  }

  public TLinNonInterleavedVertexAttribute( String aName, AttributeSemantics aSemantics, AttributeType aType,
                                            int aComponentCount, boolean aNormalized ) {
    fName = aName;
    semantics = aSemantics;
    type = aType;
    componentCount = aComponentCount;
    normalized = aNormalized;
  }

  @Override
  public String getName() {
    return fName;
  }

  @Override
  public AttributeSemantics getSemantics() {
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

  /**
   * 0 because each vertex's values directly follow the previous vertex's in a buffer of their own.
   */
  @Override
  public int getStride() {
    return 0;
  }

  @Override
  public int getOffset() {
    return 0;
  }

  @Override
  public boolean isInterleaved() {
    return false;
  }

  @Override
  public boolean isNormalized() {
    return normalized;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    // Exact class match, so a subclass instance never equals an instance of this class.
    if ( o == null || getClass() != o.getClass() ) return false;

    TLinNonInterleavedVertexAttribute that = ( TLinNonInterleavedVertexAttribute ) o;

    if ( componentCount != that.componentCount ) return false;
    if ( fName != null ? !fName.equals( that.fName ) : that.fName != null ) return false;
    // Semantics and type are compared by reference.
    if ( semantics != that.semantics ) return false;
    if ( type != that.type ) return false;
    if ( normalized != that.normalized ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Leaves out normalized; attributes that differ only in that flag are unequal but hash the
    // same, which the equals and hashCode contract allows.
    int result = fName != null ? fName.hashCode() : 0;
    result = 31 * result + ( semantics != null ? semantics.hashCode() : 0 );
    result = 31 * result + ( type != null ? type.hashCode() : 0 );
    result = 31 * result + componentCount;
    return result;
  }

  @Override
  public String toString() {
    // Leaves out the normalized flag.
    return "TLinNonInterleavedVertexAttribute{" +
           "fName='" + fName + '\'' +
           ", fSemantics=" + semantics +
           ", fType=" + type +
           ", fComponentCount=" + componentCount +
           '}';
  }

}

package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

/**
 * <p>Implementation of the {@link ILspVertexAttribute} interface that stores all its properties as given at construction.
 */
public class TLinVertexAttribute implements ILspVertexAttribute{

  /**
   * All fields are assigned only in the constructor; no setters exist.
   */
  private String fName;
  private AttributeSemantics semantics;
  private AttributeType type;
  private int componentCount;
  private int stride;
  private int fOffset;
  private boolean interleaved;

  /**
   * Creates a new vertex attribute.
   */
  public TLinVertexAttribute( String aName, AttributeSemantics aSemantics, AttributeType aType, int aComponentCount, int aStride, int aOffset, boolean aInterleaved ) {
    fName = aName;
    semantics = aSemantics;
    type = aType;
    componentCount = aComponentCount;
    // Stride and offset are stored exactly as given, with no check against the type or component
    // count.
    stride = aStride;
    fOffset = aOffset;
    interleaved = aInterleaved;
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

  @Override
  public int getStride() {
    return stride;
  }

  @Override
  public int getOffset() {
    return fOffset;
  }

  /**
   * Returns the interleaved flag given at construction.
   *
   * @return whether this attribute is interleaved
   */
  @Override
  public boolean isInterleaved() {
    return interleaved;
  }

  /**
   * Always returns {@code false}
   *
   * @return {@code false}
   */
  @Override
  public boolean isNormalized() {
    // The normalized flag is not stored, so this attribute always reports unnormalized data.
    return false;
  }
}

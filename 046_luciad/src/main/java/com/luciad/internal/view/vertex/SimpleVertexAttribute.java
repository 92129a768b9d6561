package com.luciad.internal.view.vertex;

import com.luciad.view.lightspeed.geometry.vertex.VertexAttribute;
import com.luciad.view.lightspeed.geometry.vertex.VertexAttributeSemantics;
import com.luciad.view.lightspeed.geometry.vertex.VertexAttributeType;

/**
 * Plain immutable-by-convention holder: every value comes from the constructor and is never
 * changed afterwards. Stride and offset are stored as given with no validation.
 */
public class SimpleVertexAttribute implements VertexAttribute {
  private String name;
  private VertexAttributeSemantics semantics;
  private VertexAttributeType type;
  private int components;
  private int stride;
  private int offset;
  private boolean integral;

  public SimpleVertexAttribute(String name, VertexAttributeSemantics semantics, VertexAttributeType type, int components, int stride, int offset, boolean integral) {
    this.name = name;
    this.semantics = semantics;
    this.type = type;
    this.components = components;
    this.stride = stride;
    this.offset = offset;
    this.integral = integral;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public VertexAttributeSemantics getSemantics() {
    return semantics;
  }

  @Override
  public VertexAttributeType getType() {
    return type;
  }

  @Override
  public int getComponents() {
    return components;
  }

  @Override
  public int getStride() {
    return stride;
  }

  @Override
  public int getOffset() {
    return offset;
  }

  @Override
  public boolean isIntegral() {
    return integral;
  }

  /**
   * Always reports non-normalized regardless of type or the integral flag.
   */
  @Override
  public boolean isNormalized() {
    return false;
  }
}

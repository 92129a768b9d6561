/*
 * Holds the description of one vertex attribute (name, semantics, element type, component count,
 * stride, offset and integral flag) exactly as passed to the constructor, and returns each value
 * unchanged through the interface getters. Nothing is checked or derived, and the fields are
 * assigned only in the constructor, with no setters.
 */
package com.luciad.internal.view.vertex;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeSemantics;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;

public class SimpleVertexAttribute implements ILspVertexAttribute {
  private String name;
  private AttributeSemantics semantics;
  private AttributeType type;
  private int components;
  private int stride;
  private int offset;
  private boolean integral;

  public SimpleVertexAttribute(String name, AttributeSemantics semantics, AttributeType type, int components, int stride, int offset, boolean integral) {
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
  public AttributeSemantics getSemantics() {
    return semantics;
  }

  @Override
  public AttributeType getType() {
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

  @Override
  public boolean isNormalized() {
    // Normalization is not a constructor parameter, so every instance reports false whatever its
    // type or integral flag.
    return false;
  }
}

package com.luciad.internal.view.style;

/**
 * Visitor that rejects view position attributes for styles using ON_TERRAIN elevation.
 */
class OnTerrainElevationAttribute extends com.luciad.internal.util.shader.AttributeVisitor {
  /**
   * The style parameters this visitor was created for. visit never reads it.
   */
  final StyleParameters owner;

  OnTerrainElevationAttribute(StyleParameters owner) {
    this.owner = owner;
  }

  /**
   * Always fails: view position attributes are not supported with ON_TERRAIN elevation.
   */
  public <T> void visit(com.luciad.internal.util.shader.ValueAttribute attr) {
    throw new IllegalArgumentException("View position attribute cannot be used with ElevationMode.ON_TERRAIN.");
  }

}

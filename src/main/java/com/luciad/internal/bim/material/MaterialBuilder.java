package com.luciad.internal.bim.material;

import java.awt.Color;

/**
 * Defaults are opaque white for the base color and pure green for the PBR color. Setters accept
 * null and return this for chaining.
 */
public class MaterialBuilder {

  Color baseColor = Color.WHITE;
  Color pbrColor  = new Color(0.0f, 1.0f, 0.0f);

  public MaterialBuilder() {
  }

  /**
   * Use this for the base color of the mesh
   *
   * @param baseColor - base color of the mesh
   * @return - this builder
   */
  public MaterialBuilder setBaseColor(Color baseColor) {
    this.baseColor = baseColor;
    return this;
  }

  /**
   * Use this for the PBR color of the mesh
   *
   * @param pbrColor - pbr color of the mesh
   * @return - this builder
   */
  public MaterialBuilder setPbrColor(Color pbrColor) {
    this.pbrColor = pbrColor;
    return this;
  }

  public BimMaterial build() {
    return new BimMaterial(this);
  }
}

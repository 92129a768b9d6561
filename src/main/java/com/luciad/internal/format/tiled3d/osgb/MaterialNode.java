/*
 * Carries optional material colors and a shininess, and copies them into the builder's current
 * mesh state when visited. If no state is open it opens one, lets its children add to that same
 * state, and closes it afterwards, so the material and the children's geometry become one mesh
 * item; a state opened by an enclosing node stays owned by that node.
 */
package com.luciad.internal.format.tiled3d.osgb;

final class MaterialNode extends Node {

  private float[] ambient, diffuse, specular, emission;
  /**
   * Boxed so that null marks a shininess that was never set, which accept uses to skip it.
   */
  private Float shininess;

  MaterialNode(long kind) {
    super(kind);
  }

  void setAmbient(float[] ambient) {
    this.ambient = ambient;
  }

  void setDiffuse(float[] diffuse) {
    this.diffuse = diffuse;
  }

  void setSpecular(float[] specular) {
    this.specular = specular;
  }

  void setEmission(float[] emission) {
    this.emission = emission;
  }

  void setShininess(float shininess) {
    this.shininess = shininess;
  }

  @Override
  void accept(TiledBuilder builder) {
    boolean isRoot = false;
    if (builder.getCurrentState() == null) {
      builder.beginState();
      isRoot = true;
    }
    MeshBuilder state = builder.getCurrentState();
    // Only attributes that were set are copied, so unset ones keep whatever the state already
    // holds.
    if (this.ambient != null) {
      state.setAmbient(this.ambient);
    }
    if (this.diffuse != null) {
      state.setDiffuse(this.diffuse);
    }
    if (this.specular != null) {
      state.setSpecular(this.specular);
    }
    if (this.emission != null) {
      state.setEmission(this.emission);
    }
    if (this.shininess != null) {
      state.setShininess(this.shininess);
    }
    getChildren().forEach(e -> e.accept(builder));
    if (isRoot) {
      builder.endState();
    }
  }
}

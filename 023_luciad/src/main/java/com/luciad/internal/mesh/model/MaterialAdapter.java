/*
 * Wraps a mesh Material as an object3d mesh material that also answers PBR queries. The identifier
 * comes from the material UUID, and the highlight flag is copied from the owning TileMesh once, at
 * construction. Texture images are not held here: each getter loads them on demand through the
 * owner's content image loader. Scalar PBR values are passed straight through from the material.
 */
package com.luciad.internal.mesh.model;

import com.luciad.format.object3d.BasicObject3DMeshMaterial;
import com.luciad.internal.format.tiled3d.ogc3dtiles.PbrMaterial;
import com.luciad.internal.material.ColorUtils;
import com.luciad.internal.material.Material;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A {@link com.luciad.format.object3d.Object3DMeshMaterial} implementation backed by a {@link Material}.
 */
class MaterialAdapter extends BasicObject3DMeshMaterial implements PbrMaterial {

  private final Material source;
  /**
   * Kept for its content field, which supplies the image loader used by both texture getters.
   */
  final TileMesh owner;

  /**
   * Creates a new adapter around a mesh's {@link Material}.
   */
  MaterialAdapter(TileMesh mesh, Material source) {
    this.owner = mesh;
    this.source = source;
    setIdentifier(source.getUuid());
    setHighlighted(owner.highlighted);
  }

  @Override
  public BufferedImage getBaseColorTexture() throws IOException {
    // When the material has no base color texture path, this returns null without touching the
    // image loader.
    try {
      return source.getBaseColorTexturePath() != null
          ? source.getColor(owner.content.getImageLoader())
          : null;
    } catch (IOException e) {
      // Loader failures are rethrown with the material UUID so the failing material can be
      // identified.
      throw new IOException("Error extracting PBR textures from material [" + source.getUuid() + "]", e);
    }
  }

  @Override
  public BufferedImage getMetallicRoughnessTexture() throws IOException {
    try {
      // Same pattern as the base color texture: no path means null, and no load is attempted.
      return source.getMetallicRoughnessTexturePath() != null
          ? source.loadMetallicRoughnessTexture(owner.content.getImageLoader())
          : null;
    } catch (IOException e) {
      throw new IOException("Error extracting PBR textures from material [" + source.getUuid() + "]", e);
    }
  }

  @Override
  public Color getBaseColor() {
    return ColorUtils.toColorUnconverted(source.getBaseColorValues());
  }

  @Override
  public double getMetallic() {
    return source.getMetallic();
  }

  @Override
  public double getRoughness() {
    return source.getRoughness();
  }

}

/*
 * Supplies the fixed material for a BIM mesh. The diffuse image is PNG-encoded once for the base
 * texture data, and both images are kept for direct retrieval. Base color, opacity and emissive
 * factor are constants, so all color variation comes from the textures.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.internal.format.tiled3d.ogc3dtiles.TexturedMaterial;
import com.luciad.internal.mesh.BaseMeshTextures;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

class BimMeshTextures extends BaseMeshTextures implements TexturedMaterial {

  private final BufferedImage diffuseImage;
  private final BufferedImage secondaryImage;

  BimMeshTextures(BufferedImage diffuseImage, BufferedImage secondaryImage, boolean includesNormals) {
    // A null diffuse image yields an empty PNG byte array from encodePng.
    super(BimMesh.encodePng(diffuseImage), includesNormals);
    this.diffuseImage = diffuseImage;
    this.secondaryImage = secondaryImage;
  }

  @Override
  public BufferedImage getDiffuseImage() throws IOException {
    return diffuseImage;
  }

  @Override
  public BufferedImage getSecondaryImage() throws IOException {
    return secondaryImage;
  }

  @Override
  public Color getBaseColor() {
    return Color.WHITE;
  }

  @Override
  public double getOpacity() {
    return 1.0;
  }

  @Override
  public double getEmissiveFactor() {
    return 1.0;
  }
}

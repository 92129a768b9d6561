package com.luciad.internal.bim.instancing;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.material.MaterialImages;
import com.luciad.internal.bim.material.TextureProvider;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A material palette can be used to create a texture from unique materials.
 */
final class MaterialPalette implements TextureProvider {

  /**
   * List of all the materials in the palette.
   */
  private final List<BimMaterial> materials = new ArrayList<>();

  /**
   * Adds a material, unless it is null or already in the palette.
   *
   * @param material The material to add, may be null.
   */
  public void addMaterial(BimMaterial material) {
    // contains uses equals and scans the list, so each add is linear in the palette size.
    // Insertion order fixes the index that indexOf reports.
    if (material != null && !materials.contains(material)) {
      materials.add(material);
    }
  }

  @Override
  public int getCount() {
    return materials.size();
  }

  @Override
  public int indexOf(BimMaterial o) {
    // Returns -1 for a material that was never added.
    return materials.indexOf(o);
  }

  @Override
  public BufferedImage getBaseColorImage() {
    return MaterialImages.baseColorImage(materials);
  }

  @Override
  public BufferedImage getPbrColorImage() {
    return MaterialImages.pbrColorImage(materials);
  }
}

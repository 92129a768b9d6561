/*
 * Loads, at construction, one SampledRaster per map type and material, or per metadata extension,
 * from the format's texture cache, keyed by slot and index, and hands them out through getTile.
 */
package com.luciad.internal.texture.raster;

import com.luciad.internal.tiled3d.cache.ImageLoader;
import com.luciad.internal.k.d.texture.TextureRef;
import com.luciad.internal.material.TextureUtils;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.ImageProperty;
import com.luciad.internal.texture.MaterialSlot;
import com.luciad.internal.texture.atlas.TextureMapDescriptor;
import com.luciad.internal.texture.atlas.TextureMapSet;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.util.TilingResult;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Provides a {@link SampledRaster} for each material (or metadata extension) of a mesh and each map type
 * of a {@link TextureMapSet}, for pixel-based manipulation.
 */
public class TileRasterSet {

  private static final Logger LOG = LoggerFactory.getLogger(TileRasterSet.class);

  // we use a lookup map for quick read access to image buffers
  private final Map<TilingResult<MaterialSlot, Integer>, SampledRaster> imagesByKey;
  /**
   * Keys pair a map slot with a material index, or with an extension index for METADATA.
   */
  private boolean anyAlpha;

  public TileRasterSet(Mesh mesh, TextureMapSet mapTypes, MeshFormat format) {

    ImageLoader imageLoader = format.getTextureCache();

    imagesByKey = new HashMap<>();
    anyAlpha = false;

    try {
      for (TextureMapDescriptor mapDescr : mapTypes.getAllMaps()) {



        if (mapDescr.getMapType() == MaterialSlot.METADATA) {
          ImageProperty metadataProperty = mapDescr.getMetadataSchema();
          // Extensions are interleaved by tile key, so this property's images sit at
          // propertyIndex, propertyIndex + stride and so on: with 3 tile keys, property index 1
          // and 7 extensions, indices 1 and 4 are used.
          int propertyIndex = format.indexOfTileKey(metadataProperty);
          int stride = format.getTileKeys().size();
          int size = mesh.getExtensionCount();
          for (int i = propertyIndex; i < size; i += stride) {
            TextureRef extension = mesh.getExtension(i);
            BufferedImage img = extension != null ? (BufferedImage) imageLoader.get(extension.getImageKey()) : null;
            TilingResult<MaterialSlot, Integer> key = new TilingResult<>(MaterialSlot.METADATA, i);
            this.imagesByKey.put(key, new SampledRaster(img, metadataProperty));
          }
        }
        else {
          for (int idx = 0; idx < mesh.getMaterialCount(); idx++) {
            // capture the tile by index using a wrapper
            BufferedImage img = TextureUtils.loadTextureForSlot(mesh.getMaterial(idx), mapDescr.getMapType(), imageLoader);
            TilingResult<MaterialSlot, Integer> key = new TilingResult<>(mapDescr.getMapType(), idx);
            this.imagesByKey.put(key, new SampledRaster(img));
            // Only material textures feed anyAlpha; metadata images never set it.
            anyAlpha |= img.getAlphaRaster() != null;
          }
        }
      }
    }
    catch (IOException ex) {
      // An IOException ends loading at that point, leaving the rasters loaded so far in place.
      LOG.warn("Error while fetching input texture", ex);
    }
  }

  public SampledRaster getTile(MaterialSlot type, int index) {
    TilingResult<MaterialSlot, Integer> key = new TilingResult<>(type, index);
    // A slot and index never registered throws NullPointerException instead of returning null.
    return Objects.requireNonNull(this.imagesByKey.get(key));
  }

  public boolean hasAnyAlpha() {
    return anyAlpha;
  }

  /**
   * Builds an empty set with anyAlpha false, so every getTile call throws.
   */
  protected TileRasterSet() {
    this.imagesByKey = new HashMap<>();
  }
}

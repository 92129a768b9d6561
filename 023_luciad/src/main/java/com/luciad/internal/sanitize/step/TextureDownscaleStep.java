/*
 * Shrinks textures of modifiable meshes that exceed the store's maximum texture size, replacing
 * materials in place and returning the same item.
 */
package com.luciad.internal.sanitize.step;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.material.Material;
import com.luciad.internal.material.TextureUtils;
import com.luciad.internal.texture.ImageMath;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class TextureDownscaleStep implements SanitizeStep {

  private final MeshFormat store;

  public TextureDownscaleStep( MeshFormat store ) {
    this.store = store;
  }

  @Override
  public List<SanitizeItem> process( SanitizeItem item ) throws IOException {
    Mesh mesh = item.getMesh();
    if ( item.getModel().getStyle().isModifiable() ) {
      for ( int i = 0; i < mesh.getMaterialCount(); i++ ) {
        final Material material = mesh.getMaterial( i );

        final int origDim = Math.max( material.getTextureWidth(), material.getTextureHeight() ); // largest original texture dimension
        // The limit is passed through alignToFour before comparing, and a texture counts as
        // oversized when its longer side exceeds that aligned value.
        final int targetDim = ImageMath.alignToFour( store.getSettings().getMaxTextureSize() ); // target image dimensions

        // Materials at or below the limit keep their original Material object.
        if ( origDim > targetDim ) {
          mesh.setMaterial( i, TextureUtils.downscaleMaterial( material, store, targetDim ) );
        }
      }
    }

    return Collections.singletonList( item );
  }
}

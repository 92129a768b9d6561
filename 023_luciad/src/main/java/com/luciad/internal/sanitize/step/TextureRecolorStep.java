/*
 * Bakes non-default colour factors into the textures of each material. prepare merges the
 * metallic-roughness mode of all entries into one global mode. For each supported slot whose
 * colour differs from its default, process multiplies the texture by the colour and tags the path
 * with it. The exception is a single-valued mode, where the metallic-roughness texture and values
 * stay as they are.
 */
package com.luciad.internal.sanitize.step;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.ModelEntry;
import com.luciad.internal.material.ColorUtils;
import com.luciad.internal.material.Material;
import com.luciad.internal.material.MaterialBuilder;
import com.luciad.internal.material.MetallicRoughnessMode;
import com.luciad.internal.material.TextureUtils;
import com.luciad.internal.texture.ImageMath;
import com.luciad.internal.texture.MaterialSlot;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TextureRecolorStep implements SanitizeStep {

    private static final Logger LOG = LoggerFactory.getLogger( TextureRecolorStep.class );

    private final MeshFormat store;
    /**
     * Null until prepare has seen an entry; process reads it for metallic-roughness slots with a
     * non-default colour.
     */
    private MetallicRoughnessMode mode;

    public TextureRecolorStep( MeshFormat store ) {
        this.store = store;
        this.mode = null;
    }

    @Override
    public void prepare( Collection<ModelEntry> models ) {
        for ( ModelEntry entry : models ) {
            // The first entry seeds the mode and later ones merge into it; the field is not reset,
            // so a second prepare keeps merging onto the earlier result.
            if ( mode == null ) {
                mode = entry.getTessellation();
            } else {
                this.mode = mode.merge( entry.getTessellation() );
            }
        }

        LOG.debug( () -> "Global metallic-roughness mode: " + mode );
    }

    @Override
    public List<SanitizeItem> process( SanitizeItem item ) throws IOException {
        Mesh mesh = item.getMesh();
        for ( int i = 0; i < mesh.getMaterialCount(); i++ ) {
            final Material material = mesh.getMaterial( i );

            boolean modded = false;
            // Built and stored only if some slot changed.
            MaterialBuilder builder = material.toBuilder().setTextureOptions( store );

            for ( MaterialSlot slot : MaterialSlot.getSupported() ) {
                Color color = TextureUtils.getColorOrDefault( material, slot );
                BufferedImage img = material.loadTexture( store.getTextureCache(), slot );

                if ( !color.equals( slot.getDefaultColor() ) ) {
                    // For example, colour (255, 128, 0) gives the tag 255_128_0, so the path gets
                    // the prefix RECOLORED_255_128_0_.
                    final String colorTag = String.format( "%d_%d_%d", color.getRed(), color.getGreen(), color.getBlue() );

                    switch ( slot ) {
                        case BASE_COLOR:
                            // Base colour multiplies by the material's own base colour values with
                            // the precise variant; metallic-roughness below uses the slot colour
                            // as an RGBA array.
                            builder.setBaseColorImage( ImageMath.multiplyColorsPrecise( img, material.getBaseColorValues() ) );
                            builder.setBaseColorTexturePath( "RECOLORED_" + colorTag + "_" + material.getBaseColorTexturePath() );

                            // The values are baked into the recolored texture, so they are reset to 1
                            builder.setBaseColorValues( new double[]{ 1, 1, 1, 1 } );
                            break;
                        case METALLIC_ROUGHNESS:
                            if ( mode.isMultivalued() ) {
                                builder.setMetallicRoughnessImage( ImageMath.multiplyColors( img, ColorUtils.toRgbaArray( color ) ) );
                                builder.setMetallicRoughnessTexturePath( "RECOLORED_" + colorTag + "_" + material.getMetallicRoughnessTexturePath() );

                                // Once we've computed the recolored rough-metal texture from our values,
                                // we reset the values to 1
                                builder.setRoughness( 1 );
                                builder.setMetallic( 1 );
                            } else {
                                // A single-valued mode rebakes nothing and writes back the same
                                // metallic and roughness, yet the material still counts as
                                // modified and is rebuilt.
                                builder.setMetallic( material.getMetallic() );
                                builder.setRoughness( material.getRoughness() );
                            }
                            break;
                        default:
                            // Any other supported slot with a non-default colour makes the whole
                            // step throw.
                            throw new IllegalArgumentException( "Texture map type " + slot + " not yet implemented" );
                    }

                    modded = true;
                }
            }

            if ( modded ) {
                mesh.setMaterial( i, builder.build() );
            }
        }

        return Collections.singletonList( item );
    }
}

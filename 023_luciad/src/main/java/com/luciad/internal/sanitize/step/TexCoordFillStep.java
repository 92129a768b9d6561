/*
 * Gives every face without UVs one shared texture coordinate at (0.5, 0.5), editing the mesh in
 * place and returning the same item.
 */
package com.luciad.internal.sanitize.step;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.shape.shape2D.TexCoord;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class TexCoordFillStep implements SanitizeStep {

    @Override
    public List<SanitizeItem> process( SanitizeItem item ) throws IOException {
        final Mesh mesh = item.getMesh();
        // -1 marks that no placeholder UV has been added to this mesh yet.
        int placeholder = -1;

        for (int i=0; i< mesh.getFaceCount(); i++){
            MaterialProvider face = mesh.getFace( i );

            if (!face.hasUVs()){
                // The placeholder is added lazily, at most once per mesh, and only if some face
                // lacks UVs.
                if ( placeholder == -1 ) {
                    placeholder = mesh.addUv( new TexCoord(0.5, 0.5) );
                }

                MeshFaceBuilder builder = face.toBuilder();
                for ( int j=0; j<3; j++) {
                    builder.setUvIndex( j, placeholder )   ;
                }

                mesh.replaceFace( face, builder );
            }
        }
        return Collections.singletonList( item );
    }
}

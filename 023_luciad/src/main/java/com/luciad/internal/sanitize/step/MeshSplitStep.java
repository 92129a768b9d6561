/*
 * Splits a mesh into one mesh per material, each holding its material at index 0. Every triangle
 * is copied into the mesh of its material with its own new vertex data. Each output is then
 * reindexed and wrapped in a new item with a random key.
 */
package com.luciad.internal.sanitize.step;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.internal.geometry.MeshUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeshSplitStep implements SanitizeStep {

  public MeshSplitStep() {
  }

  @Override
  public List<SanitizeItem> process( SanitizeItem item ) throws IOException {
    Mesh mesh = item.getMesh();
    //if mesh is single-material or it is not necessary, simply keep it unmodified
    if ( !item.getModel().getStyle().isModifiable() ) return Collections.singletonList( item );
    if ( mesh.getMaterialCount() == 1 ) {
      return Collections.singletonList( item );
    }

    List<SanitizeItem> ret = new ArrayList<>();
    final Mesh[] targets = new Mesh[ mesh.getMaterialCount() ];

    for( int i = 0; i < targets.length; i++ ) {
      // Target i receives a rebuilt copy of source material i as its only material, which is why
      // faces are set to material index 0.
      targets[i] = new Mesh( mesh.getMeshType() );
      targets[ i ].addMaterial( mesh.getMaterial( i ).toBuilder().build() );
    }

    MeshUtil.triangleStream( mesh ).forEach( tri -> {
      final Mesh target = targets[ tri.getMaterialIndex() ];
      MeshFaceBuilder builder = tri.toBuilder()
          .forMesh( target )
          .setMaterialIndex( 0 );

      for( int i = 0; i < 3; i++ ) {
        // Each corner adds its own cloned position, normal and UV to the target, so a vertex
        // shared by two triangles is added twice.
        builder.setPositionIndex( i, target.addPosition( tri.getPosition( i ).cloneAs3DEditablePoint() ) );
        if( tri.hasNormals() ) {
          builder.setNormalIndex( i, target.addNormal( tri.getNormal( i ).cloneAs3DEditablePoint() ) );
        }
        if( tri.hasUVs() ) {
          builder.setUvIndex( i, target.addUv( tri.getUV( i ).cloneAs2DEditablePoint() ) );
        }
      }
      // An identifier index of -1 means the triangle has none; otherwise the identifier is copied
      // into the target's metadata.
      if ( tri.getIdentifierIndex() > -1 ) {
          builder.setIdentifierIndex( target.addMetadata ( tri.getIdentifier() ) );
      }
      target.addFace( builder.build() );

    } );

    for( Mesh dedicated : targets ) {
        dedicated.reindex();

        // ofMesh gives each split mesh a random key that differs from the input key, which makes
        // Sanitizer drop the original from the cache.
        ret.add( SanitizeItem.ofMesh( dedicated ) );
    }
    return ret;
  }
}

/*
 * Copies metadata, positions, materials, UVs and normals of the high-resolution mesh in their
 * original order, so its face indices stay valid on the copy. A first pass gives every face corner
 * a user-data row taken from the nearest low-resolution face and records its index in refMap. A
 * second pass rebuilds each face on the copy with those indices, and the result is reindexed.
 */
package com.luciad.internal.simplify;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.FaceInterpolator;
import com.luciad.internal.mesh.face.FaceLocator;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.util.TilingResult;

import java.util.Arrays;

/**
 * Copies a mesh and transfers the per-vertex user data of a lower resolution version onto it.
 * <p>
 * The user data of each vertex is interpolated from the nearest face of the lower resolution version.
 */
public class MeshReducer {

  public static Mesh reduceMesh( Mesh highRes, double scale, Mesh lowRes ) {
    // With no user data in the low-resolution mesh, the high-resolution mesh itself is returned,
    // not a copy.
    if ( lowRes.getUserDataCount() <= 0 ) return highRes; // no attributes
    Mesh merged = new Mesh( highRes.getMeshType(), highRes.getTotalArea() );

    for( int i = 0; i< highRes.getMetadataCount(); i++ ) {
      merged.addMetadata( highRes.getMetadata(i) );
    }

    for ( int i = 0; i< highRes.getPositionCount(); i++) {
      merged.addPosition( highRes.getPosition(i) );
    }

    for ( int i = 0; i< highRes.getMaterialCount(); i++) {
      merged.addMaterial( highRes.getMaterial(i) );
    }

    for ( int i = 0; i< highRes.getUvCount(); i++) {
      merged.addUv( highRes.getUv(i) );
    }

    for ( int i = 0; i< highRes.getNormalCount(); i++) {
      merged.addNormal( highRes.getNormal(i) );
    }

    // Three slots per face at 3*i+vi, so face 2 corner 1 uses slot 7; -1 means that corner got no
    // user data.
    final int[] refMap = new int[ 3 * highRes.getFaceCount() ];
    Arrays.fill( refMap, -1 );

    FaceLocator faceLocator = new FaceLocator( lowRes );
    for ( int i=0; i<highRes.getFaceCount(); i++ ) {
      MaterialProvider face = highRes.getFace( i );
      for ( int vi=0; vi<3; vi++) {
        // The weights below are taken at the returned point pt, not at the corner position itself.
        TilingResult result = faceLocator.findNearest( face.getPosition( vi ), face.getPickBounds() );
        EditablePoint3D pt = (EditablePoint3D) result.getKey();
        MaterialProvider sourceFace = (MaterialProvider) result.getValue();

        if ( sourceFace.hasMetadata() ) {
          //this face has an identifier
          double[] weights = FaceInterpolator.computeWeights( pt, sourceFace );

          double[] ret = new double[ sourceFace.getMetadataValues(0).length ];

          // Each value is a weighted sum over the three corners; for example, corner values 1, 2
          // and 4 with weights 0.5, 0.25 and 0.25 give 2.
          for (int j=0; j<ret.length; j++) {
            double val = 0d;
            for ( int vj=0; vj<3; vj++ ) {
              val += sourceFace.getMetadata( j, vj ) * weights[ vj ];
            }
            ret[ j ] = val;
          }

          int outIndex = merged.addUserData( ret );
          refMap[ 3 * i + vi ] = outIndex;
        }

      }
    }

    for ( int i=0; i< highRes.getFaceCount(); i++ ) {
      MeshFaceBuilder face = highRes.getFace( i ).toBuilder().forMesh( merged );
      int[] remap = new int[3];
      boolean hasRemap = true;

      for ( int j=0; j<3; j++) {
        final int remapped = refMap[ 3 * i + j ];
        if ( remapped >= 0 ) {
          remap[j] = remapped;
        } else {
          hasRemap = false;
        }
      }

      // A face gets user-data indices only if all three corners received one; otherwise it is
      // copied without them.
      if ( hasRemap ) {
        face.setUserDataIndices( remap[0], remap[1], remap[2] );
      }
      merged.addFace( face.build() );
    }

    merged.reindex();
    return merged;
  }

}

/*
 * Holds a mesh's vertex, normal, color and texture-coordinate arrays taken from a MeshBuilder,
 * shifts the vertices by the builder's offset and precomputes their bounds. Primitives are
 * IndexedPrimitiveSet views over the builder's index sets. Their elements reach these arrays
 * through VertexIndices, so one index addresses every attribute that is present.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The geometry of a mesh in an OSGB content, returned in a {@link TileNode}.
 * <p>
 * The primitives are pairs of (primitive type, indices) that index the vertex, normal, color and texture coordinate arrays.
 * </p>
 */
final class MeshGeometry implements ILcd3DMesh {

  final double[][] vertices;
  final double[][] normals;
  final float[][] colors;
  final double[][] texCoords;

  private final List<ILcd3DPrimitive> primitives;

  private final TLcdXYZBounds bounds = new TLcdXYZBounds();

  MeshGeometry( MeshBuilder builder ) {
    // The vertices are shifted in place, so this array is the builder's own array, now offset.
    vertices = offsetVertices( builder.offset, builder.vertices );
    normals = builder.normals;
    colors = builder.colors;
    texCoords = builder.texCoords;
    primitives = builder.primitiveSets.stream().map( set -> new IndexedPrimitiveSet( this, set ) ).collect( Collectors.toList() );
    // The bounds grow around each shifted vertex and get nothing when there are no vertices. Every
    // vertex needs at least three coordinates.
    for ( int i = 0; i < getVertexCount(); i++ ) {
      bounds.setToIncludePoint3D( vertices[ i ][ 0 ], vertices[ i ][ 1 ], vertices[ i ][ 2 ] );
    }
  }

  private static double[][] offsetVertices( double[] offset, double[][] vertices ) {
    if ( vertices == null ) {
      return null;
    }
    else {
      for ( int i = 0; i < vertices.length; i++ ) {
        vertices[ i ][ 0 ] += offset[ 0 ];
        vertices[ i ][ 1 ] += offset[ 1 ];
        vertices[ i ][ 2 ] += offset[ 2 ];
      }
      return vertices;
    }
  }

  @Override
  public int getVertexCount() {
    return ( vertices != null ? vertices.length : 0 );
  }

  @Override
  public int getNormalCount() {
    return ( normals != null ? normals.length : 0 );
  }

  @Override
  public int getTexCoordCount() {
    return ( texCoords != null ? texCoords.length : 0 );
  }

  @Override
  public int getColorCount() {
    return ( colors != null ? colors.length : 0 );
  }

  @Override
  public void getVertexSFCT( int aIndex, ILcd3DEditablePoint aVertex ) {
    aVertex.move3D( vertices[ aIndex ][ 0 ], vertices[ aIndex ][ 1 ], vertices[ aIndex ][ 2 ] );
  }

  @Override
  public void getNormalSFCT( int aIndex, ILcd3DEditablePoint aNormal ) {
    aNormal.move3D( normals[ aIndex ][ 0 ], normals[ aIndex ][ 1 ], normals[ aIndex ][ 2 ] );
  }

  @Override
  public void getTexCoordSFCT( int aIndex, ILcd2DEditablePoint aTexCoord ) {
    // The V coordinate is flipped, so 0.25 becomes 0.75; U passes through unchanged.
    aTexCoord.move2D( texCoords[ aIndex ][ 0 ], 1.0 - texCoords[ aIndex ][ 1 ] );
  }

  @Override
  public void getColorSFCT( int aIndex, float[] aColor ) {
    // Copies the whole stored color, so aColor must be at least as long as it.
    System.arraycopy( colors[ aIndex ], 0, aColor, 0, colors[ aIndex ].length );
  }

  @Override
  public int getPrimitiveCount() {
    return ( primitives != null ? primitives.size() : 0 );
  }

  @Override
  public ILcd3DPrimitive getPrimitive( int aIndex ) {
    return primitives.get( aIndex );
  }

  @Override
  public ILcdBounds getBounds() {
    // Returns the bounds object held by this mesh itself.
    return bounds;
  }

  static MeshBuilder builder() {
    return new MeshBuilder();
  }
}

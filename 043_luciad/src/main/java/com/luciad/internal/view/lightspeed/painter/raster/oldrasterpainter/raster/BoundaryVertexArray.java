/*
 * Builds a line-list vertex array that outlines every polygon and grid-cell primitive of a
 * RasterGeometry, once, in the constructor. buildVertexArray sizes a float buffer from
 * countVertices and takes the mean world point from computeOrigin as the origin. It then writes
 * each primitive edge as two origin-relative XYZ float triples through putPrimitive and putVertex.
 * Finally it hands the rewound buffer and the origin to the vertex array factory. Subtracting the
 * origin in double before narrowing to float keeps large world coordinates from losing precision
 * in the stored offsets.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.TLspVertexArrayFactory;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Manages a vertex array representation of raster boundaries.
 * It is generated from a <code>RasterGeometry</code> object.
 *
 */
class BoundaryVertexArray {

  // OpenGL interleaved array format with 3 floats per vertex
  private static final int GL_V3F = 10785;

  /**
   * Built once in the constructor and never replaced, so every caller of getVertexArray gets the
   * same array.
   */
  private final ILspVertexArray vertexArray;

  public BoundaryVertexArray( RasterGeometry aRasterGeometry ) {
    vertexArray = buildVertexArray( aRasterGeometry );
  }

  public ILspVertexArray getVertexArray() {
    return vertexArray;
  }

  private ILspVertexArray buildVertexArray( RasterGeometry aGeometry ) {
    // The capacity must equal the number of vertices the loops below write; otherwise
    // FloatBuffer.put throws BufferOverflowException or the factory reads unwritten floats.
    int nbVertices = countVertices( aGeometry );

    // Three floats per vertex, matching the V3F interleaved format passed to the factory.
    FloatBuffer buffer = TLinBufferUtil.newFloatBuffer( nbVertices * 3 );

    TLcdXYZPoint origin = computeOrigin( aGeometry );
    for ( int i = 0; i < aGeometry.size(); i++ ) {
      List<PolygonPrimitive> polygons = aGeometry.getPolygons( i );
      for ( int j = 0; j < polygons.size(); j++ ) {
        putPrimitive( polygons.get( j ), origin, buffer );
      }
      List<GridCell> rectangles = aGeometry.getRectangles( i );
      for ( int j = 0; j < rectangles.size(); j++ ) {
        putPrimitive( rectangles.get( j ), origin, buffer );
      }
    }

    // Resets the position to zero so the factory reads from the first vertex rather than seeing a
    // fully consumed buffer.
    buffer.rewind();

    return TLspVertexArrayFactory.createInterleavedNonIndexedArray( buffer, nbVertices, origin, GL_V3F, TLspPrimitiveType.LINES );
  }

  /**
   * Walks edges by chaining nextVertexIndex: the second endpoint is searched from the slot after
   * the first, wrapping modulo the vertex count, and the next edge searches from that end index,
   * so consecutive edges share endpoints; each edge writes two vertices, giving 2 * edgeCount
   * vertices, the same per-primitive count countVertices adds.
   */
  private static void putPrimitive( Primitive aPrimitive, TLcdXYZPoint aOrigin, FloatBuffer aBuffer ) {
    int nb = aPrimitive.getEdgeCount();
    int fromEdge = 0;
    for ( int k = 0; k < nb; k++ ) {
      int index0 = aPrimitive.nextVertexIndex( fromEdge );
      int index1 = aPrimitive.nextVertexIndex( ( index0 + 1 ) % aPrimitive.getVertexCount() );
      fromEdge = index1;
      putVertex( aPrimitive.getVertexData( index0 ), aOrigin, aBuffer );
      putVertex( aPrimitive.getVertexData( index1 ), aOrigin, aBuffer );
    }
  }

  /**
   * The difference is taken in double and only then cast, e.g. world x 1000000.5 with origin x
   * 1000000.0 stores 0.5 exactly.
   */
  private static void putVertex( Primitive.VertexData aVertexData, TLcdXYZPoint aOrigin, FloatBuffer aBuffer ) {
    ILcdPoint wp = aVertexData.getVertex().getWorldPoint();
    aBuffer.put( (float) ( wp.getX() - aOrigin.getX() ) );
    aBuffer.put( (float) ( wp.getY() - aOrigin.getY() ) );
    aBuffer.put( (float) ( wp.getZ() - aOrigin.getZ() ) );
  }

  /**
   * Averages every present vertex of every polygon and rectangle in all tiles; a vertex repeated
   * across primitives is counted each time. Example: two vertices at x=10 and x=20 give origin
   * x=15, stored offsets -5 and 5.
   */
  private TLcdXYZPoint computeOrigin( RasterGeometry aGeometry ) {
    double x = 0.0;
    double y = 0.0;
    double z = 0.0;
    int count = 0;

    for ( int i = 0; i < aGeometry.size(); i++ ) {
      List<PolygonPrimitive> polygons = aGeometry.getPolygons( i );
      for ( int j = 0; j < polygons.size(); j++ ) {
        Primitive primitive = polygons.get( j );
        for ( int k = 0; k < primitive.getVertexCount(); k++ ) {
          // Vertex slots without a vertex are skipped so they don't pull the mean toward zero.
          if ( primitive.hasVertex( k ) ) {
            ILcdPoint wp = primitive.getVertex( k ).getWorldPoint();
            x += wp.getX();
            y += wp.getY();
            z += wp.getZ();
            ++count;
          }
        }
      }
      List<GridCell> rectangles = aGeometry.getRectangles( i );
      for ( int j = 0; j < rectangles.size(); j++ ) {
        Primitive primitive = rectangles.get( j );
        for ( int k = 0; k < primitive.getVertexCount(); k++ ) {
          if ( primitive.hasVertex( k ) ) {
            ILcdPoint wp = primitive.getVertex( k ).getWorldPoint();
            x += wp.getX();
            y += wp.getY();
            z += wp.getZ();
            ++count;
          }
        }
      }
    }

    // With no present vertices count is zero and each coordinate becomes 0.0/0, which is NaN.
    return new TLcdXYZPoint( x / count, y / count, z / count );
  }

  /**
   * Counts through getTiles and each tile's primitives rather than the polygon and rectangle
   * lists, adding two vertices per edge.
   */
  private int countVertices( RasterGeometry aGeometry ) {
    int count = 0;
    for ( int i = 0; i < aGeometry.size(); i++ ) {
      RasterGeometry.GeometryTile tile = (RasterGeometry.GeometryTile) aGeometry.getTiles().get( i );
      int nbPrimitives = tile.getPrimitiveCount();
      for ( int j = 0; j < nbPrimitives; j++ ) {
        Primitive primitive = tile.getPrimitive( j );
        int nbVertices = primitive.getEdgeCount();
        count += nbVertices * 2; //each line is made up of 2 vertices
      }
    }
    return count;
  }

}

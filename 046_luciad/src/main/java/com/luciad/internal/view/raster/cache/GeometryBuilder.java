package com.luciad.internal.view.raster.cache;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.editable.MovablePoint;
import com.luciad.view.lightspeed.geometry.mesh.Mesh;
import com.luciad.view.lightspeed.geometry.mesh.MeshFactory;
import com.luciad.view.lightspeed.geometry.mesh.MeshUsage;
import com.luciad.view.opengl.binding.GLResources;

import java.nio.FloatBuffer;
import java.util.List;

class GeometryBuilder {

  private final Mesh geometry;

  public GeometryBuilder( TileLayout layout ) {
    geometry = buildGeometry( layout );
  }

  public Mesh getGeometry() {
    return geometry;
  }

  private Mesh buildGeometry( TileLayout layout ) {
    // Count the number of vertices to generate
    int vertexCount = countVertices( layout );

    // Create float buffer
    FloatBuffer coords = GLResources.getInstance().getBufferFactory().allocateFloatBuffer( vertexCount * 3 );

    // Calculate center point
    MovablePoint center = computeCenter( layout );

    for ( int i = 0; i < layout.size(); i++ ) {
      List<? extends Ring> contours = layout.getContours( i );
      for ( int j = 0; j < contours.size(); j++ ) {
        putRing( contours.get( j ), center, coords );
      }
      List<? extends Ring> items = layout.getRenderItems( i );
      for ( int j = 0; j < items.size(); j++ ) {
        putRing( items.get( j ), center, coords );
      }
    }

    // The buffer is rewound so the mesh reads it from the start.
    coords.rewind();
    // 10785 is GL_V3F
    return MeshFactory.create( coords, vertexCount, center, 10785, MeshUsage.STATIC );
  }

  private static void putRing( Ring ring, MovablePoint center, FloatBuffer coords ) {
    int count = ring.getSegmentCount();
    int i0 = 0;
    // Each step takes the next used vertex from i0 and the following used vertex, wrapping modulo
    // the vertex count, then continues from that one.
    for ( int i = 0; i < count; i++ ) {

      int curr = ring.nextUsedIndex( i0 );
      int next = ring.nextUsedIndex( ( curr + 1 ) % ring.getVertexCount() );

      i0 = next;

      putVertex( ring.getVertex( curr ), center, coords );
      putVertex( ring.getVertex( next ), center, coords );
    }
  }

  private static void putVertex( RingVertex vertex, MovablePoint center, FloatBuffer coords ) {
    ILcdPoint point = vertex.getPosition().getPoint();
    coords.put( (float) ( point.getX() - center.getX() ) );
    coords.put( (float) ( point.getY() - center.getY() ) );
    coords.put( (float) ( point.getZ() - center.getZ() ) );
  }

  private MovablePoint computeCenter( TileLayout layout ) {
    double x = 0;
    double y = 0;
    double z = 0;
    int pointCount = 0;
    for ( int i = 0; i < layout.size(); i++ ) {
      List<? extends Ring> contours = layout.getContours( i );
      for ( int j = 0; j < contours.size(); j++ ) {
        Ring r = contours.get( j );
        for(int k = 0; k < r.getVertexCount(); k++){
          if(r.isUsed(k)){
            ILcdPoint point = r.getPosition(k).getPoint();
            x += point.getX();
            y += point.getY();
            z += point.getZ();
            ++pointCount;
          }
        }
      }
      List<? extends Ring> items = layout.getRenderItems( i );
      for ( int j = 0; j < items.size(); j++ ) {
        Ring r = items.get( j );
        for(int k = 0; k < r.getVertexCount(); k++){
          if(r.isUsed(k)){
            ILcdPoint point = r.getPosition(k).getPoint();
            x += point.getX();
            y += point.getY();
            z += point.getZ();
            ++pointCount;
          }
        }
      }
    }
    // The average of all used vertices. With no used vertices this divides by zero and gives NaN.
    return new MovablePoint( x / pointCount, y / pointCount, z / pointCount );
  }

  private int countVertices( TileLayout layout ) {
    int count = 0;
    for ( int i = 0; i < layout.size(); i++ ) {
      TileGroup group = layout.getPrimitives().get( i );
      // The count here must match what putRing writes, or the buffer allocated above overflows or
      // is left partly unfilled.
      int contourCount = group.getPrimitiveCount();
      for ( int j = 0; j < contourCount; j++ ) {
        count += 2 * group.getPrimitive( j ).getSegmentCount();
      }
    }
    return count;
  }
}

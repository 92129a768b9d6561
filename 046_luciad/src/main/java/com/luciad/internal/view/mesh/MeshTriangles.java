package com.luciad.internal.view.mesh;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.paintable.PickBuffer;
import com.luciad.internal.view.paintable.PrimitivePicker;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Triangle index for picking: triangles are sorted by the x of their first vertex and grouped in
 * chunks of CHUNK_SIZE, each with its own bounding box.
 */
class MeshTriangles {
  private static final int CHUNK_SIZE = 100;

  /**
   * Indices of all streams and index buffers are concatenated; every three consecutive entries
   * form one triangle.
   */
  private com.luciad.util.collections.IntArrayList vertexIndices = new com.luciad.util.collections.IntArrayList();
  private com.luciad.util.collections.IntArrayList triangleOrder;
  private List<TLcdXYZBounds> chunkBounds;

  private final PickBuffer vertexAccessor;

  MeshTriangles(ILspIndexedVertexArray vertexData) {
    vertexAccessor = createAccessor(vertexData);

    // Loop over the streams of the given vertexData
    int streamCount = vertexData.getElementArrayCount();
    for (int streamIndex = 0; streamIndex < streamCount; streamIndex++) {
      // Get the index buffers and counts
      IntBuffer[] indexBuffers = vertexData.getElementArray(streamIndex).getData();
      int[] indexCounts = vertexData.getElementArray(streamIndex).getIndexCounts();

      // Add the vertex indices
      for (int bufIndex = 0; bufIndex < indexCounts.length; bufIndex++) {
        // Only the first count entries of each buffer are read.
        int count = indexCounts[bufIndex];
        IntBuffer indexBuffer = indexBuffers[bufIndex];
        // The total amount of vertices will be increased by count
        vertexIndices.ensureCapacity(vertexIndices.size() + count);
        // Add the indices
        for (int iIndex = 0; iIndex < count; iIndex++) {
          vertexIndices.add(indexBuffer.get(iIndex));
        }
      }
    }

    // Initialize the triangle order
    triangleOrder = new com.luciad.util.collections.IntArrayList(vertexIndices.size() / 3);
    // Entries are offsets of each triangle's first index, e.g. triangle 2 is stored as 6.
    for (int i = 0; i < vertexIndices.size(); i = i + 3) {
      triangleOrder.add(i);
    }

    // Order the triangles on x, by convention use the first vertex
    Point3D p0 = new Point3D();
    // p0 and p1 are shared by all comparisons to avoid allocation, so the sort must stay
    // single-threaded.
    Point3D p1 = new Point3D();
    // Sorting on x keeps each chunk's triangles close along x, which keeps chunk boxes small.
    triangleOrder.sort((t0, t1) -> {
      vertexAccessor.getPosition(vertexIndices.getInt(t0), p0);
      vertexAccessor.getPosition(vertexIndices.getInt(t1), p1);
      return Double.compare(p0.x, p1.x);
    });


    // Must run after the sort, because chunks follow the sorted order.
    buildBounds();
  }

  private void buildBounds() {
    chunkBounds = new ArrayList<TLcdXYZBounds>();

    TLcdXYZBounds chunk = new TLcdXYZBounds();
    Point3D p = new Point3D();
    int i = 0;
    for (int ti = 0; ti < triangleOrder.size(); ti++) {
      // Get the triangle offset
      Integer triangleOffset = triangleOrder.getInt(ti);
      // Get the 3 vertices
      int v0 = vertexIndices.getInt(triangleOffset);
      int v1 = vertexIndices.getInt(triangleOffset + 1);
      int v2 = vertexIndices.getInt(triangleOffset + 2);
      // Expand the chunk bounds
      vertexAccessor.getPosition(v0, p);
      chunk.setToIncludePoint3D(p);
      vertexAccessor.getPosition(v1, p);
      chunk.setToIncludePoint3D(p);
      vertexAccessor.getPosition(v2, p);
      chunk.setToIncludePoint3D(p);
      i++;

      // A chunk is closed every CHUNK_SIZE triangles, e.g. 250 triangles give chunks of 100, 100
      // and 50.
      if (i == getChunkSize()) {
        chunkBounds.add(chunk);
        i = 0;
        chunk = new TLcdXYZBounds();
      }
    }
    // The final partial chunk is kept; with no triangles the list stays empty.
    if (i > 0) {
      chunkBounds.add(chunk);
    }
  }

  List<Integer> getTriangleIndices() {
    return triangleOrder;
  }

  final int getChunkSize() {
    return CHUNK_SIZE;
  }

  List<TLcdXYZBounds> getChunkBounds() {
    return chunkBounds;
  }

  /**
   * Gets the position of a given triangle vertex. Triangles
   * are indexed by their first vertex index.
   * @param triangleOffset a triangle index
   * @param vertexIndex the vertex index within the triangle.
   *                    Must be between {@code 0} and {@code 2}.
   * @param pp will contain the vertex position
   */
  public void getVertex(int triangleOffset, int vertexIndex, Point3D pp) {
    // triangleOffset is an offset into the concatenated index list, as stored in the triangle
    // order.
    vertexAccessor.getPosition(vertexIndices.getInt(triangleOffset + vertexIndex), pp);
  }


  /**
   * Tries to create a position accessor from the given vertex data.
   * @param vertexData The vertex data.
   * @return a position accessor for the first available position attribute, or {@code null}.
   */
  private PickBuffer createAccessor(ILspIndexedVertexArray vertexData) {
    PickBuffer result = null;
    ILcdPoint bnds = vertexData.getBounds();
    // Missing bounds are replaced by a default point before the buffer is wrapped.
    if (bnds == null) {
      bnds = new TLcdXYZPoint();
    }
    for (int i = 0; i < vertexData.getAttributeCount(); i++) {
      ILspVertexAttribute attribute = vertexData.getAttribute(i);
      // The first attribute with POSITION semantic is used; the result is null when there is none.
      if (attribute.getSemantics() == ILspVertexAttribute.AttributeSemantics.POSITION) {
        result = PrimitivePicker.wrapBuffer(vertexData.getBufferFor(attribute), attribute.getComponentCount(), bnds);
        break;
      }
    }
    return result;
  }
}

package com.luciad.internal.view.complexstroke;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.vertex.IndexData;
import com.luciad.internal.view.vertex.SimpleVertexAttribute;
import com.luciad.internal.view.lightspeed.opengl.vertex.VertexDataSource;
import com.luciad.internal.view.paintable.PointElevationStyles;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.paintable.StrokeEntry;
import com.luciad.internal.view.attributes.writers.AttributeWriterBase;
import com.luciad.internal.view.attributes.writers.DepthWriter;
import com.luciad.internal.view.attributes.writers.StyledObject;
import com.luciad.internal.view.attributes.writers.TerrainOffsetWriter;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.gpu.vertex.AttributeKind;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.vertex.VertexArrayData;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.painter.geometry.GeometryKey;

import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.hiranabe.vecmath.Vector3d;

/**
 * Contains geometry generated for a list of complex stroked lines.
 */
public class ComplexStrokedLineGeometry implements VertexDataSource {

  /**
   * Each segment has three vertices at its start point and three at its end point. The literal 6
   * used below must stay equal to this.
   */
  private static final int SEGMENT_VERTEX_COUNT = 6;

  /**
   * Attribute order must match the buffer order returned by createBuffers, because getBufferFor
   * maps attribute index i to buffers[i].
   */
  private static final ILspVertexAttribute SEGMENT_VERTEX1 = new SimpleVertexAttribute("aSegmentVertex1", AttributeKind.OTHER, AttributeType.DOUBLE, 3, 0, 0, false);
  private static final ILspVertexAttribute SEGMENT_VERTEX2 = new SimpleVertexAttribute("aSegmentVertex2", AttributeKind.OTHER, AttributeType.DOUBLE, 3, 0, 0, false);

  private static final ILspVertexAttribute BISECTOR1 = new SimpleVertexAttribute("aBisector1", AttributeKind.OTHER, AttributeType.FLOAT, 3, 0, 0, false);
  private static final ILspVertexAttribute BISECTOR2 = new SimpleVertexAttribute("aBisector2", AttributeKind.OTHER, AttributeType.FLOAT, 3, 0, 0, false);

  private static final ILspVertexAttribute NORMAL = new SimpleVertexAttribute("aNormal", AttributeKind.OTHER, AttributeType.FLOAT, 3, 0, 0, false);

  private static final ILspVertexAttribute DISTANCE_PARAMS = new SimpleVertexAttribute("aDistanceParams", AttributeKind.OTHER, AttributeType.FLOAT, 2, 0, 0, false);
  private static final ILspVertexAttribute DISTANCE_PARAMS_ANGLE = new SimpleVertexAttribute("aDistanceParamsAngle", AttributeKind.OTHER, AttributeType.FLOAT, 2, 0, 0, false);
  private static final ILspVertexAttribute POINT_INDEX = new SimpleVertexAttribute("aPointIndex", AttributeKind.OTHER, AttributeType.FLOAT, 1, 0, 0, false);
  private static final ILspVertexAttribute TOTAL_LENGTH = new SimpleVertexAttribute("aTotalLength", AttributeKind.OTHER, AttributeType.FLOAT, 1, 0, 0, false);
  private static final ILspVertexAttribute FOCUS_POINT = new SimpleVertexAttribute("aFocusPoint", AttributeKind.OTHER, AttributeType.FLOAT, 3, 0, 0, false);

  private final List<ILspVertexAttribute> attributes;
  private final ReentrantLock bufferLock;
  private final Buffer[] buffers;
  private final int segmentCount;
  private Map<GeometryKey, StrokeEntry> partitionsByKey;
  private VertexArrayData indexBuffer;

  ComplexStrokedLineGeometry(Map<ALspEditable3DMesh, List<List<PolylineFrames>>> linesByKey, BufferAllocator allocator, boolean withoutLineData, StrokeContext context, boolean draped, boolean terrainOffset, boolean skipDepth) {
    // The list is mutable because createBuffers appends the depth and terrain offset attributes.
    attributes = new ArrayList<>(List.of(
      SEGMENT_VERTEX1,
      SEGMENT_VERTEX2,
      BISECTOR1,
      BISECTOR2,
      NORMAL,
      DISTANCE_PARAMS,
      DISTANCE_PARAMS_ANGLE,
      POINT_INDEX,
      TOTAL_LENGTH,
      FOCUS_POINT));
    bufferLock = new ReentrantLock();
    partitionsByKey = new HashMap<>();
    int totalSegments = 0;
    List<Integer> segmentsPerLine = new ArrayList<>(linesByKey.size());
    int vertexOffset = 0;
    int indexOffset = 0;

    // createBuffers iterates the same map again. Vertex data, partition offsets and the index list
    // all rely on getting the same key order both times.
    for (GeometryKey key : linesByKey.keySet()) {
      List<List<PolylineFrames>> lines = linesByKey.get(key);
      int keySegments = 0;
      double maxLength = 0.0;

      for (int lineIndex = 0; lineIndex < lines.size(); ++lineIndex) {
        for (PolylineFrames frames : lines.get(lineIndex)) {
          // A polyline with n points yields n - 1 segments, so a single-point polyline contributes
          // none.
          int lineSegments = frames.getPointCount() - 1;
          totalSegments += lineSegments;
          segmentsPerLine.add(lineSegments);
          keySegments += lineSegments;
          maxLength = Math.max(maxLength, frames.getTotalLength());
        }
      }

      // The key's data takes its points and length from the first polyline of its first line.
      // maxLength, however, is the longest polyline of the key.
      ComplexStrokedLineData data = new ComplexStrokedLineData(withoutLineData ? null : lines.get(0).get(0).getPoints(), withoutLineData ? 0.0 : lines.get(0).get(0).getTotalLength(), maxLength);
      // Each segment uses 8 indices (two quads) and 6 vertices. A key with 3 segments therefore
      // moves the next key's offsets by 24 indices and 18 vertices.
      StrokeEntry entry = new StrokeEntry(indexOffset, keySegments * 8, vertexOffset, keySegments * 6, data, draped);
      partitionsByKey.put(key, entry);
      indexOffset += keySegments * 8;
      vertexOffset += keySegments * 6;
    }

    segmentCount = totalSegments;
    // Must run after segmentCount is set, because all buffers are sized from it.
    buffers = createBuffers(linesByKey, allocator, context, draped, terrainOffset, skipDepth);
    int indexCount = segmentCount * 8;
    IntBuffer indices = allocator.allocateIntBuffer(indexCount);
    int vertex = 0;

    for (int line = 0; line < segmentsPerLine.size(); ++line) {
      int lineSegments = segmentsPerLine.get(line);

      for (int segment = 0; segment < lineSegments; ++segment) {
        // Two quads over the six vertices of each segment
        indices.put(vertex + 0);
        indices.put(vertex + 3);
        indices.put(vertex + 4);
        indices.put(vertex + 1);
        indices.put(vertex + 1);
        indices.put(vertex + 4);
        indices.put(vertex + 5);
        indices.put(vertex + 2);
        vertex += 6;
      }
    }

    // Rewinds so readers start at index 0.
    indices.rewind();
    indexBuffer = new IndexData(indices, indexCount, TLspPrimitiveType.QUADS);
  }

  public Map<GeometryKey, StrokeEntry> getPartitions() {
    return partitionsByKey;
  }

  @Override
  public int attributeCount() {
    return attributes.size();
  }

  @Override
  public ILspVertexAttribute getAttribute(int index) {
    return attributes.get(index);
  }

  @Override
  public boolean hasAttribute(ILspVertexAttribute attribute) {
    // Matches by identity, not equals.
    for (ILspVertexAttribute candidate : attributes) {
      if (candidate == attribute) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void lock() {
    bufferLock.lock();
  }

  @Override
  public void unlock() {
    bufferLock.unlock();
  }

  @Override
  public Buffer getBuffer(int index) {
    return buffers[index];
  }

  @Override
  public Buffer getBufferFor(ILspVertexAttribute attribute) {
    for(int i = 0; i < attributeCount(); ++i) {
      if (getAttribute(i) == attribute) {
        return buffers[i];
      }
    }

    return null;
  }

  @Override
  public ILcdPoint getOrigin() {
    // No origin, so the vertex coordinates are used as stored.
    return null;
  }

  @Override
  public int getSize() {
    // Vertex count, six per segment.
    return segmentCount * 6;
  }

  @Override
  public int getInstanceCount() {
    return 1;
  }

  @Override
  public VertexArrayData getIndexData(int index) {
    return indexBuffer;
  }

  private Buffer[] createBuffers(Map<ALspEditable3DMesh, List<List<PolylineFrames>>> linesByKey, BufferAllocator allocator, StrokeContext context, boolean draped, boolean terrainOffset, boolean skipDepth) {
    List<AttributeWriterBase> writers = new ArrayList<>();
    int vertexCount = segmentCount * 6;
    DoubleBuffer segmentVertex1Buffer = allocator.allocateDoubleBuffer(vertexCount * 3);
    DoubleBuffer segmentVertex2Buffer = allocator.allocateDoubleBuffer(vertexCount * 3);
    FloatBuffer bisector1Buffer = allocator.allocateFloatBuffer(vertexCount * 3);
    FloatBuffer bisector2Buffer = allocator.allocateFloatBuffer(vertexCount * 3);
    FloatBuffer normalBuffer = allocator.allocateFloatBuffer(vertexCount * 3);
    FloatBuffer distanceParamsBuffer = allocator.allocateFloatBuffer(vertexCount * 2);
    FloatBuffer distanceParamsAngleBuffer = allocator.allocateFloatBuffer(vertexCount * 2);
    FloatBuffer pointIndexBuffer = allocator.allocateFloatBuffer(vertexCount);
    FloatBuffer totalLengthBuffer = allocator.allocateFloatBuffer(vertexCount);
    FloatBuffer depthBuffer = null;
    FloatBuffer terrainOffsetBuffer = null;
    FloatBuffer focusPointBuffer = allocator.allocateFloatBuffer(vertexCount * 3);
    // Depth is written only for perspective, non-draped views without skipDepth. Terrain offset is
    // written only together with depth. Attributes are appended in the same order as their buffers
    // in the result.
    if (context.isPerspective() && !skipDepth && !draped) {
      depthBuffer = allocator.allocateFloatBuffer(vertexCount);
      writers.add(new DepthWriter(depthBuffer, context));
      attributes.add(PointElevationStyles.pointElevationStyle);
      if (terrainOffset) {
        terrainOffsetBuffer = allocator.allocateFloatBuffer(vertexCount);
        writers.add(new TerrainOffsetWriter(terrainOffsetBuffer, context));
        attributes.add(TerrainOffsetWriter.TERRAIN_OFFSET);
      }
    }

    Point3D startPoint = new Point3D();
    Point3D endPoint = new Point3D();

    for (ALspEditable3DMesh key : linesByKey.keySet()) {
      for (List<PolylineFrames> line : linesByKey.get(key)) {
        // distance is not reset between the polylines of a line, so distances run continuously
        // along the whole line.
        double distance = 0.0;
        float lengthOffset = 0.0F;
        float lineLength = 0.0F;

        for (PolylineFrames frames : line) {
          // Total length of the whole line, written to every vertex of every polyline in it.
          lineLength += (float) frames.getTotalLength();
        }

        for (PolylineFrames frames : line) {
          for (AttributeWriterBase writer : writers) {
            writer.setObject(new StyledObject(frames.getGeometry(), key, context.getView().getModel(), null));
          }

          int pointCount = frames.getPointCount();
          ILcd3DEditablePoint center = new TLcdXYZPoint();
          PointList3D points = frames.getPoints();

          for (int i = 0; i < pointCount; ++i) {
            center.translate3D(points.getX(i), points.getY(i), points.getZ(i));
          }

          // The focus point is the average of the polyline's points, shared by all its vertices.
          // pointCount must be nonzero.
          center.move3D(center.getX() / pointCount, center.getY() / pointCount, center.getZ() / pointCount);

          for (int i = 1; i < pointCount; ++i) {
            frames.fillPoint(i - 1, startPoint);
            // i is always less than pointCount, so this index is just i.
            frames.fillPoint(i % pointCount, endPoint);
            double startX = startPoint.getX();
            double startY = startPoint.getY();
            double startZ = startPoint.getZ();
            double endX = endPoint.getX();
            double endY = endPoint.getY();
            double endZ = endPoint.getZ();
            Vector3d startBisector = frames.getStartNormal(i - 1);
            float startBisectorX = (float) startBisector.x;
            float startBisectorY = (float) startBisector.y;
            float startBisectorZ = (float) startBisector.z;
            // The end bisector is the start normal at point i; the segment normal is the end
            // normal at point i - 1.
            Vector3d endBisector = frames.getStartNormal(i % pointCount);
            float endBisectorX = (float) endBisector.x;
            float endBisectorY = (float) endBisector.y;
            float endBisectorZ = (float) endBisector.z;
            Vector3d segmentNormal = frames.getEndNormal(i - 1);
            float normalX = (float) segmentNormal.x;
            float normalY = (float) segmentNormal.y;
            float normalZ = (float) segmentNormal.z;
            float distanceStart = (float) distance;
            float distanceEnd = (float) (distance + frames.getSegmentLength(i - 1));
            // Left and right cumulative distances are shifted by the length of earlier polylines.
            // If the first polyline is 10 long, the second polyline's values start at 10.
            float leftDistance = lengthOffset + (float) frames.getLeftCumulative(i - 1);
            float rightDistance = lengthOffset + (float) frames.getRightCumulative(i - 1);

            for (int vertex = 0; vertex < 6; ++vertex) {
              // All six vertices carry the same segment data. The shader tells them apart by
              // pointIndex 0-5.
              Point3D point = vertex < 3 ? startPoint : endPoint;

              for (int writerIndex = 0; writerIndex < writers.size(); ++writerIndex) {
                writers.get(writerIndex).writeVertex(writerIndex, point);
              }

              totalLengthBuffer.put(lineLength);
              pointIndexBuffer.put(vertex);
              distanceParamsAngleBuffer.put(leftDistance).put(rightDistance);
              distanceParamsBuffer.put(distanceStart).put(distanceEnd);
              normalBuffer.put(normalX).put(normalY).put(normalZ);
              bisector2Buffer.put(endBisectorX).put(endBisectorY).put(endBisectorZ);
              bisector1Buffer.put(startBisectorX).put(startBisectorY).put(startBisectorZ);
              segmentVertex2Buffer.put(endX).put(endY).put(endZ);
              segmentVertex1Buffer.put(startX).put(startY).put(startZ);
              focusPointBuffer.put((float) center.getX()).put((float) center.getY()).put((float) center.getZ());
            }

            distance = distanceEnd;
          }

          // Carries this polyline's length into the offset for the next polyline of the same line.
          lengthOffset = (float) (lengthOffset + frames.getTotalLength());
        }
      }
    }

    // This order must match the attributes list, with depth and terrain offset appended last in
    // the same order as their attributes.
    List<Buffer> result = new ArrayList<>(List.of(segmentVertex1Buffer.rewind(), segmentVertex2Buffer.rewind(), bisector1Buffer.rewind(), bisector2Buffer.rewind(), normalBuffer.rewind(), distanceParamsBuffer.rewind(), distanceParamsAngleBuffer.rewind(), pointIndexBuffer.rewind(), totalLengthBuffer.rewind(), focusPointBuffer.rewind()));
    if (depthBuffer != null) {
      result.add(depthBuffer.rewind());
    }

    if (terrainOffsetBuffer != null) {
      result.add(terrainOffsetBuffer.rewind());
    }

    return result.toArray(new Buffer[0]);
  }
}

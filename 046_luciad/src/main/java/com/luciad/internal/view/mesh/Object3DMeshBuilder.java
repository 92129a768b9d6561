/*
 * Turns the primitives of an Object3D into indexed vertex arrays, giving at most one surface part
 * and one line part per material. convert groups primitives by material, or puts them all under
 * MeshPainter.noMaterial, and expands strips, fans, polygons, quads and loops into plain triangle
 * and line vertex lists for createParts. buildSurfaceMesh and buildSimpleMesh deduplicate those
 * vertices with indexVertices into a LinkedHashMap, then fill per-vertex buffers for positions,
 * normals, texture coordinates, colors and draping values by iterating that map's keys. The
 * element array points into those buffers with the indices from the same map, so each per-vertex
 * builder must keep the map's insertion order.
 */
package com.luciad.internal.view.mesh;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.format.object3d.MaterialObject3D;
import com.luciad.format.object3d.Object3D;
import com.luciad.format.object3d.Object3DPrimitive;
import com.luciad.format.object3d.Object3DPrimitiveType;
import com.luciad.format.object3d.Object3DVertex;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.paintable.PointElevationStyles;
import com.luciad.internal.view.lightspeed.render.capture.CaptureUtils;
import com.luciad.internal.view.vertex.ArrayVertexData;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collection.IntList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Vector3d;

/**
 * Converts a Object3D content to a list of meshes (per material).
 */
class Object3DMeshBuilder {

  private static final Logger LOGGER = LoggerFactory.getLogger(Object3DMeshBuilder.class.getName());

  /**
   * Shared source reference for computeDrapingDistances; computeDrapingData builds its own
   * geodetic reference instead.
   */
  private static final ILcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();

  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private Object3DMeshBuilder() {
  }

  /**
   * Returns one or two parts per material in the iteration order of the material map, which is
   * HashMap order rather than primitive order. Primitive types that match no branch below add
   * nothing. Each flag decides whether a group is created at all.
   */
  public static List<MeshPart> convert(Object3D aObject, boolean aConvertToSurfaceMesh, boolean aConvertToLineMesh, ShapeTransformer p3DTransformer, boolean aHasDrapingDistances, boolean aHasDrapingData, TLspContext aGXYZReference) {
    Map<Object3DMaterial, List<Object3DPrimitive>> primitiveMap;
    if (aObject instanceof MaterialObject3D) {
      primitiveMap = groupByMaterial((MaterialObject3D) aObject);
    } else {
      primitiveMap = collectPrimitives(aObject);
    }
    List<MeshPart> meshParts = new ArrayList<MeshPart>();
    Iterator iter = primitiveMap.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      List<Object3DPrimitive> primitives = (List<Object3DPrimitive>) entry.getValue();
      // Fresh groups per material keep parts from mixing materials; a null group tells createParts
      // to build no part of that kind.
      SceneNodeGroup trianglesGroup = aConvertToSurfaceMesh ? new SceneNodeGroup(Object3DPrimitiveType.TRIANGLES) : null;
      SceneNodeGroup linesGroup = aConvertToLineMesh ? new SceneNodeGroup(Object3DPrimitiveType.LINES) : null;
      for (Object3DPrimitive scenePrimitive : primitives) {
        Object3DVertex vertex1;
        Object3DVertex vertex2;
        Object3DVertex vertex3;
        int vertexCount = scenePrimitive.getVertexCount();
        // One primitive can feed both the triangle group and the line group, but only types that
        // match a branch contribute to each.
        if (aConvertToSurfaceMesh && trianglesGroup != null) {
          // Polygons
          if (scenePrimitive.getType() == Object3DPrimitiveType.TRIANGLES) {
            // Group of triangles
            for (int vIndex = 0; vIndex < vertexCount; vIndex++) {
              trianglesGroup.addChild(scenePrimitive.getVertex(vIndex));
            }
          } else if (scenePrimitive.getType() == Object3DPrimitiveType.TRIANGLE_STRIP) {
            // Triangle strip
            if (vertexCount < 3) {
              continue;
            }
            int stripNumber = 1;
            vertex1 = scenePrimitive.getVertex(0);
            vertex2 = scenePrimitive.getVertex(1);
            for (int vIndex = 2; vIndex < vertexCount; vIndex++) {
              Object3DVertex vertex = scenePrimitive.getVertex(vIndex);
              // Every second triangle is emitted reversed so all triangles keep the same winding.
              // Example: vertices 0..4 give (0,1,2), then (3,2,1), then (2,3,4).
              if (stripNumber % 2 == 1) {
                trianglesGroup.addChild(vertex1);
                trianglesGroup.addChild(vertex2);
                trianglesGroup.addChild(vertex);
              } else {
                trianglesGroup.addChild(vertex);
                trianglesGroup.addChild(vertex2);
                trianglesGroup.addChild(vertex1);
              }
              stripNumber++;
              vertex1 = vertex2;
              vertex2 = vertex;
            }
          } else if (scenePrimitive.getType() == Object3DPrimitiveType.TRIANGLE_FAN || scenePrimitive.getType() == Object3DPrimitiveType.POLYGON) {
            // Triangle fan or polygon
            // We consider a polygon being a triangle fan
            if (vertexCount < 3) {
              continue;
            }
            // Vertex 0 is shared by every triangle. Example: vertices 0..4 give (0,1,2), (0,2,3),
            // (0,3,4).
            vertex1 = scenePrimitive.getVertex(0);
            vertex2 = scenePrimitive.getVertex(1);
            for (int vIndex = 2; vIndex < vertexCount; vIndex++) {
              vertex3 = scenePrimitive.getVertex(vIndex);
              trianglesGroup.addChild(vertex1);
              trianglesGroup.addChild(vertex2);
              trianglesGroup.addChild(vertex3);
              vertex2 = vertex3;
            }
          } else if (scenePrimitive.getType() == Object3DPrimitiveType.QUADS) {
            // Group of quads
            if (vertexCount < 4) {
              continue;
            }
            // Each group of four vertices becomes two triangles. Example: quad 0,1,2,3 gives
            // (0,1,2) and (2,3,0).
            for (int vIndex = 0; vIndex < vertexCount; vIndex += 4) {
              Object3DVertex vertex[] = {
                      scenePrimitive.getVertex(vIndex),
                      scenePrimitive.getVertex(vIndex + 1),
                      scenePrimitive.getVertex(vIndex + 2),
                      scenePrimitive.getVertex(vIndex + 3)
              };
              trianglesGroup.addChild(vertex[0]);
              trianglesGroup.addChild(vertex[1]);
              trianglesGroup.addChild(vertex[2]);
              trianglesGroup.addChild(vertex[2]);
              trianglesGroup.addChild(vertex[3]);
              trianglesGroup.addChild(vertex[0]);
            }
          } else if (scenePrimitive.getType() == Object3DPrimitiveType.QUAD_STRIP) {
            // Quad strip
            if (vertexCount < 4) {
              continue;
            }
            vertex1 = scenePrimitive.getVertex(0);
            vertex2 = scenePrimitive.getVertex(1);
            // Each new pair closes a quad with the previous pair. Example: vertices 0..5 give
            // (0,1,3), (3,2,0), then (2,3,5), (5,4,2).
            for (int vIndex = 2; vIndex < vertexCount; vIndex += 2) {
              Object3DVertex vertex[] = {
                      scenePrimitive.getVertex(vIndex),
                      scenePrimitive.getVertex(vIndex + 1)
              };
              trianglesGroup.addChild(vertex1);
              trianglesGroup.addChild(vertex2);
              trianglesGroup.addChild(vertex[1]);
              trianglesGroup.addChild(vertex[1]);
              trianglesGroup.addChild(vertex[0]);
              trianglesGroup.addChild(vertex1);
              vertex1 = vertex[0];
              vertex2 = vertex[1];
            }
          }
        }
        // Line output is a flat list in which each consecutive pair of vertices is one segment.
        if (aConvertToLineMesh && linesGroup != null) {
          // Lines
          if (scenePrimitive.getType() == Object3DPrimitiveType.LINES) {
            // Group of lines
            for (int vIndex = 0; vIndex < vertexCount; vIndex++) {
              linesGroup.addChild(scenePrimitive.getVertex(vIndex));
            }
          } else if (scenePrimitive.getType() == Object3DPrimitiveType.LINE_STRIP) {
            // Line strip
            if (vertexCount > 0) {
              // Each vertex after the first closes a segment with its predecessor. Example:
              // vertices 0..3 give (0,1), (1,2), (2,3).
              vertex1 = scenePrimitive.getVertex(0);
              for (int vIndex = 1; vIndex < vertexCount; vIndex++) {
                vertex2 = scenePrimitive.getVertex(vIndex);
                linesGroup.addChild(vertex1);
                linesGroup.addChild(vertex2);
                vertex1 = vertex2;
              }
            }
          } else if (scenePrimitive.getType() == Object3DPrimitiveType.LINE_LOOP) {
            // Line Loop (line strip and closing line)
            if (vertexCount > 0) {
              vertex1 = scenePrimitive.getVertex(0);
              // The loop runs one step past the last vertex, and the modulo wraps it back to
              // vertex 0 to close the loop. Example: vertices 0..3 add (3,0) after the strip
              // segments. A single vertex yields one zero-length segment from itself to itself.
              for (int vIndex = 1; vIndex <= vertexCount; vIndex++) {
                vertex2 = scenePrimitive.getVertex(vIndex % vertexCount);
                linesGroup.addChild(vertex1);
                linesGroup.addChild(vertex2);
                vertex1 = vertex2;
              }
            }
          }
        }
      }

      // The key is either a real material or the MeshPainter.noMaterial sentinel, and createParts
      // tells the two apart by reference.
      List<MeshPart> parts = createParts((Object3DMaterial) (entry.getKey()), aObject, trianglesGroup, linesGroup, p3DTransformer, aHasDrapingDistances, aHasDrapingData, aGXYZReference);
      if (parts != null) {
        meshParts.addAll(parts);
      }
    }
    return meshParts;
  }

  /**
   * Creates the mesh parts for one material, each holding its geometry as a {@link ILspVertexArray} buffer.
   */
  private static List<MeshPart> createParts(Object3DMaterial aMaterial, Object3D aObject, Object3DPrimitive aTrianglesPrimitive, Object3DPrimitive aLinesPrimitive, ShapeTransformer p3DTransformer, boolean aHasDrapingDistances, boolean aHasDrapingData, TLspContext aGXYZReference) {
    // Holds at most two parts, the surface part before the line part.
    List<MeshPart> parts = new ArrayList<MeshPart>(2);
    if (aTrianglesPrimitive != null && aTrianglesPrimitive.getVertexCount() > 0) {
      // Per-vertex colors are built only for the sentinel material. The part then carries a null
      // material, so coloring comes from the vertex data alone.
      ILspVertexArray vertexData = buildSurfaceMesh(aObject, aTrianglesPrimitive, p3DTransformer, (aMaterial == MeshPainter.noMaterial), aHasDrapingDistances, aHasDrapingData, aGXYZReference);
      if (vertexData != null) {
        parts.add(new MeshPart(
                vertexData,
                (aMaterial == MeshPainter.noMaterial) ? null : aMaterial,
                false));
      }
    }

    if (aLinesPrimitive != null && aLinesPrimitive.getVertexCount() > 0) {
      // Unlike the surface path, line meshes take no draping data buffer.
      ILspVertexArray vertexData = buildSimpleMesh(aObject, aLinesPrimitive, p3DTransformer, (aMaterial == MeshPainter.noMaterial), aHasDrapingDistances, aGXYZReference);
      if (vertexData != null) {
        parts.add(new MeshPart(
                vertexData,
                (aMaterial == MeshPainter.noMaterial) ? null : aMaterial,
                true));
      }
    }
    return parts;
  }

  /**
   * Used when the object has no per-primitive materials: all primitives go, in index order, into
   * one list under the sentinel key.
   */
  private static Map<Object3DMaterial, List<Object3DPrimitive>> collectPrimitives(Object3D aObject) {
    Map<Object3DMaterial, List<Object3DPrimitive>> primitiveMap = new HashMap<Object3DMaterial, List<Object3DPrimitive>>();
    List<Object3DPrimitive> list = new ArrayList<Object3DPrimitive>();
    for (int scenePrimitiveIndex = 0; scenePrimitiveIndex < aObject.getPrimitiveCount(); scenePrimitiveIndex++) {
      Object3DPrimitive scenePrimitive = aObject.getPrimitive(scenePrimitiveIndex);
      list.add(scenePrimitive);
    }
    primitiveMap.put(MeshPainter.noMaterial, list); // No material
    return primitiveMap;
  }

  /**
   * Groups primitives by the material of their index while keeping primitive order within each
   * list. Materials are compared with their equals and hashCode, and a null material becomes a key
   * of its own.
   */
  private static Map<Object3DMaterial, List<Object3DPrimitive>> groupByMaterial(MaterialObject3D aObject) {
    Map<Object3DMaterial, List<Object3DPrimitive>> primitiveMap = new HashMap<Object3DMaterial, List<Object3DPrimitive>>();
    int primitiveCount = aObject.getPrimitiveCount();
    for (int i = 0; i < primitiveCount; i++) {
      Object3DPrimitive scenePrimitive = aObject.getPrimitive(i);
      Object3DMaterial material = aObject.getMaterial(i);
      List<Object3DPrimitive> list = primitiveMap.get(material);
      if (list == null) {
        list = new ArrayList<Object3DPrimitive>();
        primitiveMap.put(material, list);
      }
      list.add(scenePrimitive);
    }

    return primitiveMap;
  }

  /**
   * Returns null when there is no object, no transformable position or no index. Otherwise the
   * positions and optional attributes share one vertex order, and a TRIANGLES element array is
   * keyed to the transformer's anchor.
   */
  private static ILspVertexArray buildSurfaceMesh(Object3D object3D, Object3DPrimitive aData, ShapeTransformer p3DTransformer, boolean aUseVertexColor, boolean aHasDrapingDistances, boolean aHasDrapingData, TLspContext aGXYZReference) {
    if (object3D == null) {
      return null;
    }
    // The object's total vertex count is only a capacity hint; the map ends up holding just the
    // distinct vertices of this primitive.
    Map<Object3DVertex, Integer> vertexIndexMap = new LinkedHashMap<Object3DVertex, Integer>(object3D.getVertexCount());
    // Vertices that are equal share one index. Example: A,B,C,C,D,A is indexed A=0, B=1, C=2, D=3.
    indexVertices(aData, vertexIndexMap);

    ILcdBounds bounds = object3D.getBounds();
    bounds.getLocation().cloneAs3DEditablePoint().translate3D(bounds.getWidth() / 2.0d, bounds.getHeight() / 2.0d, bounds.getDepth() / 2.0d);

    Buffer positions = buildPositions(object3D, vertexIndexMap, p3DTransformer, aGXYZReference);
    if (positions == null) {
      return null;
    }
    // Both draping computations read the positions buffer to its end and rewind it afterwards.
    // Without that rewind the next reader, and the vertex array itself, would see no remaining
    // data.
    FloatBuffer distances = aHasDrapingDistances ? computeDrapingDistances(p3DTransformer.getAnchor(), positions, aGXYZReference) : null;
    FloatBuffer normals = buildNormals(object3D, vertexIndexMap, p3DTransformer, aGXYZReference);
    FloatBuffer textureCoords = buildTexCoords(object3D, vertexIndexMap);
    ByteBuffer colors = aUseVertexColor ? buildColors(object3D, vertexIndexMap) : null;
    FloatBuffer draping = aHasDrapingData ? computeDrapingData(positions, aGXYZReference, p3DTransformer.getAnchor()) : null;
    IntList indices = new IntList();
    // Maps every emitted vertex to its shared index. For the A,B,C,C,D,A example this gives
    // 0,1,2,2,3,0.
    for (int i = 0; i < aData.getVertexCount(); i++) {
      indices.add(vertexIndexMap.get(aData.getVertex(i)));
    }
    if (indices.size() > 0) {
      IntBuffer indicesBuffer = toIntBuffer(indices);
      ArrayVertexData vertexData = new ArrayVertexData(p3DTransformer.getAnchor(), new TLinElementArray(indicesBuffer, indices.size(), TLspPrimitiveType.TRIANGLES));
      // The final flag picks a double-precision position attribute when buildPositions chose a
      // DoubleBuffer.
      ILspVertexAttribute positionAttribute = TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexPositionAttribute(3, positions instanceof DoubleBuffer);
      vertexData.put(positionAttribute, positions);
      if (textureCoords != null) {
        vertexData.put(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, 2), textureCoords);
      }
      if (normals != null) {
        vertexData.put(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.NORMAL, 3), normals);
      }
      if (colors != null) {
        vertexData.put(new ILspVertexAttribute("Color", ILspVertexAttribute.AttributeSemantics.COLOR, AttributeType.BYTE, 4, true), colors);
      }
      if (distances != null) {
        vertexData.put(PointElevationStyles.pointElevationStyle, distances);
      }
      if(draping != null) {
        // Four floats per vertex, matching the normal x, y, z and distance layout written by
        // computeDrapingData.
        vertexData.put(new ILspVertexAttribute("aDrapingData", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 4), draping);
      }
      return vertexData;
    }
    return null;
  }

  /**
   * Mirrors buildSurfaceMesh for LINES output, but has no draping data and does not check the
   * index list for emptiness.
   */
  private static ILspVertexArray buildSimpleMesh(Object3D object3D, Object3DPrimitive aData, ShapeTransformer p3DTransformer, boolean aUseVertexColor, boolean aHasDrapingDistances, TLspContext aGXYZReference) {
    if (object3D == null) {
      return null;
    }
    Map<Object3DVertex, Integer> vertexIndexMap = new LinkedHashMap<Object3DVertex, Integer>();
    indexVertices(aData, vertexIndexMap);
    Buffer positions = buildPositions(object3D, vertexIndexMap, p3DTransformer, aGXYZReference);
    if (positions == null) {
      return null;
    }
    FloatBuffer distances = aHasDrapingDistances ? computeDrapingDistances(p3DTransformer.getAnchor(), positions, aGXYZReference) : null;
    FloatBuffer normals = buildNormals(object3D, vertexIndexMap, p3DTransformer, aGXYZReference);
    FloatBuffer textureCoords = buildTexCoords(object3D, vertexIndexMap);
    ByteBuffer colors = aUseVertexColor ? buildColors(object3D, vertexIndexMap) : null;
    IntList indices = new IntList();
    for (int i = 0; i < aData.getVertexCount(); i++) {
      indices.add(vertexIndexMap.get(aData.getVertex(i)));
    }
    ArrayVertexData vertexData = new ArrayVertexData(p3DTransformer.getAnchor(), new TLinElementArray(toIntBuffer(indices), indices.size(), TLspPrimitiveType.LINES));
    ILspVertexAttribute positionAttribute = TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexPositionAttribute(3, positions instanceof DoubleBuffer);
    vertexData.put(positionAttribute, positions);
    if (textureCoords != null) {
      vertexData.put(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, 2), textureCoords);
    }
    if (normals != null) {
      vertexData.put(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.NORMAL, 3), normals);
    }
    if (colors != null) {
      vertexData.put(new ILspVertexAttribute("Color", ILspVertexAttribute.AttributeSemantics.COLOR, AttributeType.BYTE, 4), colors);
    }
    if (distances != null) {
      vertexData.put(PointElevationStyles.pointElevationStyle, distances);
    }
    return vertexData;
  }

  /**
   * Produces four floats per vertex: a unit direction and a distance. Each position is taken
   * relative to aAnchor, which must be non-null here. The positions buffer is consumed and then
   * rewound.
   */
  private static FloatBuffer computeDrapingData(Buffer aPositions, TLspContext aGXYZReference, ILcdPoint aAnchor) {
    // One float per position component becomes four per vertex. Example: 30 doubles are 10
    // vertices and yield 40 floats.
    FloatBuffer output = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(aPositions.remaining() / 3 * 4);
    ILcd3DEditablePoint projectedPoint = new TLcdXYZPoint();
    TLcdXYZPoint position = new TLcdXYZPoint();
    TLcdXYZPoint inverse = new TLcdXYZPoint();

    while (aPositions.hasRemaining()) {
      try {
        if (aPositions instanceof FloatBuffer) {
          position.move3D(((FloatBuffer) aPositions).get(), ((FloatBuffer) aPositions).get(), ((FloatBuffer) aPositions).get());
        } else {
          position.move3D(((DoubleBuffer) aPositions).get(), ((DoubleBuffer) aPositions).get(), ((DoubleBuffer) aPositions).get());
        }

        ReferenceTransformation transformation = new ReferenceTransformation(new TLcdGeodeticReference(), new TLcdGeocentricReference());
        // Adds the anchor back to get the absolute position before the reference transformation.
        position.translate3D(aAnchor.getX(), aAnchor.getY(), aAnchor.getZ());

        transformation.transform(position, projectedPoint);
        // Zeroes the third coordinate of the transformed point before mapping it back, so inverse
        // is the position with that component flattened.
        projectedPoint.move3D(projectedPoint.getX(), projectedPoint.getY(), 0.0);
        transformation.inverseTransform(projectedPoint, inverse);

        double distance = CaptureUtils.distance(position, inverse);

        // The direction is the offset from the flattened point to the original one, normalized to
        // unit length.
        position.translate3D(-inverse.getX(), -inverse.getY(), -inverse.getZ());
        Point3D normal = new Point3D(position);
        normal.normalize();


        output.put((float) normal.getX());
        output.put((float) normal.getY());
        output.put((float) normal.getZ());
        output.put((float) distance);
      } catch (TLcdOutOfBoundsException e) {
        // Any out-of-bounds transformation aborts the whole mesh build with an unchecked
        // exception.
        throw new RuntimeException(e);
      }
    }

    // Both buffers are rewound so that callers read from index zero and positions can be read
    // again.
    output.rewind();
    aPositions.rewind();

    return output;
  }


  /**
   * Create unique list of vertices.
   *
   * @param aData           primitive whose vertices are indexed
   * @param aVertexIndexMap map that receives the next index for each vertex not yet in it
   * @return the given vertex index map
   */
  private static Map<Object3DVertex, Integer> indexVertices(Object3DPrimitive aData, Map<Object3DVertex, Integer> aVertexIndexMap) {
    // Numbering starts at zero, so the map must be empty on entry or new indices would collide
    // with existing ones. Both callers pass a fresh map.
    int latestIndex = 0;
    for (int vIndex = 0; vIndex < aData.getVertexCount(); vIndex++) {
      Object3DVertex vertex = aData.getVertex(vIndex);
      if (!aVertexIndexMap.containsKey(vertex)) {
        aVertexIndexMap.put(vertex, latestIndex);
        latestIndex++;
      }
    }
    return aVertexIndexMap;
  }

  /**
   * Produces one float per vertex: the distance computed by CaptureUtils between each absolute
   * position and the same point with its world third coordinate zeroed. The positions buffer is
   * consumed and then rewound.
   */
  private static FloatBuffer computeDrapingDistances(ILcdPoint aAnchor, Buffer aPositions, TLspContext aGXYZReference) {
    FloatBuffer output = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(aPositions.remaining() / 3);
    ILcd3DEditablePoint projectedPoint = new TLcdXYZPoint();
    TLcdXYZPoint position = new TLcdXYZPoint();
    TLcdXYZPoint inverse = new TLcdXYZPoint();
    // A null anchor is treated as the origin, leaving positions unshifted.
    ILcdPoint anchor = aAnchor == null ? new TLcdXYZPoint() : aAnchor;
    // Maps from geodetic coordinates to the context's world reference.
    ILcdModelXYZWorldTransformation transformation = new ReferenceTransformation(GEODETIC_REFERENCE, aGXYZReference.getXYZWorldReference());

    while (aPositions.hasRemaining()) {
      try {
        if (aPositions instanceof FloatBuffer) {
          position.move3D(((FloatBuffer) aPositions).get() + anchor.getX(), ((FloatBuffer) aPositions).get() + anchor.getY(), ((FloatBuffer) aPositions).get() + anchor.getZ());
        } else {
          position.move3D(((DoubleBuffer) aPositions).get() + anchor.getX(), ((DoubleBuffer) aPositions).get() + anchor.getY(), ((DoubleBuffer) aPositions).get() + anchor.getZ());
        }

        transformation.transform(position, projectedPoint);
        // Flattening happens in world coordinates; the point is then mapped back to geodetic
        // coordinates for the distance measurement.
        projectedPoint.move3D(projectedPoint.getX(), projectedPoint.getY(), 0.0);
        transformation.inverseTransform(projectedPoint, inverse);

        double distance = CaptureUtils.distance(position, inverse);


        position.translate3D(-inverse.getX(), -inverse.getY(), -inverse.getZ());
        Point3D normal = new Point3D(position);
        normal.normalize();


        // Only the distance is written; the output therefore holds exactly one value per vertex.
        output.put((float) distance);
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e);
      }
    }

    output.rewind();
    aPositions.rewind();

    return output;
  }

  /**
   * Writes three components per distinct vertex in map order. It returns null for an empty map,
   * for any vertex without a position index, or when any transformation throws, so a mesh is never
   * built from partial positions.
   */
  private static Buffer buildPositions(Object3D object3D, Map<Object3DVertex, Integer> aVertexIndexMap, ShapeTransformer aTransformer, TLspContext aGXYZReference) {
    if (aVertexIndexMap.isEmpty()) {
      return null;
    }

    Buffer buffer = null;
    TLcdXYZPoint mutablePoint = new TLcdXYZPoint();
    TLcdXYZPoint mutableOut = new TLcdXYZPoint();

    for (Object3DVertex vertex : aVertexIndexMap.keySet()) {
      int positionIndex = vertex.getPositionIndex();
      if (positionIndex < 0) {
        return null;
      }
      // Allocated lazily on the first vertex. A Move3D transformer yields floats, any other
      // transformer doubles. Example: 5 distinct vertices give a buffer of 15 values.
      if (buffer == null) {
        if (aTransformer.isMove3D()) {
          buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(3 * aVertexIndexMap.size());
        } else {
          buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newDoubleBuffer(3 * aVertexIndexMap.size());
        }
      }

      object3D.getPosition(positionIndex, mutablePoint);
      try {
        // Transforms from model coordinates into the coordinates written to the buffer using the
        // given context.
        aTransformer.transform2(mutablePoint, mutableOut, aGXYZReference);
      } catch (Exception e) {
        LOGGER.warn("Positions of mesh could not be transformed from model to world coordinates.");
        return null;
      }
      if (buffer instanceof FloatBuffer) {
        ((FloatBuffer) buffer).put((float) mutableOut.getX());
        ((FloatBuffer) buffer).put((float) mutableOut.getY());
        ((FloatBuffer) buffer).put((float) mutableOut.getZ());
      } else {
        ((DoubleBuffer) buffer).put((double) mutableOut.getX());
        ((DoubleBuffer) buffer).put((double) mutableOut.getY());
        ((DoubleBuffer) buffer).put((double) mutableOut.getZ());
      }

    }
    if (buffer != null) {
      // Rewound so that consumers read from index zero.
      buffer.rewind();
    }
    return buffer;
  }

  /**
   * All or nothing: it returns null when the object has no normals or when any vertex lacks a
   * normal or position index, so the buffer never misaligns with positions.
   */
  private static FloatBuffer buildNormals(Object3D object3D, Map<Object3DVertex, Integer> aVertexIndexMap, ShapeTransformer aTransformer, TLspContext aGXYZReference) {
    if (object3D.getNormalCount() == 0) {
      return null;
    }
    if (aVertexIndexMap.isEmpty()) {
      return null;
    }

    FloatBuffer buffer = null;
    TLcdXYZPoint normalPoint = new TLcdXYZPoint();
    TLcdXYZPoint posPoint = new TLcdXYZPoint();
    TLcdXYZPoint transformedPos = new TLcdXYZPoint();
    TLcdXYZPoint transformedPoint = new TLcdXYZPoint();
    for (Object3DVertex vertex : aVertexIndexMap.keySet()) {
      int positionIndex = vertex.getPositionIndex();
      int normalIndex = vertex.getNormalIndex();
      if (normalIndex < 0 || positionIndex < 0) {
        return null;
      } else {
        object3D.getNormal(normalIndex, normalPoint);

        // Under a Move3DTransformer the normal is copied unchanged. Other transformers carry it by
        // transforming the position and the position plus the normal, then normalizing the
        // difference. Example: position (10,20,0) with normal (0,0,1) transforms (10,20,0) and
        // (10,20,1).
        if (!(aTransformer instanceof Move3DTransformer)) {
          object3D.getPosition(positionIndex, posPoint);
          try {
            aTransformer.transform2(posPoint, transformedPos, aGXYZReference);
            posPoint.translate3D(normalPoint.getX(), normalPoint.getY(), normalPoint.getZ());
            aTransformer.transform2(posPoint, transformedPoint, aGXYZReference);

            Vector3d transformedNormal = new Vector3d(transformedPoint.getX() - transformedPos.getX(), transformedPoint.getY() - transformedPos.getY(), transformedPoint.getZ() - transformedPos.getZ());
            transformedNormal.normalize();
            normalPoint.move3D(transformedNormal.x, transformedNormal.y, transformedNormal.z);
          } catch (Exception e) {
            // Fall back to a zero normal when the normal cannot be transformed
            normalPoint.move3D(0, 0, 0);
          }
        }
        // Three floats per distinct vertex, in the same map order as the positions.
        if (buffer == null) {
          buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(3 * aVertexIndexMap.size());
        }
        buffer.put((float) normalPoint.getX());
        buffer.put((float) normalPoint.getY());
        buffer.put((float) normalPoint.getZ());
      }
    }
    if (buffer != null) {
      buffer.rewind();
    }
    return buffer;
  }

  /**
   * Returns RGBA bytes in map order, or null when the object has no colors or any vertex lacks a
   * color index.
   */
  private static ByteBuffer buildColors(Object3D object3D, Map<Object3DVertex, Integer> aVertexIndexMap) {
    if (object3D.getColorCount() == 0) {
      return null;
    }
    if (aVertexIndexMap.isEmpty()) {
      return null;
    }

    ByteBuffer buffer = null;
    float[] normalPoint = new float[4];
    for (Object3DVertex vertex : aVertexIndexMap.keySet()) {
      int colorIndex = vertex.getColorIndex();
      if (colorIndex < 0) {
        return null;
      } else {
        // The float array, despite its name, receives four color components.
        object3D.getColor(colorIndex, normalPoint);
        if (buffer == null) {
          buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(4 * aVertexIndexMap.size());
        }
        // Each component is scaled by 255 and truncated to a byte. Example: 1.0 becomes 255, which
        // is stored as byte -1, the same bits as 0xFF.
        buffer.put((byte) (normalPoint[0] * 255));
        buffer.put((byte) (normalPoint[1] * 255));
        buffer.put((byte) (normalPoint[2] * 255));
        buffer.put((byte) (normalPoint[3] * 255));
      }
    }

    if (buffer != null) {
      buffer.rewind();
    }
    return buffer;
  }

  /**
   * Returns null only for an empty map. Otherwise every vertex gets two floats, so the buffer
   * stays aligned with the positions.
   */
  private static FloatBuffer buildTexCoords(Object3D object3D, Map<Object3DVertex, Integer> aVertexIndexMap) {
    if (aVertexIndexMap.isEmpty()) {
      return null;
    }

    FloatBuffer buffer = null;
    ILcd2DEditablePoint texCoordPoint = new TLcdXYPoint();
    for (Object3DVertex vertex : aVertexIndexMap.keySet()) {
      int textCoordIndex = vertex.getTexCoordIndex();
      if (textCoordIndex >= 0) {
        object3D.getTexCoord(textCoordIndex, texCoordPoint);
      } else {
        // A vertex without texture coordinates gets NaN for both values. Later vertices then read
        // into this new point object.
        texCoordPoint = new TLcdXYPoint(Double.NaN, Double.NaN);
      }
      if (buffer == null) {
        buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(2 * aVertexIndexMap.size());
      }
      buffer.put((float) texCoordPoint.getX());
      buffer.put((float) texCoordPoint.getY());
    }
    if (buffer != null) {
      buffer.rewind();
    }
    return buffer;
  }

  /**
   * Copies the indices into a direct NIO buffer created by the GL binding's factory and rewinds
   * it, so reading starts at index zero.
   */
  private static IntBuffer toIntBuffer(IntList aIndices) {
    IntBuffer intBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(aIndices.size());
    for (int i = 0; i < aIndices.size(); i++) {
      intBuffer.put(aIndices.get(i));
    }
    intBuffer.rewind();
    return intBuffer;
  }
}

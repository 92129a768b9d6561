/*
 * Converts a 3D mesh into indexed vertex arrays for drawing: one triangle array for the fill and
 * one line array for the outline per mesh style. createVertexArrays groups primitives by style and
 * rewrites strips, fans, polygons and quads into plain triangle lists, and line strips and loops
 * into segment pairs. It then hands each group to createStyledVertexArrays. The triangle and line
 * builders give every distinct primitive element a dense index in a LinkedHashMap. The extract and
 * compute helpers then fill one buffer slot per element by walking that map in the same insertion
 * order, so slot n of every attribute buffer belongs to index n. Positions go through the supplied
 * VertexTransformer; normal, texture coordinate and color attributes are attached only when every
 * element has a valid index for them.
 */
package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.ILcdStyled3DMesh;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.view.lightspeed.painter.shape.TLinZeroElevationNormalAttribute;
import com.luciad.internal.view.lightspeed.resources.vertexarray.ILinNonInterleavedIndexedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedIndexedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedIndexedVertexArrayWrapper;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttribute;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hiranabe.vecmath.Vector3d;

/**
 * A helper class that creates a list of {@link StyledVertexArray StyledVertexArrays} for a given {@link com.luciad.format.object3d.ILcd3DMesh 3D Mesh}.
 *
 * The mesh and style are
 * given in {@link MeshVertexArrayFactory#createVertexArrays(ILcd3DMesh, boolean, boolean, TLin3DMeshPainterSupport.VertexTransformer, boolean, boolean, TLspContext) createVertexArrays (...)}.
 * <br/>
 * <br/>
 * Some general pointers on how to use this class:
 * <ul>
 *   <li>The input model is always a {@link ILcd3DMesh}, the output is always a list of {@link ILinNonInterleavedIndexedVertexArray}(s)</li>
 *   <li>{@link ILcd3DMeshStyle Styles} are taken into account</li>
 * </ul>
 */
class MeshVertexArrayFactory {

  /**
   * Used only by extractPositions, to warn when a model-to-world transformation fails; that array
   * is then skipped instead of the exception propagating.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MeshVertexArrayFactory.class.getName());

  /**
   * Shared geodetic model reference for computeElevations, which pairs it with the context's world
   * reference to move a point to zero height and back.
   */
  private static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();

  /**
   * Empty private constructor
   */
  private MeshVertexArrayFactory() {
  }

  /**
   * Creates separate arrays for the fill and the outline of the given mesh for all style of the given mesh.
   */
  public static List<StyledVertexArray> createVertexArrays(ILcd3DMesh aMesh,
                                                           boolean aFill,
                                                           boolean aOutline,
                                                           TLin3DMeshPainterSupport.VertexTransformer aVertexTransformer,
                                                           boolean aWithElevationAttribute,
                                                           boolean aWithDraping, TLspContext aContext) {

    // Output order follows the style map's iteration, and within each style the triangle array
    // comes before the line array. With both aFill and aOutline false no collector is created, so
    // every style yields nothing and the result is an empty list.
    Map<ILcd3DMeshStyle, List<ILcd3DPrimitive>> styleToPrimitivesMap;

    // Group all primitives by styles
    if (aMesh instanceof ILcdStyled3DMesh) {
      // Grouping by style lets all primitives sharing a style be merged into a single triangle
      // array and a single line array.
      styleToPrimitivesMap = groupPrimitivesByStyle((ILcdStyled3DMesh) aMesh);
    } else {
      // An unstyled mesh becomes one group keyed by the default style marker, which later enables
      // per-vertex colors and gives the output arrays a null style.
      styleToPrimitivesMap = getPrimitivesWithDefaultStyle(aMesh);
    }

    ArrayList<StyledVertexArray> vertexArrays = new ArrayList<StyledVertexArray>();

    // The map is a HashMap, so style groups come out in hash order, not in the order their
    // primitives appear in the mesh.
    Set<Map.Entry<ILcd3DMeshStyle, List<ILcd3DPrimitive>>> entries = styleToPrimitivesMap.entrySet();
    for (Map.Entry<ILcd3DMeshStyle, List<ILcd3DPrimitive>> entry : entries) {
      List<ILcd3DPrimitive> primitiveList = entry.getValue();

      // create the arrays
      Primitive triangles = aFill ? new Primitive(TLcd3DPrimitiveType.TRIANGLES) : null;
      // A null collector means that kind was not requested; createStyledVertexArrays skips null or
      // empty collectors.
      Primitive lines = aOutline ? new Primitive(TLcd3DPrimitiveType.LINES) : null;

      // add all primitive to the collectors
      for (ILcd3DPrimitive primitive : primitiveList) {
        // The fill branch only handles triangle-based types and the outline branch only line
        // types. Any other type, such as a LINES primitive during fill, contributes nothing to
        // that branch.
        int elementCount = primitive.getElementCount();
        if (aFill && triangles != null) {
          // Plain triangles are copied as they are, every three consecutive elements forming one
          // triangle.
          if (primitive.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLES) {
            for (int e = 0; e < elementCount; e++) {
              triangles.addElement(primitive.getElement(e));
            }
          } else if (primitive.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLE_STRIP) {
            if (elementCount < 3) {
              // Fewer than three elements form no triangle. This continue also skips the outline
              // branch for this primitive, which would add nothing for a triangle type anyway.
              continue;
            }
            // Each new strip element forms a triangle with the previous two, and every second
            // triangle is reversed to keep one winding. Example: a,b,c,d gives (a,b,c) while
            // evenOdd is 1, then (d,c,b) while evenOdd is 2.
            int evenOdd = 1;
            ILcd3DPrimitiveElement v0 = primitive.getElement(0);
            ILcd3DPrimitiveElement v1 = primitive.getElement(1);
            for (int e = 2; e < elementCount; e++) {
              ILcd3DPrimitiveElement v2 = primitive.getElement(e);
              if (evenOdd % 2 == 1) {
                triangles.addElement(v0);
                triangles.addElement(v1);
                triangles.addElement(v2);
              } else {
                triangles.addElement(v2);
                triangles.addElement(v1);
                triangles.addElement(v0);
              }
              evenOdd++;
              // Slide the two-element window so the next element forms a triangle with the last
              // two.
              v0 = v1;
              v1 = v2;
            }
          } else if (primitive.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLE_FAN ||
                     primitive.getPrimitiveType() == TLcd3DPrimitiveType.POLYGON) {
            if (elementCount < 3) {
              continue;
            }
            // Fans and polygons are split around the first element, which stays fixed while only
            // v1 advances. Example: a,b,c,d,e gives (a,b,c), (a,c,d), (a,d,e).
            ILcd3DPrimitiveElement v0 = primitive.getElement(0);
            ILcd3DPrimitiveElement v1 = primitive.getElement(1);
            for (int e = 2; e < elementCount; e++) {
              ILcd3DPrimitiveElement v2 = primitive.getElement(e);
              triangles.addElement(v0);
              triangles.addElement(v1);
              triangles.addElement(v2);
              v1 = v2;
            }
          } else if (primitive.getPrimitiveType() == TLcd3DPrimitiveType.QUADS) {
            if (elementCount < 4) {
              continue;
            }
            // Each quad a,b,c,d becomes (a,b,c) and (c,d,a). The e + 3 < elementCount bound drops
            // trailing elements that do not complete a quad, so 6 elements yield a single quad.
            for (int e = 0; e + 3 < elementCount; e += 4) {
              ILcd3DPrimitiveElement v0 = primitive.getElement(e);
              ILcd3DPrimitiveElement v1 = primitive.getElement(e + 1);
              ILcd3DPrimitiveElement v2 = primitive.getElement(e + 2);
              ILcd3DPrimitiveElement v3 = primitive.getElement(e + 3);
              triangles.addElement(v0);
              triangles.addElement(v1);
              triangles.addElement(v2);
              triangles.addElement(v2);
              triangles.addElement(v3);
              triangles.addElement(v0);
            }
          } else if (primitive.getPrimitiveType() == TLcd3DPrimitiveType.QUAD_STRIP) {
            if (elementCount < 4) {
              continue;
            }
            ILcd3DPrimitiveElement v0 = primitive.getElement(0);
            ILcd3DPrimitiveElement v1 = primitive.getElement(1);
            // Each step consumes one new pair of elements. Example: a,b,c,d,e,f gives (a,b,c),
            // (b,d,c), (c,d,e), (d,f,e). An odd trailing element is ignored by the e + 1 bound.
            for (int e = 2; e + 1 < elementCount; e += 2) {
              ILcd3DPrimitiveElement v2 = primitive.getElement(e);
              ILcd3DPrimitiveElement v3 = primitive.getElement(e + 1);
              triangles.addElement(v0);
              triangles.addElement(v1);
              triangles.addElement(v2);
              triangles.addElement(v1);
              triangles.addElement(v3);
              triangles.addElement(v2);
              v0 = v2;
              v1 = v3;
            }
          }
        }
        if (aOutline && lines != null) {
          // Plain lines are copied as they are, every two consecutive elements forming one
          // segment.
          if (primitive.getPrimitiveType() == TLcd3DPrimitiveType.LINES) {
            for (int e = 0; e < elementCount; e++) {
              lines.addElement(primitive.getElement(e));
            }
          } else if (primitive.getPrimitiveType() == TLcd3DPrimitiveType.LINE_STRIP) {
            // Consecutive elements are joined pairwise, so a,b,c gives (a,b), (b,c). A single
            // element gives no segment.
            if (elementCount > 0) {
              ILcd3DPrimitiveElement v0 = primitive.getElement(0);
              for (int e = 1; e < elementCount; e++) {
                ILcd3DPrimitiveElement v1 = primitive.getElement(e);
                lines.addElement(v0);
                lines.addElement(v1);
                v0 = v1;
              }
            }
          } else if (primitive.getPrimitiveType() == TLcd3DPrimitiveType.LINE_LOOP) {
            if (elementCount > 0) {
              ILcd3DPrimitiveElement v0 = primitive.getElement(0);
              // The loop runs to elementCount inclusive, and e % elementCount wraps the last step
              // back to element 0, so a,b,c gives (a,b), (b,c), (c,a). A single element yields the
              // degenerate segment (a,a).
              for (int e = 1; e <= elementCount; e++) {
                ILcd3DPrimitiveElement v1 = primitive.getElement(e % elementCount);
                lines.addElement(v0);
                lines.addElement(v1);
                v0 = v1;
              }
            }
          }
        }
      }

      // The collectors are handed over as primitives. Either may be null when not requested, and
      // the result can be empty when neither produced a usable array.
      List<StyledVertexArray> styledVertexArrayList = createStyledVertexArrays(entry.getKey(), aMesh, triangles, lines, aVertexTransformer, aWithElevationAttribute, aWithDraping, aContext);
      if (styledVertexArrayList != null) {
        vertexArrays.addAll(styledVertexArrayList);
      }
    }
    return vertexArrays;
  }

  /**
   * Creates vertex arrays for the given style, mesh and primitives. Triangle and line arrays get their own arrays.
   * If there are no triangles/lines for the given style then the corresponding arrays are not created.
   */
  private static List<StyledVertexArray> createStyledVertexArrays(ILcd3DMeshStyle aMeshStyle,
                                                                  ILcd3DMesh aOriginalMesh,
                                                                  ILcd3DPrimitive aTriangles,
                                                                  ILcd3DPrimitive aLines,
                                                                  TLin3DMeshPainterSupport.VertexTransformer aVertexTransformer,
                                                                  boolean aWithElevationAttribute,
                                                                  boolean aWithDraping,
                                                                  TLspContext aContext) {

    // There is at most one triangle array and one line array per style. The default style is
    // recognised by identity: that group gets per-vertex colors and a null style on its arrays,
    // while any other style keeps its style and gets no color attribute.
    List<StyledVertexArray> newVertexArray = new ArrayList<StyledVertexArray>(2);
    ILinNonInterleavedIndexedVertexArray nonInterleavedIndexedVertexArray;

    if (aTriangles != null && aTriangles.getElementCount() > 0) {
      // The builder returns null when the mesh is null, a vertex index is negative or a position
      // fails to transform; such a group then adds no fill entry.
      nonInterleavedIndexedVertexArray = createTriangleVertexArray(aOriginalMesh, aTriangles, aVertexTransformer, aMeshStyle == TLin3DMeshPainterSupport.defaultMeshStyle, aWithElevationAttribute, aWithDraping, aContext);
      if (nonInterleavedIndexedVertexArray != null) {
        // The last argument marks this as a fill array.
        StyledVertexArray styledVertexArray = new StyledVertexArray(nonInterleavedIndexedVertexArray, aMeshStyle == TLin3DMeshPainterSupport.defaultMeshStyle ? null : aMeshStyle, false);
        newVertexArray.add(styledVertexArray);
      }
    }
    if (aLines != null && aLines.getElementCount() > 0) {
      nonInterleavedIndexedVertexArray = createLineVertexArray(aOriginalMesh, aLines, aVertexTransformer, aMeshStyle == TLin3DMeshPainterSupport.defaultMeshStyle, aWithElevationAttribute, aContext);
      if (nonInterleavedIndexedVertexArray != null) {
        // The last argument marks this as an outline array, so the caller can treat it differently
        // from the fill.
        StyledVertexArray styledVertexArray = new StyledVertexArray(nonInterleavedIndexedVertexArray, aMeshStyle == TLin3DMeshPainterSupport.defaultMeshStyle ? null : aMeshStyle, true);
        newVertexArray.add(styledVertexArray);
      }
    }
    return newVertexArray;
  }

  /**
   * Fill a HashMap with the default style for all primitives inside the given mesh.
   */
  private static Map<ILcd3DMeshStyle, List<ILcd3DPrimitive>> getPrimitivesWithDefaultStyle(ILcd3DMesh aMesh) {
    // Holds a single entry whose list keeps the mesh's primitive order.
    Map<ILcd3DMeshStyle, List<ILcd3DPrimitive>> styleToPrimitivesMap = new HashMap<ILcd3DMeshStyle, List<ILcd3DPrimitive>>();

    ArrayList<ILcd3DPrimitive> primitives = new ArrayList<ILcd3DPrimitive>();
    for (int i = 0; i < aMesh.getPrimitiveCount(); i++) {
      primitives.add(aMesh.getPrimitive(i));
    }
    styleToPrimitivesMap.put(TLin3DMeshPainterSupport.defaultMeshStyle, primitives);
    return styleToPrimitivesMap;
  }

  /**
   * Groups the primitives of the given mesh by the style of each primitive.
   */
  private static Map<ILcd3DMeshStyle, List<ILcd3DPrimitive>> groupPrimitivesByStyle(ILcdStyled3DMesh aMesh) {
    // Styles are keys of a HashMap, so styles that are equal under equals share one group. Within
    // each list the primitives keep their mesh order.
    HashMap<ILcd3DMeshStyle, List<ILcd3DPrimitive>> returnMap = new HashMap<ILcd3DMeshStyle, List<ILcd3DPrimitive>>();

    int primitiveCount = aMesh.getPrimitiveCount();

    for (int i = 0; i < primitiveCount; i++) {
      ILcd3DPrimitive primitive = aMesh.getPrimitive(i);
      ILcd3DMeshStyle styleForPrimitive = aMesh.getStyleForPrimitive(i);
      List<ILcd3DPrimitive> primitives = returnMap.get(styleForPrimitive);
      if (primitives == null) {
        primitives = new ArrayList<ILcd3DPrimitive>();
        returnMap.put(styleForPrimitive, primitives);
      }
      primitives.add(primitive);
    }

    return returnMap;
  }

  /**
   * Create the triangle array for a given mesh and triangle primitive.
   */
  private static ILinNonInterleavedIndexedVertexArray createTriangleVertexArray(ILcd3DMesh aMesh,
                                                                                ILcd3DPrimitive aPrimitive,
                                                                                TLin3DMeshPainterSupport.VertexTransformer aVertexTransformer,
                                                                                boolean aWithColors,
                                                                                boolean aWithElevationAttribute,
                                                                                boolean aWithDraping,
                                                                                TLspContext aContext) {
    // Order matters: elements are indexed first, positions are extracted next (and a null result
    // aborts), then every other attribute is filled from the same map so its slots line up with
    // the positions.
    if (aMesh == null) {
      return null;
    }

    // A LinkedHashMap is required, because its iteration order equals the order in which indexes
    // were assigned, and every extract method relies on that. The vertex count serves only as a
    // capacity hint.
    Map<ILcd3DPrimitiveElement, Integer> primitiveElements = new LinkedHashMap<ILcd3DPrimitiveElement, Integer>(aMesh.getVertexCount());
    indexPrimitiveElements(aPrimitive, primitiveElements);

    ILcdBounds meshBounds = aMesh.getBounds();
    ILcd3DEditablePoint localOrigin = meshBounds.getLocation().cloneAs3DEditablePoint();
    localOrigin.translate3D(meshBounds.getWidth() / 2.0, meshBounds.getHeight() / 2.0, meshBounds.getDepth() / 2.0);

    // Holds one position per distinct element; null means the mesh is invalid or a transformation
    // failed.
    Buffer points = extractPositions(aMesh, primitiveElements, aVertexTransformer, aContext);
    if (points == null) {
      return null;
    }
    // computeElevations reads the positions with relative gets and rewinds them afterwards. That
    // lets computeDrapingData and the position attribute still read from the start.
    FloatBuffer elevations = aWithElevationAttribute ? computeElevations(aVertexTransformer.getLocalOrigin(), points, aContext) : null;
    FloatBuffer normals = extractNormals(aMesh, primitiveElements, aVertexTransformer, aContext);
    FloatBuffer textureCoordinates = extractTextureCoordinates(aMesh, primitiveElements);
    // Colors are requested only for the default-style group.
    ByteBuffer colors = aWithColors ? extractColors(aMesh, primitiveElements) : null;

    // Only triangle arrays carry draping data; the line builder has no such step.
    FloatBuffer drapingData = aWithDraping ? computeDrapingData(points, aContext, aVertexTransformer.getLocalOrigin()) : null;

    TLcdIntArrayList indices = new TLcdIntArrayList();
    // One index per original element, with repeated elements reusing their vertex. Example:
    // elements a,b,c,c,b,d are stored as a=0, b=1, c=2, d=3, giving indices 0,1,2,2,1,3. The
    // lookup never misses, because the map was built from this same primitive.
    for (int e = 0; e < aPrimitive.getElementCount(); e++) {
      int index = primitiveElements.get(aPrimitive.getElement(e));
      indices.addInt(index);
    }
    if (indices.size() > 0) {
      IntBuffer elements = toIntBuffer(indices);
      TLinNonInterleavedIndexedVertexArray result = new TLinNonInterleavedIndexedVertexArray(
          aVertexTransformer.getLocalOrigin(), new TLinElementArray(elements, indices.size(), TLspPrimitiveType.TRIANGLES)
      );
      // The precision of the position attribute follows the buffer type: double when the
      // transformer has no external local origin, float otherwise.
      result.setVertexAttribute(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexPositionAttribute(3, points instanceof DoubleBuffer), points);
      if (textureCoordinates != null) {
        result.setVertexAttribute(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, 2), textureCoordinates);
      }
      if (normals != null) {
        result.setVertexAttribute(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.NORMAL, 3), normals);
      }
      if (colors != null) {
        // Four bytes per vertex, in the component order written by extractColors.
        result.setVertexAttribute(new TLinNonInterleavedVertexAttribute("Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.BYTE, 4), colors);
      }
      if (elevations != null) {
        result.setVertexAttribute(TLinZeroElevationNormalAttribute.VERTEX_ELEVATION_INSTANCE, elevations);
      }
      if (drapingData != null) {
        // Four floats per vertex: the unit up direction followed by the elevation, as produced by
        // computeDrapingData.
        result.setVertexAttribute(new TLinNonInterleavedVertexAttribute("aDrapingData", ILspVertexAttribute.AttributeSemantics.OTHER, ILspVertexAttribute.AttributeType.FLOAT, 4), drapingData);
      }
      return result;
    } else {
      return null;
    }
  }

  /**
   * Create the line array for a given mesh and line primitive.
   */
  private static ILinNonInterleavedIndexedVertexArray createLineVertexArray(ILcd3DMesh aMesh,
                                                                            ILcd3DPrimitive aPrimitive,
                                                                            TLin3DMeshPainterSupport.VertexTransformer aVertexTransformer,
                                                                            boolean aWithColors,
                                                                            boolean aWithElevationAttribute,
                                                                            TLspContext aContext) {
    // Same pipeline as the triangle builder, but without draping data and without the empty-index
    // check.
    if (aMesh == null) {
      return null;
    }

    // No capacity hint here, but the same insertion-order invariant between indexes and buffer
    // slots holds.
    Map<ILcd3DPrimitiveElement, Integer> primitiveElements = new LinkedHashMap<ILcd3DPrimitiveElement, Integer>();
    indexPrimitiveElements(aPrimitive, primitiveElements);

    Buffer points = extractPositions(aMesh, primitiveElements, aVertexTransformer, aContext);
    if (points == null) {
      return null;
    }
    FloatBuffer elevations = aWithElevationAttribute ? computeElevations(aVertexTransformer.getLocalOrigin(), points, aContext) : null;
    FloatBuffer normals = extractNormals(aMesh, primitiveElements, aVertexTransformer, aContext);
    FloatBuffer textureCoordinates = extractTextureCoordinates(aMesh, primitiveElements);
    ByteBuffer colors = aWithColors ? extractColors(aMesh, primitiveElements) : null;

    TLcdIntArrayList indices = new TLcdIntArrayList();
    // Expands each segment endpoint to the index of its distinct vertex, exactly as in the
    // triangle builder.
    for (int e = 0; e < aPrimitive.getElementCount(); e++) {
      int index = primitiveElements.get(aPrimitive.getElement(e));
      indices.addInt(index);
    }

    // The line array is given the transformer's local origin, like the triangle array.
    TLinNonInterleavedIndexedVertexArray result = new TLinNonInterleavedIndexedVertexArray(aVertexTransformer.getLocalOrigin(), new TLinElementArray(toIntBuffer(indices), indices.size(), TLspPrimitiveType.LINES));
    result.setVertexAttribute(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexPositionAttribute(3, points instanceof DoubleBuffer), points);
    if (textureCoordinates != null) {
      result.setVertexAttribute(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, 2), textureCoordinates);
    }
    if (normals != null) {
      result.setVertexAttribute(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.NORMAL, 3), normals);
    }
    if (colors != null) {
      result.setVertexAttribute(new TLinNonInterleavedVertexAttribute("Color", ILspVertexAttribute.AttributeSemantics.COLOR, ILspVertexAttribute.AttributeType.BYTE, 4), colors);
    }
    if (elevations != null) {
      result.setVertexAttribute(TLinZeroElevationNormalAttribute.VERTEX_ELEVATION_INSTANCE, elevations);
    }
    return result;
  }

  /**
   * Computes, for each position, the normalized up direction and the geocentric elevation (4 floats per vertex).
   */
  private static FloatBuffer computeDrapingData(Buffer aPoints, TLspContext aContext, ILcdPoint aLocalOrigin) {
    // Reserves four floats for every three position components: 12 components (4 vertices) give 16
    // floats.
    FloatBuffer drapingdata = FloatBuffer.allocate(aPoints.remaining() / 3 * 4);

    ILcd3DEditablePoint modelPoint = new TLcdXYZPoint();
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    TLcdXYZPoint worldPointZeroHeight = new TLcdXYZPoint();

    while (aPoints.hasRemaining()) {
      try {
        if (aPoints instanceof FloatBuffer) {
          // Reads one vertex through relative gets, which advances the shared buffer; the rewind
          // at the end restores it.
          worldPoint.move3D(((FloatBuffer) aPoints).get(), ((FloatBuffer) aPoints).get(), ((FloatBuffer) aPoints).get());
        } else {
          worldPoint.move3D(((DoubleBuffer) aPoints).get(), ((DoubleBuffer) aPoints).get(), ((DoubleBuffer) aPoints).get());
        }

        // World coordinates here are taken as geocentric, independent of the context's world
        // reference.
        TLcdDefaultModelXYZWorldTransformation transf = new TLcdDefaultModelXYZWorldTransformation(
            new TLcdGeodeticReference(),
            new TLcdGeocentricReference()
        );
        // Positions are stored relative to the local origin, so the origin is added back to get
        // absolute coordinates before converting.
        worldPoint.translate3D(aLocalOrigin.getX(), aLocalOrigin.getY(), aLocalOrigin.getZ());
        // Converting to geodetic, forcing the height to 0 and converting back gives the point on
        // the surface at the same longitude and latitude.
        transf.worldPoint2modelSFCT(worldPoint, modelPoint);
        modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), 0.0);
        transf.modelPoint2worldSFCT(modelPoint, worldPointZeroHeight);
        // The elevation is whatever the utility computes from the point and its zero-height
        // counterpart.
        double length = TLinAltitudeExaggerationUtil.getGeocentricElevation(worldPoint, worldPointZeroHeight);

        // The vector from the surface point to the vertex, once normalized, is the local up
        // direction at that vertex (pointing down if the vertex lies below the surface).
        worldPoint.translate3D(-worldPointZeroHeight.getX(), -worldPointZeroHeight.getY(), -worldPointZeroHeight.getZ());
        TLinVector3d normal = new TLinVector3d(worldPoint);
        normal.normalize();

        drapingdata.put((float) normal.getX());
        drapingdata.put((float) normal.getY());
        drapingdata.put((float) normal.getZ());
        drapingdata.put((float) length);
      } catch (TLcdOutOfBoundsException e) {
        // A point that cannot be converted aborts the whole mesh with an unchecked exception,
        // unlike extractPositions, which logs and returns null.
        throw new RuntimeException(e);
      }
    }
    // Both buffers are rewound: the result for its reader, the positions so they can still be set
    // as the position attribute.
    drapingdata.rewind();
    aPoints.rewind();
    return drapingdata;
  }

  /**
   * Assigns a consecutive index to each distinct element of the given primitive, in order of first appearance.
   */
  private static Map<ILcd3DPrimitiveElement, Integer> indexPrimitiveElements(ILcd3DPrimitive aPrimitive, Map<ILcd3DPrimitiveElement, Integer> aResultSFCT) {
    // Indexes start at 0 whatever the map already holds, so callers pass a fresh map. An element
    // already present keeps its first index: a,b,a,c gives a=0, b=1, c=2.
    int index = 0;
    for (int j = 0; j < aPrimitive.getElementCount(); j++) {
      ILcd3DPrimitiveElement e = aPrimitive.getElement(j);
      if (!aResultSFCT.containsKey(e)) {
        aResultSFCT.put(e, index);
        index++;
      }
    }
    return aResultSFCT;

  }

  /**
   * Computes the geocentric elevation of each position, relative to the given local origin.
   */
  private static FloatBuffer computeElevations(ILcdPoint aLocalOrigin, Buffer aPoints, TLspContext aContext) {
    // One float per vertex: 12 position components give 4 elevations. Integer division is exact
    // because positions always come in triples.
    FloatBuffer elevations = FloatBuffer.allocate(aPoints.remaining() / 3);

    ILcd3DEditablePoint modelPoint = new TLcdXYZPoint();
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    TLcdXYZPoint worldPointZeroHeight = new TLcdXYZPoint();
    // A null local origin is treated as (0,0,0), so the positions are then taken as absolute.
    ILcdPoint localOrigin = aLocalOrigin == null ? new TLcdXYZPoint() : aLocalOrigin;
    // Built once per call and reused for every vertex; its world reference comes from the context.
    ILcdModelXYZWorldTransformation transf = new TLcdDefaultModelXYZWorldTransformation(
        GEODETIC_REFERENCE,
        aContext.getXYZWorldReference()
    );
    while (aPoints.hasRemaining()) {
      try {
        if (aPoints instanceof FloatBuffer) {
          // Adding the local origin turns the stored relative position into an absolute world
          // point.
          worldPoint.move3D(((FloatBuffer) aPoints).get() + localOrigin.getX(), ((FloatBuffer) aPoints).get() + localOrigin.getY(), ((FloatBuffer) aPoints).get() + localOrigin.getZ());
        } else {
          worldPoint.move3D(((DoubleBuffer) aPoints).get() + localOrigin.getX(), ((DoubleBuffer) aPoints).get() + localOrigin.getY(), ((DoubleBuffer) aPoints).get() + localOrigin.getZ());
        }

        // The round trip through the geodetic model with height forced to 0 yields the surface
        // point below or above the vertex.
        transf.worldPoint2modelSFCT(worldPoint, modelPoint);
        modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), 0.0);
        transf.modelPoint2worldSFCT(modelPoint, worldPointZeroHeight);

        double height = TLinAltitudeExaggerationUtil.getGeocentricElevation(worldPoint, worldPointZeroHeight);
        worldPoint.translate3D(-worldPointZeroHeight.getX(), -worldPointZeroHeight.getY(), -worldPointZeroHeight.getZ());
        TLinVector3d normal = new TLinVector3d(worldPoint);
        normal.normalize();

        // Only the height is stored; slots follow the vertex order of the position buffer.
        elevations.put((float) height);
      } catch (TLcdOutOfBoundsException e) {
        // As in computeDrapingData, a conversion failure aborts with an unchecked exception.
        throw new RuntimeException(e);
      }
    }
    // Both buffers are rewound so later readers, including the position attribute, start at the
    // first vertex.
    elevations.rewind();
    aPoints.rewind();
    return elevations;
  }

  /**
   * Extracts positions of given vertices from given mesh and transforms the positions to world coordinates.
   * If the mesh contains invalid vertex indices, then null is returned.
   */
  private static Buffer extractPositions(ILcd3DMesh aMesh,
                                         Map<ILcd3DPrimitiveElement, Integer> aPrimitiveElements,
                                         TLin3DMeshPainterSupport.VertexTransformer aVertexTransformer,
                                         TLspContext aContext) {
    // An empty map means an empty primitive; returning null makes the builders skip the array
    // entirely.
    if (aPrimitiveElements.isEmpty()) {
      return null;
    }
    Buffer positions = null;
    ILcd3DEditablePoint modelPoint = new TLcdXYZPoint();
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    // Walking the map in insertion order keeps buffer slot n aligned with index n.
    for (ILcd3DPrimitiveElement element : aPrimitiveElements.keySet()) {
      // A single negative vertex index invalidates the whole array, even after earlier positions
      // were written.
      if (element.getVertexIndex() >= 0) {
        if (positions == null) {
          // A float buffer is used when the transformer has an external local origin, a double
          // buffer otherwise; the builders later pick the attribute precision from this buffer
          // type.
          if (aVertexTransformer.isExternalLocalOrigin()) {
            positions = FloatBuffer.allocate(3 * aPrimitiveElements.size());
          } else {
            positions = DoubleBuffer.allocate(3 * aPrimitiveElements.size());
          }
        }
        int i = element.getVertexIndex();
        // The scratch points are reused for every vertex. computeElevations adds the transformer's
        // local origin back to these world positions, so they are treated as relative to it.
        aMesh.getVertexSFCT(i, modelPoint);
        try {
          aVertexTransformer.modelToWorldSFCT(modelPoint, worldPoint, aContext);
        } catch (Exception e) {
          // Any exception from the transformer drops the array for this group rather than failing
          // the whole mesh.
          sLogger.warn("Positions of mesh could not be transformed from model to world coordinates.");
          return null;
        }
        if (positions instanceof FloatBuffer) {
          ((FloatBuffer) positions).put((float) worldPoint.getX());
          ((FloatBuffer) positions).put((float) worldPoint.getY());
          ((FloatBuffer) positions).put((float) worldPoint.getZ());
        } else {
          ((DoubleBuffer) positions).put(worldPoint.getX());
          ((DoubleBuffer) positions).put(worldPoint.getY());
          ((DoubleBuffer) positions).put(worldPoint.getZ());
        }
      } else
      // Invalid mesh
      {
        return null;
      }
    }
    if (positions != null) {
      // Rewinding lets readers start at the first vertex after the relative puts.
      positions.rewind();
    }
    return positions;
  }

  /**
   * Extracts normals of given vertices from given mesh.
   * If the mesh contains no normals, invalid normal indices or invalid vertex indices, then null is returned.
   */
  private static FloatBuffer extractNormals(ILcd3DMesh aMesh,
                                            Map<ILcd3DPrimitiveElement, Integer> aPrimitiveElements,
                                            TLin3DMeshPainterSupport.VertexTransformer aVertexTransformer,
                                            TLspContext aContext) {
    // Returns null when the mesh has no normals, and also when any element lacks a normal or
    // vertex index; a partial normal attribute is never produced.
    if (aMesh.getNormalCount() == 0) {
      return null;
    }
    if (aPrimitiveElements.isEmpty()) {
      return null;
    }
    FloatBuffer normals = null;
    TLcdXYZPoint normal = new TLcdXYZPoint();
    TLcdXYZPoint vertex = new TLcdXYZPoint();
    TLcdXYZPoint worldPoint1 = new TLcdXYZPoint();
    TLcdXYZPoint worldPoint2 = new TLcdXYZPoint();
    for (ILcd3DPrimitiveElement element : aPrimitiveElements.keySet()) {
      int vertexIndex = element.getVertexIndex();
      int normalIndex = element.getNormalIndex();
      if (normalIndex >= 0 && vertexIndex >= 0) {
        aMesh.getNormalSFCT(normalIndex, normal);

        // Correct for change in coordinates (from model to world)
        if (!(aVertexTransformer instanceof TLin3DMeshPainterSupport.IdentityVertexTransformer)) {
          aMesh.getVertexSFCT(vertexIndex, vertex);
          try {
            aVertexTransformer.modelToWorldSFCT(vertex, worldPoint1, aContext);
            vertex.translate3D(normal.getX(), normal.getY(), normal.getZ());
            aVertexTransformer.modelToWorldSFCT(vertex, worldPoint2, aContext);
            Vector3d dif = new Vector3d(worldPoint2.getX() - worldPoint1.getX(),
                                        worldPoint2.getY() - worldPoint1.getY(),
                                        worldPoint2.getZ() - worldPoint1.getZ());
            dif.normalize();
            normal.move3D(dif.x, dif.y, dif.z);
          } catch (Exception e) {
            // On a transformation failure that vertex gets a zero normal, but the attribute is
            // still kept.
            normal.move3D(0, 0, 0);
          }
        }

        if (normals == null) {
          // Allocated lazily at the first valid element, with one triple reserved for every map
          // entry.
          normals = FloatBuffer.allocate(3 * aPrimitiveElements.size());
        }
        normals.put((float) normal.getX());
        normals.put((float) normal.getY());
        normals.put((float) normal.getZ());
      } else
      // Invalid mesh
      {
        return null;
      }
    }
    if (normals != null) {
      normals.rewind();
    }
    return normals;
  }

  /**
   * Extracts colors of given vertices from given mesh and converts them to RGBA bytes.
   * If the mesh contains no colors or invalid color indices, then null is returned.
   */
  private static ByteBuffer extractColors(ILcd3DMesh aMesh,
                                          Map<ILcd3DPrimitiveElement, Integer> aPrimitiveElements) {
    // Returns null when the mesh has no colors or any element has a negative color index, so
    // either every vertex is colored or none is.
    if (aMesh.getColorCount() == 0) {
      return null;
    }
    if (aPrimitiveElements.isEmpty()) {
      return null;
    }
    ByteBuffer colors = null;
    float[] color = new float[4];
    for (ILcd3DPrimitiveElement element : aPrimitiveElements.keySet()) {
      int i = element.getColorIndex();
      if (i >= 0) {
        aMesh.getColorSFCT(i, color);
        if (colors == null) {
          colors = ByteBuffer.allocate(4 * aPrimitiveElements.size());
        }
        // Components are scaled by 255 and truncated: 0.5 becomes 127, and 1.0 becomes 255, stored
        // as byte -1, whose bit pattern is 0xFF.
        colors.put((byte) (color[0] * 255));
        colors.put((byte) (color[1] * 255));
        colors.put((byte) (color[2] * 255));
        colors.put((byte) (color[3] * 255));
      } else
      // Invalid mesh
      {
        return null;
      }
    }
    if (colors != null) {
      colors.rewind();
    }
    return colors;
  }

  /**
   * Extracts texture coordinates of given vertices from given mesh.
   * If the mesh contains invalid texture coordinate indices, then null is returned.
   */
  private static FloatBuffer extractTextureCoordinates(ILcd3DMesh aMesh,
                                                       Map<ILcd3DPrimitiveElement, Integer> aPrimitiveElements) {
    // The texture coordinate count is not checked here; instead any element with a negative
    // texture coordinate index makes the whole attribute null. Two floats per vertex.
    if (aPrimitiveElements.isEmpty()) {
      return null;
    }
    FloatBuffer textureCoordinates = null;
    TLcdXYPoint textureCoordinate = new TLcdXYPoint();
    for (ILcd3DPrimitiveElement element : aPrimitiveElements.keySet()) {
      int i = element.getTexCoordIndex();
      if (i >= 0) {
        aMesh.getTexCoordSFCT(i, textureCoordinate);
        if (textureCoordinates == null) {
          textureCoordinates = FloatBuffer.allocate(2 * aPrimitiveElements.size());
        }
        textureCoordinates.put((float) textureCoordinate.getX());
        textureCoordinates.put((float) textureCoordinate.getY());

      } else
      // Invalid mesh
      {
        return null;
      }
    }
    if (textureCoordinates != null) {
      textureCoordinates.rewind();
    }
    return textureCoordinates;

  }

  private static IntBuffer toIntBuffer(TLcdIntArrayList aIndices) {
    // Copies the indexes in order and rewinds, so the element array reads them from the start.
    IntBuffer elements = TLinBufferUtil.newIntBuffer(aIndices.size());
    for (int i = 0; i < aIndices.size(); i++) {
      int index = aIndices.getInt(i);
      elements.put(index);
    }
    elements.rewind();
    return elements;
  }

  /**
   * A vertex array wrapper that also holds a mesh style and whether the array represents an outline.
   */
  public static class StyledVertexArray extends TLinNonInterleavedIndexedVertexArrayWrapper {

    /**
     * Null for arrays built from the default-style group; otherwise the shared style of the
     * primitives in this array.
     */
    private ILcd3DMeshStyle style;
    /**
     * True for line arrays built from the outline collector, false for triangle arrays.
     */
    private boolean outline = false;

    public StyledVertexArray(ILinNonInterleavedIndexedVertexArray aWrappedArray, ILcd3DMeshStyle aStyle, boolean aOutline) {
      // Vertex data and element indexes stay in the wrapped array; this class only adds the style
      // and the outline flag.
      super(aWrappedArray);
      this.style = aStyle;
      this.outline = aOutline;
    }

    public ILcd3DMeshStyle getStyle() {
      return style;
    }

    public void setStyle(ILcd3DMeshStyle aState) {
      style = aState;
    }

    public boolean isOutline() {
      return outline;
    }

    public void setOutline(boolean aOutline) {
      outline = aOutline;
    }
  }
}

package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.geodesy.TLinForwardAzimuthUtil;
import com.luciad.internal.lightspeed.view.geometry.discretization.PrimitiveMesh;
import com.luciad.internal.lightspeed.view.geometry.discretization.ShapeMesh;
import com.luciad.internal.samples.lightspeed.ModelViewUtil;
import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.view.lightspeed.layer.plots.TLinGLTypeAdapter;
import com.luciad.internal.view.lightspeed.painter.shape.attrib.PrimitiveProcessor;
import com.luciad.internal.view.lightspeed.painter.shape.attrib.TerrainOffsetAttributes;
import com.luciad.internal.view.lightspeed.painter.shape.attrib.VertexProcessor;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconPoint;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconShaderHelper;
import com.luciad.internal.view.lightspeed.resources.vertexarray.ALinNonInterleavedIndexedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedIndexedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;
import com.luciad.internal.view.lightspeed.util.buffer.BufferUtils;
import com.luciad.internal.view.lightspeed.util.collections.TLinWeakIdentityHashSet;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates a {@link ShapeVertexArray} from a given {@link PrimitiveMesh}.
 */
public class ShapeVertexArrayFactory {

  /**
   * Shared across all calls, so each attribute that yields a null value is logged only once. The
   * set holds its entries weakly, so attributes that are no longer referenced elsewhere drop out
   * of it.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShapeVertexArrayFactory.class);

  private static final Set<ALinAttribute> nullWarnedAttributes = new TLinWeakIdentityHashSet<>();

  /**
   * Creates a new {@link ShapeVertexArray} from the given meshes.
   *
   * @param aPrimitiveType              The primitive type.
   * @param aObject                    The objects.
   * @param aMeshes               The meshes, correctly ordered so they match the objects. List elements may be null!
   * @param aVertexProcessors           The vertex processors, in the order in which they should be applied.
   * @param aPrimitiveProcessors The primitive processors, in the order in which they should be applied.
   * @param aDraped               Whether the object is draped over terrain.
   * @param aStyleTargetProvider        The style target provider.
   * @param aShapePainterContext             The current context.
   * @return The vertex array if it could be constructed, or {@code null} if nothing has been constructed.
   */
  static ShapeVertexArray createMeshVertexArray(TLspPrimitiveType aPrimitiveType,
                                                        Collection<Object> aObject,
                                                        List<PrimitiveMesh> aMeshes,
                                                        List<VertexProcessor> aVertexProcessors,
                                                        List<PrimitiveProcessor> aPrimitiveProcessors,
                                                        boolean aDraped,
                                                        ALspStyleTargetProvider aStyleTargetProvider,
                                                        ShapePainterContext aShapePainterContext) {
    // One index map for every mesh, such that we can easily query and use it later.
    // The index maps for different meshes are actually mutually exclusive.
    // The vertices of these meshes will be joined inside a single VBO.
    // This creates a total index system for the VBO, where lower indexes belong to mesh 1,
    // and there is a complete range of indexes for every mesh.
    List<int[]> indexMaps = new ArrayList<>(aMeshes.size());

    // The total counts per primitive type:
    int totalVertices = 0;
    int totalIndices = 0;
    int totalPrimitives = 0; // used for LINE_STRIP
    // A mesh, in order to determine the type of position buffer to use
    PrimitiveMesh firstMesh = null;
    // First pass: only counts, so that every buffer can be allocated once at its final size before
    // anything is written.
    for (int meshIndex = 0; meshIndex < aMeshes.size(); meshIndex++) {
      PrimitiveMesh mesh = aMeshes.get(meshIndex);
      if (mesh != null) {
        int[] indexMap = new int[mesh.getVertexCount()];
        // fills the index map, and returns the unique vertices and elements counts:
        int[] uniqueAndTotal = buildIndexMap(mesh, aPrimitiveType.get3DPrimitiveType(), indexMap);
        totalVertices += uniqueAndTotal[0];
        totalIndices += uniqueAndTotal[1];
        totalPrimitives += uniqueAndTotal[2];
        // The first mesh that contributes vertices decides whether positions are stored as doubles
        // (ShapeMesh) or floats. All meshes share that one buffer.
        if (firstMesh == null && totalVertices > 0) {
          firstMesh = mesh;
        }
        indexMaps.add(indexMap);
      } else {
        // A null placeholder keeps indexMaps aligned one-to-one with aMeshes, because the second
        // pass walks both lists in step.
        indexMaps.add(null);
      }
    }
    if (totalVertices > 0) {
      // LINE_STRIP needs a separate element array per strip, because consecutive strips in one
      // array would be drawn connected. All other types share a single element array.
      boolean asStrip = TLspPrimitiveType.LINE_STRIP == aPrimitiveType;
      // Allocate the required buffers:
      IntBuffer[] elements = null;
      int[] sizes = null;
      if (!asStrip) {
        elements = new IntBuffer[1];
        elements[0] = aShapePainterContext.getMemoryPool().allocateIntBufferPoolSegment(totalIndices);
        sizes = new int[]{totalIndices};
      } else {
        // For LINE_STRIP, there is an element for every primitive
        elements = new IntBuffer[totalPrimitives];
        sizes = new int[totalPrimitives];
      }
      // Create positions based on the type of mesh.
      Buffer points = firstMesh instanceof ShapeMesh ? aShapePainterContext.getMemoryPool().allocateDoubleBufferPoolSegment(3 * totalVertices)
          : aShapePainterContext.getMemoryPool().allocateFloatBufferPoolSegment(3 * totalVertices);
      TLinNonInterleavedIndexedVertexArray result = new TLinNonInterleavedIndexedVertexArray(
          null, // No interleaved attributes themselves
          new TLinElementArray(
              elements,
              sizes,
              aPrimitiveType
          )
      );
      result.setVertexAttribute(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexPositionAttribute(3, points instanceof DoubleBuffer), points);

      for (int i = 0; i < aVertexProcessors.size(); i++) {
        VertexProcessor processor = aVertexProcessors.get(i);
        // Processors must allocate before any object is processed, because they are then fed
        // vertices one by one through processVertex.
        processor.allocate(totalVertices, result);
      }
      for (int i = 0; i < aPrimitiveProcessors.size(); i++) {
        PrimitiveProcessor processor = aPrimitiveProcessors.get(i);
        processor.allocate(totalVertices, result);
      }

      // Check if we need to convert to geodetic in case we are in a geocentric view
      boolean isGeocentric = aShapePainterContext.getContext().getXYZWorldReference() instanceof ILcdGeocentricReference;
      ILcdEllipsoid ellipsoid = isGeocentric ?
                                ((ILcdGeocentricReference) aShapePainterContext.getContext().getXYZWorldReference())
                                    .getGeodeticDatum()
                                    .getEllipsoid() :
                                null;

      // Calculate the position and elements, and insert them into the array:
      ShapeVertexArray shapePainterVA = new ShapeVertexArray(result);
      Map<Object, ShapeVertexArray.LocationInfo> locationInfos = new IdentityHashMap<>(aMeshes.size());
      int currentIndexLocation = 0;
      int currentVertexLocation = 0;
      int elementArrayCount = 0;
      // Both iterators advance once per mesh, including null meshes, so aObject must hold at least
      // as many entries as aMeshes.
      Iterator indexMapIt = indexMaps.iterator();
      Iterator<Object> objectsIt = aObject.iterator();
      for (int meshIndex = 0; meshIndex < aMeshes.size(); meshIndex++) {
        PrimitiveMesh mesh = aMeshes.get(meshIndex);
        int[] indexMap = (int[]) indexMapIt.next();
        Object object = objectsIt.next();
        ILcdModel model = aShapePainterContext.getContext().getModel();
        // A mesh processed while the model is null writes nothing and gets no location info. The
        // vertex offsets below only advance for meshes that were actually written.
        if (mesh != null && model != null) {
          VertexProcessor.ObjectContext objectContext = new VertexProcessor.ObjectContext(object, mesh, model, aStyleTargetProvider);
          // If the object is draped over terrain, the positions are flattened to the reference.
          boolean flatten = aDraped && aShapePainterContext.is3D() && DrapingUtil.shouldFlatten(objectContext.getShape(), model.getModelReference());
          for (int i = 0; i < aVertexProcessors.size(); i++) {
            VertexProcessor processor = aVertexProcessors.get(i);
            processor.startObject(objectContext);
          }
          for (int i = 0; i < aPrimitiveProcessors.size(); i++) {
            PrimitiveProcessor processor = aPrimitiveProcessors.get(i);
            processor.startObject(objectContext);
          }
          // When no processors are involved, copyPositions can be used to speed up the copying.
          int nbVertices = writeVertexPositions(aVertexProcessors, points, mesh, indexMap, flatten, isGeocentric, ellipsoid);
          int nbElements = 0;
          if (!asStrip) {
            for (int i = 0; i < mesh.getPrimitiveCount(); i++) {
              ALsp3DPrimitive prim = mesh.getPrimitive(i);
              if (prim.getPrimitiveType() == aPrimitiveType.get3DPrimitiveType()) {
                for (int e = 0; e < prim.getElementCount(); e++) {
                  int index = indexMap[prim.getElement(e)];
                  // Element indices are local to the mesh, so the running vertex offset is added
                  // to address the shared buffer, where earlier meshes occupy the lower slots.
                  elements[0].put(index + currentVertexLocation);
                  nbElements++;
                }
              }
            }
          } else {
            // One element array per primitive:
            TLinVector3d currentVertex = new TLinVector3d();
            for (int i = 0; i < mesh.getPrimitiveCount(); i++) {
              ALsp3DPrimitive prim = mesh.getPrimitive(i);
              if (prim.getPrimitiveType() == aPrimitiveType.get3DPrimitiveType()) {
                // elementArrayCount runs over all meshes together. It never exceeds
                // totalPrimitives because the same type filter was used when counting.
                elements[elementArrayCount] = aShapePainterContext.getMemoryPool().allocateIntBufferPoolSegment(prim.getElementCount());
                sizes[elementArrayCount] = prim.getElementCount();
                for (int j = 0; j < aPrimitiveProcessors.size(); j++) {
                  PrimitiveProcessor processor = aPrimitiveProcessors.get(j);
                  processor.startPrimitive(prim);

                }
               for (int e = 0; e < prim.getElementCount(); e++) {
                  int vertexIndex = prim.getElement(e);
                  int index = indexMap[vertexIndex];
                  int newVertexIndex = index + currentVertexLocation;
                  elements[elementArrayCount].put(newVertexIndex);

                  // Calculate current position, and inject it into processor.
                  // (processors can work on a primitive by primitive basis)
                  if (!aPrimitiveProcessors.isEmpty()) {
                    // Primitive processors need the raw mesh position for each strip vertex, so it
                    // is re-read here. It is not taken from the position buffer, which may hold
                    // flattened values.
                    mesh.getPositionSFCT(vertexIndex, currentVertex);
                    for (int j = 0; j < aPrimitiveProcessors.size(); j++) {
                      PrimitiveProcessor processor = aPrimitiveProcessors.get(j);
                      processor.processVertex(newVertexIndex, currentVertex);
                    }
                  }
                  nbElements++;
                }
                // The buffer is rewound so that it can be read from the start. The single shared
                // element buffer of the non-strip path is not rewound here.
                elements[elementArrayCount].rewind();
                elementArrayCount++;
              }
            }
          }

          // The location info records the object's index range and vertex range inside the shared
          // buffers, so the object can later be addressed on its own. Keys are compared by
          // identity.
          locationInfos.put(object, new ShapeVertexArray.LocationInfo(
              currentIndexLocation,
              nbElements,
              currentVertexLocation,
              nbVertices,
              null,
              aDraped));

          // The running offsets must advance by exactly the counts written, or the next mesh's
          // element indices would point into this mesh's vertices.
          currentIndexLocation += nbElements;
          currentVertexLocation += nbVertices;
        }
      }
      // Processors are finished only after all objects have been fed, so they can complete their
      // buffers in one go.
      for (int i = 0; i < aVertexProcessors.size(); i++) {
        VertexProcessor processor = aVertexProcessors.get(i);
        processor.finish(result);
      }
      for (int i = 0; i < aPrimitiveProcessors.size(); i++) {
        PrimitiveProcessor processor = aPrimitiveProcessors.get(i);
        processor.finish(result);
      }
      shapePainterVA.putLocationInfos(aStyleTargetProvider, ShapeVertexArray.DEFAULT_STYLE_KEY, locationInfos);
      return shapePainterVA;
    }
    return null;
  }

  /**
   * Writes the vertex positions into the target position buffer (for a single drawable).
   *
   * @param aPositionBuffer  The target position buffer, position needs to be set to correct location.
   * @param aMesh       The source mesh.
   * @param aIndexMap   The index map from mesh indexes to buffer locations.
   * @param aFlatten    Whether to flatten the position.
   * @param isGeocentric Whether we are working in a geocentric view
   * @param ellipsoid    The ellipsoid to use in case of a geocentric view
   * @return The number of positions that was written,
   *         equal to the number of different vertices.
   */
  private static int writeVertexPositions(List<VertexProcessor> aVertexProcessors,
                                          Buffer aPositionBuffer,
                                          PrimitiveMesh aMesh,
                                          int[] aIndexMap,
                                          boolean aFlatten,
                                          boolean isGeocentric,
                                          ILcdEllipsoid ellipsoid) {
    int nbVertices = 0;
    if (aFlatten || !aVertexProcessors.isEmpty()) {
      TLinVector3d currentVertex = new TLinVector3d();
      // Positions are written in ascending mesh-vertex order for the used vertices only. This
      // matches the numbering built by buildIndexMap, so buffer slot k holds the vertex that the
      // index map numbered k.
      for (int currentIndex = 0; currentIndex < aIndexMap.length; currentIndex++) {
        if (aIndexMap[currentIndex] != -1) {
          aMesh.getPositionSFCT(currentIndex, currentVertex);

          if (aFlatten) {
            if (isGeocentric) {
              // Project the position to the globe if we are in a geocentric view
              DrapingUtil.projectOnEllipsoid(currentVertex, ellipsoid);
            } else {
              // Set height to zero if we are in a 2D view
              currentVertex.z = 0;
            }
          }

          // The position must be written before the processors run, so that the processors see the
          // same flattened vertex that was stored.
          BufferUtils.writePoint(aPositionBuffer, currentVertex);

          for (int i = 0; i < aVertexProcessors.size(); i++) {
            VertexProcessor processor = aVertexProcessors.get(i);
            // Processors receive the original mesh index, not the compacted index.
            processor.processVertex(currentIndex, currentVertex);
          }
          nbVertices++;
        }
      }
    } else {
      /*
       * Substantial optimization possible when:
       *  - flatten is set to false
       *  - no processors are involved
       * In this case, we can use the copyPositions operation to speed up the process.
       */
      int startOfPrimitives = 0;
      // Copies each contiguous run of used vertices in a single copyPositions call.
      // startOfPrimitives always points at the first vertex of the current run. Example: for the
      // map [-1, 0, 1, -1, 2], vertices 1 and 2 are copied as coordinate range 3 to 9, and then
      // vertex 4 as range 12 to 15.
      for (int currentIndex = 0; currentIndex < aIndexMap.length; currentIndex++) {
        // An unused vertex moves the start of the next run forward by one vertex.
        if (aIndexMap[currentIndex] == -1) {
          startOfPrimitives++;
          continue;
        }
        // A run ends at the last vertex or just before an unused vertex. The bounds are given in
        // coordinates, hence the factor 3.
        if (currentIndex == aIndexMap.length - 1 || aIndexMap[currentIndex + 1] == -1) {
          aMesh.copyPositions(aPositionBuffer, 3 * startOfPrimitives, 3 * (currentIndex + 1));
          startOfPrimitives = currentIndex + 1;
        }
        nbVertices++;
      }
    }
    return nbVertices;
  }

  /**
   * Builds and returns the index map for the given mesh.
   *
   * @param aMesh     The mesh.
   * @param aPrimitiveSFCT The primitive type to use.
   * @param aIndexMapSFCT   The pre-allocated array;
   *                  application-specific field for this mesh.
   * @return A packed int array, containing the number of used vertices, the number of used elements
   *         and the number of matching primitives.
   */
  private static int[] buildIndexMap(PrimitiveMesh aMesh, TLcd3DPrimitiveType aPrimitiveSFCT, int[] aIndexMapSFCT) {
    // Every slot starts at -1, meaning unused. Later passes only mark slots as used, so a vertex
    // referenced only by other primitive types stays -1.
    for (int i = 0; i < aMesh.getVertexCount(); i++) {
      aIndexMapSFCT[i] = -1;
    }
    int total = 0;
    int totalPrimitives = 0;
    for (int i = 0; i < aMesh.getPrimitiveCount(); i++) {
      ALsp3DPrimitive prim = aMesh.getPrimitive(i);
      if (prim.getPrimitiveType() == aPrimitiveSFCT) {
        totalPrimitives++;
        for (int j = 0; j < prim.getElementCount(); j++) {
          int e = prim.getElement(j);
          // The value 1 is only a "used" flag. It is replaced by the real index in the renumbering
          // loop below, and duplicate references simply set the flag again.
          aIndexMapSFCT[e] = 1;
          // Counts every element, duplicates included, because each element becomes one index in
          // the element buffer.
          total++;
        }
      }
    }

    int index = 0;
    // Renumbering in ascending vertex order keeps the relative order of the used vertices. The
    // fast copy path in writeVertexPositions relies on that order.
    for (int i = 0; i < aIndexMapSFCT.length; i++) {
      if (aIndexMapSFCT[i] != -1) {
        aIndexMapSFCT[i] = index++;
      }
    }
    // index equals the number of distinct used vertices, total the number of elements, and
    // totalPrimitives the number of primitives of the requested type.
    return new int[]{index, total, totalPrimitives};
  }

  /**
   * Creates drawable for a list of domain objects with geometry representation.
   *
   * @param aObjectLists      The list of domain objects with geometry representation.
   * @param aExpectedPointCount The expected total number of points.
   * @param aHasTerrain         Whether we are in a 3D view.
   * @param aAutoAboveTerrain   Whether the line is automatically rendered above terrain.
   * @param aContext             The current context.
   * @param aStyleKey           The current style key.
   * @return The drawable, or {@code null} if no drawable was created.
   */
  static ShapeVertexArray createLineVertexArray(List<ObjectGroups.Group.Entry> aObjectLists,
                                                         int aExpectedPointCount,
                                                         boolean aHasTerrain,
                                                         boolean aAutoAboveTerrain,
                                                         ShapePainterContext aContext,
                                                         Object aStyleKey,
                                                         boolean aDraped) {
    if (!aObjectLists.isEmpty()) {
      BufferMemoryPool pool = aContext.getMemoryPool();
      TLinElementArray elementArray = new TLinElementArray(null, 0, TLspPrimitiveType.LINES);
      TLinNonInterleavedIndexedVertexArray result = new TLinNonInterleavedIndexedVertexArray(null, elementArray);
      ShapeVertexArray shapePainterArray = new ShapeVertexArray(result);

      Buffer positionBuffer = aContext.useDoublePrecision() ? pool.allocateDoubleBufferPoolSegment(3 * 2 * aExpectedPointCount) : pool.allocateFloatBufferPoolSegment(3 * 2 * aExpectedPointCount);
      FloatBuffer elevationBuffer = pool.allocateFloatBufferPoolSegment(2 * aExpectedPointCount);
      FloatBuffer terrainOffsetBuffer = pool.allocateFloatBufferPoolSegment(2 * aExpectedPointCount);

      BufferUtils.PointWriter positionBufferPutter = BufferUtils.createPointWriter(positionBuffer);

      int totalPointsAdded = 0;
      for (int entryIndex = 0; entryIndex < aObjectLists.size(); entryIndex++) {
        ObjectGroups.Group.Entry entry = aObjectLists.get(entryIndex);
        Iterator<Object> objectIterator = entry.getObjects().iterator();
        List<IconPoint> geometry = entry.getGeometry();
        for (int i = 0; i < geometry.size(); i++) {
          IconPoint geometryRep = geometry.get(i);
          Object currentObject = objectIterator.next();
          if (geometryRep != null && geometryRep.getPointCount() > 0) {
            boolean hasValidGeometry = false;
            int pointsAddedBefore = totalPointsAdded;
            for (int pointIndex = 0; pointIndex < geometryRep.getPointCount(); pointIndex++) {
              ILcdPoint elevatedPoint = geometryRep.getPoint(pointIndex);
              // Ignore invalid data
              if (!Double.isNaN(elevatedPoint.getX())) {
                // Add each position twice into buffers, one per line end:
                positionBufferPutter.writePoint(positionBuffer, elevatedPoint);
                positionBufferPutter.writePoint(positionBuffer, elevatedPoint);

                putElevationAndOffset(pointIndex, geometryRep, aAutoAboveTerrain, elevationBuffer, terrainOffsetBuffer);
                // The second vertex repeats the elevation and gets an offset far below it:
                float elevation = elevationBuffer.get(elevationBuffer.position() - 1);
                elevationBuffer.put(elevation);
                // The second vertex is placed 10000 below the absolute elevation. For example, an
                // elevation of 250 gives an offset of -10250, so the segment extends well below
                // the point.
                terrainOffsetBuffer.put(-Math.abs(elevation) - 10000.0f);

                totalPointsAdded++;
                hasValidGeometry = true;
              }
            }

            // Add part to the elements:
            if (hasValidGeometry) {
              // Only add the object if it would render something:
              int objectPointsAdded = totalPointsAdded - pointsAddedBefore;
              // Offsets are in vertices, two per point, and counted from the end of the points
              // written so far.
              shapePainterArray.putLocationInfo(currentObject, entry.getStyleTargetProvider(), aStyleKey, new ShapeVertexArray.LocationInfo(2 * (totalPointsAdded - objectPointsAdded),
                                                                                                                                 2 * objectPointsAdded,
                                                                                                                                 2 * (totalPointsAdded - objectPointsAdded),
                                                                                                                                 2 * objectPointsAdded,
                                                                                                                                 null,
                                                                                                                                 aDraped));
            }
          }
        }
      }

      // Only write the buffers and elements when needed:
      if (totalPointsAdded > 0) {
        IntBuffer lineIndexBuffer = pool.allocateIntBufferPoolSegment(2 * totalPointsAdded);
        // The line indices are simply 0 to 2n - 1, so each pair of duplicated vertices forms one
        // LINES segment.
        for (int i = 0; i < lineIndexBuffer.capacity(); i++) {
          lineIndexBuffer.put(i);
        }
        elementArray.getData()[0] = lineIndexBuffer;
        elementArray.getSize()[0] = lineIndexBuffer.capacity();

        // Compact all buffers if needed:
        if (aExpectedPointCount != totalPointsAdded) {
          positionBuffer = compactBuffer(positionBuffer, pool);
          elevationBuffer = compactBuffer(elevationBuffer, pool);
        }

        if (aContext.useDoublePrecision()) {
          result.setVertexAttribute(IconShaderHelper.POSITION_DOUBLE, positionBuffer);
        } else {
          result.setVertexAttribute(IconShaderHelper.POSITION_FLOAT, positionBuffer);
        }
        result.setVertexAttribute(TLinZeroElevationNormalAttribute.VERTEX_ELEVATION_INSTANCE, elevationBuffer);
        result.setVertexAttribute(TerrainOffsetAttributes.TERRAIN_OFFSET, terrainOffsetBuffer);
        return shapePainterArray;
      } else {
        pool.release(positionBuffer);
        pool.release(elevationBuffer);
        pool.release(terrainOffsetBuffer);
      }
    }
    return null;
  }

  /**
   * Creates drawable for a list of domain objects with geometry representation.
   *
   * @param aObjects         The objects with geometry representation.
   * @param aExpectedPointCount    The expected total number of points.
   * @param aUseOrientation Whether the orientation indicated by each point needs to be used.
   * @param aDraped         Whether the icon will be draped.
   * @param aPaintInView         Whether the icon will be painted in view coordinates.
   * @param aMaxViewDisplacementX     Maximal view displacement x in pixels
   * @param aMaxViewDisplacementY     Maximal view displacement y in pixels
   * @param aContext         The current context.
   * @param aStyleKey       The current style key.
   * @return The drawable, or {@code null} if no drawable was created.
   */
  static ShapeVertexArray createIconVertexArray(List<ObjectGroups.Group.Entry> aObjects,
                                                         int aExpectedPointCount,
                                                         boolean aUseOrientation,
                                                         boolean aWithZeroElevation,
                                                         boolean aAutoAboveTerrain,
                                                         boolean aDraped,
                                                         boolean aWithTerrainOffset,
                                                         boolean aPaintInView,
                                                         float aMaxViewDisplacementX,
                                                         float aMaxViewDisplacementY,
                                                         int aIconOffsetId,
                                                         ShapePainterContext aContext,
                                                         Object aStyleKey,
                                                         Collection<ALinAttribute> aExpressionAttributes) {
    // Icons painted in view coordinates always use float positions, whatever the context precision
    // is.
    boolean doublePrecision = aContext.useDoublePrecision() && !aPaintInView;
    // There are 12 temporary slots, one xyz triple for each of the four quad corners.
    double[] doubleTempArray = doublePrecision ? new double[12] : null;
    float[] floatTempArray = new float[12];

    if (!aObjects.isEmpty()) {
      ModelViewUtil modelViewUtil = null;

      TLinElementArray elementArray = new TLinElementArray(null, 0, TLspPrimitiveType.QUADS);
      TLinNonInterleavedIndexedVertexArray result = new TLinNonInterleavedIndexedVertexArray(null, elementArray);

      BufferMemoryPool pool = aContext.getMemoryPool();
      // Each icon point becomes one quad: 4 vertices of 3 coordinates each.
      Buffer positionBuffer = doublePrecision ? pool.allocateDoubleBufferPoolSegment(aExpectedPointCount * 3 * 4)
          : pool.allocateFloatBufferPoolSegment(aExpectedPointCount * 3 * 4);
      positionBuffer.clear();
      FloatBuffer pointElevationBuffer = aWithZeroElevation ? pool.allocateFloatBufferPoolSegment(aExpectedPointCount * 4) : null;
      FloatBuffer terrainOffsetBuffer = aWithZeroElevation && aWithTerrainOffset ? pool.allocateFloatBufferPoolSegment(aExpectedPointCount * 4) : null;

      DoubleBuffer positionBufferD = doublePrecision ? (DoubleBuffer)positionBuffer : null;
      FloatBuffer positionBufferF = doublePrecision ? null : (FloatBuffer)positionBuffer;

      FloatBuffer viewDisplacementsBuffer = pool.allocateFloatBufferPoolSegment(aExpectedPointCount * 2 * 4);
      FloatBuffer iconIdOffset = pool.allocateFloatBufferPoolSegment(aExpectedPointCount * 4);
      ByteBuffer cornersBuffer = pool.allocateByteBufferPoolSegment(aExpectedPointCount * 4);
      FloatBuffer rotationBuffer = null;
      rotationBuffer = pool.allocateFloatBufferPoolSegment(aExpectedPointCount * 3 * 4);
      Map<ALinAttribute, Buffer> attributeBuffers = createAttributeBuffers(pool, aExpressionAttributes, aExpectedPointCount * 4);
      ShapeVertexArray shapePainter2VertexArray = new ShapeVertexArray(result);

      int totalPointsAdded = 0; // (==writing index into buffers)
      for (int entryIndex = 0; entryIndex < aObjects.size(); entryIndex++) {
        ObjectGroups.Group.Entry entry = aObjects.get(entryIndex);
        Iterator<Object> objectIt = entry.getObjects().iterator();
        List<IconPoint> geometry = entry.getGeometry();
        for (int i2 = 0; i2 < geometry.size(); i2++) {
          IconPoint geometryRep = geometry.get(i2);
          Object currentObject = objectIt.next();
          if (geometryRep != null) {
            boolean hasOrientation = false;
            if (aUseOrientation && geometryRep.hasRotation()) {
              hasOrientation = true;
            }

            if (geometryRep.getPointCount() > 0) {
              int objectPointsAdded = 0;
              for (int pointIndex = 0; pointIndex < geometryRep.getPointCount(); pointIndex++) {
                ILcdPoint position = geometryRep.getPoint(pointIndex);
                // only add non-NaN coordinates
                if (!Double.isNaN(position.getX())) {
                  // calculate the rotation vector based on the orientation angle
                  ILcdPoint rotationDirection = null;
                  if (hasOrientation) {
                    double orientation = geometryRep.getRotation(pointIndex);
                    try {
                      TLcdXYZPoint azimuthPoint = new TLcdXYZPoint();
                      if (aPaintInView) {
                        // In view space the direction is a point 10 units away along the arc
                        // angle. The angle is negated, which reverses its sense in view
                        // coordinates.
                        double alpha = -Math.toRadians(TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(orientation));
                        double r = 10;
                        azimuthPoint.move3D(position.getX() + r * Math.cos(alpha),
                                            position.getY() + r * Math.sin(alpha),
                                            position.getZ());
                      } else {
                        if(modelViewUtil == null) {
                          modelViewUtil = new ModelViewUtil();
                        }

                        ILcdXYZWorldReference worldReference = aContext.getContext().getView().getXYZWorldReference();

                        // Only geo references take the azimuth directly. For other world
                        // references it is first converted to an arc angle.
                        if (!(worldReference instanceof ILcdGeoReference)) {
                          orientation = TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(orientation);
                        }

                        if (worldReference instanceof ILcdGridReference &&
                            ((ILcdGridReference) worldReference).getProjection() instanceof TLcdGeodetic) {
                          double uom = ((ILcdGridReference) worldReference).getUnitOfMeasure();
                          modelViewUtil.computeGeodeticAzimuthPoint(null, position, orientation,
                                             uom,
                                             aContext.getContext().getModelXYZWorldTransformation(),
                                             azimuthPoint);
                        }
                        else {
                          modelViewUtil.computeAzimuthPoint(position, orientation, aContext.getContext().getModelXYZWorldTransformation(), azimuthPoint);
                        }
                      }
                      // translate back to initial location, such that every point is rotated around its own position:
                      azimuthPoint.translate3D(-position.getX(), -position.getY(), -position.getZ());
                      rotationDirection = azimuthPoint;
                    } catch (TLcdOutOfBoundsException e1) {
                      sLogger.trace("Out of bounds while computing rotation for: " + currentObject, e1);
                      rotationDirection = new TLcdXYZPoint(0.0, 0.0, 0.0);
                    }
                  } else {
                    rotationDirection = new TLcdXYZPoint(0.0, 0.0, 0.0);
                  }

                  // write the position once for every corner of the quad
                  if (doublePrecision) {
                    fillPositionsDouble(position, doubleTempArray, positionBufferD);
                  } else {
                    fillPositionsFloat(position, floatTempArray, positionBufferF);
                  }
                  // Per-vertex attributes are written four times, once per corner, so every buffer
                  // stays aligned with the four position entries of this point.
                  for (int i = 0; i < 4; i++) {
                    if (aWithZeroElevation) {
                      // putElevationAndOffset writes one entry per call, so it is called once per
                      // corner.
                      putElevationAndOffset(pointIndex, geometryRep, aAutoAboveTerrain, pointElevationBuffer, terrainOffsetBuffer);
                    }

                    byte corner = IconShaderHelper.CORNER_OFFSETS[i];
                    cornersBuffer.put(corner);
                    viewDisplacementsBuffer.put(aMaxViewDisplacementX);
                    viewDisplacementsBuffer.put(aMaxViewDisplacementY);
                    iconIdOffset.put(aIconOffsetId);
                  }

                  ILcdPoint originalGeometry = geometryRep.getModelPoint(pointIndex);
                  // Attribute values are evaluated once per point and then repeated for the 4
                  // corner vertices.
                  storeAttributeValues(attributeBuffers, currentObject, 4, originalGeometry);

                  // fill the rotationBuffer
                  // put the same rotation vector 4 times in the buffer:
                  fillPositionsFloat(rotationDirection, floatTempArray, rotationBuffer);
                  totalPointsAdded++;
                  objectPointsAdded++;
                }
              }
              if (objectPointsAdded > 0) {
                shapePainter2VertexArray.putLocationInfo(
                    currentObject,
                    entry.getStyleTargetProvider(), aStyleKey, new ShapeVertexArray.LocationInfo(
                        (totalPointsAdded - objectPointsAdded) * 4, // Writing index was already updated
                        objectPointsAdded * 4,
                        (totalPointsAdded - objectPointsAdded) * 4,
                        objectPointsAdded * 4,
                        null,
                        aDraped
                    ));
              }
            }
          }
        }
      }

      // Only write the buffers and elements when needed:
      if (totalPointsAdded > 0) {
        // Write the elements:
        IntBuffer quadIndexBuffer = pool.allocateIntBufferPoolSegment(4 * totalPointsAdded);
        // The quad indices are 0 to 4n - 1, so each run of four consecutive vertices forms one
        // quad.
        for (int i = 0; i < quadIndexBuffer.capacity(); i++) {
          quadIndexBuffer.put(i);
        }
        elementArray.getData()[0] = quadIndexBuffer;
        elementArray.getSize()[0] = quadIndexBuffer.capacity();

        // Compact all buffers if needed:
        if (aExpectedPointCount != totalPointsAdded) {
          positionBuffer = compactBuffer(positionBuffer, pool);
          cornersBuffer = compactBuffer(cornersBuffer, pool);
          viewDisplacementsBuffer = compactBuffer(viewDisplacementsBuffer, pool);
          rotationBuffer = compactBuffer(rotationBuffer, pool);
          iconIdOffset = compactBuffer(iconIdOffset, pool);
          // The attribute buffers were sized for the expected point count as well, so they are
          // compacted the same way.
          attributeBuffers.replaceAll((attribute, buffer) -> compactBuffer(buffer, pool));
          if (aWithZeroElevation) {
            pointElevationBuffer = compactBuffer(pointElevationBuffer, pool);
          }
          if (aWithZeroElevation && aWithTerrainOffset) {
            terrainOffsetBuffer = compactBuffer(terrainOffsetBuffer, pool);
          }
        }

        if (doublePrecision) {
          result.setVertexAttribute(IconShaderHelper.POSITION_DOUBLE, positionBuffer);
        } else {
          result.setVertexAttribute(IconShaderHelper.POSITION_FLOAT, positionBuffer);
        }
        result.setVertexAttribute(IconShaderHelper.CORNERS, cornersBuffer);
        result.setVertexAttribute(IconShaderHelper.VIEW_DISPLACEMENT, viewDisplacementsBuffer);
        result.setVertexAttribute(IconShaderHelper.ROTATION, rotationBuffer);
        result.setVertexAttribute(IconShaderHelper.ICON_ID_OFFSET, iconIdOffset);
        bindAttributeVertexArrays(aExpressionAttributes, attributeBuffers, result);
        if (aWithZeroElevation) {
          result.setVertexAttribute(TLinZeroElevationNormalAttribute.VERTEX_ELEVATION_INSTANCE, pointElevationBuffer);
          if (aWithTerrainOffset) {
            result.setVertexAttribute(TerrainOffsetAttributes.TERRAIN_OFFSET, terrainOffsetBuffer);
          }
        }

        return shapePainter2VertexArray;
      } else {
        pool.release(positionBuffer);
        pool.release(cornersBuffer);
        pool.release(pointElevationBuffer);
        pool.release(rotationBuffer);
        pool.release(terrainOffsetBuffer);
        attributeBuffers.values().forEach(pool::release);
      }
    }
    return null;
  }

  private static void fillPositionsFloat(ILcdPoint aPoint, float[] aTempArray, FloatBuffer aFloatBufferSFCT) {
    // Narrowing to float can lose precision for large world coordinates. The double variant below
    // keeps the full values.
    float x = (float)aPoint.getX();
    float y = (float)aPoint.getY();
    float z = (float)aPoint.getZ();

    // The layout is x, y, z repeated four times: slots 0, 3, 6 and 9 hold x, slots 1, 4, 7 and 10
    // hold y, and slots 2, 5, 8 and 11 hold z.
    aTempArray[9] = x;
    aTempArray[6] = x;
    aTempArray[3] = x;
    aTempArray[0] = x;

    aTempArray[10] = y;
    aTempArray[7] = y;
    aTempArray[4] = y;
    aTempArray[1] = y;

    aTempArray[11] = z;
    aTempArray[8] = z;
    aTempArray[5] = z;
    aTempArray[2] = z;

    aFloatBufferSFCT.put(aTempArray);
  }

  private static void fillPositionsDouble(ILcdPoint aPoint, double[] aTempArray, DoubleBuffer aFloatBufferSFCT) {
    double x = aPoint.getX();
    double y = aPoint.getY();
    double z = aPoint.getZ();

    aTempArray[9] = x;
    aTempArray[6] = x;
    aTempArray[3] = x;
    aTempArray[0] = x;

    aTempArray[10] = y;
    aTempArray[7] = y;
    aTempArray[4] = y;
    aTempArray[1] = y;

    aTempArray[11] = z;
    aTempArray[8] = z;
    aTempArray[5] = z;
    aTempArray[2] = z;

    aFloatBufferSFCT.put(aTempArray);
  }

  private static void putElevationAndOffset(int aPointIndex,
                                            IconPoint aGeometryRepresentation,
                                            boolean aAutoAboveTerrain,
                                            FloatBuffer aElevationBufferSFCT,
                                            FloatBuffer aTerrainOffsetBufferSFCT) {
    float pointElevation = aGeometryRepresentation.getElevation(aPointIndex);
    aElevationBufferSFCT.put(pointElevation);
    // The terrain offset buffer is optional. When it is present, this method always writes exactly
    // one entry to it, so it stays in step with the elevation buffer.
    if (aGeometryRepresentation.hasTerrainElevation() && aTerrainOffsetBufferSFCT != null) {
      if (aAutoAboveTerrain) {
        // With automatic placement above terrain, the terrain offset is only applied to points
        // whose elevation is exactly zero.
        if (pointElevation == 0f) {
          aTerrainOffsetBufferSFCT.put(aGeometryRepresentation.getTerrainElevation(aPointIndex));
        }
        else {
          aTerrainOffsetBufferSFCT.put(0f);  // do not apply terrain offset
        }
      }
      else {
        float f = aGeometryRepresentation.getTerrainElevation(aPointIndex);
        aTerrainOffsetBufferSFCT.put(f);
      }
    }
    // make sure we always fill the buffer!
    else if (aTerrainOffsetBufferSFCT != null) {
      aTerrainOffsetBufferSFCT.put(0f);
    }
  }

  /**
   * Compacts the given buffer, and incidentally releases the given buffer if a
   * new compacted version was create.
   *
   * @param aBuffer The buffer.
   * @param aPool The memory pool for the new copy (or null).
   * @param <T> The type of buffer.
   * @return The compacted buffer.
   */
  private static <T extends Buffer> T compactBuffer(T aBuffer, BufferMemoryPool aPool) {
    // Limits the buffer to the written part, rewinds it, and copies only that part into a
    // right-sized buffer.
    aBuffer.limit(aBuffer.position());
    aBuffer.rewind();
    T result = BufferUtils.copyBuffer(aBuffer, aPool);
    // The old buffer is returned to the pool only when a new copy was actually made.
    if (result != aBuffer && aPool != null) {
      aPool.release(aBuffer);
    }
    return result;
  }

  private static Map<ALinAttribute, Buffer> createAttributeBuffers(BufferMemoryPool aMemoryPool,
                                                                   Collection<ALinAttribute> aAttributes,
                                                                   int aVertexCount) {
    Map<ALinAttribute, Buffer> attributeBufferMap = new HashMap<>();
    aAttributes.forEach(at -> {
      Buffer buffer = BufferUtils.allocateForType(aMemoryPool, at.getType(), aVertexCount * TLinGLTypeAdapter.componentCount(at.getType()), false);
      attributeBufferMap.put(at, buffer);
    });
    return attributeBufferMap;
  }

  private static void storeAttributeValues(Map<ALinAttribute, Buffer> aAttributeBufferMap, Object aDomainObject, int aVertexCount, Object aOriginalGeometry) {
    aAttributeBufferMap.forEach((at, buf) -> {
      Object value = at.getValue(aDomainObject, aOriginalGeometry);
      if (value == null) {
        warnNullAttribute(at);
      }
      // The same value is written once for each of the aVertexCount vertices, so each attribute
      // buffer stays aligned with the quad corners.
      for (int i = 0; i < aVertexCount; i++) {
        if (buf instanceof ByteBuffer) {
          TLinGLTypeAdapter.saveInBuffer(value, at.getType(), (ByteBuffer) buf, false);
        }
        else if (buf instanceof FloatBuffer) {
          TLinGLTypeAdapter.saveInFloatBuffer(value, at.getType(), (FloatBuffer) buf);
        }
        else {
          // Only byte and float attribute buffers are supported here.
          throw new IllegalArgumentException("Cannot store attribues in vertex array buffer.");
        }
      }
    });
  }

  private static void warnNullAttribute(ALinAttribute aAttribute) {
    // Set.add returns false for an attribute that is already present, so only the first null value
    // per attribute is logged.
    if (nullWarnedAttributes.add(aAttribute)) {
      sLogger.warn(() -> "Value for attribute '" + aAttribute.getName() + "' is null.");
    }
  }

  private static void bindAttributeVertexArrays(Collection<ALinAttribute> aAttributes,
                                                Map<ALinAttribute, Buffer> aBuffers,
                                                ALinNonInterleavedIndexedVertexArray aVa) {
    aAttributes.forEach(at -> {
      String name = TLinGLTypeAdapter.glslName(at.getName(), "a");
      ILspVertexAttribute.AttributeType hardwareType = TLinGLTypeAdapter.attributeType(at.getType(), false, true);
      int componentCount = TLinGLTypeAdapter.componentCount(at.getType());
      // Color attributes are marked as normalized.
      boolean normalized = at.getType() == Color.class;
      ILspVertexAttribute vertexAttribute = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute(name, ILspVertexAttribute.AttributeSemantics.OTHER, hardwareType, componentCount, normalized);
      Buffer buffer = aBuffers.get(at);
      // Every attribute in aAttributes must have a buffer, as created by createAttributeBuffers
      // from the same collection.
      if (buffer == null) {
        throw new IllegalArgumentException("No buffer for attribute available");
      }
      aVa.setVertexAttribute(vertexAttribute, buffer);
    });
  }
}

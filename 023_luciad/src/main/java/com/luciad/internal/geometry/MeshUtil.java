package com.luciad.internal.geometry;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.face.MaterialProvider;
import com.luciad.internal.mesh.model.face.MeshFaceBuilder;
import com.luciad.internal.material.Material;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TilingResult;
import com.luciad.util.collection.IntegerList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IntSummaryStatistics;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public final class MeshUtil {

  private static final Logger LOGGER = LoggerFactory.getLogger(MeshUtil.class);

  private MeshUtil() {
    throw new IllegalStateException("Static class, not to be instantiated");
  }

  /**
   * Maps each 3D vertex index to the indices of every triangle that uses it; two faces count as
   * connected when they share a vertex index, not merely equal coordinates.
   */
  private static Map<Integer, Set<Integer>> vertexFaceMap(Mesh aMesh) {
    Map<Integer, Set<Integer>> result = new HashMap<>(aMesh.getPoint3DCount());
    for (int i = 0, n = aMesh.getTriangleCount(); i < n; i++) {
      for (Integer position : aMesh.getTriangle(i).getVertexIndices()) {
        Set<Integer> set = result.getOrDefault(position, new HashSet<>());
        set.add(i);
        result.put(position, set);
      }
    }
    return result;
  }

  /**
   * Returns a list of connected faces. Each group is a list of face indices.
   *
   * @param aMesh   the mesh to find connected faces in
   * @param aBounds if not null, only faces that interact with these bounds start a new connected face group
   *
   * @return a list of connected face groups
   */
  public static List<List<Integer>> connectedFaceGroups(Mesh aMesh, Bounds3D aBounds) {

    Map<Integer, Set<Integer>> vertexFaceMap = vertexFaceMap(aMesh);

    //our output
    List<List<Integer>> result = new ArrayList<>();

    Set<Integer> allProcessedFaces = new HashSet<>(aMesh.getTriangleCount());

    for (int startIndex = 0, n = aMesh.getTriangleCount(); startIndex < n; startIndex++) {

      MaterialProvider startFace = aMesh.getTriangle(startIndex);

      // The bounds filter applies only to start faces; a face outside the bounds can still join a
      // group reached through shared vertices.
      if (allProcessedFaces.contains(startIndex) || (aBounds != null && !aBounds.interacts3D(startFace.getBounds()))) {
        continue;
      }

      //This list will be the set of faces in the connected group.
      List<Integer> currentConnectedGroup = new ArrayList<>();
      //fill current connected list

      //add start face
      currentConnectedGroup.add(startIndex);
      allProcessedFaces.add(startIndex);

      //add 1st level of neighbors
      Set<Integer> firstLevel = new HashSet<>();
      // Every vertex index of a triangle is a key in the map, because the map was built from those
      // same triangles, so get never returns null here.
      startFace.getVertexIndices().forEach(vertex -> firstLevel.addAll(vertexFaceMap.get(vertex)));
      for (Iterator<Integer> iterator = firstLevel.iterator(); iterator.hasNext(); ) {
        Integer id = iterator.next();
        if (allProcessedFaces.contains(id)) {
          // Faces are marked processed when queued rather than when visited, so no face is ever
          // added to two groups or twice to one group.
          iterator.remove();
        } else {
          allProcessedFaces.add(id);
        }
      }

      //add current neighbors
      currentConnectedGroup.addAll(firstLevel);

      List<Integer> currentLevel = new ArrayList<>(firstLevel);

      //break the loop if we did not add children,
      while (currentLevel.size() > 0) {
        Set<Integer> nextLevel = new HashSet<>();

        // add all indices to current
        Integer face = currentLevel.remove(currentLevel.size() - 1);

        aMesh.getTriangle(face).getVertexIndices().forEach(vertex -> nextLevel.addAll(vertexFaceMap.get(vertex)));
        for (Iterator<Integer> iterator = nextLevel.iterator(); iterator.hasNext(); ) {
          Integer id = iterator.next();
          if (allProcessedFaces.contains(id)) {
            iterator.remove();
          } else {
            allProcessedFaces.add(id);
          }
        }
        // nextLevel now only contains new faces, so we can add them and continue
        currentConnectedGroup.addAll(nextLevel);
        currentLevel.addAll(nextLevel);
      }

      //add the current connected group.
      result.add(currentConnectedGroup);
    }

    return result;
  }

  /**
   * Returns a list of connected face groups within the meshes.
   *
   * @param aMeshes the {@link Mesh}es to find connected faces in.
   * @param aBounds optional {@link Bounds3D} filter
   *
   * @return a list of connected face groups
   */
  public static List<List<MaterialProvider>> faceGroupsOf(Collection<Mesh> aMeshes, Bounds3D aBounds) {

    List<List<MaterialProvider>> faceGroups = new ArrayList<>();

    for (Mesh mesh : aMeshes) {

      // Connected face indices
      List<List<Integer>> result = connectedFaceGroups(mesh, aBounds);

      for (List<Integer> indexGroup : result) {

        // index groups to face groups
        List<MaterialProvider> faceGroup = new ArrayList<>();
        for (Integer faceIndex : indexGroup) {
          faceGroup.add(mesh.getTriangle(faceIndex));
        }

        faceGroups.add(faceGroup);
      }
    }

    return faceGroups;
  }

  /**
   * Equal MeshKey values collapse to one entry because they are gathered in a HashSet; the result
   * carries no order.
   */
  public static Collection<? extends MeshKey> collectDistinctSegments(List<Mesh> aMeshes) {
    Set<MeshKey> result = new HashSet<>();
    for (Mesh mesh : aMeshes) {
      for (int i = 0; i < mesh.getFeatureCount(); i++) {
        result.add(mesh.getFeature(i));
      }
    }
    return result;
  }

  /**
   * Returns null for an empty collection; a single mesh is copied and compacted, not returned as
   * is.
   */
  public static Mesh mergeMeshes(final Collection<Mesh> aMeshes) {
    if (aMeshes.size() == 0) {
      return null;
    }
    if (aMeshes.size() == 1) {
      Mesh m = new Mesh(aMeshes.iterator().next());
      m.compact();
      return m;
    }
    Mesh mesh = aMeshes.iterator().next();
    // The merged mesh takes its properties from the first mesh only.
    final Mesh mm = new Mesh(mesh.getProperties());


    aMeshes.forEach(
        other -> {
          // Offsets are read before this mesh's elements are appended, so each index of the source
          // mesh becomes offset plus its own index in the merged mesh.
          int offsetPoints3D = mm.getPoint3DCount();
          int offsetPoints2D = mm.getPoint2DCount();
          int offsetAuxiliaryPoints = mm.getAuxPoint3DCount();
          int offsetAttributes = mm.getAttributeCount();
          int offsetTags = mm.getTagCount();
          int offsetMaterials = mm.getMaterialCount();
          int offsetFeatures = mm.getFeatureCount();

          //add all points3D
          for (int pid = 0, n = other.getPoint3DCount(); pid < n; pid++) {
            mm.addPoint3D(other.getPoint3D(pid).cloneAs3DEditablePoint());
          }

          //add all points2D
          for (int pid = 0, n = other.getPoint2DCount(); pid < n; pid++) {
            mm.addPoint2D(other.getPoint2D(pid).cloneAs2DEditablePoint());
          }

          //add all auxiliary points
          for (int i = 0, n = other.getAuxPoint3DCount(); i < n; i++) {
            mm.addAuxPoint3D(other.getAuxPoint3D(i).cloneAs3DEditablePoint());
          }

          //add all materials
          for (int lid = 0, n = other.getMaterialCount(); lid < n; lid++) {
            mm.addMaterial(other.getMaterial(lid).toBuilder().build());
          }

          //add all feature
          for (int i = 0, n = other.getFeatureCount(); i < n; i++) {
            mm.addFeature(other.getFeature(i));
          }

          //add all attributes
          for (int mid = 0, n = other.getAttributeCount(); mid < n; mid++) {
            mm.addAttribute(other.getAttribute(mid));
          }

          //add all tags
          for (int i = 0, n = other.getTagCount(); i < n; i++) {
            mm.addTag(other.getTag(i));
          }

          //add all triangles
          for (int fi = 0, n2 = other.getTriangleCount(); fi < n2; fi++) {
            MaterialProvider mpp = other.getTriangle(fi);
            MeshFaceBuilder mfb = mpp.getFaceBuilder().forMesh(mm).build(true);

            // Negative material or feature indices mean none and stay -1 rather than being
            // shifted.
            int lid = mpp.getMaterialIndex() < 0 ? -1 : (mpp.getMaterialIndex() + offsetMaterials);
            int fp = mpp.getFeatureIndex() < 0 ? -1 : (mpp.getFeatureIndex() + offsetFeatures);
            mfb.setMaterialIndex(lid)
                .setFeatureIndex(fp);
            //set points3D coordinates
            for (int k = 0; k < 3; k++) {
              mfb.setPoint3DIndex(k, mpp.getPositionIndex(k) + offsetPoints3D);
            }

            //copy auxiliary points
            if (mpp.hasAuxPoints3D()) {
              // Aux points, 2D points, attributes and tags are remapped only where the source
              // triangle carries them.
              for (int k = 0; k < 3; k++) {
                mfb.setAuxPoint3DIndex(k, mpp.getAuxIndex3D(k) + offsetAuxiliaryPoints);
              }
            }

            //copy points2D coordinates
            if (mpp.hasPoints2D()) {
              for (int k = 0; k < 3; k++) {
                mfb.setPoint2DIndex(k, mpp.getPoint2DIndex(k) + offsetPoints2D);
              }
            }

            //copy attributes
            if (mpp.hasMetadata()) {
              for (int k = 0; k < 3; k++) {
                mfb.setAttributeIndex(k, mpp.getAttributeIndex(k) + offsetAttributes);
              }
            }

            //copy tags
            if (mpp.hasTags()) {
              IntegerList tagIndices = mpp.getTagIndices();
              for (int k = 0; k < tagIndices.size(); k++) {
                mfb.setTagIndex(k, tagIndices.get(k) + offsetTags);
              }
            }

            mm.addTriangle(mfb.build());
          }
        }
    );

    // Compaction runs once after every mesh is appended, so the offsets above stay valid while
    // merging.
    mm.compact();

    return mm;
  }

  /**
   * Merges multiple meshes like {@link #mergeMeshes(Collection)}.
   * <p>
   * Additionally, for every 3D point that is used by triangles of at least two different meshes,
   * the vertices of those triangles are adjusted.
   *
   * @param aMeshes list of `Mesh` objects to append.
   * @return the merged mesh, or null if the list is empty
   */
  public static Mesh mergeAndSmooth(List<Mesh> aMeshes) {
    if (aMeshes.isEmpty()) {
      return null;
    }
    if (aMeshes.size() == 1) {
      Mesh m = new Mesh(aMeshes.iterator().next());
      m.compact();
      return m;
    }
    // Index of the first triangle of each mesh among all triangles of all meshes
    final Map<Mesh, Integer> indexMapping = new HashMap<>();
    int runningIndex = 0;
    for (Mesh m : aMeshes) {
      // Example: meshes with 4, 2 and 5 triangles start at 0, 4 and 6, giving 11 builders in
      // total.
      indexMapping.put(m, runningIndex);
      runningIndex += m.getTriangleCount();
    }

    // Builders for all triangles of the merged mesh, in input order
    Mesh mesh = aMeshes.iterator().next();
    final Mesh mm = new Mesh(mesh.getProperties());
    // Triangles are kept as builders instead of being added at once, so their vertices can still
    // be adjusted once every mesh has been scanned.
    final MeshFaceBuilder[] triangleFactories = new MeshFaceBuilder[runningIndex];

    // For each 3D point: the triangles that use it, with the vertex position within the triangle
    Map<ILcdPoint, List<TilingResult<MaterialProvider, Integer>>> vertexUses = new HashMap<>();

    aMeshes.forEach(t -> {
          int offsetPoints3D = mm.getPoint3DCount();
          int offsetPoints2D = mm.getPoint2DCount();
          int offsetAuxiliaryPoints = mm.getAuxPoint3DCount();
          int offsetAttributes = mm.getAttributeCount();
          int offsetTags = mm.getTagCount();
          int offsetMaterials = mm.getMaterialCount();
          int offsetFeatures = mm.getFeatureCount();

          //add all points3D
          for (int pid = 0, n = t.getPoint3DCount(); pid < n; pid++) {
            mm.addPoint3D(t.getPoint3D(pid).cloneAs3DEditablePoint());
          }

          //add all points2D
          for (int pid = 0, n = t.getPoint2DCount(); pid < n; pid++) {
            mm.addPoint2D(t.getPoint2D(pid).cloneAs2DEditablePoint());
          }

          //add all auxiliary points
          for (int i = 0, n = t.getAuxPoint3DCount(); i < n; i++) {
            mm.addAuxPoint3D(t.getAuxPoint3D(i).cloneAs3DEditablePoint());
          }

          //add all materials
          for (int lid = 0, n = t.getMaterialCount(); lid < n; lid++) {
            mm.addMaterial(t.getMaterial(lid).toBuilder().build());
          }

          //add all feature
          for (int i = 0, n = t.getFeatureCount(); i < n; i++) {
            mm.addFeature(t.getFeature(i));
          }

          //add all attributes
          for (int mid = 0, n = t.getAttributeCount(); mid < n; mid++) {
            mm.addAttribute(t.getAttribute(mid));
          }

          //add all tags
          for (int i = 0, n = t.getTagCount(); i < n; i++) {
            mm.addTag(t.getTag(i));
          }

          int triangleAddOffset = indexMapping.get(t);

          //add all triangles
          for (int fi = 0, n2 = t.getTriangleCount(); fi < n2; fi++) {
            MaterialProvider mpp = t.getTriangle(fi);
            MeshFaceBuilder mfb = mpp.getFaceBuilder().forMesh(mm).build(true);

            int lid = mpp.getMaterialIndex() < 0 ? -1 : (mpp.getMaterialIndex() + offsetMaterials);
            int fp = mpp.getFeatureIndex() < 0 ? -1 : (mpp.getFeatureIndex() + offsetFeatures);
            mfb.setMaterialIndex(lid)
                .setFeatureIndex(fp);
            //set points3D coordinates
            for (int k = 0; k < 3; k++) {
              mfb.setPoint3DIndex(k, mpp.getPositionIndex(k) + offsetPoints3D);
              // The key is the 3D point value, so vertices from different meshes meet here when
              // their coordinates are equal, even though their indices differ.
              vertexUses.computeIfAbsent(mpp.getPoint3D(k), l -> new ArrayList<>()).add(new TilingResult<>(mpp, k));
            }

            //copy auxiliary points
            if (mpp.hasAuxPoints3D()) {
              for (int k = 0; k < 3; k++) {
                mfb.setAuxPoint3DIndex(k, mpp.getAuxIndex3D(k) + offsetAuxiliaryPoints);
              }
            }

            //copy points2D coordinates
            if (mpp.hasPoints2D()) {
              for (int k = 0; k < 3; k++) {
                mfb.setPoint2DIndex(k, mpp.getPoint2DIndex(k) + offsetPoints2D);
              }
            }

            //copy attributes
            if (mpp.hasMetadata()) {
              for (int k = 0; k < 3; k++) {
                mfb.setAttributeIndex(k, mpp.getAttributeIndex(k) + offsetAttributes);
              }
            }

            //copy tags
            if (mpp.hasTags()) {
              IntegerList tagIndices = mpp.getTagIndices();
              for (int k = 0; k < tagIndices.size(); k++) {
                mfb.setTagIndex(k, tagIndices.get(k) + offsetTags);
              }
            }

            triangleFactories[triangleAddOffset + fi] = mfb;
          }
        }
    );

    // Adjust the vertices of points shared by triangles of at least two meshes
    for (Map.Entry<ILcdPoint, List<TilingResult<MaterialProvider, Integer>>> entry : vertexUses.entrySet()) {
      List<TilingResult<MaterialProvider, Integer>> info = entry.getValue();

      // Now figure out how many different Mesh objects use this point
      int numUniqueMeshes = (int) info.stream()
          .map(TilingResult::getKey) //triangles
          .map(MaterialProvider::getMesh)
          .distinct().count();
      // Points used by a single mesh are left as they are.
      if (numUniqueMeshes < 2) {
        continue;
      }

      IntSummaryStatistics minVertexPositionInFace = info.stream()
          .map(z -> z.getKey().getFaceVertexIndex(z.getValue()))
          .mapToInt(z -> z)
          .distinct()
          .summaryStatistics();

      if (minVertexPositionInFace.getCount() > 1) {
      }

      // Despite its name, the statistics variable holds the distinct face vertex positions; its
      // maximum is taken here.
      int maxVertexPositionInFace = minVertexPositionInFace.getMax();
      if (maxVertexPositionInFace > 0) {
        // Example: a maximum of 3 shared by 4 meshes gives 3 - 2 = 1; the amount never goes below
        // 0.
        int toAdjust = Math.max(0, maxVertexPositionInFace - numUniqueMeshes / 2);
        info.forEach(info2 -> {
          MaterialProvider task = info2.getKey();
          int vertexIndex = info2.getValue();

          Integer meshOffset = indexMapping.get(task.getMesh());

          // The builder index is the mesh's first triangle index plus the triangle index within
          // that mesh, matching how the builders were stored.
          MeshFaceBuilder factoryObject = triangleFactories[meshOffset + task.getTriangleIndex()];
          factoryObject.adjustVertex(vertexIndex, toAdjust);
        });
      }
    }

    // Build all triangles into the merged mesh
    for (MeshFaceBuilder factory : triangleFactories) {
      mm.addTriangle(factory.build());
    }

    mm.compact();

    return mm;
  }

  /**
   * Every vertex, aux point, 2D point, material and feature is appended anew, with no reuse of
   * entries already in aMesh; copying many triangles duplicates shared vertices.
   */
  public static MaterialProvider copyTriangleInto(MaterialProvider aTriangle, final Mesh aMesh) {
    //add the triangle to the given mesh
    MeshFaceBuilder builder = aTriangle.getFaceBuilder().build(true);

    builder.forMesh(aMesh);

    //add points3d
    for (int k = 0; k < 3; k++) {
      builder.setPoint3DIndex(k, aMesh.addPoint3D(aTriangle.getPoint3D(k).cloneAs3DEditablePoint()));
    }

    //copy auxiliary points
    if (aTriangle.hasAuxPoints3D()) {
      for (int k = 0; k < 3; k++) {
        builder.setAuxPoint3DIndex(k, aMesh.addAuxPoint3D(aTriangle.getAuxPoint3D(k).cloneAs3DEditablePoint()));
      }
    }

    //add points2d
    if (aTriangle.hasPoints2D()) {
      for (int k = 0; k < 3; k++) {
        builder.setPoint2DIndex(k, aMesh.addPoint2D(aTriangle.getPoint2D(k).cloneAs2DEditablePoint()));
      }
    }

    // A triangle without a material or feature keeps the index that the builder already holds.
    if (aTriangle.getMaterialIndex() >= 0) {
      builder.setMaterialIndex(aMesh.addMaterial(aTriangle.getMaterial()));
    }
    if (aTriangle.getFeatureIndex() >= 0) {
      builder.setFeatureIndex(aMesh.addFeature(aTriangle.getFeatureKey()));
    }

    MaterialProvider materialProvider = builder.build();
    aMesh.addTriangle(materialProvider);
    return materialProvider;
  }

  /**
   * Extracts the triangles from a {@link Mesh mesh} and returns them as a list.
   *
   * @param aMesh The mesh to extract triangles from.
   *
   * @return The triangles in a {@link List list}.
   */
  public static List<MaterialProvider> getTriangles(Mesh aMesh) {
    return triangleStream(aMesh).collect(Collectors.toList());
  }

  public static Stream<MaterialProvider> triangleStream(Mesh aMesh) {
    return IntStream.range(0, aMesh.getTriangleCount()).mapToObj(aMesh::getTriangle);
  }

  public static List<MeshKey> getFeatures(Mesh aMesh) {
    List<MeshKey> features = new ArrayList<>();
    for (int i = 0, n = aMesh.getFeatureCount(); i < n; i++) {
      features.add(aMesh.getFeature(i));
    }
    return features;
  }

  public static Stream<Material> streamLines(Mesh aMesh) {
    return IntStream.range(0, aMesh.getMaterialCount()).mapToObj(aMesh::getMaterial);
  }

  public static List<Material> getLines(Mesh aMesh) {
    return streamLines(aMesh).collect(Collectors.toList());
  }

  public static List<ILcdPoint> getPoints3D(Mesh aMesh) {
    List<ILcdPoint> vertices = new ArrayList<>();
    for (int i = 0, n = aMesh.getPoint3DCount(); i < n; i++) {
      vertices.add(aMesh.getPoint3D(i));
    }
    return vertices;
  }

  public static List<ILcdPoint> getPoints2D(Mesh aMesh) {
    List<ILcdPoint> vertices2D = new ArrayList<>();
    for (int i = 0, n = aMesh.getPoint2DCount(); i < n; i++) {
      vertices2D.add(aMesh.getPoint2D(i));
    }
    return vertices2D;
  }

  public static List<ILcdPoint> getAuxiliaryPoints3D(Mesh aMesh) {
    List<ILcdPoint> auxiliaryVertices = new ArrayList<>();
    for (int i = 0, n = aMesh.getAuxPoint3DCount(); i < n; i++) {
      auxiliaryVertices.add(aMesh.getAuxPoint3D(i));
    }
    return auxiliaryVertices;
  }

  /**
   * Fluent method to get the vertices from a triangle.
   */
  public static Stream<ILcdPoint> streamVertices(MaterialProvider aTriangle) {
    return IntStream.range(0, 3).mapToObj(aTriangle::getPoint3D);
  }

  /**
   * A fluent method to retrieve 2D vertices from the triangle.
   */
  public static Stream<ILcdPoint> streamVertices2D(MaterialProvider aTriangle) {
    // Yields an empty stream, not nulls, when the triangle has no 2D points.
    return aTriangle.hasPoints2D() ? IntStream.range(0, 3).mapToObj(aTriangle::getPoint2D) : Stream.empty();
  }

  /**
   * A fluent method to retrieve all auxiliary vertices from the triangle.
   */
  public static Stream<ILcdPoint> streamAuxVertices(MaterialProvider aTriangle) {
    // Yields an empty stream when the triangle has no auxiliary 3D points.
    return aTriangle.hasAuxPoints3D() ? IntStream.range(0, 3).mapToObj(aTriangle::getAuxPoint3D) : Stream.empty();
  }
}

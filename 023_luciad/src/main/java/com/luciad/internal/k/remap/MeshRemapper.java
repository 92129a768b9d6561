package com.luciad.internal.k.remap;

import com.luciad.internal.index.remap.IndexRemapping;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.FaceInterpolator;
import com.luciad.internal.mesh.face.FaceLocator;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.impl.MutablePoint3;
import com.luciad.shape.impl.Vector3;
import com.luciad.util.TilingResult;

import java.util.Arrays;

import org.hiranabe.vecmath.Vector3d;

/**
 * Copy a mesh with metadata from one mesh to another existing mesh.
 */
public class MeshRemapper {

  public static final boolean DEBUG_CHECKS = false;

  /**
   * Remap the given mesh to a destination mesh using the given connections.
   */
  @SuppressWarnings("checkstyle:NestedForDepth")
  public static Mesh remapMesh(Mesh sourceMesh, double totalArea, Mesh destinationMesh,
                               IndexRemapping connections) {

    // The source mesh itself is returned, not a copy.
    if (destinationMesh.getNormalCount() == 0) {
      // There's nothing to copy, just return the source mesh
      return sourceMesh;
    }

    // getIndices() is indexed by destination position and yields the matching source position, or
    // -1 when there is none.
    if (!connections.connects(destinationMesh, sourceMesh)) {
      throw new IllegalArgumentException(String.format("The remapping %s doesn't map from %s to %s",
                                                       connections,
                                                       destinationMesh,
                                                       sourceMesh));
    }

    // The copy takes the total area from the source mesh.
    Mesh copy = new Mesh(sourceMesh.getMeshType(), sourceMesh.getTotalArea()); //We copy the source mesh.

    // Copy the content of the source mesh into the mesh that we are building.
    //   All the attributes are copied.
    //   Normals are going to be copied later.
    for (int i = 0; i < sourceMesh.getMetadataCount(); i++) {
      copy.addMetadata(sourceMesh.getMetadata(i));
    }
    // Positions, materials and UVs keep their order, so the face indices of the source stay valid
    // in the copy.
    for (int i = 0; i < sourceMesh.getPositionCount(); i++) {
      copy.addPosition(sourceMesh.getPosition(i));
    }
    for (int i = 0; i < sourceMesh.getMaterialCount(); i++) {
      copy.addMaterial(sourceMesh.getMaterial(i));
    }
    for (int i = 0; i < sourceMesh.getUvCount(); i++) {
      copy.addUv(sourceMesh.getUv(i));
    }

    // Find for each vertex if it is used in the same way by several faces,
    // or if some faces are using it a different way. More precisely, for
    // each vertex, we see if there is exactly one normal used.
    boolean[] differentNormalsUsed = new boolean[destinationMesh.getPositionCount()];
    // Holds the first normal index seen for each destination position, or -1 while none was seen.
    int[] normalUsed = new int[destinationMesh.getPositionCount()];
    Arrays.fill(normalUsed, -1);
    for (int i = 0; i < destinationMesh.getFaceCount(); i++) {
      MaterialProvider meshFace = destinationMesh.getFace(i);
      for (int j = 0; j < 3; j++) {
        int index = meshFace.getPositionIndex(j);
        int normalIndex = meshFace.getNormalIndex(j);

        // Corners without a normal neither set nor conflict with a position's normal.
        if (normalIndex == -1) {
          continue;
        }

        // Once a second, different normal is seen the flag stays true; normalUsed keeps the first
        // one.
        if (normalUsed[index] != -1 && normalUsed[index] != normalIndex) {
          differentNormalsUsed[index] = true;
        } else {
          normalUsed[index] = normalIndex;
        }
      }
    }

    // Now, we look at the vertices in the final mesh that was generated during
    // the clipping. 1. We starts by determining if a given final vertex
    // corresponds to a vertex in the original mesh with different normals in
    // its many uses. Remember that a vertex of the mesh can be used by several
    // triangles. Each use is associated with a normal so, theoretically, a
    // vertex may be used with different normals for different triangles. 2. In
    // the case where there are different normals, we cannot preserve the
    // attribute, so we will create a new normal, using the normal of the face
    // to remember the attribute 3. In the case where there are unique normals,
    // we preserve the normal of the original mesh. For every vertex of the
    // source mesh that is equal to a vertex of the destination mesh that was
    // used with different normals, we store "true" in the boolean array.
    boolean[] sameNormalsUsed = new boolean[sourceMesh.getPositionCount()];
    // Here a true entry marks a source position reached from a destination vertex with conflicting
    // normals; those corners get the flat face normal.
    for (int i = 0; i < differentNormalsUsed.length; i++) {
      if (differentNormalsUsed[i]) {
        // 2. In this case, we cannot preserve the normal.
        //    But maybe, the current value corresponds to a preserved normal,
        //    so we mark it.
        int before = connections.getIndices()[i];
        if (before != -1) {
          sameNormalsUsed[before] = true;
        }
      }
    }

    // We create the new normals and store their indices per face vertex.
    int[] newNormalIndexed = new int[sourceMesh.getFaceCount() * 3];
    Arrays.fill(newNormalIndexed, -1);
    FaceLocator triFaceIntersectionFinder = new FaceLocator(destinationMesh);
    for (int i = 0; i < sourceMesh.getFaceCount(); i++) {
      MaterialProvider triFace = sourceMesh.getFace(i);
      for (int j = 0; j < 3; j++) {
        // Here, we need to decide if we preserve the normal of the original
        // mesh, or we use the face normal
        if (sameNormalsUsed[triFace.getPositionIndex(j)]) {
          // We need to use the face normal
          Vector3d faceNormalV3d = triFace.getPlaneNormal();
          // Each corner adds its own normal, so a face with three such corners adds three
          // identical normals.
          newNormalIndexed[i * 3 + j] = copy.addNormal(copyVertex(new Vector3(faceNormalV3d.x,
                                                                              faceNormalV3d.y,
                                                                              faceNormalV3d.z)));
        } else {
          //We need to interpolate the normal
          ILcdPoint vertexPos = triFace.getPosition(j); //vertex to use to generate the normal
          // Finds the destination face nearest to this corner, looked up within the pick bounds of
          // the source face.
          TilingResult<MutablePoint3, MaterialProvider> normalProvider = triFaceIntersectionFinder.findNearest(vertexPos, triFace.getPickBounds());
          MutablePoint3 faceCoords = normalProvider.getKey();
          MaterialProvider providerFace = normalProvider.getValue();

          // If the nearest face has no normals the slot stays -1, which later keeps this face's
          // original normal indices.
          if (providerFace.hasNormals()) {
            double[] coords = FaceInterpolator.computeWeights(faceCoords, providerFace); //interpolated coordinates on triangle
            MutablePoint3 normalToAdd = new Vector3(); //normal to add into the triangle
            for (int k = 0; k < 3; k++) {
              ILcdPoint faceNormal = providerFace.getNormal(k); //get one of the normal of the face normal of the face
              // Weighted sum of the three corner normals; the result is stored as is, without
              // normalising.
              normalToAdd.translate3D(faceNormal.getX() * coords[k],
                                      faceNormal.getY() * coords[k],
                                      faceNormal.getZ() * coords[k]);
            }
            newNormalIndexed[i * 3 + j] = copy.addNormal(copyVertex(normalToAdd));
          }
        }
      }
    }

    // We add the faces, using the new normal indices when all three are known.
    for (int i = 0; i < sourceMesh.getFaceCount(); i++) {
      // The face is rebuilt against the copy so its indices refer to the copy's lists.
      MeshFaceBuilder destFace = sourceMesh.getFace(i).toBuilder().withMesh(copy);

      int[] triangle = new int[3];
      boolean hasAll = true;
      for (int j = 0; j < 3; j++) {
        // New normal indices are applied only if all three corners have one; one missing corner
        // keeps all three original indices.
        if (newNormalIndexed[i * 3 + j] >= 0) {
          triangle[j] = newNormalIndexed[i * 3 + j];
        } else {
          hasAll = false;
        }
      }
      if (hasAll) {
        destFace.setNormalIndices(triangle[0], triangle[1], triangle[2]);
      }

      copy.addFace(destFace.build());
    }
    // Runs only after every face has been added.
    copy.reindex();

    return copy;
  }

  private static ILcdPoint copyVertex(ILcdPoint p) {
    // Adding 0.0 turns -0.0 into 0.0, so zero components are always stored as positive zero.
    return new Vector3(p.getX() + 0.0, p.getY() + 0.0, p.getZ() + 0.0);
  }
}

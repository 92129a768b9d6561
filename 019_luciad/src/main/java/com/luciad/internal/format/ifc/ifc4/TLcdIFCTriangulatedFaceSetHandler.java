/*
 * Converts a triangulated face set into a mesh by walking its coordinate index one face at a time.
 * For each face, toPoints resolves the points and toNormals supplies matching normals, and both go
 * to a MeshBuilder obtained for the current feature. When a colour map is attached, each face also
 * gets a material. Any exception is logged at debug level and null is returned instead of a mesh.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.geometry.MeshNormals;
import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.model.parametric.ParametricObject;
import com.luciad.internal.bim.model.parametric.mesh.MeshBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

class TLcdIFCTriangulatedFaceSetHandler implements ILcdIFCGeometricHandler<TLinIfcTriangulatedFaceSet> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFacetedBrepHandler.class);

  @Override
  public ParametricObject handle(TLinIfcTriangulatedFaceSet aFaceSet, TLcdIFCContext aContext) {
    List<List<TLinIfcPositiveInteger>> coordIndex = aFaceSet.getCoordIndex();

    MeshBuilder builder = aContext.getBIMBuilders().getBuilders()
                                  .getBuilder(aContext.getFeatureId())
                                  .createMeshBuilder(aContext.getBIMMaterial(aFaceSet));
    List<BIMMaterial> materials = null;
    TLinIfcIndexedColourMap colourMap = null;
    // Only the first colour map is used; without one, no per-face material is set.
    if (aFaceSet.getHasColours() != null && !aFaceSet.getHasColours().isEmpty()) {
      colourMap = aFaceSet.getHasColours().iterator().next();
      materials = TLcdIFCMaterialUtil.toBIMMaterialList(colourMap);
    }

    try {
      for (int i = 0; i < coordIndex.size(); i++) {
        List<TLinIfcPositiveInteger> faceIndex = coordIndex.get(i);
        List<Point3d> points = toPoints(faceIndex, aFaceSet.getPnIndex(), aFaceSet.getCoordinates().getCoordList());
        List<Vector3d> normals = toNormals(faceIndex, points, aFaceSet.getNormals());

        points.forEach(builder::addVertex);
        normals.forEach(builder::addNormal);
        // Vertices are not shared, so face i's three points sit at indices 3i to 3i+2; for
        // example, face 2 uses 6, 7 and 8, which assumes exactly three indices per face.
        builder.addTriangle(i * 3, i * 3 + 1, i * 3 + 2);
        if (materials != null) {
          // Colour indices are 1-based and run parallel to the faces: a value of 2 selects
          // materials.get(1).
          BIMMaterial material = materials.get(colourMap.getColourIndex().get(i).getValue().intValue() - 1);
          points.forEach(point3d -> builder.setMaterial(material));
        }
      }
      return builder.build();
    } catch (Exception e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricPolyMesh: {1}", new Object[]{aFaceSet, e.getMessage()});
    }
    return null;
  }

  private static List<Point3d> toPoints(List<TLinIfcPositiveInteger> aFaceIndex,
                                        List<TLinIfcPositiveInteger> aPnIndex,
                                        List<List<TLinIfcLengthMeasure>> aCoordList) {
    List<Point3d> points = new ArrayList<>();
    for (TLinIfcPositiveInteger id : aFaceIndex) {
      int index = id.getValue();
      // IFC indices are 1-based
      if (aPnIndex != null) {
        index = aPnIndex.get(index - 1).getValue();
      }
      List<TLinIfcLengthMeasure> coords = aCoordList.get(index - 1);
      points.add(new Point3d(coords.get(0).getValue(), coords.get(1).getValue(), coords.get(2).getValue()));
    }
    return points;
  }

  private static List<Vector3d> toNormals(List<TLinIfcPositiveInteger> aFaceIndex,
                                          List<Point3d> aPoints,
                                          List<List<TLinIfcParameterValue>> aNormalList) throws Exception {
    List<Vector3d> normals = new ArrayList<>();
    if (aNormalList == null) {
      // Without stored normals, one normal is computed from the face's points and reused for every
      // vertex of that face.
      Vector3d normal = MeshNormals.computeNormal(aPoints);
      for (int i = 0; i < aFaceIndex.size(); i++) {
        normals.add(normal);
      }
    } else {
      for (TLinIfcPositiveInteger id : aFaceIndex) {
        // Stored normals are looked up by the face index directly, not through pnIndex, and are
        // then scaled to unit length.
        List<TLinIfcParameterValue> nlist = aNormalList.get(id.getValue() - 1);
        Vector3d normal = new Vector3d(nlist.get(0).getValue(), nlist.get(1).getValue(), nlist.get(2).getValue());
        normal.normalize();
        normals.add(normal);
      }
    }
    return normals;
  }
}

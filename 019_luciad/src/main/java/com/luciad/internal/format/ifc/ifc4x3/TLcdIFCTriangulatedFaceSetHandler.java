/*
 * Converts an IFC triangulated face set into a polygon mesh. For each face in the coordinate index
 * list, handle looks up the face's points through toPoints and its per-vertex normals through
 * toNormals, then appends them to the mesh builder along with a triangle over those three new
 * vertices. If the face set has colours, the first indexed colour map gives one material per face,
 * and that material is applied to each of the face's vertices. Any exception during conversion is
 * logged at debug level and produces null instead of a mesh.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.geometry.MeshNormals;
import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.model.parametric.ParametricObject;
import com.luciad.internal.bim.model.parametric.builder.MeshBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

class TLcdIFCTriangulatedFaceSetHandler implements ILcdIFCGeometricHandler<TLinIfcTriangulatedFaceSet> {
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFacetedBrepHandler.class);

  @Override
  public ParametricObject handle(TLinIfcTriangulatedFaceSet aTLinIfcTriangulatedFaceSet, TLcdIFCContext aContext) {
    List<List<TLinIfcPositiveInteger>> faces = aTLinIfcTriangulatedFaceSet.getCoordIndex();
    MeshBuilder meshBuilder = aContext.getBIMBuilders().polyMeshBuilder().featureId(aContext.getFeatureId()).material(aContext.getBIMMaterial(aTLinIfcTriangulatedFaceSet));
    List<BIMMaterial> bimMaterialList = null;
    TLinIfcIndexedColourMap indexedColourMap = null;
    if (aTLinIfcTriangulatedFaceSet.getHasColours() != null && !aTLinIfcTriangulatedFaceSet.getHasColours().isEmpty()) {
      // Only the first colour map returned by the collection's iterator is used; any others are
      // ignored.
      indexedColourMap = aTLinIfcTriangulatedFaceSet.getHasColours().iterator().next();
      bimMaterialList = TLcdIFCMaterialUtil.toBIMMaterialList(indexedColourMap);
    }
    try {
      for (int i = 0; i < faces.size(); i++) {
        List<TLinIfcPositiveInteger> face = faces.get(i);
        // Each face builds its own point list, so vertices are never shared between faces, even
        // when two faces use the same coordinate.
        List<Point3d> points3D = toPoints(face, aTLinIfcTriangulatedFaceSet.getPnIndex(), aTLinIfcTriangulatedFaceSet.getCoordinates().getCoordList());
        List<Vector3d> normals = (toNormals(face, points3D, aTLinIfcTriangulatedFaceSet.getNormals()));
        points3D.forEach(meshBuilder::vertex);
        normals.forEach(meshBuilder::normal);
        // Face i's vertices were just appended at positions 3i, 3i+1 and 3i+2; for example, face 2
        // uses 6, 7 and 8. These indices are only correct if every earlier face added exactly
        // three vertices.
        meshBuilder.triangle(3*i, 3*i+1, 3*i+2);
        if(bimMaterialList != null){
          // Colour indices are 1-based; every vertex of the face gets the face's material
          BIMMaterial material = bimMaterialList.get(indexedColourMap.getColourIndex().get(i).getValue().intValue() - 1);
          points3D.forEach(p-> meshBuilder.vertexMaterial(material));
        }
      }
      // Reached only if every face converted without an exception, so a partly built mesh is never
      // returned.
      return meshBuilder.build();
    } catch (Exception e) {
      // Catches bad 1-based indices (IndexOutOfBoundsException) and failures from the normal
      // computation, so one malformed face set yields null without stopping the caller.
      LOGGER.debug("Couldn''t convert {0} into a ParametricPolyMesh: {1}", aTLinIfcTriangulatedFaceSet, e.getMessage());
      return null;
    }
  }

  /**
   * All indices are 1-based. With a pnIndex, a face index is first mapped through pnIndex and then
   * into coordList; without one, it goes straight into coordList. For example, face index 3 with
   * pnIndex[2] = 7 reads coordList[6]. Only the first three coordinates of each entry are read.
   */
  private static List<Point3d> toPoints(List<TLinIfcPositiveInteger> aIndexedPolygonalFace, List<TLinIfcPositiveInteger> pnIndex, List<List<TLinIfcLengthMeasure>> coordList) {
    List<Point3d> lSegments = new ArrayList<>();
    for (TLinIfcPositiveInteger lTLinIfcPositiveInteger : aIndexedPolygonalFace) {
      int indexInCoordinates = lTLinIfcPositiveInteger.getValue();
      if(pnIndex != null){
        indexInCoordinates = pnIndex.get(indexInCoordinates - 1).getValue();
      }
      List<TLinIfcLengthMeasure> coords = coordList.get(indexInCoordinates - 1);
      Point3d lCurrentPoint = new Point3d(coords.get(0).getValue(), coords.get(1).getValue(), coords.get(2).getValue());
      lSegments.add(lCurrentPoint);
    }
    return lSegments;
  }

  /**
   * With no normals given, one normal is computed from the face's points and the same Vector3d
   * instance is added once per face index. Otherwise, each face index is used directly (not mapped
   * through pnIndex) to pick a normal, which is normalized in place before it is added.
   */
  private static List<Vector3d> toNormals(List<TLinIfcPositiveInteger> aIndexedPolygonalFace, List<Point3d> points, List<List<TLinIfcParameterValue>> aNormals) throws Exception {
    List<Vector3d> result = new ArrayList<>();
    if (aNormals == null) {
      Vector3d computedNormal = MeshNormals.computeNormal(points);
      for (int i = 0; i < aIndexedPolygonalFace.size(); i++) {
        result.add(computedNormal);
      }
    } else {
      for (TLinIfcPositiveInteger lTLinIfcPositiveInteger : aIndexedPolygonalFace) {
        List<TLinIfcParameterValue> parameterValues = aNormals.get(lTLinIfcPositiveInteger.getValue() - 1);
        Vector3d normal = new Vector3d(parameterValues.get(0).getValue(), parameterValues.get(1).getValue(), parameterValues.get(2).getValue());
        normal.normalize();
        result.add(normal);
      }
    }
    return result;
  }
}

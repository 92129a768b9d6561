/*
 * Converts an IFC polygonal face set into one poly-plane parametric object by turning each indexed
 * face into a parametric plane with an outer contour and optional hole contours, all drawn from
 * the set's shared vertex list. Face indices are 1-based and, when pnIndex is present, first pass
 * through that list before selecting a vertex. Each face's material comes from the first indexed
 * colour map, looked up by face position, or otherwise from the material of the whole set. Faces
 * or holes that fail to build are logged and skipped, and a failure building the whole set returns
 * null.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.model.BIMException;
import com.luciad.internal.bim.model.geometry.component.ParametricLineStringBuilder;
import com.luciad.internal.bim.model.geometry.component.PointLoop;
import com.luciad.internal.bim.model.geometry.contour.BimContour;
import com.luciad.internal.bim.model.geometry.contour.ContourBuilder;
import com.luciad.internal.bim.model.parametric.ParametricObject;
import com.luciad.internal.bim.model.parametric.builder.PolyPlaneBuilder;
import com.luciad.internal.bim.model.parametric.plane.ParametricPlane;
import com.luciad.internal.bim.model.parametric.plane.ParametricPlaneBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Point3d;

class TLcdIFCPolygonalFaceSetHandler implements ILcdIFCGeometricHandler<TLinIfcPolygonalFaceSet> {
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFacetedBrepHandler.class);

  @Override
  public ParametricObject handle(TLinIfcPolygonalFaceSet aPolygonalFaceSet, TLcdIFCContext aIFCContext) {
    //Vertex points
    final List<List<TLinIfcLengthMeasure>> coordList = aPolygonalFaceSet.getCoordinates().getCoordList();
    //Optional indices pointing to an entry in the vertex point list.
    final List<TLinIfcPositiveInteger> pnIndex = aPolygonalFaceSet.getPnIndex();

    PolyPlaneBuilder builder = (PolyPlaneBuilder) aIFCContext.getBIMBuilders().createPolyPlaneBuilder()
                                                             .featureId(aIFCContext.getFeatureId())
                                                             .material(aIFCContext.getBIMMaterial(aPolygonalFaceSet));
    //Is the index map present, then the colour index is used to lookup the right color.
    //If the index isn't present then all colours are the same
    List<BIMMaterial> materials = null;
    TLinIfcIndexedColourMap indexedColourMap = null;
    // When several colour maps are attached, only the first one from the iterator is used.
    if (aPolygonalFaceSet.getHasColours() != null && !aPolygonalFaceSet.getHasColours().isEmpty()) {
      indexedColourMap = aPolygonalFaceSet.getHasColours().iterator().next();
      materials = TLcdIFCMaterialUtil.toBIMMaterialList(indexedColourMap);
    }

    List<TLinIfcIndexedPolygonalFace> faces = aPolygonalFaceSet.getFaces();
    for (int i = 0; i < faces.size(); i++) {
      TLinIfcIndexedPolygonalFace face = faces.get(i);
      ParametricPlaneBuilder faceBuilder = (ParametricPlaneBuilder) aIFCContext.getBIMBuilders()
                                                                               .createParametricPlaneBuilder().featureId(aIFCContext.getFeatureId());
      // The colour index list is matched to faces by position and is 1-based, so face i = 0 with
      // colour index 3 takes materials.get(2).
      if (indexedColourMap != null) {
        //If index map is present, the color index is used for lookup.
        faceBuilder.material(materials.get(indexedColourMap.getColourIndex().get(i).getValue() - 1));
      } else {
        //If index map is absent, then all the colours are the same.
        faceBuilder.material(aIFCContext.getBIMMaterial(aPolygonalFaceSet));
      }
      // A failure in the outer contour or in building the plane drops only this face, so later
      // faces are still added to the set.
      try {
        //Now create the containing countour.
        faceBuilder.outerContour(toContour(face.getCoordIndex(), coordList, pnIndex, aIFCContext));
        if (face instanceof TLinIfcIndexedPolygonalFaceWithVoids) {
          TLinIfcIndexedPolygonalFaceWithVoids facehole = (TLinIfcIndexedPolygonalFaceWithVoids) face;
          List<List<TLinIfcPositiveInteger>> innerCoordIndices = facehole.getInnerCoordIndices();
          for (List<TLinIfcPositiveInteger> innerCoordIndex : innerCoordIndices) {
            // Each hole has its own try block, so a bad hole is logged and dropped while the face
            // keeps its outer contour and its other holes.
            try {
              //Now create a hole countour.
              faceBuilder.addInnerContour(toContour(innerCoordIndex, coordList, pnIndex, aIFCContext));
            } catch (BIMException e) {
              LOGGER.debug("Couldn''t create a hole contour for {0}: {1}", face, e.getMessage());
            }
          }
        }
        builder.addPlane((ParametricPlane) faceBuilder.build());
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricPlane: {1}", face, e.getMessage());
      }
    }
    // Every face may have been skipped by now, and the poly-plane builder then decides whether it
    // can build from the planes that remain.
    try {
      return (ParametricObject) builder.build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricPolyPlane: {1}", aPolygonalFaceSet, e.getMessage());
      return null;
    }
  }

  /**
   * Resolves each 1-based index to a point, with pnIndex applied first when present: with indices
   * [2, 1] and pnIndex [5, 7], index 2 becomes pnIndex.get(1) = 7 and then vertex row
   * aVertices.get(6). Only the first three values of each vertex row are read, as x, y and z.
   */
  private static BimContour toContour(List<TLinIfcPositiveInteger> aContour,
                                      List<List<TLinIfcLengthMeasure>> aVertices,
                                      List<TLinIfcPositiveInteger> aPNIndices, TLcdIFCContext aIFCContext) throws BIMException {
    List<Point3d> positions = aContour.stream()
                                      .map(tLinIfcNumericMeasure -> (aPNIndices == null ? tLinIfcNumericMeasure : aPNIndices.get(tLinIfcNumericMeasure.getValue() - 1)))
                                      .map(TLinIfcInteger::getValue)
                                      .map(integer -> aVertices.get(integer - 1))
                                      .map(tLinIfcLengthMeasures -> new Point3d(tLinIfcLengthMeasures.get(0).getValue(), tLinIfcLengthMeasures.get(1).getValue(), tLinIfcLengthMeasures.get(2).getValue()))
                                      .collect(Collectors.toCollection(ArrayList::new));
    // An empty index list throws here, and the caller catches it, so it drops only the face or the
    // hole that used this list.
    if (positions.isEmpty()) {
      throw new BIMException("No points defined!");
    }
    // Close the loop by repeating the first point
    positions.add(new Point3d(positions.get(0)));

    // The closed point list becomes a single point loop, which is wrapped as the only component of
    // the returned contour.
    ParametricLineStringBuilder builder = (ParametricLineStringBuilder) aIFCContext.getBIMBuilders().createParametricLineStringBuilder()
                                                                                   .featureId(aIFCContext.getFeatureId());
    PointLoop pointLoop = (PointLoop) builder.points(positions).build();
    ContourBuilder contourBuilder = (ContourBuilder) aIFCContext.getBIMBuilders().createContourBuilder()
                                                                .featureId(aIFCContext.getFeatureId());
    return (BimContour) (contourBuilder.addComponent(pointLoop).build());
  }
}

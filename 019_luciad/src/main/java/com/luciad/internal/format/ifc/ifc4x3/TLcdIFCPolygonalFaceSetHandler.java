/*
 * Converts an IFC polygonal face set into one parametric poly-plane object made of one plane per
 * indexed face. The point coordinates and the optional PnIndex list are read once. Each face's
 * 1-based coordinate indices are then resolved by toContour into a closed point loop, wrapped in a
 * contour and set as that plane's outer or inner contour. Per-face colours come from the first
 * indexed colour map when one exists; otherwise the face set's own material is used. Faces that
 * fail to convert are logged and left out rather than aborting the whole set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.parametric.ParametricException;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.internal.bim.parametric.object.builder.ParametricPolyPlaneBuilder;
import com.luciad.internal.bim.parametric.object.plane.ParametricPlane;
import com.luciad.internal.bim.parametric.object.plane.ParametricPlaneBuilder;
import com.luciad.internal.bim.parametric.profile.component.PointLoop;
import com.luciad.internal.bim.parametric.profile.component.PointLoopBuilder;
import com.luciad.internal.bim.parametric.profile.contour.ParametricContour;
import com.luciad.internal.bim.parametric.profile.contour.ParametricContourBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Point3d;

class TLcdIFCPolygonalFaceSetHandler implements ILcdIFCGeometricHandler<TLinIfcPolygonalFaceSet> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFacetedBrepHandler.class);

  @Override
  public ParametricObject handle(TLinIfcPolygonalFaceSet aRepresentationObject, TLcdIFCContext aIFCContext) {
    // Get the coordinates of every point of the face set
    List<List<TLinIfcLengthMeasure>> pointsList = aRepresentationObject.getCoordinates().getCoordList();
    // PnIndex may be null, in which case toContour uses the face indices directly as indices into
    // the point list.
    List<TLinIfcPositiveInteger> pnIndicesList = aRepresentationObject.getPnIndex();

    ParametricPolyPlaneBuilder parametricPolyPlaneBuilder = (ParametricPolyPlaneBuilder) ((ParametricPolyPlaneBuilder) aIFCContext.getBIMBuilders().polyPlaneBuilder().createBuilder(aIFCContext.getFeatureId()))
            .withMaterial(aIFCContext.getBIMMaterial(aRepresentationObject));

    List<BIMMaterial> colorMaterials = null;
    TLinIfcIndexedColourMap colorMap = null;
    if (aRepresentationObject.getHasColours() != null && !aRepresentationObject.getHasColours().isEmpty()) {
      // Only the first colour map is used; any further maps in the set are ignored.
      colorMap = aRepresentationObject.getHasColours().iterator().next();
      colorMaterials = TLcdIFCMaterialUtil.toBIMMaterialList(colorMap);
    }
    List<TLinIfcIndexedPolygonalFace> faces = aRepresentationObject.getFaces();
    for (int i = 0; i < faces.size(); i++) {
      TLinIfcIndexedPolygonalFace polygonalFace = faces.get(i);
      //Generate parametric plane builder and add its geometry to the parent poly plane
      ParametricPlaneBuilder parametricPlaneBuilder = (ParametricPlaneBuilder) aIFCContext.getBIMBuilders().planeBuilder().createBuilder(aIFCContext.getFeatureId());
      if (colorMap != null) {
        // Colour indices are 1-based and parallel to the face list, so if face i has colour index
        // 3 it gets colorMaterials.get(2).
        BIMMaterial planeMaterial = colorMaterials.get(colorMap.getColourIndex().get(i).getValue() - 1);
        parametricPlaneBuilder.withMaterial(planeMaterial);
      } else {
        parametricPlaneBuilder.withMaterial(aIFCContext.getBIMMaterial(aRepresentationObject));
      }
      try {
        // A failure here jumps to the outer catch, so the whole face is dropped. A failing hole
        // below drops only that hole and keeps the face.
        ParametricContour outerContour = toContour(polygonalFace.getCoordIndex(), pointsList, pnIndicesList, aIFCContext);
        parametricPlaneBuilder.withOuterContour(outerContour);

        if (polygonalFace instanceof TLinIfcIndexedPolygonalFaceWithVoids) {
          List<List<TLinIfcPositiveInteger>> innerCoordIndices = ((TLinIfcIndexedPolygonalFaceWithVoids) polygonalFace).getInnerCoordIndices();
          for (List<TLinIfcPositiveInteger> innerCoordIndex : innerCoordIndices) {
            try {
              ParametricContour innerContour = toContour(innerCoordIndex, pointsList, pnIndicesList, aIFCContext);
              parametricPlaneBuilder.withInnerContour(innerContour);
            } catch (ParametricException e) {
              LOGGER.debug("Couldn''t create a hole contour for {0}: {1}", new Object[]{polygonalFace, e.getMessage()});
            }
          }
        }

        ParametricPlane parametricPlane = parametricPlaneBuilder.build();
        parametricPolyPlaneBuilder.add(parametricPlane);
      } catch (ParametricException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricPlane: {1}", new Object[]{polygonalFace, e.getMessage()});
      }
    }
    //Return the poly plane, which is the parent of all the parametric plane entries
    try {
      // A build failure is logged and yields null, so callers must handle a missing object.
      return parametricPolyPlaneBuilder.build();
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricPolyPlane: {1}", new Object[]{aRepresentationObject, e.getMessage()});
      return null;
    }
  }

  private static ParametricContour toContour(List<TLinIfcPositiveInteger> aCoordIndex,
                                             List<List<TLinIfcLengthMeasure>> aPointsList,
                                             List<TLinIfcPositiveInteger> aPnIndicesList,
                                             TLcdIFCContext aIFCContext) throws ParametricException {
    // Each index goes through up to two 1-based lookups. With PnIndex [5, 7, 9], coordinate index
    // 2 selects 7, which selects pointsList.get(6). Only the first three values of that point are
    // used, as x, y and z.
    List<Point3d> vertices = aCoordIndex.stream()
            .map((TLinIfcPositiveInteger aCoordIndexIndex) -> aPnIndicesList == null ? aCoordIndexIndex : aPnIndicesList.get(aCoordIndexIndex.getValue() - 1))
            .map(TLinIfcInteger::getValue)
            .map((Integer aIndex) -> aPointsList.get(aIndex - 1))
            .map((List<TLinIfcLengthMeasure> anIfcPoint) -> new Point3d(anIfcPoint.get(0).getValue(), anIfcPoint.get(1).getValue(), anIfcPoint.get(2).getValue()))
            .collect(Collectors.toCollection(ArrayList::new));
    if (vertices.isEmpty()) {
      // The caller catches this, so an empty index list drops only that face or hole.
      throw new ParametricException("No points defined!");
    }
    // The loop is closed by appending a copy of the first vertex, so a triangle yields four
    // points. Copying keeps the first and last list entries as separate Point3d instances.
    vertices.add(new Point3d(vertices.get(0)));
    PointLoop pointLoopBuilder = (PointLoop) ((PointLoopBuilder) aIFCContext.getBIMBuilders().pointLoopBuilder().createBuilder(aIFCContext.getFeatureId()))
            .withPoints(vertices)
            .build();

    // Each contour built here holds exactly this one point loop.
    return ((ParametricContourBuilder) aIFCContext.getBIMBuilders().contourBuilder().createBuilder(aIFCContext.getFeatureId()))
            .add(pointLoopBuilder)
            .build();
  }
}

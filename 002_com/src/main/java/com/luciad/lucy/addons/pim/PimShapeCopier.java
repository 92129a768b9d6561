package com.luciad.lucy.addons.pim;

import java.text.MessageFormat;

/**
 * Knows how to copy a PimTrajectory to another model. Transforms points between
 * the source and target model reference.
 *
 * The object that is copied and pasted, is the ILcdPointList shape of the trajectory.
 * Copying a PimTrajectory looses information like the name of the track, name of
 * waypoints, ...
 */
class PimShapeCopier extends com.luciad.lucy.a.a {

  private static final MessageFormat importLabelFormat = new MessageFormat(com.luciad.lucy.util.language.TLcyLang.getString("Import {0}"));

  private final com.luciad.transformation.TLcdGeoReference2GeoReference coordinateTransformer = new com.luciad.transformation.TLcdGeoReference2GeoReference();

  public PimShapeCopier() {
    super(new PimCopyPolicy());
  }

  /**
   * Transforms the trajectory into the target model's reference. Returns null when the
   * transformation fails, and reports nothing itself, unlike copyPointListShape.
   */
  protected PimTrajectory copyTrajectory(PimTrajectory aTrajectory, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) {
    try {
      // Also returns null, after reporting through getLogListener().fail, when the target reference is not
      // geodetic.
      PimTrajectory newRecord = transformTrajectory(aTrajectory, aSourceModel, aTargetModel);
      return newRecord;
    } catch (com.luciad.util.TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Builds a new trajectory from any point list. Returns null after reporting through getLogListener().fail
   * for a non-geodetic target, points that cannot be transformed, or a shape that is not a point
   * list.
   */
  protected PimTrajectory copyPointListShape(com.luciad.shape.ILcdShape aShape, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) {
    if (aShape instanceof com.luciad.shape.ILcdPointList) {

      // Checked before any point is transformed, so nothing is built for a target reference the
      // trajectory cannot live in.
      if (!com.luciad.internal.reference.format.c.isGeodeticReference(aTargetModel.getModelReference())) {
        getLogListener().fail(com.luciad.lucy.util.language.TLcyLang.getString("Cannot copy to a non-geodetic layer"));
        return null;
      }

      try {
        com.luciad.shape.shape3D.ILcd3DEditablePoint[] points = transformPoints((com.luciad.shape.ILcdPointList) aShape, aSourceModel, aTargetModel);

        // A plain point list has no trajectory settings to carry over, so the second argument is a
        // fixed value rather than one taken from a source track.
        return new PimTrajectory(points, 83.333336F);
      } catch (com.luciad.util.TLcdOutOfBoundsException e) {
        getLogListener().fail(com.luciad.lucy.util.language.TLcyLang.getString("Could not copy shape from source to target reference"));
      }
    } else {
      getLogListener().fail(com.luciad.lucy.util.language.TLcyLang.getString("Source shape not supported. Only point lists are supported."));
    }

    return null;
  }

  /**
   * Returns a polyline through the points of the given point list, within the model's reference.
   */
  @Override
  protected com.luciad.shape.ILcdShape a(com.luciad.shape.ILcdShape aShape, com.luciad.model.ILcdModel aModel) {
    // Source and target are the same model, so the points stay in that model's reference. The
    // override cannot throw the checked exception, so it is wrapped. Any shape that is not a point
    // list fails the cast with a ClassCastException.
    try {
      return new com.luciad.shape.b.T(new com.luciad.shape.b.J(transformPoints((com.luciad.shape.ILcdPointList) aShape, aModel, aModel), false));
    } catch (com.luciad.util.TLcdOutOfBoundsException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns one new 3D point per input point, each made from the target reference so it can hold
   * target coordinates. An empty list gives an empty array.
   */
  private com.luciad.shape.shape3D.ILcd3DEditablePoint[] transformPoints(com.luciad.shape.ILcdPointList aPointList, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) throws com.luciad.util.TLcdOutOfBoundsException {
    com.luciad.shape.shape3D.ILcd3DEditablePoint[] pimRecordPoints = new com.luciad.shape.shape3D.ILcd3DEditablePoint[aPointList.getPointCount()];

    for (int i = 0; i < aPointList.getPointCount(); i++) {

      // A fresh point is made on each pass because the array keeps the reference.
      com.luciad.shape.shape3D.ILcd3DEditablePoint p = aTargetModel.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
      com.luciad.shape.ILcdPoint shapePoint = aPointList.getPoint(i);

      // The transformer is a shared field, so both references are set right before each use.
      coordinateTransformer.setSourceReference(aSourceModel.getModelReference());
      coordinateTransformer.setDestinationReference(aTargetModel.getModelReference());

      coordinateTransformer.sourcePoint2destinationSFCT(shapePoint, p);
      pimRecordPoints[i] = p;
    }
    return pimRecordPoints;
  }

  /**
   * Same point transformation as transformPoints, but the result keeps fBv() of the original
   * trajectory.
   */
  private PimTrajectory transformTrajectory(PimTrajectory aTrajectory, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) throws com.luciad.util.TLcdOutOfBoundsException {
    if (!com.luciad.internal.reference.format.c.isGeodeticReference(aTargetModel.getModelReference())) {
      getLogListener().fail(com.luciad.lucy.util.language.TLcyLang.getString("Cannot copy to a non-geodetic layer"));
      return null;
    }

    com.luciad.shape.shape3D.ILcd3DEditablePoint[] pimRecordPoints = new com.luciad.shape.shape3D.ILcd3DEditablePoint[aTrajectory.getPointCount()];
    for (int i = 0; i < aTrajectory.getPointCount(); i++) {
      com.luciad.shape.ILcdPoint shapePoint = aTrajectory.getPoint(i);

      com.luciad.shape.shape3D.ILcd3DEditablePoint p = aTargetModel.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
      coordinateTransformer.setSourceReference(aSourceModel.getModelReference());
      coordinateTransformer.setDestinationReference(aTargetModel.getModelReference());
      coordinateTransformer.sourcePoint2destinationSFCT(shapePoint, p);
      pimRecordPoints[i] = p;
    }

    return new PimTrajectory(pimRecordPoints, aTrajectory.fBv(), true);
  }

  @Override
  protected Object b(com.luciad.shape.ILcdShape aShape, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) {
    return copyPointListShape(aShape, aSourceModel, aTargetModel);
  }

  @Override
  protected Object a(Object aShape, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) {
    return copyTrajectory((PimTrajectory) aShape, aSourceModel, aTargetModel);
  }
}

package com.luciad.format.raster;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.format.raster.GeoKeyDirectory;
import com.luciad.internal.projection.TLinGridProjection;
import com.luciad.internal.reference.ReferenceUtil;
import com.luciad.internal.reference.format.TLinWKTReferenceParser;
import com.luciad.internal.reference.format.VerticalCrsFormatter;
import com.luciad.internal.util.FailureLog;
import com.luciad.internal.util.TextUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdRectifiedProjection;
import com.luciad.projection.ProjectionModel;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdEllipsoidalLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdMillerCylindrical;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPerspectiveProjection;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.projection.TLcdRPCProjection;
import com.luciad.projection.TLcdSimpleRectangular;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.projection.TLcdTransverseMercatorSPCS;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.GeocentricModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdDHDNGermanGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdLambertFrenchGridReference;
import com.luciad.reference.TLcdRD1918DutchGridReference;
import com.luciad.reference.TLcdSwissGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.PointTransformer;
import com.luciad.reference.format.EpsgFirstFormatter;
import com.sun.media.imageio.plugins.tiff.GeoTIFFTagSet;
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFTag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GeoTiffWriter {

  /**
   * Writes the GeoTIFF data to the given TIFF directory. Optionally, additional GeoTIFF keys to be added to the geo key directory
   * may be passed.
   */
  void writeTiff(RasterGeoInfo aGeoInfo, ILcdModelReferenceEncoder aModelReferenceEncoder, String aFilePath, GeoAsciiParam[] aGeoAsciiParams, TIFFDirectory aTiffDir) throws IOException {
    List<TIFFField> fields = new ArrayList<>();
    collectTiffFields(aGeoInfo, aModelReferenceEncoder, aFilePath, aGeoAsciiParams, fields, new ArrayList<GeoAsciiParam>());
    for (TIFFField field : fields) {
      aTiffDir.addTIFFField(field);
    }
  }

  /**
   * Collects the relevant TIFF fields to write the GeoTIFF data to TIFF.
   */
  void collectTiffFields(RasterGeoInfo aGeoInfo, ILcdModelReferenceEncoder aModelReferenceEncoder, String aFilePath, GeoAsciiParam[] aGeoAsciiParams, List<TIFFField> aFields, List<GeoAsciiParam> aGeoKeys) throws IOException {
    IOException possibleException = null;
    GeoTiffWriter encoder = new GeoTiffWriter();

    try {
      if (aModelReferenceEncoder != null) {
        aModelReferenceEncoder.save(aGeoInfo.fModelReference, aFilePath);
        encoder.encodeModelTransformation(aGeoInfo.fModelReference, true, aGeoInfo.fImageWidth, aGeoInfo.fImageHeight, aGeoInfo.fBounds, aGeoInfo.fPixelIsArea, aFields);
        return;
      }
    } catch (IOException e) {
      possibleException = e;
    }

    try {
      if (aGeoAsciiParams != null) {
        // add extra keys to the geo key parameters
        aGeoKeys.addAll(Arrays.asList(aGeoAsciiParams));
      }

      if (aGeoInfo.fPixelIsArea) {
        // GTRasterTypeGeoKey
        aGeoKeys.add(new GeoAsciiParam(1025, 3, 1, new char[]{'\u0002'}));
      }

      if (isIdentityGridReference(aGeoInfo.fModelReference)) {
        encodeGridReference(aGeoInfo.fModelReference, aFields, aGeoKeys);
      } else {
        encoder.encodeReference(aGeoInfo.fModelReference, aFields, aGeoKeys);

        ILcdRectifiedProjection rectifiedProjection = null;
        if (aGeoInfo.fModelReference instanceof ProjectedModelReference) {
          ProjectionModel projectionModel = ((ProjectedModelReference) aGeoInfo.fModelReference).getProjection();
          if (projectionModel instanceof ILcdRectifiedProjection) {
            rectifiedProjection = (ILcdRectifiedProjection) projectionModel;
          }
        }

        if (rectifiedProjection != null) {
          encoder.encodeModelTiepoints(aGeoInfo.fModelReference, rectifiedProjection, aGeoInfo.fImageWidth, aGeoInfo.fImageHeight, aGeoInfo.fBounds, aFields);
        } else {
          encoder.encodeModelTransformation(aGeoInfo.fModelReference, false, aGeoInfo.fImageWidth, aGeoInfo.fImageHeight, aGeoInfo.fBounds, aGeoInfo.fPixelIsArea, aFields);
        }
      }
    } catch (IllegalArgumentException e) {
      if (possibleException == null) {
        throw e;
      }
      FailureLog failureLog = new FailureLog(null);
      failureLog.addAttempt(possibleException.getMessage(), possibleException);
      failureLog.addAttempt(e.getMessage(), e);
      IOException exception = new IOException(failureLog.describe());
      exception.addSuppressed(possibleException);
      exception.addSuppressed(e);
      throw exception;
    }
  }

  boolean isIdentityGridReference(ILcdModelReference aReference) {
    if (aReference instanceof ProjectedModelReference) {
      ProjectedModelReference pmr = (ProjectedModelReference) aReference;
      return pmr.getProjection() instanceof TLinGridProjection &&
             pmr.getScale() == 1 &&
             pmr.getRotation() == 0 &&
             pmr.getFalseNorthing() == 0 &&
             pmr.getFalseEasting() == 0 &&
             pmr.getUnitOfMeasure() == 1;
    } else {
      return false;
    }
  }

  void encodeGridReference(ILcdModelReference aReference, List<TIFFField> aFields, List<GeoAsciiParam> aGeoKeys) {
    if (isIdentityGridReference(aReference)) {
      ProjectedModelReference pro = (ProjectedModelReference) aReference;
      if (pro.getProjection() instanceof TLinGridProjection) {
        TLinGridProjection proProjection = (TLinGridProjection) pro.getProjection();
        TLcdGridReference baseRef = proProjection.getGridReference();

        if (baseRef.getProjection() instanceof TLcdRPCProjection) {
          encodeRpcCoefficients((TLcdRPCProjection) baseRef.getProjection(), aFields);
          encodeGeoKeys(aFields, aGeoKeys);
        } else {
          GeoTiffWriter subWriter = new GeoTiffWriter();
          subWriter.encodeReference(baseRef, aFields, aGeoKeys);

          double[][] tiepoints = proProjection.getAffineMatrix();
          double[] slope = proProjection.getAffineOffset();

          // Write the affine transformation of the grid projection
          double[] mat = new double[]{
                  tiepoints[0][0], tiepoints[0][1], 0, slope[0],
                  tiepoints[1][0], tiepoints[1][1], 0, slope[1],
                  0, 0, 0, 0,
                  0, 0, 0, 1
          };
          // ModelTransformationTag
          aFields.add(new TIFFField(
                  GeoTIFFTagSet.getInstance().getTag(34264),
                  TIFFTag.TIFF_DOUBLE,
                  mat.length,
                  mat
          ));
        }
        return;
      }
    }
    throw new IllegalArgumentException("Cannot encode reference: " + aReference);
  }

  void encodeReference(ILcdModelReference aReference, List<TIFFField> aFields, List<GeoAsciiParam> aGeoKeys) throws IllegalArgumentException {
    ILcdModelReference modelReference = normalizeReference(aReference);
    dispatchReferenceEncoding(modelReference, aFields, aGeoKeys);

    // All GeoTIFF metadata should be written last!
    encodeGeoKeys(aFields, aGeoKeys);
  }

  private ILcdModelReference normalizeReference(ILcdModelReference aReference) {
    ILcdModelReference modelReference = simplifyRectifiedReference(aReference);

    if (modelReference instanceof ProjectedModelReference &&
        ((ProjectedModelReference) modelReference).getProjection() instanceof TLcdGeodetic &&
        ((ProjectedModelReference) modelReference).getRotation() != 0) {
      // Geodetic projection with a non-zero rotation
      TLcdGridReference gridReference = new TLcdGridReference((ProjectedModelReference) modelReference);
      gridReference.setRotation(0);
      modelReference = gridReference;
    }

    if (ReferenceUtil.isGeodeticGrid(modelReference)) {
      // Replace by a geodetic reference on the same datum
      ProjectedModelReference projectedModelReference = (ProjectedModelReference) aReference;
      TLcdGeodeticReference geodeticModelReference = new TLcdGeodeticReference(projectedModelReference.getGeodeticDatum());

      if (projectedModelReference instanceof TLcdGridReference) {
        TLcdGridReference gridReference = (TLcdGridReference) projectedModelReference;
        if (gridReference.getName() != null && !gridReference.getName().trim().isEmpty()) {
          geodeticModelReference.setName(gridReference.getName().trim());
        }
      }
      modelReference = geodeticModelReference;
    }
    return modelReference;
  }

  void encodeGeoKeys(List<TIFFField> aFields, List<GeoAsciiParam> aGeoKeys) {
    GeoKeyDirectory directory = new GeoKeyDirectory(aGeoKeys);
    List<GeoAsciiParam> params = directory.getKeys();

    for (int i = 0; i < params.size(); i++) {
      GeoAsciiParam geoKey = params.get(i);

      aFields.add(new TIFFField(GeoTIFFTagSet.getInstance().getTag(geoKey.getKeyId()), geoKey.getType(), geoKey.getCount(), geoKey.getValues()));
    }
  }

  /**
   * Returns a clean {@link TLcdGridReference} instance if the given reference is a {@link ProjectedModelReference} with
   * an {@link ILcdRectifiedProjection}, or a geodetic reference when its {@link ILcdRectifiedProjection#getGridProjection()}
   * getter returns <code>null</code>. If this is not the case, the reference is returned as is.
   */
  private ILcdModelReference simplifyRectifiedReference(ILcdModelReference aReference) {
    if (!(aReference instanceof ProjectedModelReference &&
          ((ProjectedModelReference) aReference).getProjection() instanceof ILcdRectifiedProjection)) {
      return aReference;
    }

    ILcdRectifiedProjection rectifiedProjection = (ILcdRectifiedProjection) ((ProjectedModelReference) aReference).getProjection();
    ProjectionModel gridProjection = rectifiedProjection.getGridProjection();
    if (gridProjection == null) {
      return new TLcdGeodeticReference(((ProjectedModelReference) aReference).getGeodeticDatum());
    } else {
      TLcdGridReference gridReference = new TLcdGridReference((ProjectedModelReference) aReference);
      gridReference.setProjection(gridProjection);
      return gridReference;
    }
  }

  void encodeModelTiepoints(ILcdModelReference aReference, ILcdRectifiedProjection aRectifiedProjection, int aImageWidth, int aImageHeight, ILcdBounds aBounds, List<TIFFField> aFields) {
    double xScale = aBounds.getWidth() / aImageWidth;
    double yScale = aBounds.getHeight() / aImageHeight;

    int nrOfTiePoints = aRectifiedProjection.getTiePointCount();
    ILcdPoint[] gridTiepoints = new ILcdPoint[nrOfTiePoints];
    ILcdPoint[] geoTiepoints = new ILcdPoint[nrOfTiePoints];

    ProjectedModelReference projectedModelReference = (ProjectedModelReference) aReference;
    PointTransformer transformer = new PointTransformer(projectedModelReference);
    for (int i = 0; i < nrOfTiePoints; i++) {
      MutablePoint2D pixel = new MutablePoint2D();
      MutablePoint2D gridPoint = new MutablePoint2D();

      transformer.transform(aRectifiedProjection.getImageTiePoint(i), gridPoint);
      pixel.move2D(
              gridPoint.getX() / xScale,
              aImageHeight - gridPoint.getY() / yScale
      );
      gridTiepoints[i] = pixel;

      MutablePoint2D pm = new MutablePoint2D();
      transformer.transform(aRectifiedProjection.getModelTiePoint(i), pm);
      geoTiepoints[i] = pm;
    }

    // In case the reference is a grid reference, rotated against the geographic axis, apply the inverse rotation
    // to reposition the geo tiepoints
    ILcdModelReference modelReference = simplifyRectifiedReference(aReference);
    double gridRotation = 0;
    if (modelReference instanceof ProjectedModelReference &&
        !modelReference.equals(new TLcdLambert1972BelgiumGridReference())) {
      gridRotation = ((ProjectedModelReference) modelReference).getRotation();
    }
    if (gridRotation != 0) {
      // Reverse geo rotation
      double cosf = Math.cos(-gridRotation);
      double sinf = Math.sin(-gridRotation);
      double px = projectedModelReference.getFalseEasting();
      double py = projectedModelReference.getFalseNorthing();

      for (int i = 0; i < geoTiepoints.length; i++) {
        double p2x = geoTiepoints[i].getX() - px;
        double p2y = geoTiepoints[i].getY() - py;

        double x2 = cosf * p2x + sinf * p2y;
        double y2 = -sinf * p2x + cosf * p2y;

        x2 += px;
        y2 += py;

        ILcd2DEditablePoint pm = (ILcd2DEditablePoint) aReference.makeModelPoint();
        pm.move2D(x2, y2);
        geoTiepoints[i] = pm;
      }
    }

    // Write all the control points
    double[] controlPoints = new double[nrOfTiePoints * 6];
    for (int i = 0, j = 0; i < nrOfTiePoints; i++) {
      ILcdPoint pixel = gridTiepoints[i];
      ILcdPoint pm = geoTiepoints[i];

      controlPoints[j++] = pixel.getX();
      controlPoints[j++] = pixel.getY();
      controlPoints[j++] = 0; // Elevation
      controlPoints[j++] = pm.getX();
      controlPoints[j++] = pm.getY();
      controlPoints[j++] = 0; // Elevation
    }

    // Write out the encoded control points (ModelTiepointTag)
    aFields.add(new TIFFField(
            GeoTIFFTagSet.getInstance().getTag(33922),
            TIFFTag.TIFF_DOUBLE,
            controlPoints.length,
            controlPoints
    ));
  }

  void encodeModelTransformation(ILcdModelReference aReference, boolean aHandleAffine, int aImageWidth, int aImageHeight, ILcdBounds aBounds, boolean aPixelIsArea, List<TIFFField> aFields) {
    double x0 = aBounds.getLocation().getX();
    double y0 = aBounds.getLocation().getY() + aBounds.getHeight();
    int imgWidth = aPixelIsArea ? aImageWidth - 1 : aImageWidth;
    int imgHeight = aPixelIsArea ? aImageHeight - 1 : aImageHeight;
    double xScale = aBounds.getWidth() / imgWidth;
    double yScale = aBounds.getHeight() / imgHeight;

    if (aReference instanceof ProjectedModelReference &&
        ((ProjectedModelReference) aReference).getProjection() instanceof TLcdPerspectiveProjection) {
      TLcdPerspectiveProjection projection = (TLcdPerspectiveProjection) ((ProjectedModelReference) aReference).getProjection();
      ILcdPoint eyePoint = projection.getPerspectiveCenter();
      ILcdPoint cameraPoint = projection.getPrincipalPoint();
      ILcdPoint planeXDirection = projection.getGrid3DXVector();
      ILcdPoint planeNegYDirection = projection.getUpVector();

      // Scale the plane axes to the size of one pixel
      double xPixelSize = aBounds.getWidth() / aImageWidth;
      double xDirX = xPixelSize * planeXDirection.getX();
      double xDirY = xPixelSize * planeXDirection.getY();
      double xDirZ = xPixelSize * planeXDirection.getZ();
      double yPixelSize = aBounds.getHeight() / aImageHeight;
      double negYDirX = -yPixelSize * planeNegYDirection.getX();
      double negYDirY = -yPixelSize * planeNegYDirection.getY();
      double negYDirZ = -yPixelSize * planeNegYDirection.getZ();

      // 4x4 affine transformation
      double transform[] = new double[]{
              xDirX, negYDirX, eyePoint.getX(), cameraPoint.getX() + x0 * xDirX - y0 * negYDirX,
              xDirY, negYDirY, eyePoint.getY(), cameraPoint.getY() + x0 * xDirY - y0 * negYDirY,
              xDirZ, negYDirZ, eyePoint.getZ(), cameraPoint.getZ() + x0 * xDirZ - y0 * negYDirZ,
              0, 0, 1, 1
      };
      // ModelTransformationTag
      aFields.add(new TIFFField(
              GeoTIFFTagSet.getInstance().getTag(34264),
              TIFFTag.TIFF_DOUBLE,
              transform.length,
              transform
      ));
      return;
    }

    double gridRotation = (aReference instanceof ProjectedModelReference &&
                           !(aReference instanceof TLcdLambert1972BelgiumGridReference)) ?
                          ((ProjectedModelReference) aReference).getRotation() : 0;

    if (gridRotation != 0 && !aHandleAffine) {
      ProjectedModelReference projectedModelReference = (ProjectedModelReference) aReference;
      double px = projectedModelReference.getFalseEasting();
      double py = projectedModelReference.getFalseNorthing();
      double ax = x0 - px;
      double ay = y0 - py;

      // Applying a rotation around (px, py)
      double cosf = Math.cos(gridRotation);
      double sinf = Math.sin(gridRotation);
      double transform[] = new double[]{
              cosf * xScale, sinf * yScale, 0, cosf * ax - sinf * ay + px,
              sinf * xScale, -cosf * yScale, 0, sinf * ax + cosf * ay + py,
              0, 0, 1, 0,
              0, 0, 0, 1
      };
      // ModelTransformationTag
      aFields.add(new TIFFField(
              GeoTIFFTagSet.getInstance().getTag(34264),
              TIFFTag.TIFF_DOUBLE,
              transform.length,
              transform
      ));
    } else {
      double[] tiepoints = new double[]{
              0, 0, 0, x0, y0, 0
      };
      // ModelTiepointTag
      aFields.add(new TIFFField(
              GeoTIFFTagSet.getInstance().getTag(33922),
              TIFFTag.TIFF_DOUBLE,
              tiepoints.length,
              tiepoints
      ));

      double[] scales = new double[]{
              xScale, yScale, 0
      };
      // ModelPixelScaleTag
      aFields.add(new TIFFField(
              GeoTIFFTagSet.getInstance().getTag(33550),
              TIFFTag.TIFF_DOUBLE,
              scales.length,
              scales
      ));
    }
  }

  private void dispatchReferenceEncoding(ILcdModelReference aReference, List<TIFFField> aFields, List<GeoAsciiParam> aGeoKeys) throws IllegalArgumentException {
    if (aReference instanceof ProjectedModelReference) {
      encodeProjectedReference((ProjectedModelReference) aReference, aFields, aGeoKeys);
    } else if (aReference instanceof GeographicModelReference) {
      encodeGeodeticReferenceKeys((GeographicModelReference) aReference, aGeoKeys);
    } else if (aReference instanceof GeocentricModelReference) {
      encodeFallbackCrs((GeocentricModelReference) aReference, aGeoKeys);
    } else {
      throw new IllegalArgumentException("Unrecognized reference type: " + aReference.getClass().getName());
    }
  }

  private void encodeProjectedReference(ProjectedModelReference aProModel, List<TIFFField> aFields, List<GeoAsciiParam> aGeoKeys) {
    if (aProModel.getProjection() instanceof TLcdPerspectiveProjection) {
      encodeCoordinateSystemKeys(aProModel, aGeoKeys);
    } else {
      // Write GeoKeys. Only one CRS is either projected or geographic projection!
      addShortKey(1024, 1, aGeoKeys); // GeoTIFF ModelTypeProjected

      int epsg = -1;
      // First try to use the EPSG formatters to create a code from the reference
      try {
        EpsgFirstFormatter formatter = new EpsgFirstFormatter();
        String modelString = formatter.format(createGridCopy(aProModel));
        epsg = Integer.parseInt(modelString.substring(modelString.indexOf(':') + 1));
      } catch (IllegalArgumentException ignore) {
      }
      // Else try to infer from the type of reference
      if (epsg == -1) {
        epsg = findGridEpsgCode(createGridCopy(aProModel));
      }

      if (epsg != -1) {
        //Known EPSG code, write that.
        addShortKey(3072, epsg, aGeoKeys); // Use well known EPSG GeoTIFF value
        if (aProModel instanceof ALcdGeoReference) {
          String name = ((ALcdGeoReference) aProModel).getName();
          if (!TextUtil.isEmpty(name)) {
            addAsciiKey(3073, name, aGeoKeys);
          }
        }
      } else {
        // User Defined EPSG code (32767)
        addShortKey(3072, 32767, aGeoKeys);

        // A custom CRS is defined in terms of a projection and a geodetic datum.
        // First, encode the projection parameters
        encodeProjectionParameters(aProModel, aFields, aGeoKeys);

        // Second, encode the geodetic datum
        encodeGeodeticDatumKey(aProModel.getGeodeticDatum(), aGeoKeys);
      }

      encodeVerticalCrsKey(aProModel.getGeodeticDatum(), aProModel.getUnitOfMeasure(), aGeoKeys);
    }
  }

  private int findGridEpsgCode(ProjectedModelReference aProjectionModel) {
    if (aProjectionModel.equals(new TLcdLambertFrenchGridReference(1, false))) {
      return 27581;
    } else if (aProjectionModel.equals(new TLcdLambertFrenchGridReference(2, false))) {
      return 27582;
    } else if (aProjectionModel.equals(new TLcdLambertFrenchGridReference(3, false))) {
      return 27583;
    } else if (aProjectionModel.equals(new TLcdLambertFrenchGridReference(4, false))) {
      return 27584;
    } else if (aProjectionModel.equals(new TLcdLambertFrenchGridReference(1, true))) {
      return 27591;
    } else if (aProjectionModel.equals(new TLcdLambertFrenchGridReference(2, true))) {
      return 27592;
    } else if (aProjectionModel.equals(new TLcdLambertFrenchGridReference(3, true))) {
      return 27593;
    } else if (aProjectionModel.equals(new TLcdLambertFrenchGridReference(4, true))) {
      return 27594;
    } else if (aProjectionModel.equals(new TLcdRD1918DutchGridReference())) {
      return 28992;
    } else if (aProjectionModel.equals(new TLcdSwissGridReference())) {
      return 30600;
    } else if (aProjectionModel.equals(new TLcdLambert1972BelgiumGridReference())) {
      return 31300;
    } else if (aProjectionModel.equals(new TLcdDHDNGermanGridReference(1))) {
      return 31491;
    } else if (aProjectionModel.equals(new TLcdDHDNGermanGridReference(2))) {
      return 31492;
    } else if (aProjectionModel.equals(new TLcdDHDNGermanGridReference(3))) {
      return 31493;
    } else if (aProjectionModel.equals(new TLcdDHDNGermanGridReference(4))) {
      return 31494;
    } else if (aProjectionModel.equals(new TLcdDHDNGermanGridReference(5))) {
      return 31495;
    } else {
      for (int i = 1; i <= 60; i++) {
        if (aProjectionModel.equals(new TLcdUTMGrid(i, true))) {
          return 32601 + i - 1; //TLcdUTMGrid north
        } else if (aProjectionModel.equals(new TLcdUTMGrid(i, false))) {
          return 32701 + i - 1; //TLcdUTMGrid south
        }
      }
      return -1;
    }
  }

  private void encodeProjectionParameters(ProjectedModelReference aProModel, List<TIFFField> aFields, List<GeoAsciiParam> aGeoKeys) {
    ProjectionModel projectionModel = aProModel.getProjection();

    if (projectionModel instanceof TLcdRPCProjection) {
      encodeRpcCoefficients((TLcdRPCProjection) projectionModel, aFields);
    }

    int epsgProjectionCode;
    if (projectionModel instanceof TLcdTransverseMercator ||
        projectionModel instanceof TLcdTransverseMercatorSPCS) {
      epsgProjectionCode = 1; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdObliqueMercator) {
      epsgProjectionCode = 3; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdMercator) {
      epsgProjectionCode = 7; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdLambertConformal) {
      epsgProjectionCode = 8; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdLambertAzimuthalEqualArea) {
      epsgProjectionCode = 10; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdEllipsoidalLambertAzimuthalEqualArea) {
      epsgProjectionCode = 10; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdAlbersEqualAreaConic) {
      epsgProjectionCode = 11; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdAzimuthalEquidistant) {
      epsgProjectionCode = 12; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdStereographic) {
      epsgProjectionCode = 14; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdPolarStereographic) {
      epsgProjectionCode = 15; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdSimpleRectangular ||
               projectionModel instanceof TLcdEquidistantCylindrical) {
      epsgProjectionCode = 17; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdCassini) {
      epsgProjectionCode = 18; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdGnomonic) {
      epsgProjectionCode = 19; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdMillerCylindrical) {
      epsgProjectionCode = 20; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdOrthographic) {
      epsgProjectionCode = 21; // GeoTIFF ProjCoordTransGeoKey
    } else if (projectionModel instanceof TLcdPolyconic) {
      epsgProjectionCode = 22; // GeoTIFF ProjCoordTransGeoKey
    } else {
      epsgProjectionCode = -1;
    }

    if (epsgProjectionCode == -1 && !(aProModel.getProjection() instanceof TLcdRPCProjection)) {
      throw new IllegalArgumentException("Unsupported projection type: " + projectionModel.getClass().getName());
    }

    // User Defined EPSG GeoTIFF value
    addShortKey(3074, 32767, aGeoKeys);
    addShortKey(3075, epsgProjectionCode, aGeoKeys);

    double vUnit = aProModel.getUnitOfMeasure();
    int vUnitCode = findLinearUnitCode(vUnit);
    if (vUnitCode != 0) {
      // Simple case, known computed linear unit
      addShortKey(3076, vUnitCode, aGeoKeys);
    } else {
      addDoubleKey(3077, vUnit, aGeoKeys);
    }

    ILcdPoint centerPoint = projectionModel.getCenter();
    double centerX = 0;
    double centerY = 0;
    if (centerPoint != null) {
      centerX = centerPoint.getX();
      centerY = centerPoint.getY();
    }

    double falseEasting = aProModel.getFalseEasting();
    double falseNorthing = aProModel.getFalseNorthing();
    double scaleAtNatOrigin = aProModel.getScale();
    double azimuth = 0;
    if (projectionModel instanceof TLcdObliqueMercator) {
      azimuth = ((TLcdObliqueMercator) projectionModel).getAzimuth();
    }
    if (projectionModel instanceof TLcdMercator) {
      centerY = ((TLcdMercator) projectionModel).getTrueScaleLatitude();
    }

    // Projection parameter GeoKeys (3078 - 3095) per coordinate transformation code
    switch (epsgProjectionCode) {
      case 1: // TransverseMercator
      case 7: // Mercator
      case 9: // LambertConfConic_1SP
      case 16: // ObliqueStereographic
      case 27: // TransverseMercator_SouthOriented
        addDoubleKey(3080, centerX, aGeoKeys);
        addDoubleKey(3081, centerY, aGeoKeys);
        addDoubleKey(3082, falseEasting, aGeoKeys);
        addDoubleKey(3083, falseNorthing, aGeoKeys);
        addDoubleKey(3092, scaleAtNatOrigin, aGeoKeys);
        break;
      case 10: // LambertAzimEqualArea
      case 12: // AzimuthalEquidistant
      case 14: // Stereographic
      case 17: // Equirectangular
      case 19: // Gnomonic
      case 20: // MillerCylindrical
      case 21: // Orthographic
        addDoubleKey(3082, falseEasting, aGeoKeys);
        addDoubleKey(3083, falseNorthing, aGeoKeys);
        addDoubleKey(3088, centerX, aGeoKeys);
        addDoubleKey(3089, centerY, aGeoKeys);
        addDoubleKey(3092, scaleAtNatOrigin, aGeoKeys);
        break;
      case 15: // PolarStereographic
        addDoubleKey(3081, centerY, aGeoKeys);
        addDoubleKey(3082, falseEasting, aGeoKeys);
        addDoubleKey(3083, falseNorthing, aGeoKeys);
        addDoubleKey(3092, scaleAtNatOrigin, aGeoKeys);
        addDoubleKey(3095, centerX, aGeoKeys);
        break;
      case 13: // EquidistantConic
      case 18: // CassiniSoldner
      case 22: // Polyconic
      case 26: // NewZealandMapGrid
        addDoubleKey(3080, centerX, aGeoKeys);
        addDoubleKey(3081, centerY, aGeoKeys);
        addDoubleKey(3082, falseEasting, aGeoKeys);
        addDoubleKey(3083, falseNorthing, aGeoKeys);
        addDoubleKey(3092, scaleAtNatOrigin, aGeoKeys);
        break;
      case 3: // ObliqueMercator
        addDoubleKey(3082, falseEasting, aGeoKeys);
        addDoubleKey(3083, falseNorthing, aGeoKeys);
        addDoubleKey(3088, centerX, aGeoKeys);
        addDoubleKey(3089, centerY, aGeoKeys);
        addDoubleKey(3092, scaleAtNatOrigin, aGeoKeys);
        addDoubleKey(3094, azimuth, aGeoKeys);
        break;
      case 4: // ObliqueMercator_Laborde
        addDoubleKey(3082, falseEasting, aGeoKeys);
        addDoubleKey(3083, falseNorthing, aGeoKeys);
        addDoubleKey(3088, centerX, aGeoKeys);
        addDoubleKey(3089, centerY, aGeoKeys);
        addDoubleKey(3093, scaleAtNatOrigin, aGeoKeys);
        addDoubleKey(3094, azimuth, aGeoKeys);
        break;
      case 5: // ObliqueMercator_Rosenmund
        addDoubleKey(3082, falseEasting, aGeoKeys);
        addDoubleKey(3083, falseNorthing, aGeoKeys);
        addDoubleKey(3088, centerX, aGeoKeys);
        addDoubleKey(3089, centerY, aGeoKeys);
        break;
      case 8:  // LambertConfConic_2SP
      case 11: // AlbersEqualArea
        ILcdConic conic = (ILcdConic) projectionModel;
        double firstStandardParallel = conic.getFirstStandardParallel();
        double secondStandardParallel = conic.getSecondStandardParallel();
        addDoubleKey(3078, firstStandardParallel, aGeoKeys);
        addDoubleKey(3079, secondStandardParallel, aGeoKeys);
        addDoubleKey(3080, centerX, aGeoKeys);
        addDoubleKey(3081, centerY, aGeoKeys);
        addDoubleKey(3082, falseEasting, aGeoKeys);
        addDoubleKey(3083, falseNorthing, aGeoKeys);
        addDoubleKey(3092, scaleAtNatOrigin, aGeoKeys);
        break;
      case 23: // Robinson
      case 24: // Sinusoidal
      case 25: // VanDerGrinten
        addDoubleKey(3082, falseEasting, aGeoKeys);
        addDoubleKey(3083, falseNorthing, aGeoKeys);
        addDoubleKey(3088, centerX, aGeoKeys);
        addDoubleKey(3092, scaleAtNatOrigin, aGeoKeys);
        break;
      default:
        if (aProModel.getProjection() instanceof TLcdRPCProjection) {
          // The RPC coefficients are recorded separately
          addDoubleKey(3082, falseEasting, aGeoKeys);
          addDoubleKey(3083, falseNorthing, aGeoKeys);
          addDoubleKey(3092, scaleAtNatOrigin, aGeoKeys);
          break;
        }
        throw new IllegalArgumentException("Unrecognized projection type (" + epsgProjectionCode + ")");
    }
    if (aProModel instanceof ALcdGeoReference) {
      String name = ((ALcdGeoReference) aProModel).getName();
      if (!TextUtil.isEmpty(name)) {
        addAsciiKey(3073, name, aGeoKeys);
      }
    }
  }

  private void encodeRpcCoefficients(TLcdRPCProjection aRPCProj, List<TIFFField> aFields) {
    // Numeric coding to encode the RPC coefficients in TIFF
    double[] numericValues = new double[92];
    numericValues[0] = -1;
    numericValues[1] = -1;
    numericValues[2] = aRPCProj.getLineOffset();
    numericValues[3] = aRPCProj.getSampleOffset();
    numericValues[4] = aRPCProj.getLatitudeOffset();
    numericValues[5] = aRPCProj.getLongitudeOffset();
    numericValues[6] = aRPCProj.getHeightOffset();
    numericValues[7] = aRPCProj.getLineScale();
    numericValues[8] = aRPCProj.getSampleScale();
    numericValues[9] = aRPCProj.getLatitudeScale();
    numericValues[10] = aRPCProj.getLongitudeScale();
    numericValues[11] = aRPCProj.getHeightScale();
    double[] lineNum = aRPCProj.getLineNumeratorCoefficients();
    for (int i = 0; i < 20; i++) {
      numericValues[12 + i] = lineNum[i];
    }
    double[] lineDenom = aRPCProj.getLineDenominatorCoefficients();
    for (int i = 0; i < 20; i++) {
      numericValues[32 + i] = lineDenom[i];
    }
    double[] sampleNum = aRPCProj.getSampleNumeratorCoefficients();
    for (int i = 0; i < 20; i++) {
      numericValues[52 + i] = sampleNum[i];
    }
    double[] sampleDenom = aRPCProj.getSampleDenominatorCoefficients();
    for (int i = 0; i < 20; i++) {
      numericValues[72 + i] = sampleDenom[i];
    }
    TIFFTag tag = new TIFFTag("RPCCoefficientTag", 50844, 1 << TIFFTag.TIFF_DOUBLE);
    aFields.add(new TIFFField(tag, TIFFTag.TIFF_DOUBLE, numericValues.length, numericValues));
  }

  private void encodeGeodeticReferenceKeys(GeographicModelReference aGeoModel, List<GeoAsciiParam> aGeoKeys) {
    // Write GeoKeys. Only one CRS is either projected or geographic projection!
    addShortKey(1024, 2, aGeoKeys); // GeoTIFF ModelTypeGeographic

    GeodeticDatum geoDatum = aGeoModel.getGeodeticDatum();
    encodeGeodeticDatumKey(geoDatum, aGeoKeys);
    encodeGeodeticReferenceName(aGeoModel, aGeoKeys);
    encodeVerticalCrsKey(geoDatum, 1.0, aGeoKeys);
  }

  private void encodeGeodeticReferenceName(GeographicModelReference aGeoModel, List<GeoAsciiParam> aGeoKeys) {
    String refName;
    if (aGeoModel instanceof TLcdGeodeticReference) {
      TLcdGeodeticReference geodeticReference = (TLcdGeodeticReference) aGeoModel;
      refName = geodeticReference.getName();
    } else {
      refName = aGeoModel.getGeodeticDatum().getName();
    }
    // GeogCitationGeoKey
    aGeoKeys.add(new GeoAsciiParam(2049, 2, 1, new String[]{refName}));
  }

  private void encodeCoordinateSystemKeys(GeodeticModelReference aModelReference, List<GeoAsciiParam> aGeoKeys) {
    // Write GeoKeys. Only one CRS is either projected or geographic projection!
    addShortKey(1024, 3, aGeoKeys);
    encodeGeodeticDatumKey(aModelReference.getGeodeticDatum(), aGeoKeys);
  }

  private void encodeGeodeticDatumKey(GeodeticDatum aDatum, List<GeoAsciiParam> aGeoKeys) {
    // Try to encode the datum directly
    int epsg = -1;
    // First try to use the EPSG formatters to create a code from the reference
    try {
      EpsgFirstFormatter formatter = new EpsgFirstFormatter();
      String modelString = formatter.format(wrapGeodeticReference(aDatum));
      epsg = Integer.parseInt(modelString.substring(modelString.indexOf(':') + 1));
    } catch (IllegalArgumentException ignore) {
    }
    // Else try to infer from the type of reference
    if (epsg == -1) {
      epsg = findGeodeticDatumCode(aDatum);
    }

    if (epsg == -1) {
      // The encoded Datum is not an EPSG key, encode the datum directly for user defined EPSG code (32767)
      addShortKey(2048, 32767, aGeoKeys);
      encodeGeodeticDatumCode(aDatum, aGeoKeys);
    } else {
      addShortKey(2048, epsg, aGeoKeys);
    }
  }

  private int findGeodeticDatumCode(GeodeticDatum aDatum) {
    if (aDatum.hasGeoid()) {
      TLcdGeoidGeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
      if (aDatum.equals(factory.createGeodeticDatum(3)) ||
          aDatum.equals(factory.createGeodeticDatum(4)) ||
          aDatum.equals(factory.createGeodeticDatum(2)) ||
          aDatum.equals(factory.createGeodeticDatum(1)) ||
          aDatum.equals(factory.createGeodeticDatum(0))) {
        return 4326;
      } else if (aDatum.equals(factory.createGeodeticDatum(5))) {
        return 4269;
      } else if (aDatum.equals(factory.createGeodeticDatum(11))) {
        return 4267;
      }
    }

    if (aDatum.equalsHorizontally(new TLcdGeodeticDatum())) {
      return 4326;
    }

    TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();
    if (aDatum.equalsHorizontally(factory.createGeodeticDatum(10))) {
      return 4322;
    } else if (aDatum.equalsHorizontally(factory.createGeodeticDatum(8))) {
      return 4269;
    } else if (aDatum.equalsHorizontally(factory.createGeodeticDatum(9))) {
      return 4267;
    } else if (aDatum.equalsHorizontally(factory.createGeodeticDatum(5))) {
      return 4230;
    }

    return -1;
  }

  private void encodeFallbackCrs(GeocentricModelReference aReference, List<GeoAsciiParam> aGeoKeys) {
    addShortKey(1024, 3, aGeoKeys);

    try {
      EpsgFirstFormatter formatter = new EpsgFirstFormatter();
      String earthCrsString = formatter.format(aReference);
      int epsg = Integer.parseInt(earthCrsString.substring(earthCrsString.indexOf(':') + 1));
      addShortKey(2048, epsg, aGeoKeys); // Use well known EPSG GeoTIFF value
    } catch (Exception e) {
      // if that went wrong write the datum parameters
      encodeGeodeticDatumCode(aReference.getGeodeticDatum(), aGeoKeys);
    }
  }

  private void encodeGeodeticDatumCode(GeodeticDatum aDatum, List<GeoAsciiParam> aGeoKeys) {
    try {
      int epsg = findDatumEpsgCode(aDatum);
      if (epsg == -1) {
        EpsgFirstFormatter formatter = new EpsgFirstFormatter();
        String datumCode = formatter.formatDatum(aDatum);
        epsg = Integer.parseInt(datumCode.substring(datumCode.indexOf(':') + 1));
      }
      addShortKey(2050, epsg, aGeoKeys);
    } catch (Exception e) {
      addShortKey(2050, 32767, aGeoKeys);
      encodeEllipsoidAndDatum(aDatum, aGeoKeys);
    }
  }

  private int findDatumEpsgCode(GeodeticDatum aDatum) {
    if (aDatum.hasGeoid()) {
      TLcdGeoidGeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
      if (aDatum.equals(factory.createGeodeticDatum(3)) ||
          aDatum.equals(factory.createGeodeticDatum(4)) ||
          aDatum.equals(factory.createGeodeticDatum(2)) ||
          aDatum.equals(factory.createGeodeticDatum(1)) ||
          aDatum.equals(factory.createGeodeticDatum(0))) {
        return 6326;
      } else if (aDatum.equals(factory.createGeodeticDatum(5))) {
        return 6269;
      } else if (aDatum.equals(factory.createGeodeticDatum(11))) {
        return 6267;
      }
    }

    if (aDatum.equalsHorizontally(new TLcdGeodeticDatum())) {
      return 6326;
    }

    TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();
    if (aDatum.equalsHorizontally(factory.createGeodeticDatum(10))) {
      return 6322;
    } else if (aDatum.equalsHorizontally(factory.createGeodeticDatum(8))) {
      return 6269;
    } else if (aDatum.equalsHorizontally(factory.createGeodeticDatum(9))) {
      return 6267;
    } else if (aDatum.equalsHorizontally(factory.createGeodeticDatum(5))) {
      return 6230;
    }

    return -1;
  }

  private void encodeEllipsoidAndDatum(GeodeticDatum aDatum, List<GeoAsciiParam> aGeoKeys) {
    // Use a "user defined" key, followed by the defining ellipsoid parameters
    addShortKey(2056, 32767, aGeoKeys);
    // Ellipsoid Semi-major axis and inverse flattening
    Ellipsoid ellipsoid = aDatum.getEllipsoid();
    addDoubleKey(2057, ellipsoid.getA(), aGeoKeys);
    addDoubleKey(2059, ellipsoid.getInverseFlattening(), aGeoKeys);

    if (aDatum instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum customDatum = (TLcdGeodeticDatum) aDatum;

      if (customDatum.getPrimeMeridian() != 0.0) {
        throw new IllegalArgumentException("User defined geodetic datum does not support prime meridian != 0.");
      }

      // Only the 7 Bursa-Wolf parameters can be encoded
      if (customDatum.getRotationPointX() != 0.0 ||
          customDatum.getRotationPointY() != 0.0 ||
          customDatum.getRotationPointZ() != 0.0) {
        throw new IllegalArgumentException("Unsupported geodetic datum. GeoTIFF does not support a TOWGS84 with more than 7 parameters: " + aDatum);
      } else {
        // GeogTOWGS84GeoKey
        addDoubleArrayKey(2062, new double[]{
                customDatum.getX(),
                customDatum.getY(),
                customDatum.getZ(),
                TLinWKTReferenceParser.radiansToArcseconds(customDatum.getRotationX()),
                TLinWKTReferenceParser.radiansToArcseconds(customDatum.getRotationY()),
                TLinWKTReferenceParser.radiansToArcseconds(customDatum.getRotationZ()),
                TLinWKTReferenceParser.scaleToPpm(customDatum.getScale())
        }, aGeoKeys);

        if (!TextUtil.isEmpty(customDatum.getName())) {
          addAsciiKey(2049, customDatum.getName(), aGeoKeys);
        }
      }
    }
  }

  private void encodeVerticalCrsKey(GeodeticDatum aDatum, double aVerticalUnit, List<GeoAsciiParam> aGeoKeys) {
    int epsg = -1;
    VerticalCrsFormatter formatter = VerticalCrsFormatter.getInstance();
    // First try to use the formatter to create a code from the datum
    try {
      String verticalCRSCode = formatter.format(aDatum, aVerticalUnit);
      epsg = Integer.parseInt(verticalCRSCode.substring(verticalCRSCode.indexOf(':') + 1));
    } catch (IllegalArgumentException ignore) {
    }
    // Else try to infer from the type of reference
    if (epsg == -1) {
      epsg = findVerticalCrsCode(aDatum);
    }

    if (epsg != -1) {
      addShortKey(4096, epsg, aGeoKeys);
    }
  }

  private int findVerticalCrsCode(GeodeticDatum aDatum) {
    if (aDatum.hasGeoid()) {
      TLcdGeoidGeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
      if (aDatum.equals(factory.createGeodeticDatum(16))) {
        return 3855;
      } else if (aDatum.equals(factory.createGeodeticDatum(3)) ||
                 aDatum.equals(factory.createGeodeticDatum(4)) ||
                 aDatum.equals(factory.createGeodeticDatum(2))) {
        return 5773;
      } else if (aDatum.equals(factory.createGeodeticDatum(1)) ||
                 aDatum.equals(factory.createGeodeticDatum(0))) {
        return 5203;
      } else if (aDatum.equals(factory.createGeodeticDatum(5))) {
        return 5103;
      } else if (aDatum.equals(factory.createGeodeticDatum(11))) {
        return 5102;
      }
    }

    return -1;
  }

  private int findLinearUnitCode(double aValue) {
    if (aValue == 1.0) {
      return 9001;
    } else if (aValue == 0.3048) {
      return 9002;
    } else if (aValue == 0.3048006096) {
      return 9003;
    } else if (aValue == 0.0) {
      return 9004;
    } else if (aValue == 0.3047972654) {
      return 9005;
    } else if (aValue == 0.3047995102) {
      return 9006;
    } else if (aValue == 0.201168) {
      return 9007;
    } else if (aValue == 0.201167824) {
      return 9008;
    } else if (aValue == 0.201167651) {
      return 9009;
    } else if (aValue == 20.1167824) {
      return 9010;
    } else if (aValue == 20.1167651) {
      return 9011;
    } else if (aValue == 0.914398414) {
      return 9012;
    } else if (aValue == 0.91439853) {
      return 9013;
    } else if (aValue == 1.8288) {
      return 9014;
    } else if (aValue == 1852.0) {
      return 9015;
    } else {
      return 0;
    }
  }

  private ProjectedModelReference createGridCopy(ProjectedModelReference aProjectedReference) {
    return new TLcdGridReference(
            copyDatum(aProjectedReference.getGeodeticDatum()),
            aProjectedReference.getProjection(),
            aProjectedReference.getFalseEasting(),
            aProjectedReference.getFalseNorthing(),
            aProjectedReference.getScale(),
            aProjectedReference.getUnitOfMeasure(),
            aProjectedReference.getRotation()
    );
  }

  private GeographicModelReference wrapGeodeticReference(GeodeticDatum aDatum) {
    return new TLcdGeodeticReference(copyDatum(aDatum));
  }

  private GeodeticDatum copyDatum(GeodeticDatum aDatum) {
    if (!aDatum.hasGeoid() || !(aDatum instanceof TLcdGeodeticDatum)) {
      return aDatum;
    }

    TLcdGeodeticDatum datum = (TLcdGeodeticDatum) aDatum;
    return new TLcdGeodeticDatum(
            datum.getX(),
            datum.getY(),
            datum.getZ(),
            datum.getRotationX(),
            datum.getRotationY(),
            datum.getRotationZ(),
            datum.getScale(),
            datum.getPrimeMeridian(),
            datum.getEllipsoid(),
            datum.getRefDatum(),
            datum.getName()
    );
  }

  private void addShortKey(int aKey, int aValue, List<GeoAsciiParam> aGeoKeys) {
    aGeoKeys.add(new GeoAsciiParam(aKey, TIFFTag.TIFF_SHORT, 1, new char[]{(char) aValue}));
  }

  private void addDoubleKey(int aKey, double aValue, List<GeoAsciiParam> aGeoKeys) {
    aGeoKeys.add(new GeoAsciiParam(aKey, TIFFTag.TIFF_DOUBLE, 1, new double[]{aValue}));
  }

  private void addDoubleArrayKey(int aKey, double[] aValues, List<GeoAsciiParam> aGeoKeys) {
    aGeoKeys.add(new GeoAsciiParam(aKey, TIFFTag.TIFF_DOUBLE, aValues.length, aValues));
  }

  private void addAsciiKey(int aKey, String aValue, List<GeoAsciiParam> aGeoKeys) {
    aGeoKeys.add(new GeoAsciiParam(aKey, TIFFTag.TIFF_ASCII, 1, new String[]{aValue}));
  }

}

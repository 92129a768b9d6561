package com.luciad.format.raster;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.format.raster.TLinGeoTIFFDirectory;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.ILcdRectifiedProjection;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdEquidistantCylindrical;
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
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdDHDNGermanGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdLambertFrenchGridReference;
import com.luciad.reference.TLcdRD1918DutchGridReference;
import com.luciad.reference.TLcdSwissGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.reference.format.TLcdEPSGReferenceFormatter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.sun.media.imageio.plugins.tiff.GeoTIFFTagSet;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFTag;

import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Encodes a supported <code>ILcdModelReference</code> as a set of GeoTIFF fields.
 * <p/>
 * It supports the following grid references:
 * <ul>
 *  <li>Grid projections
 *      <ul>
 *          <li>Mercator</li>
 *          <li>Oblique Mercator</li>
 *          <li>Lambert Conformal Conic</li>
 *          <li>Lambert Azimuthal Equal Area</li>
 *          <li>Azimuthal Equidistant</li>
 *          <li>Stereographic</li>
 *          <li>Polar Stereographic</li>
 *          <li>Simple Rectangular</li>
 *          <li>Equidistant Cylindrical</li>
 *          <li>Cassini</li>
 *          <li>Gnomonic</li>
 *          <li>Miller Cylindrical</li>
 *          <li>Orthographic</li>
 *          <li>Polyconic</li>
 *          <li>Transverse Mercator</li>
 *          <li>RPC</li>
 *      </ul>
 *  </li>
 *  <li>Perspective projection</li>
 *  <li>Geodetic references</li>
 *  <li>Geocentric references</li>
 * </ul>
 */
@SuppressWarnings(value = {"AssignmentToCollectionOrArrayFieldFromParameter"})
class TLcdGeoTIFFModelReferenceEncoder {

  /**
   * Encodes a supported model reference as GeoTIFF fields.
   * The encoded model fields are added to the vector of existing TIFFFields in aFieldsSFCT.
   *
   * @param aModelReference The model reference to encode.
   * @param aFieldsSFCT The vector of existing TIFFFields.
   *
   * @throws IllegalArgumentException If the model reference is unknown to the encoder.
   */
  public void encodeModelReference( ILcdModelReference aModelReference, Vector aFieldsSFCT ) throws IllegalArgumentException {
    // A fresh list is passed, so that only the keys for this reference end up in the GeoKey
    // directory.
    encodeModelReference(aModelReference, aFieldsSFCT, new ArrayList<TLcdGeoTIFFField>());
  }

  /**
   * Encodes a supported model reference as GeoTIFF fields.
   * The encoded model fields are added to the vector of existing TIFFFields in aFieldsSFCT.
   *
   * @param aModelReference The model reference to encode.
   * @param aFieldsSFCT The vector of existing TIFFFields.
   * @param aGeoFields The list of existing GeoTIFF fields.
   *
   * @throws IllegalArgumentException If the model reference is unknown to the encoder.
   */
  public void encodeModelReference( ILcdModelReference aModelReference, Vector aFieldsSFCT, List<TLcdGeoTIFFField> aGeoFields ) {
    // Encode reference keys. The list of GeoTIFF keys (aGeoFields) will be augmented with the  keys in this field.
    encodeReferenceKeys( getBaseModelReference( aModelReference ), aFieldsSFCT, aGeoFields );

    // Convert the list of GeoTIFF fields to TIFF field.
    List<TLcdGeoTIFFField> fields = new TLinGeoTIFFDirectory( aGeoFields ).encode();
    for ( int i = 0; i < fields.size(); i++ ) {
      TLcdGeoTIFFField geoTIFFField = fields.get( i );
      aFieldsSFCT.add( new TIFFField( GeoTIFFTagSet.getInstance().getTag( geoTIFFField.getTag() ),
                                      geoTIFFField.getType(), geoTIFFField.getCount(), geoTIFFField.getData() ) );
    }
  }

  /**
   * Returns the reference based on the base projection if the projection of the given grid reference
   * is rectified; otherwise returns the given reference.
   *
   * @param aModelReference The original model reference.
   *
   * @return The base model reference.
   */
  private ILcdModelReference getBaseModelReference( ILcdModelReference aModelReference ) {
    if ( aModelReference instanceof ILcdGridReference ) {
      ILcdGridReference grid_reference = ( ILcdGridReference ) aModelReference;
      ILcdProjection projection = grid_reference.getProjection();
      if ( projection instanceof ILcdRectifiedProjection ) {
        ILcdRectifiedProjection rectified_projection = ( ILcdRectifiedProjection ) projection;
        ILcdProjection base_projection = rectified_projection.getBaseProjection();
        if ( base_projection == null ) {
          // Without a base projection, fall back to a geodetic reference on the same datum.
          return new TLcdGeodeticReference( grid_reference.getGeodeticDatum() );
        }
        else {
          // The copy keeps the datum, false origin, scale, unit and rotation of the original. Only
          // the projection is replaced.
          TLcdGridReference base_reference = new TLcdGridReference( grid_reference );
          base_reference.setProjection( base_projection );
          return base_reference;
        }
      }
    }
    return aModelReference;
  }

  /**
   * Encodes a set of tie points for the given model reference and given rectified projection.
   *
   * @param aModelReference     The model reference.
   * @param aRectifiedProjection The projection.
   * @param aImage              The image.
   * @param aBounds             The geographical bounds of the image max its origin at the left top corner.
   * @param aFieldsSFCT         The vector of existing TIFFFields to which the TIFFField encoding the model fields is added.
   */
  public void encodeTiePoints( ILcdModelReference aModelReference, ILcdRectifiedProjection aRectifiedProjection,
                               RenderedImage aImage, ILcdBounds aBounds, Vector aFieldsSFCT ) {
    double scale_x = aBounds.getWidth() / aImage.getWidth();
    double scale_y = aBounds.getHeight() / aImage.getHeight();
    int point_count = aRectifiedProjection.getTiePointCount();
    ILcdPoint[] image_tie_points = new ILcdPoint[point_count];
    ILcdPoint[] model_tie_points = new ILcdPoint[point_count];
    ILcdGridReference grid_reference = ( ILcdGridReference ) aModelReference;
    TLcdGridReferenceUtil util = new TLcdGridReferenceUtil( grid_reference );
    for ( int index = 0; index < point_count; index++ ) {
      // The image points are relative to the top left corner.
      TLcdXYPoint grid_point = new TLcdXYPoint();
      util.world2gridSFCT( aRectifiedProjection.getSourcePoint( index ), grid_point );
      double x = grid_point.getX() / scale_x;
      // Image rows count downward from the top edge, while grid Y grows upward, so Y is flipped
      // against the image height. For example, with a height of 100 rows and a grid Y of 30
      // pixels, the result is image row 70.
      double y = aImage.getHeight() - grid_point.getY() / scale_y;
      grid_point.move2D( x, y );
      image_tie_points[index] = grid_point;

      grid_point = new TLcdXYPoint();
      util.world2gridSFCT( aRectifiedProjection.getTargetPoint( index ), grid_point );
      model_tie_points[index] = grid_point;
    }

    ILcdModelReference base_reference = getBaseModelReference( aModelReference );
    // The Belgian Lambert 1972 grid is never treated as rotated here. Its rotation is assumed to
    // be carried by its EPSG definition rather than by the tie points.
    double rotation =
        base_reference instanceof ILcdGridReference && !base_reference.equals( new TLcdLambert1972BelgiumGridReference() ) ?
        ( ( ILcdGridReference ) base_reference ).getRotation() : 0;
    if ( rotation != 0 ) {
      // The tie points are rotated back by -rotation about the false origin (false easting, false
      // northing), so that the model points sit in the unrotated base grid.
      double cos = Math.cos( -rotation );
      double sin = Math.sin( -rotation );
      double northing = grid_reference.getFalseNorthing();
      double easting = grid_reference.getFalseEasting();
      for ( int index = 0; index < model_tie_points.length; index++ ) {
        ILcdPoint model_point = model_tie_points[index];
        double x = ( model_point.getX() - easting );
        double y = ( model_point.getY() - northing );
        double xx = cos * x + sin * y + easting;
        double yy = -sin * x + cos * y + northing;
        // The rotated point is created by the reference itself, so it has the reference's point
        // type. That type must be a 2D editable point for move2D to work.
        ILcd2DEditablePoint rotated_model_point = (ILcd2DEditablePoint) aModelReference.makeModelPoint();
        rotated_model_point.move2D( xx, yy );
        model_tie_points[index] = rotated_model_point;
      }
    }
    // Each tie point takes six doubles: image (I, J, K) followed by model (X, Y, Z). Both Z values
    // are always written as 0.
    double[] tie_points = new double[point_count * 6];
    int tie_index = 0;
    for ( int index = 0; index < point_count; index++ ) {
      ILcdPoint image_tie_point = image_tie_points[index];
      ILcdPoint model_tie_point = model_tie_points[index];
      tie_points[tie_index++] = image_tie_point.getX();
      tie_points[tie_index++] = image_tie_point.getY();
      tie_points[tie_index++] = 0;
      tie_points[tie_index++] = model_tie_point.getX();
      tie_points[tie_index++] = model_tie_point.getY();
      tie_points[tie_index++] = 0;
    }
    // Tag 33922 is the GeoTIFF ModelTiepointTag. Type 12 is the TIFF DOUBLE type.
    aFieldsSFCT.add( new TIFFField( GeoTIFFTagSet.getInstance().getTag( 33922 ), 12, tie_points.length, tie_points ) );
  }

  /**
   * Encodes the geographical bounds of the image.
   *
   * @param aModelReference  The model reference.
   * @param aImage           The image to encode.
   * @param aBounds          The geographical bounds of the image with its origin at the left top corner.
   * @param aFieldsSFCT      The vector of existing TIFFFields to which the TIFFFields encoding the bounds are added.
   */
  public void encodeBounds(ILcdModelReference aModelReference, RenderedImage aImage, ILcdBounds aBounds, Vector aFieldsSFCT) {
    double ul_x = aBounds.getLocation().getX();
    double ul_y = aBounds.getLocation().getY() + aBounds.getHeight();
    double scale_x = aBounds.getWidth() / aImage.getWidth();
    double scale_y = aBounds.getHeight() / aImage.getHeight();
    
    if (aModelReference instanceof ILcdGridReference){
      ILcdGridReference grid_reference = (ILcdGridReference) aModelReference;
      ILcdProjection projection = grid_reference.getProjection();
      if (projection instanceof TLcdPerspectiveProjection){
        // The perspective projection data should not be serialized as geographical bounds.
        // Write the raster 4to4 transformation instead.
        TLcdPerspectiveProjection perspective_projection = ((TLcdPerspectiveProjection) projection);
        ILcdPoint center_point = perspective_projection.getPerspectiveCenter();
        ILcdPoint principal_point = perspective_projection.getPrincipalPoint();
        ILcdPoint right_vector = perspective_projection.getRightVector();
        ILcdPoint up_vector = perspective_projection.getUpVector();

        double right_length = (aBounds.getWidth() / aImage.getWidth());
        double right_x = (right_length * right_vector.getX());
        double right_y = (right_length * right_vector.getY());
        double right_z = (right_length * right_vector.getZ());

        double down_length = (aBounds.getHeight() / aImage.getHeight());
        double down_x = (-down_length * up_vector.getX());
        double down_y = (-down_length * up_vector.getY());
        double down_z = (-down_length * up_vector.getZ());

        double center_x = (center_point.getX());
        double center_y = (center_point.getY());
        double center_z = (center_point.getZ());

        // The origin is the principal point shifted by the bounds' upper-left corner along the
        // pixel right and down vectors. Because the down vector already points downward, ul_y is
        // subtracted.
        double origin_x = (principal_point.getX() + ul_x * right_x - ul_y * down_x);
        double origin_y = (principal_point.getY() + ul_x * right_y - ul_y * down_y);
        double origin_z = (principal_point.getZ() + ul_x * right_z - ul_y * down_z);

        // This is a row-major 4x4 matrix. Its columns are the pixel-right step, the pixel-down
        // step, the perspective center and the origin. The last row, 0,0,1,1, adds the center
        // column and the origin column into the W term.
        double[] matrix = new double[]{right_x, down_x, center_x, origin_x,
                                       right_y, down_y, center_y, origin_y,
                                       right_z, down_z, center_z, origin_z,
                                       0,0,1,1};
        // Tag 34264 is the ModelTransformationTag. It holds 16 doubles.
        aFieldsSFCT.add(new TIFFField(GeoTIFFTagSet.getInstance().getTag(34264), 12, 16, matrix));
        return;
      }
    }
    
    // This test uses instanceof, whereas the one in encodeTiePoints uses equals(). As a result,
    // any subclass of the Belgian grid also counts as unrotated here.
    double rotation = 
        aModelReference instanceof ILcdGridReference && 
        !(aModelReference instanceof TLcdLambert1972BelgiumGridReference) ? ((ILcdGridReference) aModelReference).getRotation() : 0;
    
    if (rotation == 0) {
      // With no rotation, pixel (0,0) is tied to the upper-left corner of the bounds. Together
      // with the pixel scale, that fully describes the georeferencing.
      double[] tiepoint_coords = new double[]{
          0, 0, 0,
          ul_x, ul_y, 0
      };
      aFieldsSFCT.add( new TIFFField( GeoTIFFTagSet.getInstance().getTag( 33922 ), 12, tiepoint_coords.length,
                                      tiepoint_coords ) );
      // Tag 33550 is ModelPixelScaleTag. The Y scale is written positive, because GeoTIFF negates
      // it implicitly for rows that run downward.
      double[] pixel_scales = new double[]{scale_x, scale_y, 0};
      aFieldsSFCT.add( new TIFFField( GeoTIFFTagSet.getInstance().getTag( 33550 ), 12, pixel_scales.length,
                                      pixel_scales ) );
    } else {
      ILcdGridReference grid_reference = (ILcdGridReference) aModelReference;
      double t_x = grid_reference.getFalseEasting();
      double t_y = grid_reference.getFalseNorthing();
      // The rotation is applied about the false origin, so the upper-left corner is first made
      // relative to (t_x, t_y), then rotated, and the offset is added back in the translation
      // column.
      ul_x -= t_x;
      ul_y -= t_y;
      double c = Math.cos(rotation);
      double s = Math.sin(rotation);
      
      // Row-major affine matrix: X = c*sx*i + s*sy*j + tx', Y = s*sx*i - c*sy*j + ty'. The minus
      // sign on the j term accounts for image rows that increase downward. At rotation 0 this
      // reduces to X = ul_x + sx*i, Y = ul_y - sy*j.
      double[] matrix = new double[]{
          c * scale_x, s * scale_y, 0, c * ul_x - s * ul_y + t_x,
          s * scale_x, -c * scale_y, 0, s * ul_x + c * ul_y + t_y,
          0, 0, 1, 0,
          0, 0, 0, 1
      };
      aFieldsSFCT.add(new TIFFField(GeoTIFFTagSet.getInstance().getTag(34264), 12, 16, matrix));
    }
  }

  /**
   * Encode the model reference as GeoTIFFfields, and add them to the Vector of existing TIFFFields.
   *
   * @param aModelReference The reference to encode.
   * @param aFieldsSFCT     The Vector of existing TIFFFields.
   * @param aGeoFields      The list of existing GeoTIFF fields.
   *
   * @throws IllegalArgumentException If the model reference is unknown to the encoder.
   */
  private void encodeReferenceKeys( ILcdModelReference aModelReference,
                                    Vector aFieldsSFCT, List<TLcdGeoTIFFField> aGeoFields ) throws IllegalArgumentException {
    if ( aModelReference instanceof ILcdGridReference ) {
      encodeGridKeys( ( ILcdGridReference ) aModelReference, aFieldsSFCT, aGeoFields );
    } else if ( aModelReference instanceof ILcdGeodeticReference ) {
      encodeGeodeticKeys( ( ILcdGeodeticReference ) aModelReference, aGeoFields );
    } else if ( aModelReference instanceof ILcdGeocentricReference ) {
      encodeGeocentricKeys( ( ILcdGeocentricReference ) aModelReference, aGeoFields );
    } else {
      throw new IllegalArgumentException( "Unrecognized reference type: " + aModelReference.getClass().getName() );
    }
  }

  /**
   * Encodes a 2D grid reference as GeoTIFFfields.
   *
   * @param aGridReference The 2D grid reference to encode.
   * @param aFieldsSFCT     The Vector of existing TIFFFields.
   * @param aGeoFields      The list of existing GeoTIFF fields.
   *
   * @throws IllegalArgumentException If the grid reference is unknown to the encoder.
   */
  private void encodeGridKeys( ILcdGridReference aGridReference,
                               Vector aFieldsSFCT, List<TLcdGeoTIFFField> aGeoFields ) {
    // A perspective projection has no projected GeoTIFF model. It is written as geocentric, and
    // its geometry goes into the transformation matrix in encodeBounds.
    if ( aGridReference.getProjection() instanceof TLcdPerspectiveProjection ){
      encodeGeoReferenceKeys(aGridReference, aGeoFields);
      return;
    }
    // GTModelTypeGeoKey (1024) is set to 1, which means projected. Geographic is 2 and geocentric
    // is 3, as used below.
    addIntKey( 1024, 1, aGeoFields );
    try {
      // The datum is flattened first, so a datum that carries geoid heights still matches the
      // predefined grids on its horizontal part. The vertical part is written separately at the
      // end.
      int code = gridEpsgCode( withNormalizedDatum( aGridReference ) );

      if ( code == -1 ) {
        TLcdEPSGReferenceFormatter formatter = new TLcdEPSGReferenceFormatter();
        String epsg_code = formatter.formatModelReference( ( ILcdModelReference ) withNormalizedDatum( aGridReference ) );
        // The formatter's text is expected to look like "EPSG:nnnn". Any failure here, whether in
        // formatting or in parsing the number, falls through to the user-defined branch.
        code = Integer.valueOf( epsg_code.substring( epsg_code.indexOf( ':' ) + 1 ) );
      }
      addIntKey( 3072, code, aGeoFields );
    }
    catch (Exception ex) {
      // Not an EPSG grid: encode it as a user-defined one.
      addIntKey(3072, 32767, aGeoFields);
      encodeProjectionKeys(aGridReference, aFieldsSFCT, aGeoFields);
      encodeGeographicDatumCode(aGridReference.getGeodeticDatum(), aGeoFields);
    }
    // The vertical datum is written whether or not the horizontal grid had an EPSG code.
    encodeVerticalDatumCode( aGridReference.getGeodeticDatum(), aGeoFields );
  }

  /**
   * Returns the EPSG code for the given grid reference, -1 if the EPSG code is not found.
   *
   * @param aGridReference The grid reference for which to find the EPSG code.
   *
   * @return The EPSG code of the given grid reference, -1 if the EPSG code is not found.
   */
  private int gridEpsgCode( ILcdGridReference aGridReference ) {
    if ( aGridReference.equals( new TLcdLambertFrenchGridReference( 1, false ) ) ) {
      return 27581;
    } else if ( aGridReference.equals( new TLcdLambertFrenchGridReference( 2, false ) ) ) {
      return 27582;
    } else if ( aGridReference.equals( new TLcdLambertFrenchGridReference( 3, false ) ) ) {
      return 27583;
    } else if ( aGridReference.equals( new TLcdLambertFrenchGridReference( 4, false ) ) ) {
      return 27584;
    } else if ( aGridReference.equals( new TLcdLambertFrenchGridReference( 1, true ) ) ) {
      return 27591;
    } else if ( aGridReference.equals( new TLcdLambertFrenchGridReference( 2, true ) ) ) {
      return 27592;
    } else if ( aGridReference.equals( new TLcdLambertFrenchGridReference( 3, true ) ) ) {
      return 27593;
    } else if ( aGridReference.equals( new TLcdLambertFrenchGridReference( 4, true ) ) ) {
      return 27594;
    } else if ( aGridReference.equals( new TLcdRD1918DutchGridReference() ) ) {
      return 28992;
    } else if ( aGridReference.equals( new TLcdSwissGridReference() ) ) {
      return 30600;
    } else if ( aGridReference.equals( new TLcdLambert1972BelgiumGridReference() ) ) {
      return 31300;
    } else if ( aGridReference.equals( new TLcdDHDNGermanGridReference( 1 ) ) ) {
      return 31491;
    } else if ( aGridReference.equals( new TLcdDHDNGermanGridReference( 2 ) ) ) {
      return 31492;
    } else if ( aGridReference.equals( new TLcdDHDNGermanGridReference( 3 ) ) ) {
      return 31493;
    } else if ( aGridReference.equals( new TLcdDHDNGermanGridReference( 4 ) ) ) {
      return 31494;
    } else if ( aGridReference.equals( new TLcdDHDNGermanGridReference( 5 ) ) ) {
      return 31495;
    } else {
      // Northern and southern variants are tried for each zone. The first match over zones 1 to 60
      // wins, and if nothing matches, -1 is returned.
      for ( int zone = 1 ; zone <= 60 ; zone++ ) {
        if ( aGridReference.equals( new TLcdUTMGrid( zone, true ) ) ) {
          // Northern UTM zones map to 32601..32660 and southern zones to 32701..32760. For
          // example, zone 31 north gives 32631.
          return 32601 + zone - 1;
        } else if ( aGridReference.equals( new TLcdUTMGrid( zone, false ) ) ) {
          return 32701 + zone - 1;
        }
      }
    }

    return -1;
  }

  /**
   * Encodes the projection associated with the given reference as GeoTIFF fields.
   *
   * @param aGridReference  The grid reference to encode.
   * @param aFieldsSFCT     The Vector of existing TIFFFields.
   * @param aGeoFields      The list of existing GeoTIFF fields.
   *
   * @throws IllegalArgumentException If the projection is unknown to the encoder.
   */
  private void encodeProjectionKeys( ILcdGridReference aGridReference,
                                     Vector aFieldsSFCT, List<TLcdGeoTIFFField> aGeoFields ) {

    ILcdProjection projection = aGridReference.getProjection();

    // The RPC coefficients go in their own TIFF tag. They are written before any exception for an
    // unsupported projection can be raised, so a failure later on can leave this field already
    // added.
    if ( projection instanceof TLcdRPCProjection ){
      encodeRpcCoefficients((TLcdRPCProjection) projection, aFieldsSFCT );
    }

    // GeoTIFF coordinate transformation code of the projection, -1 if unsupported.
    int pcstype =
        projection instanceof TLcdTransverseMercator || projection instanceof TLcdTransverseMercatorSPCS ? 1 :
        projection instanceof TLcdObliqueMercator ? 3 :
        projection instanceof TLcdMercator ? 7 :
        projection instanceof TLcdLambertConformal ? 8 :
        projection instanceof TLcdLambertAzimuthalEqualArea ? 10 :
        projection instanceof TLcdLambertAzimuthalEqualArea ? 11 :
        projection instanceof TLcdAzimuthalEquidistant ? 12 :
        projection instanceof TLcdStereographic ? 14 :
        projection instanceof TLcdPolarStereographic ? 15 :
        projection instanceof TLcdSimpleRectangular || projection instanceof TLcdEquidistantCylindrical ? 17 :
        projection instanceof TLcdCassini ? 18 :
        projection instanceof TLcdGnomonic ? 19 :
        projection instanceof TLcdMillerCylindrical ? 20 :
        projection instanceof TLcdOrthographic ? 21 :
        projection instanceof TLcdPolyconic ? 22 : -1;

    // An RPC projection has no coordinate transformation code, so it continues with pcstype -1 and
    // is handled by the default branch of the switch.
    if ( pcstype == -1 && !(aGridReference.getProjection() instanceof TLcdRPCProjection)) {
      throw new IllegalArgumentException( "Unsupported projection type: " + projection.getClass().getName() );
    }
    
    // ProjectedCSTypeGeoKey (3074) and the projection code are user-defined (32767).
    // ProjCoordTransGeoKey (3075) carries the transformation chosen above.
    addIntKey( 3074, 32767, aGeoFields );
    addIntKey( 3075, pcstype, aGeoFields );

    double uom = aGridReference.getUnitOfMeasure();
    int uom_code = unitOfMeasureCode( uom );
    // A unit that matches a known EPSG linear unit is written as a code (3076). Otherwise its size
    // in meters is written directly (3077).
    if ( uom_code != 0 ) {
      addIntKey( 3076, uom_code, aGeoFields );
    }
    else {
      addDoubleKey( 3077, uom, aGeoFields );
    }

    ILcdPoint origin = projection.getOrigin();
    // A missing projection origin is encoded as (0, 0).
    double origin_x = origin != null ? origin.getX() : 0;
    double origin_y = origin != null ? origin.getY() : 0;
    double false_easting = aGridReference.getFalseEasting();
    double false_northing = aGridReference.getFalseNorthing();
    double scale = aGridReference.getScale();
    double azimuth = projection instanceof TLcdObliqueMercator ? ( ( TLcdObliqueMercator ) projection ).getAzimuth() : 0;

    // Each case writes the parameter keys that GeoTIFF defines for that transformation. Some cases
    // are codes that the mapping above never produces, and the case labels only list them.
    switch ( pcstype ) {

      case 1:
      case 7:
      case 9:
      case 16:
      case 27: {
        addDoubleKey( 3080, origin_x, aGeoFields );
        addDoubleKey( 3081, origin_y, aGeoFields );
        addDoubleKey( 3082, false_easting, aGeoFields );
        addDoubleKey( 3083, false_northing, aGeoFields );
        addDoubleKey( 3092, scale, aGeoFields );
        break;
      }

      case 3: {
        addDoubleKey( 3082, false_easting, aGeoFields );
        addDoubleKey( 3083, false_northing, aGeoFields );
        addDoubleKey( 3088, origin_x, aGeoFields );
        addDoubleKey( 3089, origin_y, aGeoFields );
        addDoubleKey( 3092, scale, aGeoFields );
        addDoubleKey( 3094, azimuth, aGeoFields );
        break;
      }

      case 4: {
        addDoubleKey( 3082, false_easting, aGeoFields );
        addDoubleKey( 3083, false_northing, aGeoFields );
        addDoubleKey( 3088, origin_x, aGeoFields );
        addDoubleKey( 3089, origin_y, aGeoFields );
        addDoubleKey( 3093, scale, aGeoFields );
        addDoubleKey( 3094, azimuth, aGeoFields );
        break;
      }

      case 5: {
        addDoubleKey( 3082, false_easting, aGeoFields );
        addDoubleKey( 3083, false_northing, aGeoFields );
        addDoubleKey( 3088, origin_x, aGeoFields );
        addDoubleKey( 3089, origin_y, aGeoFields );
        break;
      }

      case 8:
      case 11: {
        // The cast relies on code 8 being produced only for TLcdLambertConformal, which is
        // expected to implement ILcdConic.
        ILcdConic conic = ( ILcdConic ) projection;
        double first_parallel = conic.getFirstParallel();
        double second_parallel = conic.getSecondParallel();
        addDoubleKey( 3078, first_parallel, aGeoFields );
        addDoubleKey( 3079, second_parallel, aGeoFields );
        addDoubleKey( 3080, origin_x, aGeoFields );
        addDoubleKey( 3081, origin_y, aGeoFields );
        addDoubleKey( 3082, false_easting, aGeoFields );
        addDoubleKey( 3083, false_northing, aGeoFields );
        addDoubleKey( 3092, scale, aGeoFields );
        break;
      }

      case 10:
      case 12:
      case 14:
      case 17:
      case 19:
      case 20:
      case 21: {
        addDoubleKey( 3082, false_easting, aGeoFields );
        addDoubleKey( 3083, false_northing, aGeoFields );
        addDoubleKey( 3088, origin_x, aGeoFields );
        addDoubleKey( 3089, origin_y, aGeoFields );
        addDoubleKey( 3092, scale, aGeoFields );
        break;
      }

      case 13:
      case 18:
      case 22:
      case 26: {
        addDoubleKey( 3080, origin_x, aGeoFields );
        addDoubleKey( 3081, origin_y, aGeoFields );
        addDoubleKey( 3082, false_easting, aGeoFields );
        addDoubleKey( 3083, false_northing, aGeoFields );
        addDoubleKey( 3092, scale, aGeoFields );
        break;
      }

      case 15: {
        // In polar stereographic, the origin longitude goes in the straight-vertical-pole key
        // (3095) rather than the natural-origin keys.
        addDoubleKey( 3081, origin_y, aGeoFields );
        addDoubleKey( 3082, false_easting, aGeoFields );
        addDoubleKey( 3083, false_northing, aGeoFields );
        addDoubleKey( 3092, scale, aGeoFields );
        addDoubleKey( 3095, origin_x, aGeoFields );
        break;
      }

      case 23:
      case 24:
      case 25: {
        addDoubleKey( 3082, false_easting, aGeoFields );
        addDoubleKey( 3083, false_northing, aGeoFields );
        addDoubleKey( 3088, origin_x, aGeoFields );
        addDoubleKey( 3092, scale, aGeoFields );
        break;
      }
      default:
        if ( aGridReference.getProjection() instanceof TLcdRPCProjection ){
          addDoubleKey( 3082, false_easting, aGeoFields );
          addDoubleKey( 3083, false_northing, aGeoFields );
          addDoubleKey( 3092, scale, aGeoFields );
          break;
        }
        else {
          throw new IllegalArgumentException( "Unrecognized projection type (" + pcstype + ")" );
        }
    }
  }
  
  /**
   * Encodes the RPC projection as GeoTIFF fields.
   * 
   * @param aProjection  The RPC projection to encode.
   * @param aFieldsSFCT  The Vector of existing TIFFFields.
   */
  private void encodeRpcCoefficients(TLcdRPCProjection aProjection, Vector aFieldsSFCT){
    // The layout is 12 scalars followed by four 20-coefficient arrays: 12 + 4*20 = 92. Offsets 12,
    // 32, 52 and 72 start the line numerator, line denominator, sample numerator and sample
    // denominator arrays.
    int RPC_PARAM_COUNT = 92;
    double[] rpc_params = new double[RPC_PARAM_COUNT];
    
    // A value of -1 for the error terms marks them as unknown, since the projection does not
    // provide them.
    rpc_params[0] = -1.0; // ERR_BIAS
    rpc_params[1] = -1.0; // ERR_RAND
    rpc_params[2] = aProjection.getLineOffset(); // LINE_OFF
    rpc_params[3] = aProjection.getSampleOffset(); // SAMP_OFF
    rpc_params[4] = aProjection.getGeodeticLatitudeOffset(); // LAT_OFF
    rpc_params[5] = aProjection.getGeodeticLongitudeOffset(); // LONG_OFF
    rpc_params[6] = aProjection.getGeodeticHeightOffset(); // HEIGHT_OFF
    rpc_params[7] = aProjection.getLineScale(); // LINE_SCALE
    rpc_params[8] = aProjection.getSampleScale(); // SAMP_SCALE
    rpc_params[9] = aProjection.getGeodeticLatitudeScale(); // LAT_SCALE
    rpc_params[10] = aProjection.getGeodeticLongitudeScale(); // LONG_SCALE
    rpc_params[11] = aProjection.getGeodeticHeightScale(); // HEIGHT_SCALE

    double[] lineNumCoeff = aProjection.getLineNumeratorCoefficients();
    // Each coefficient array must have at least 20 entries, or this throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < 20; i++) {
      rpc_params[12+i] = lineNumCoeff[i]; // LINE_NUM_COEFF_i
    }
    double[] lineDenCoeff = aProjection.getLineDenominatorCoefficients();
    for (int i = 0; i < 20; i++) {
      rpc_params[32+i] = lineDenCoeff[i]; // LINE_DEN_COEFF_i
    }
    double[] sampNumCoeff = aProjection.getSampleNumeratorCoefficients();
    for (int i = 0; i < 20; i++) {
      rpc_params[52+i] = sampNumCoeff[i]; // SAMP_NUM_COEFF_i
    }
    double[] sampDenCoeff = aProjection.getSampleDenominatorCoefficients();
    for (int i = 0; i < 20; i++) {
      rpc_params[72+i] = sampDenCoeff[i]; // SAMP_DEN_COEFF_i
    }
    
    // Tag 50844 is not in the GeoTIFF tag set, so the tag is built here with DOUBLE (12) as its
    // only allowed type.
    aFieldsSFCT.add(new TIFFField(new TIFFTag("RPCCoefficientTag", 50844, 1 << TIFFTag.TIFF_DOUBLE), 
        12, RPC_PARAM_COUNT, rpc_params));
  }


  /**
   * Encodes a geodetic reference as GeoTIFF fields.
   *
   * @param aGeodeticReference The geodetic reference to encode.
   * @param aGeoFields         The list of existing GeoTIFF fields.
   */
  private void encodeGeodeticKeys( ILcdGeodeticReference aGeodeticReference, List<TLcdGeoTIFFField> aGeoFields ) {
    addIntKey( 1024, 2, aGeoFields );
    encodeGeographicDatumCode( aGeodeticReference.getGeodeticDatum(), aGeoFields );
    encodeVerticalDatumCode( aGeodeticReference.getGeodeticDatum(), aGeoFields );
  }

  /**
   * Encodes a reference as a geocentric model type together with its geographic datum.
   *
   * @param aGeocentricReference The reference to encode.
   * @param aGeoFields         The list of existing GeoTIFF fields.
   */
  private void encodeGeoReferenceKeys( ILcdGeoReference aGeocentricReference, List<TLcdGeoTIFFField> aGeoFields ) {
    addIntKey( 1024, 3, aGeoFields );
    encodeGeographicDatumCode( aGeocentricReference.getGeodeticDatum(), aGeoFields );
  }

  /**
   * Encodes a geocentric reference as GeoTIFF fields.
   *
   * @param aGeodeticReference The geocentric reference to encode.
   * @param aGeoFields         The list of existing GeoTIFF fields.
   */
  private void encodeGeocentricKeys( ILcdGeocentricReference aGeodeticReference, List<TLcdGeoTIFFField> aGeoFields ) {
    addIntKey( 1024, 3, aGeoFields );
    try {
      TLcdEPSGReferenceFormatter formatter = new TLcdEPSGReferenceFormatter();
      String epsg_code = formatter.formatModelReference( ( ILcdModelReference ) aGeodeticReference );
      // Only the geographic type key (2048) is written when the EPSG lookup succeeds. On any
      // failure, the datum is described through the datum key instead.
      int code = Integer.valueOf( epsg_code.substring( epsg_code.indexOf( ':' ) + 1 ) );
      addIntKey( 2048, code, aGeoFields );
    }
    catch ( Exception ignored ) {
      encodeGeocentricDatumCode( aGeodeticReference.getGeodeticDatum(), aGeoFields );
    }
  }

  /**
   * Encodes the geographic datum for the given model reference as GeoTIFF fields.
   *
   * @param aGeodeticDatum The geodetic datum of the reference.
   * @param aGeoFields     The list of existing GeoTIFF fields.
   */
  private void encodeGeographicDatumCode( ILcdGeodeticDatum aGeodeticDatum, List<TLcdGeoTIFFField> aGeoFields ) {
    // Lookup order: the built-in table first, then the EPSG formatter on a flattened geodetic
    // reference. If both fail, 2048 is set to user-defined and the datum is described in detail.
    try {
      int code = geographicEpsgCode( aGeodeticDatum );
      if ( code == -1 ) {
        TLcdEPSGReferenceFormatter formatter = new TLcdEPSGReferenceFormatter();
        String epsg_code = formatter.formatModelReference( ( ILcdModelReference ) toGeodeticReference( aGeodeticDatum ) );
        code = Integer.valueOf( epsg_code.substring( epsg_code.indexOf( ':' ) + 1 ) );
      }
      addIntKey( 2048, code, aGeoFields );
    }
    catch ( Exception ignored ) {
      addIntKey( 2048, 32767, aGeoFields );
      encodeGeocentricDatumCode( aGeodeticDatum, aGeoFields );
    }
  }

  /**
   * Returns the EPSG code for the given geodetic datum.
   *
   * @param aGeodeticDatum The datum to encode.
   *
   * @return The EPSG code for the given geodetic datum, -1 if not found.
   */
  private int geographicEpsgCode( ILcdGeodeticDatum aGeodeticDatum ) {
    // Geoid datums are compared with full equals(), so that the height model takes part in the
    // match. The plain datums further down use equals2D, which ignores heights.
    if ( aGeodeticDatum.hasNonZeroHeights() ) {
      TLcdGeoidGeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
      if ( aGeodeticDatum.equals( factory.createGeodeticDatum( 3 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 4 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 2 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 1 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 0 ) ) ) {
        return 4326;
      }
      if (aGeodeticDatum.equals( factory.createGeodeticDatum( 5 ) ) ){
        return 4269;
      }
      if (aGeodeticDatum.equals( factory.createGeodeticDatum( 11 ) ) ){
        return 4267;
      }
    }
    // A default-constructed TLcdGeodeticDatum is treated as the 4326 datum.
    if ( aGeodeticDatum.equals2D( new TLcdGeodeticDatum() ) ) {
      return 4326;
    }

    TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();

    if ( aGeodeticDatum.equals2D( factory.createGeodeticDatum( 10 ) ) ){
      return 4322;
    } else if ( aGeodeticDatum.equals2D( factory.createGeodeticDatum( 8 ) ) ){
      return 4269;
    } else if ( aGeodeticDatum.equals2D( factory.createGeodeticDatum( 9 ) ) ){
      return 4267;
    } else if ( aGeodeticDatum.equals2D( factory.createGeodeticDatum( 5 ) ) ){
      return 4230;
    }
    return -1;
  }

  /**
   * Encodes the geodetic datum (and ellipsoid) for the given model reference as GeoTIFF fields.
   *
   * @param aGeodeticDatum The geodetic datum of the reference.
   * @param aGeoFields     The list of existing GeoTIFF fields.
   */
  private void encodeGeocentricDatumCode( ILcdGeodeticDatum aGeodeticDatum, List<TLcdGeoTIFFField> aGeoFields ) {
    try {
      int code = geocentricEpsgCode( aGeodeticDatum );
      if ( code == -1 ) {
        TLcdEPSGReferenceFormatter formatter = new TLcdEPSGReferenceFormatter();
        String epsg_code = formatter.formatGeodeticDatum( aGeodeticDatum );
        code = Integer.valueOf( epsg_code.substring( epsg_code.indexOf( ':' ) + 1 ) );
      }
      // GeogGeodeticDatumGeoKey (2050) is written with either the code or 32767. In the
      // user-defined case, the ellipsoid parameters follow.
      addIntKey( 2050, code, aGeoFields );
    }
    catch ( Exception ignored ) {
      addIntKey( 2050, 32767, aGeoFields );
      encodeEllipsoidParameters( aGeodeticDatum, aGeoFields );
    }
  }

  /**
   * Returns the EPSG datum code for the given datum.
   *
   * @param aGeodeticDatum The datum to encode.
   *
   * @return The EPSG code for the given datum, -1 if not found.
   */
  private int geocentricEpsgCode( ILcdGeodeticDatum aGeodeticDatum ) {
    // This mirrors geographicEpsgCode but returns datum codes (6xxx) rather than geographic CRS
    // codes (4xxx). The two tables must be kept in step.
    if ( aGeodeticDatum.hasNonZeroHeights() ) {
      TLcdGeoidGeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
      if ( aGeodeticDatum.equals( factory.createGeodeticDatum( 3 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 4 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 2 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 1 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 0 ) ) ) {
        return 6326;
      }
      if (aGeodeticDatum.equals( factory.createGeodeticDatum( 5 ) ) ){
        return 6269;
      }
      if (aGeodeticDatum.equals( factory.createGeodeticDatum( 11 ) ) ){
        return 6267;
      }
    }
    if (aGeodeticDatum.equals2D( new TLcdGeodeticDatum() )) {
      return 6326;
    }

    TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();

    if ( aGeodeticDatum.equals2D( factory.createGeodeticDatum( 10 ) ) ) {
      return 6322;
    } else if ( aGeodeticDatum.equals2D( factory.createGeodeticDatum( 8 ) ) ) {
      return 6269;
    } else if ( aGeodeticDatum.equals2D( factory.createGeodeticDatum( 9 ) ) ) {
      return 6267;
    } else if ( aGeodeticDatum.equals2D( factory.createGeodeticDatum( 5 ) ) ) {
      return 6230;
    }
    return -1;

  }

  /**
   * Encodes the reference ellipsoid definition for the given datum as GeoTIFF fields.
   *
   * @param aDatum      The geodetic datum of the reference.
   * @param aGeoFields  The list of existing GeoTIFF fields.
   */
  private void encodeEllipsoidParameters( ILcdGeodeticDatum aDatum, List<TLcdGeoTIFFField> aGeoFields ) {
    // The ellipsoid is user-defined and given by its semi-major axis (2057) and inverse flattening
    // (2059).
    addIntKey( 2056, 32767, aGeoFields );
    ILcdEllipsoid ellipsoid = aDatum.getEllipsoid();
    addDoubleKey( 2057, ellipsoid.getA(), aGeoFields );
    addDoubleKey( 2059, ellipsoid.get1OverF(), aGeoFields );
    if ( aDatum instanceof TLcdGeodeticDatum ) {
      TLcdGeodeticDatum datum = ( TLcdGeodeticDatum ) aDatum;
      // The seven datum shift parameters (X, Y, Z, rotations, scale) are written only for a
      // TLcdGeodeticDatum, because other datum types do not expose them here.
      addDoubleArrayKey( 2062, new double[]{datum.getX(), datum.getY(), datum.getZ(), datum.getRotX(), datum.getRotY(), datum.getRotZ(), datum.getScale()}, aGeoFields );
    }
  }

  /**
   * Encodes the vertical datum for the given model reference as GeoTIFF fields.
   *
   * @param aGeodeticDatum The geodetic datum of the reference.
   * @param aGeoFields     The list of existing GeoTIFF fields.
   */
  private void encodeVerticalDatumCode( ILcdGeodeticDatum aGeodeticDatum, List<TLcdGeoTIFFField> aGeoFields ) {
    // No vertical key is written for datums without heights or with unknown geoids.
    int code = verticalEpsgCode( aGeodeticDatum );
    if ( code != -1 ) {
      addIntKey( 4096, code, aGeoFields );
    }
  }

  /**
   * Returns the EPSG code for the vertical datum of the given geodetic datum.
   *
   * @param aGeodeticDatum The geodetic datum of the reference.
   *
   * @return The EPSG code for the vertical datum, -1 if not found or not applicable.
   */
  private int verticalEpsgCode( ILcdGeodeticDatum aGeodeticDatum ) {
    if ( aGeodeticDatum.hasNonZeroHeights() ) {
      TLcdGeoidGeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
      if ( aGeodeticDatum.equals( factory.createGeodeticDatum( 3 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 4 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 2 ) ) ) {
        return 5171;
      }
      if ( aGeodeticDatum.equals( factory.createGeodeticDatum( 1 ) ) ||
           aGeodeticDatum.equals( factory.createGeodeticDatum( 0 ) ) ) {
        return 5203;
      }

      if ( aGeodeticDatum.equals( factory.createGeodeticDatum( 5 ) ) ) {
        return 5103;
      }
      if ( aGeodeticDatum.equals( factory.createGeodeticDatum( 11 ) ) ) {
        return 5102;
      }
    }

    return -1;
  }

  /**
   * Returns the EPSG unit of measure code for the given size of the unit in meters, or 0
   * if the unit code is user-defined.
   *
   * @param aUnitSize The unit size in meters.
   *
   * @return The EPSG unit of measure code, or 0 if the unit code is user-defined.
   */
  private int unitOfMeasureCode( double aUnitSize ) {
    // Exact double equality is used, so a unit size that differs in the last digit falls through
    // to 0. The caller then writes the raw size instead. The 0.0 entry maps a zero unit size to
    // code 9004.
    return aUnitSize == 1.0 ? 9001 :
           aUnitSize == 0.3048 ? 9002 :
           aUnitSize == 0.3048006096 ? 9003 :
           aUnitSize == 0.0 ? 9004 :
           aUnitSize == 0.3047972654 ? 9005 :
           aUnitSize == 0.3047995102 ? 9006 :
           aUnitSize == 0.201168 ? 9007 :
           aUnitSize == 0.201167824 ? 9008 :
           aUnitSize == 0.201167651 ? 9009 :
           aUnitSize == 20.1167824 ? 9010 :
           aUnitSize == 20.1167651 ? 9011 :
           aUnitSize == 0.914398414 ? 9012 :
           aUnitSize == 0.91439853 ? 9013 :
           aUnitSize == 1.8288 ? 9014 :
           aUnitSize == 1852.0 ? 9015 : 0;
  }

  /**
   * Returns a grid reference that is equivalent to the given reference but whose geodetic datum
   * is flattened by {@link #flattenDatum(ILcdGeodeticDatum)}.
   *
   * @param aGridReference The grid reference to be checked
   *
   * @return A new grid reference.
   */
  private ILcdGridReference withNormalizedDatum( ILcdGridReference aGridReference ) {
    return new TLcdGridReference(
        flattenDatum( aGridReference.getGeodeticDatum() ),
        aGridReference.getProjection(),
        aGridReference.getFalseEasting(),
        aGridReference.getFalseNorthing(),
        aGridReference.getScale(),
        aGridReference.getUnitOfMeasure(),
        aGridReference.getRotation()
    );
  }

  /**
   * Returns a geodetic reference on the given geodetic datum, flattened by
   * {@link #flattenDatum(ILcdGeodeticDatum)}.
   *
   * @param aGeodeticDatum The geodetic datum to be checked
   *
   * @return A new geodetic reference.
   */
  private ILcdGeodeticReference toGeodeticReference( ILcdGeodeticDatum aGeodeticDatum ) {
    return new TLcdGeodeticReference( flattenDatum( aGeodeticDatum ) );
  }

  // Copies a TLcdGeodeticDatum with non-zero heights into a plain TLcdGeodeticDatum; otherwise returns it as is.
  private ILcdGeodeticDatum flattenDatum( ILcdGeodeticDatum aGeodeticDatum ) {
    // Only a TLcdGeodeticDatum can be rebuilt like this. Other datum types with heights are
    // returned unchanged and may then fail to match an EPSG code.
    if ( aGeodeticDatum.hasNonZeroHeights() && aGeodeticDatum instanceof TLcdGeodeticDatum ) {
      TLcdGeodeticDatum geodetic_datum = ( TLcdGeodeticDatum ) aGeodeticDatum;
      return new TLcdGeodeticDatum(
          geodetic_datum.getX(), geodetic_datum.getY(), geodetic_datum.getZ(),
          geodetic_datum.getRotX(), geodetic_datum.getRotY(), geodetic_datum.getRotZ(), geodetic_datum.getScale(),
          geodetic_datum.getPrimeMeridian(),
          geodetic_datum.getEllipsoid(),
          geodetic_datum.getRefDatum(),
          geodetic_datum.getName()
      );
    }
    return aGeodeticDatum;
  }

  private void addIntKey( int aKeyID, int aValue, List<TLcdGeoTIFFField> aGeoFields ) {
    // The value is stored as a single SHORT (type 3) through a char cast, so only the low 16 bits
    // are kept. All key values used here fit in that range.
    aGeoFields.add( new TLcdGeoTIFFField( aKeyID, 3, 1, new char[]{ ( char ) aValue } ) );
  }

  private void addDoubleKey( int aKeyID, double aValue, List<TLcdGeoTIFFField> aGeoFields ) {
    aGeoFields.add( new TLcdGeoTIFFField( aKeyID, 12, 1, new double[]{ aValue } ) );
  }

  private void addDoubleArrayKey( int aKeyID, double[] aValue, List<TLcdGeoTIFFField> aGeoFields ) {
    // The count is passed as 1 even though the array holds more values. The directory encoder is
    // expected to take the length from the data array.
    aGeoFields.add( new TLcdGeoTIFFField( aKeyID, 12, 1, aValue ) );
  }
}

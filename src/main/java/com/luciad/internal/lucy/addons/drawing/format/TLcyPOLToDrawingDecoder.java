/*
 * Reads POL data with the inherited POL decoder and copies the result into a new drawing model
 * through a nested converter built on DrawingModelCopier. Each decode call builds a fresh
 * converter from the four constructor arguments and returns whatever copyModel produces. The
 * converter hooks into the copier in three places. It drops the MinAlt and MaxAlt features from
 * the drawing descriptor and copies the other feature values by name. It maps each POL geometry to
 * one drawing object made by the format's "point", "polyline" or "polygon" converter, styled from
 * the target model's ModelSldStyles.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.pol.ILcdPOLGeometry;
import com.luciad.format.pol.TLcdPOLModelDecoder;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A TLcyPOLToDrawingDecoder decodes POL data and converts it to a drawing model:
 *
 *  <ul>
 *  <li>polyline with a single point - drawing point
 *  <li>polyline without altitudes - drawing polyline
 *  <li>polyline with altitudes - TLcdExtrudedShape
 *  <li>polygon without altitudes - drawing polygon
 *  <li>polygon with altitudes - TLcdExtrudedShape
 *  </ul>
 *
 *  The styles are taken from ModelSldStyles.
 */
public class TLcyPOLToDrawingDecoder extends TLcdPOLModelDecoder {

  /**
   * Used only to report geometries that a drawing converter declines through canConvert; such
   * geometries are skipped rather than failing the decode.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyPOLToDrawingDecoder.class.getName() );

  private ILcdModelFactory modelFactory;

  private final TLcyDrawingFormat drawingFormat;

  private String prefix;

  private ALcyProperties properties;

  /**
   * The arguments are stored without checks; none are used until decode, which hands all four to a
   * new PolDrawingConverter.
   */
  public TLcyPOLToDrawingDecoder(ILcdModelFactory drawingModelFactory, TLcyDrawingFormat drawingFormat, String prefix, ALcyProperties properties) {
    modelFactory = drawingModelFactory;
    this.drawingFormat = drawingFormat;
    this.prefix = prefix;
    this.properties = properties;
  }

  /**
   * Decodes the POL data and copies it into a drawing model.
   *
   * @param aSourceName the identifier for the POL data.
   */
  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    // Uses TLcdPOLModelDecoder to read the POL data.
    ILcdModel originalModel = super.decode( aSourceName );
    // create the converter
    PolDrawingConverter converter = new PolDrawingConverter( modelFactory, drawingFormat, prefix, properties );
    // A new converter per call means no copier state is carried from one decoded source to the
    // next.
    return converter.copyModel( originalModel, aSourceName );
  }

  @Override
  public String getDisplayName() {
    return "Drawing POL Decoder";
  }

  /**
   * Copies a POL model into a drawing model, converting the POL geometries to drawing shapes
   * with a style from ModelSldStyles.
   */
  private static class PolDrawingConverter extends DrawingModelCopier {

    /**
     * Its domain object suppliers, looked up by ID, provide the converter for each kind of drawing
     * shape that createDrawingObjects produces.
     */
    private final TLcyDrawingFormat drawingFormat;

    public PolDrawingConverter( ILcdModelFactory modelFactory, TLcyDrawingFormat drawingFormat, String prefix, ALcyProperties properties ) {
      // The prefix and properties are needed only by the base copier, so this class keeps just the
      // drawing format.
      super( modelFactory, prefix, properties );

      this.drawingFormat = drawingFormat;
    }

    @Override
    protected void configureDescriptor( ILcdModelDescriptor aModelDescriptor, DrawingModelDescriptorBuilder aDrawingModelDescriptorUtil ) {
      super.configureDescriptor( aModelDescriptor, aDrawingModelDescriptorUtil );
      // Altitudes are not kept as plain features in the drawing model; applyAltitudes moves them
      // into the Z bounds of extruded shapes instead.
      aDrawingModelDescriptorUtil.removeFeature( "MinAlt", true );
      aDrawingModelDescriptorUtil.removeFeature( "MaxAlt", true );
    }

    @Override
    protected void copyElementFeatures( Object aOriginalDomainObject, TLcySLDDomainObject aTargetDomainObjectSFCT, ILcdModel model, ILcdModel aTargetDrawingModel ) {
      // Both casts assume featured descriptors; a descriptor of another kind throws
      // ClassCastException here.
      ILcdModelDescriptor pol_md = model.getModelDescriptor();
      ILcdFeaturedDescriptor pol_fd = (ILcdFeaturedDescriptor) pol_md;

      ILcdModelDescriptor ds_md = aTargetDrawingModel.getModelDescriptor();
      ILcdFeaturedDescriptor ds_fd = (ILcdFeaturedDescriptor) ds_md;

      // Objects that are not POL geometries leave the target's features as they are.
      if ( aOriginalDomainObject instanceof ILcdPOLGeometry ) {
        ILcdPOLGeometry polGeometry = (ILcdPOLGeometry) aOriginalDomainObject;

        // Copy each feature of the target drawing model from the POL feature with the same name.
        for ( int j = 0; j < aTargetDomainObjectSFCT.getFeatureCount(); j++ ) {
          // For target feature j, its name is looked up in the POL descriptor and the POL value at
          // that index is copied, so the match is by name and not by position; this relies on each
          // remaining drawing feature name existing on the POL side.
          aTargetDomainObjectSFCT.setFeature( j, polGeometry.getFeature( pol_fd.getFeatureIndex( ds_fd.getFeatureName( j ) ) ) );
        }
      }
    }

    /**
     * Returns an empty list or a list with one object. It is empty when the converter declines
     * (which is logged) or when the geometry is neither a polyline nor an editable polygon.
     */
    @Override
    protected List<TLcySLDDomainObject> createDrawingObjects( Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel ) {
      List<TLcySLDDomainObject> result = new ArrayList<TLcySLDDomainObject>();
      // A non-POL object throws ClassCastException here, before any type test.
      ILcdPOLGeometry geometry = (ILcdPOLGeometry) aDomainObject;

      // convert polylines with only one point to points
      if ( geometry instanceof ILcdPolyline && geometry instanceof ILcdPOLGeometry ) {
        ILcdPolyline pol_polyline = (ILcdPolyline) geometry;
        // Only exactly one point turns into a drawing point; a polyline with 0 or 2+ points falls
        // to the polyline branch.
        if ( pol_polyline.getPointCount() == 1 ) {
          ILcdPoint aPoint = pol_polyline.getPoint( 0 );

          // Fetches the drawing format's point shape type.
          ALcyDomainObjectSupplier supplier = drawingFormat.getDomainObjectSupplierWithID( "point" );
          ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();

          // Converts the single point of the POL polyline to a drawing point.
          if ( converter.canConvert( aPoint, aSourceModel, aTargetModel, Object.class ) ) {
            // The supplier is fetched again for every geometry, so a new converter is created per
            // call.
            TLcySLDDomainObject shape = (TLcySLDDomainObject) convertShape( converter, aPoint, aSourceModel, aTargetModel );
            // The style comes from the target model, so every point in one model gets the same
            // point style.
            shape.setStyle( pointStyle( geometry, aTargetModel ) );
            result.add( shape );
          }
          else {
            sLogger.error( "TLcyPOLToDrawingDecoder couldn't convert a point [" + aPoint + "]" );
          }
        }
        else {
          // Fetches the drawing format's polyline shape type.
          ALcyDomainObjectSupplier supplier = drawingFormat.getDomainObjectSupplierWithID( "polyline" );
          ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();

          // Both bounds must be zero for a flat shape. For example, min 0 and max 500 takes the
          // extruded path, and so does min 100 with max 0.
          if ( geometry.getMinAltitude() == 0 && geometry.getMaxAltitude() == 0 ) {
            // Converts the POL polyline to a drawing polyline.
            if ( converter.canConvert( pol_polyline, aSourceModel, aTargetModel, Object.class ) ) {
              TLcySLDDomainObject shape = (TLcySLDDomainObject) convertShape( converter, pol_polyline, aSourceModel, aTargetModel );
              shape.setStyle( polylineStyle( geometry, aTargetModel ) );
              result.add( shape );
            }
            else {
              sLogger.error( "TLcyPOLToDrawingDecoder couldn't convert a polyline [" + pol_polyline + "]" );
            }
          }
          else {
            // The extruded shape still goes to the "polyline" converter, which must accept an
            // extruded base polyline or the shape is logged and dropped.
            TLcdExtrudedShape extrudedshape = new TLcdExtrudedShape( pol_polyline );
            // Z bounds are set before canConvert so the converter sees the final altitudes.
            applyAltitudes( geometry, extrudedshape );

            // Converts the extruded POL polyline to a drawing shape.
            if ( converter.canConvert( extrudedshape, aSourceModel, aTargetModel, Object.class ) ) {
              TLcySLDDomainObject shape = (TLcySLDDomainObject) convertShape( converter, extrudedshape, aSourceModel, aTargetModel );
              shape.setStyle( polylineStyle( geometry, aTargetModel ) );
              result.add( shape );
            }
            else {
              sLogger.error( "TLcyPOLToDrawingDecoder couldn't convert an extruded polyline [" + extrudedshape + "] with "+ " baseshape [" + extrudedshape.getBaseShape() + "]" );
            }
          }
        }
      }
      // convert polygons
      else if ( geometry instanceof ILcd2DEditablePolygon && geometry instanceof ILcdPOLGeometry ) {
        // Mirrors the polyline branch, without the single-point case.
        ILcd2DEditablePolygon pol_polygon = (ILcd2DEditablePolygon) geometry;

        // Fetches the drawing format's polygon shape type.
        ALcyDomainObjectSupplier supplier = drawingFormat.getDomainObjectSupplierWithID( "polygon" );
        ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();

        if ( geometry.getMinAltitude() == 0 && geometry.getMaxAltitude() == 0 ) {
          // Converts the POL polygon to a drawing polygon.
          if ( converter.canConvert( pol_polygon, aSourceModel, aTargetModel, Object.class ) ) {
            TLcySLDDomainObject shape = (TLcySLDDomainObject) convertShape( converter, pol_polygon, aSourceModel, aTargetModel );
            shape.setStyle( polygonStyle( geometry, aTargetModel ) );
            result.add( shape );
          }
          else {
            sLogger.error( "TLcyPOLToDrawingDecoder couldn't convert a polygon [" + pol_polygon + "]" );
          }
        }
        else {
          // The polygon becomes the base shape; the "polygon" converter must accept it in this
          // extruded form.
          TLcdExtrudedShape extrudedshape = new TLcdExtrudedShape( pol_polygon );
          applyAltitudes( geometry, extrudedshape );

          // Converts the extruded POL polygon to a drawing shape.
          if ( converter.canConvert( extrudedshape, aSourceModel, aTargetModel, Object.class ) ) {
            TLcySLDDomainObject shape = (TLcySLDDomainObject) convertShape( converter, extrudedshape, aSourceModel, aTargetModel );
            shape.setStyle( polygonStyle( geometry, aTargetModel ) );
            result.add( shape );
          }
          else {
            sLogger.error( "TLcyPOLToDrawingDecoder couldn't convert an extruded polygon [" + extrudedshape + "] with "+ " baseshape [" + extrudedshape.getBaseShape() + "]" );
          }
        }
      }

      // Callers receive a list even when nothing converted, never null.
      return result;
    }

    /**
     * A TLcdOutOfBoundsException is rethrown unchecked, so a coordinate failure propagates out of
     * createDrawingObjects instead of being logged and skipped like a canConvert refusal.
     */
    private Object convertShape( ALcyDomainObjectConverter aConverter, ILcdShape aOriginalShape, ILcdModel aSourceModel, ILcdModel aTargetModel ) {
      Object newShape;

      try {
        // Object.class is the requested result type; callers cast the result to
        // TLcySLDDomainObject.
        newShape = aConverter.convert( aOriginalShape, aSourceModel, aTargetModel, Object.class );
      }
      catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException( aOriginalShape + ": conversion between the same source- and target model reference should be supported", e );
      }

      return newShape;
    }

    private TLcdSLDFeatureTypeStyle pointStyle( ILcdPOLGeometry openGeometry, ILcdModel aTargetModel ) {
      // Looked up on each call from the target model's ModelSldStyles; the geometry argument has
      // no influence on the returned style.
      return ModelSldStyles.getForModel( aTargetModel ).getPointStyle();
    }

    private TLcdSLDFeatureTypeStyle polylineStyle( ILcdPOLGeometry openGeometry, ILcdModel aTargetModel ) {
      // Used for both flat and extruded polylines, so extrusion does not change the line style.
      return ModelSldStyles.getForModel( aTargetModel ).getLineStyle();
    }

    private TLcdSLDFeatureTypeStyle polygonStyle( ILcdPOLGeometry openGeometry, ILcdModel aTargetModel ) {
      // Shared by flat and extruded polygons alike.
      return ModelSldStyles.getForModel( aTargetModel ).getPolygonStyle();
    }

    // Sets the altitudes of the geometry, converted to metres for nautical miles and feet, on the extruded shape.
    private void applyAltitudes( ILcdPOLGeometry openGeometry, TLcdExtrudedShape aExtrudedShape ) {
      double minAltitude = openGeometry.getMinAltitude();
      double maxAltitude = openGeometry.getMaxAltitude();
      // Unit codes are compared with equals, so a null unit matches none and leaves the values
      // unscaled.
      String altitudeUnit = openGeometry.getAltitudeUnit();
      // "d" and any unknown code keep the altitudes exactly as read; only "n" and "f" are
      // rescaled.
      if ( !"d".equals( altitudeUnit ) ) {
        if ( "n".equals( altitudeUnit ) ) {
          minAltitude *= TLcdDistanceUnit.NM_UNIT.getToMetreFactor();
          maxAltitude *= TLcdDistanceUnit.NM_UNIT.getToMetreFactor();
        }
        else if ( "f".equals( altitudeUnit ) ) {
          // Example: unit "f" with min 0 and max 1000 gives Z bounds 0 and 1000 × 0.3048 = 304.8
          // metres.
          minAltitude *= TLcdDistanceUnit.FT_UNIT.getToMetreFactor();
          maxAltitude *= TLcdDistanceUnit.FT_UNIT.getToMetreFactor();
        }
      }

      // Both bounds are set as computed, without any check that the minimum is below the maximum.
      aExtrudedShape.setMinimumZ( minAltitude );
      aExtrudedShape.setMaximumZ( maxAltitude );
    }

  }

}

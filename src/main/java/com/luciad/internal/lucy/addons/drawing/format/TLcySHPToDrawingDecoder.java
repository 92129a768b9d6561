package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.format.shp.TLcdSHPMultiPointZ;
import com.luciad.format.shp.TLcdSHPPolygonZ;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelFactory;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.TLcd2DEditableFeaturedPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A TLcySHPToDrawingDecoder decodes a shapefile and converts it to a drawing model.
 * It converts the following shapes:
 *  <ul>
 *  <li>TLcd2DEditableFeaturedPoint - drawing point
 *  <li>the shapes of a TLcdFeaturedShapeList: polylines, polygons, complex polygons, points,
 *  TLcdSHPMultiPointZ (as a group of points) and TLcdSHPPolygonZ
 *  </ul>
 *
 * It also adds a style for polylines, polygons and points.
 */
public class TLcySHPToDrawingDecoder extends TLcdSHPModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcySHPToDrawingDecoder.class.getName() );

  private ILcdModelFactory modelFactory;

  private final TLcyDrawingFormat drawingFormat;

  private String prefix;

  private ALcyProperties properties;

  public TLcySHPToDrawingDecoder(ILcdModelFactory drawingModelFactory, TLcyDrawingFormat drawingFormat, String prefix, ALcyProperties properties) {
    modelFactory = drawingModelFactory;
    this.drawingFormat = drawingFormat;
    this.prefix = prefix;
    this.properties = properties;
  }

  @Override
  public ILcdModel decode( String aDataSource ) throws IOException {
    // The shapefile model is only read here; the returned model is the drawing copy, not the
    // decoded shapefile model.
    ILcdModel model = super.decode( aDataSource );
    ShpDrawingConverter decoder = new ShpDrawingConverter( modelFactory, drawingFormat, prefix, properties );
    return decoder.copyModel( model, aDataSource );
  }

  public String getDisplayName() {
    return "Drawing SHP Decoder";
  }

  /**
   * Converts the shapefile shapes to instances of drawing shape types.
   */
  static class ShpDrawingConverter extends DrawingModelCopier {

    private final TLcyDrawingFormat drawingFormat;

    public ShpDrawingConverter( ILcdModelFactory modelFactory, TLcyDrawingFormat drawingFormat, String prefix, ALcyProperties properties ) {
      super( modelFactory, prefix, properties );

      this.drawingFormat = drawingFormat;
    }

    @Override
    protected List<TLcySLDDomainObject> createDrawingObjects( Object aShape, ILcdModel aSourceModel, ILcdModel aTargetModel ) {
      List<TLcySLDDomainObject> result = new ArrayList<TLcySLDDomainObject>();
      // convert points
      if ( aShape instanceof TLcd2DEditableFeaturedPoint ) {
        TLcd2DEditableFeaturedPoint point = (TLcd2DEditableFeaturedPoint) aShape;

        // Fetches drawing format's point shape type.
        ALcyDomainObjectSupplier pointSupplier = drawingFormat.getDomainObjectSupplierWithID( "point" );
        ALcyDomainObjectConverter pointConverter = pointSupplier.createDomainObjectConverter();

        // Converts a 3D copy of the shapefile point to a drawing point.
        ILcd3DEditablePoint editablePoint = point.cloneAs3DEditablePoint();
        if ( pointConverter.canConvert( editablePoint, aSourceModel, aTargetModel, Object.class ) ) {
          TLcySLDDomainObject shape = (TLcySLDDomainObject) convertShape( pointConverter, editablePoint, aSourceModel, aTargetModel );
          shape.setStyle( pointStyle( aTargetModel ) );
          result.add( shape );
        }
        else {
          sLogger.error( "TLcySHPToDrawingDecoder: couldn't convert a point [" + editablePoint + "]" );
        }
      }
      // unpack featured shapelists
      else if ( aShape instanceof TLcdFeaturedShapeList ) {
        TLcdFeaturedShapeList shapeList = (TLcdFeaturedShapeList) aShape;
        for ( int i = 0; i < shapeList.getShapeCount(); i++ ) {
          TLcySLDDomainObject styledShape = styleShape( shapeList.getShape( i ), aSourceModel, aTargetModel );
          if ( styledShape != null ) {
            result.add( styledShape );
          }
          else {
            sLogger.error( "TLcySHPToDrawingDecoder: couldn't convert shape [" + shapeList.getShape( i ) + "]" );
          }
        }
      }
      return result;
    }

    /**
     * Style a shape according to the drawing format definition for the specified shape type and return it as a drawing object.
     * @param aOriginalShape the original shape to convert.
     * @param aSourceModel the source model for the shape.
     * @param aTargetModel the drawing model for the object.
     * @return a drawing object with a style for the specified shape type, or null if the shape could not be converted.
     */
    private TLcySLDDomainObject styleShape( ILcdShape aOriginalShape, ILcdModel aSourceModel, ILcdModel aTargetModel ) {
      TLcySLDDomainObject styledShape = null;

      // Order matters: a shape implementing several interfaces is handled by the first match, so
      // polylines are tested before polygons, and TLcdSHPMultiPointZ and TLcdSHPPolygonZ reach
      // their own branches only if no earlier interface matched.
      if ( aOriginalShape instanceof ILcdPolyline ) {
        // Fetches drawing format's polyline shape type.
        ALcyDomainObjectSupplier supplier = drawingFormat.getDomainObjectSupplierWithID( "polyline" );
        ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();

        // Converts the shapefile polyline to a drawing polyline.
        if ( converter.canConvert( aOriginalShape, aSourceModel, aTargetModel, Object.class ) ) {
          TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) convertShape( converter, aOriginalShape, aSourceModel, aTargetModel );
          drawingShape.setStyle( polylineStyle( aTargetModel ) );
          styledShape = drawingShape;
        }
        else {
          sLogger.error( "TLcySHPToDrawingDecoder: couldn't convert polyline [" + aOriginalShape + "]" );
        }
      }
      else if ( aOriginalShape instanceof ILcd2DEditablePolygon ) {
        // Fetches drawing format's polygon shape type.
        ALcyDomainObjectSupplier supplier = drawingFormat.getDomainObjectSupplierWithID( "polygon" );
        ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();

        // Converts the shapefile polygon to a drawing polygon.
        if ( converter.canConvert( aOriginalShape, aSourceModel, aTargetModel, Object.class ) ) {
          TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) convertShape( converter, aOriginalShape, aSourceModel, aTargetModel );
          drawingShape.setStyle( polygonStyle( aTargetModel ) );
          styledShape = drawingShape;
        }
        else {
          sLogger.error( "TLcySHPToDrawingDecoder: couldn't convert polygon [" + aOriginalShape + "]" );
        }
      }
      else if ( aOriginalShape instanceof ILcdComplexPolygon ) {
        ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aOriginalShape;
        // A complex polygon with a single ring is handled again as that plain polygon, so it
        // becomes an ordinary drawing polygon rather than a complex one.
        if ( complexPolygon.getPolygonCount() == 1 ) {
          return styleShape( complexPolygon.getPolygon( 0 ), aSourceModel, aTargetModel );
        }
        // Fetches drawing format's complex polygon shape type.
        ALcyDomainObjectSupplier supplier = drawingFormat.getDomainObjectSupplierWithID( "complexPolygon" );
        ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();

        // Converts the shapefile complex polygon to a drawing complex polygon.
        if ( converter.canConvert( aOriginalShape, aSourceModel, aTargetModel, Object.class ) ) {
          TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) convertShape( converter, aOriginalShape, aSourceModel, aTargetModel );
          drawingShape.setStyle( polygonStyle( aTargetModel ) );
          styledShape = drawingShape;
        }
        else {
          sLogger.error( "TLcySHPToDrawingDecoder: couldn't convert complex polygon [" + aOriginalShape + "]" );
        }
      }
      else if ( aOriginalShape instanceof ILcdPoint ) {
        // Fetches drawing format's point shape type.
        ALcyDomainObjectSupplier supplier = drawingFormat.getDomainObjectSupplierWithID( "point" );
        ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();

        // Converts the shapefile point to a drawing point.
        if ( converter.canConvert( aOriginalShape, aSourceModel, aTargetModel, Object.class ) ) {
          TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) convertShape( converter, aOriginalShape, aSourceModel, aTargetModel );
          drawingShape.setStyle( pointStyle( aTargetModel ) );
          styledShape = drawingShape;
        }
        else {
          sLogger.error( "TLcySHPToDrawingDecoder: couldn't convert point [" + aOriginalShape + "]" );
        }
      }
      else if ( aOriginalShape instanceof TLcdSHPMultiPointZ ) {
        TLcdSHPMultiPointZ multiPoints = (TLcdSHPMultiPointZ) aOriginalShape;
        // The array has one slot per source point so the group keeps the source order; slots whose
        // point could not be converted stay null and are skipped when the group is filled.
        TLcySLDDomainObject[] shape_array = new TLcySLDDomainObject[multiPoints.getPointCount()];

        // Fetches drawing format's point shape type.
        ALcyDomainObjectSupplier supplier = drawingFormat.getDomainObjectSupplierWithID( "point" );
        ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();

        // Converts each point of the TLcdSHPMultiPointZ to a drawing point.
        for ( int i = 0; i < multiPoints.getPointCount(); i++ ) {
          ILcdPoint point = multiPoints.getPoint( i );
          if ( converter.canConvert( point, aSourceModel, aTargetModel, Object.class ) ) {
            TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) convertShape( converter, point, aSourceModel, aTargetModel );
            drawingShape.setStyle( pointStyle( aTargetModel ) );
            shape_array[i] = drawingShape;
          }
          else {
            // The message says polygon although a point of a multipoint failed; the logged shape
            // is the whole multipoint.
            sLogger.error( "TLcySHPToDrawingDecoder: couldn't convert polygon [" +  aOriginalShape + "]" );
          }
        }

        // Creates a drawing format's group holding the converted points.
        ALcyDomainObjectSupplier groupSupplier = drawingFormat.getDomainObjectSupplierWithID( "group" );
        // The group is created even when no point converted, so an empty multipoint or one with no
        // convertible points yields an empty group rather than null.
        TLcySLDDomainObject groupShape = (TLcySLDDomainObject) groupSupplier.createDomainObject( aTargetModel );
        // This cast requires the group supplier's delegate shape to be an editable shape list.
        ILcdEditableShapeList shapeList = (ILcdEditableShapeList) groupShape.getDelegateShape();
        for ( TLcySLDDomainObject aShape_array : shape_array ) {
          if ( aShape_array != null ) {
            shapeList.addShape( aShape_array );
          }
        }

        // The group itself gets no style; only the points inside it are styled.
        styledShape = groupShape;
      }
      else if ( aOriginalShape instanceof TLcdSHPPolygonZ ) {
        // Fetches drawing format's polygon shape type.
        ALcyDomainObjectSupplier supplier = drawingFormat.getDomainObjectSupplierWithID( "polygon" );
        ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();

        // Converts the TLcdSHPPolygonZ to a drawing polygon.
        if ( converter.canConvert( aOriginalShape, aSourceModel, aTargetModel, Object.class ) ) {
          TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) convertShape( converter, aOriginalShape, aSourceModel, aTargetModel );
          drawingShape.setStyle( polygonStyle( aTargetModel ) );
          styledShape = drawingShape;
        }
        else {
          sLogger.error( "TLcySHPToDrawingDecoder: couldn't convert TLcdSHPPolygonZ [" + aOriginalShape + "]" );
        }
      }
      // Null is returned when the shape matched no branch or its converter refused it; the caller
      // then logs and skips that shape.
      return styledShape;
    }

    private Object convertShape( ALcyDomainObjectConverter aConverter, ILcdShape aOriginal, ILcdModel aSourceModel, ILcdModel aTargetModel ) {
      Object newShape;
      try {
        newShape = aConverter.convert( aOriginal, aSourceModel, aTargetModel, Object.class );
      }
      catch (TLcdOutOfBoundsException e) {
        // An out-of-bounds conversion is rethrown unchecked and aborts the decode instead of
        // dropping just this shape.
        throw new RuntimeException( aOriginal + ": conversion between the same source- and target model reference should be supported", e );
      }

      return newShape;
    }

    private TLcdSLDFeatureTypeStyle pointStyle( ILcdModel aTargetModel ) {
      return ModelSldStyles.getForModel( aTargetModel ).getPointStyle();
    }

    private TLcdSLDFeatureTypeStyle polylineStyle( ILcdModel aTargetModel ) {
      return ModelSldStyles.getForModel( aTargetModel ).getLineStyle();
    }

    private TLcdSLDFeatureTypeStyle polygonStyle( ILcdModel aTargetModel ) {
      return ModelSldStyles.getForModel( aTargetModel ).getPolygonStyle();
    }

  }

}

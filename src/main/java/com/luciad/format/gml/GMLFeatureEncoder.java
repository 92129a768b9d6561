/*
 * Writes one feature, its chosen attribute values and, when the feature is itself a shape, its
 * geometry as a GML featureMember fragment to a caller-supplied Writer. writeFeatureMember first
 * checks the shape with isValidShape, then writeFeature emits the typed element and attributes,
 * and writeGeometry recurses through points, polylines, polygons, complex polygons and shape
 * lists. The only state is the axis-order flag, which applies to every coordinate written after
 * setXCoordinatesFirst is called.
 */
package com.luciad.format.gml;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.Writer;

/**
 * This encoder writes a feature with its data record and its shape as GML.
 */
class GMLFeatureEncoder {

  /**
   * Used only to report features whose shape cannot be encoded.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( GMLFeatureEncoder.class.getName() );

  /**
   * When true, coordinates are written as "x,y"; when false they are swapped, so a point (4.5,
   * 51.2) is written as "51.2,4.5".
   */
  private boolean fXCoordinatesFirst = true;

  /**
   * Accepts points, polylines, polygons and complex polygons, and shape lists only if every member
   * passes the same test recursively. An empty shape list passes, because the loop never runs.
   */
  private boolean isValidShape( ILcdShape aShape ) {
    if ( aShape instanceof ILcdPoint ||
         aShape instanceof ILcdPolyline ||
         aShape instanceof ILcdPolygon ||
         aShape instanceof ILcdComplexPolygon ) {
      return true;
    }
    else if ( aShape instanceof ILcdShapeList ) {
      ILcdShapeList shape_list = (ILcdShapeList) aShape;
      for ( int i = 0; i < shape_list.getShapeCount(); i++ ) {
        if ( !isValidShape( shape_list.getShape( i ) ) ) {
          return false;
        }
      }
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * An invalid shape is only logged, and nothing at all is written for it, not even the
   * featureMember tags. A featured object that is not a shape passes straight through and is
   * written without geometry.
   */
  public void writeFeatureMember( Writer aWriter,
                                  String aFeatureTypeName,
                                  String aFeatureID,
                                  ILcdFeaturedDescriptor aFeaturedDescriptor,
                                  ILcdFeatured aFeatured,
                                  int[] aFeatureIndices ) throws IOException {
    if ( ( aFeatured instanceof ILcdShape ) && !isValidShape( (ILcdShape) aFeatured ) ) {
      sLogger.error( "Unsupported shape type in " + aFeatureTypeName + "." + aFeatureID );
    }
    else {
      aWriter.write( "\t<gml:featureMember> \n" );
      writeFeature( aWriter, aFeatureTypeName, aFeatureID, aFeaturedDescriptor, aFeatured, aFeatureIndices );
      aWriter.write( "\t</gml:featureMember>\n" );
    }
  }

  private void writeFeature( Writer aWriter,
                             String aFeatureTypeName,
                             String aFeatureID,
                             ILcdFeaturedDescriptor aFeaturedDescriptor,
                             ILcdFeatured aFeatured,
                             int[] aFeatureIndices ) throws IOException {
    // This first replaces all illegal characters with underscores.
    String xml_featuretype_name = SchemaLocations.toXmlName( aFeatureTypeName );
    // The fid attribute is added only for a non-null ID; otherwise the element has no attributes.
    if ( aFeatureID != null ) {
      aWriter.write( "\t\t<" + xml_featuretype_name + " fid=\"" + aFeatureID + "\">\n" );
    }
    else {
      aWriter.write( "\t\t<" + xml_featuretype_name + ">\n" );
    }
    // The index array decides which attributes are written and in what order; a repeated index
    // writes the same element twice.
    for ( int index = 0; index < aFeatureIndices.length; index++ ) {
      String feature_name = aFeaturedDescriptor.getFeatureName( aFeatureIndices[index] );
      feature_name = SchemaLocations.toXmlName( feature_name );
      aWriter.write( "\t\t\t<" + feature_name + ">" );

      // A null value gives an empty element such as <NAME></NAME>. Only String values are
      // XML-escaped; other objects are written through toString as they are.
      Object feature_value = aFeatured.getFeature( aFeatureIndices[index] );
      if ( feature_value != null ) {
        if ( feature_value instanceof String ) {
          feature_value = SchemaLocations.escapeXml( (String) feature_value );
        }
        aWriter.write( feature_value.toString() );
      }
      aWriter.write( "</" + feature_name + ">\n" );
    }

    // Geometry is nested four tabs deep inside a GDO_GEOMETRY element after all attribute
    // elements.
    if ( aFeatured instanceof ILcdShape ) {
      aWriter.write( "\t\t\t<GDO_GEOMETRY>\n" );
      writeGeometry( aWriter, (ILcdShape) aFeatured, 4 );
      aWriter.write( "\t\t\t</GDO_GEOMETRY>\n" );
    }
    aWriter.write( "\t\t</" + xml_featuretype_name + ">\n" );
  }

  /**
   * aTabs sets the indentation prefix for this level, and nested members are written with aTabs +
   * 1. The instanceof checks run in this order, so a shape matching several interfaces takes the
   * first matching branch.
   */
  private void writeGeometry( Writer aWriter, ILcdShape aShape, int aTabs ) throws IOException {
    char[] tab_array = new char[aTabs];
    for ( int i = 0; i < aTabs; i++ ) {
      tab_array[i] = '\t';
    }

    if ( aShape instanceof ILcdPoint ) {
      aWriter.write( tab_array );
      aWriter.write( "<gml:Point>\n" );
      aWriter.write( tab_array );
      aWriter.write( "\t<gml:coordinates>" );
      if ( fXCoordinatesFirst ) {
        aWriter.write( ( ( ILcdPoint ) aShape ).getX() + "," + ( ( ILcdPoint ) aShape ).getY() );
      }
      else {
        aWriter.write( ( ( ILcdPoint ) aShape ).getY() + "," + ( ( ILcdPoint ) aShape ).getX() );
      }
      aWriter.write( "</gml:coordinates>" );
      aWriter.write( tab_array );
      aWriter.write( "</gml:Point>\n" );
    }
    else if ( aShape instanceof ILcdPolyline ) {
      aWriter.write( tab_array );
      aWriter.write( "<gml:LineString>\n" );
      aWriter.write( tab_array );
      aWriter.write( "\t<gml:coordinates>" );
      ILcdPolyline polyline = (ILcdPolyline) aShape;
      // Each point becomes "x,y" from the double values, and points are separated by single
      // spaces, so (1,2) then (3,4) gives "1.0,2.0 3.0,4.0" with no trailing space.
      for ( int index = 0; index < polyline.getPointCount(); index++ ) {
        if ( fXCoordinatesFirst ) {
          aWriter.write( polyline.getPoint( index ).getX() + "," + polyline.getPoint( index ).getY() );
        }
        else {
          aWriter.write( polyline.getPoint( index ).getY() + "," + polyline.getPoint( index ).getX() );
        }
        if ( index < polyline.getPointCount() - 1 ) {
          aWriter.write( ' ' );
        }
      }
      aWriter.write( "</gml:coordinates>\n" );
      aWriter.write( tab_array );
      aWriter.write( "</gml:LineString>\n" );
    }
    else if ( aShape instanceof ILcdPolygon ) {
      aWriter.write( tab_array );
      aWriter.write( "<gml:Polygon>\n" );
      aWriter.write( "<gml:outerBoundaryIs>\n" );
      aWriter.write( "<gml:LinearRing>\n" );
      aWriter.write( tab_array );
      aWriter.write( "\t<gml:coordinates>" );
      ILcdPolygon polygon = (ILcdPolygon) aShape;
      // Only one ring is written, holding the polygon's points in stored order under
      // outerBoundaryIs.
      for ( int index = 0; index < polygon.getPointCount(); index++ ) {
        if ( fXCoordinatesFirst ) {
          aWriter.write( polygon.getPoint( index ).getX() + "," + polygon.getPoint( index ).getY() );
        }
        else {
          aWriter.write( polygon.getPoint( index ).getY() + "," + polygon.getPoint( index ).getX() );
        }
        if ( index < polygon.getPointCount() - 1 ) {
          aWriter.write( ' ' );
        }
      }
      aWriter.write( "</gml:coordinates>\n" );
      aWriter.write( tab_array );
      aWriter.write( "</gml:LinearRing>\n" );
      aWriter.write( "</gml:outerBoundaryIs>\n" );
      aWriter.write( "</gml:Polygon>\n" );
    }
    else if (aShape instanceof ILcdComplexPolygon) {
      aWriter.write(tab_array);
      aWriter.write( "<gml:MultiPolygon>\n" );
      ILcdComplexPolygon c_polygon = (ILcdComplexPolygon) aShape;
      // Each member polygon recurses into the ILcdPolygon branch one tab deeper, wrapped in
      // polygonMember tags.
      for ( int index = 0; index < c_polygon.getPolygonCount(); index++ ) {
        aWriter.write( "<gml:polygonMember>\n" );
        writeGeometry( aWriter, c_polygon.getPolygon( index ), aTabs+1 );
        aWriter.write( "</gml:polygonMember>\n" );
      }
      aWriter.write( tab_array );
      aWriter.write( "</gml:MultiPolygon>\n" );
    }
    else if ( aShape instanceof ILcdShapeList ) {
      ILcdShapeList shape_list = (ILcdShapeList) aShape;
      aWriter.write( tab_array );
      aWriter.write( "<gml:MultiGeometry>\n" );
      // Members can be any shape isValidShape accepts, including nested lists, and each is written
      // recursively inside geometryMember tags.
      for ( int index = 0; index < shape_list.getShapeCount(); index++ ) {
        ILcdShape shape = shape_list.getShape( index );
        aWriter.write( "<gml:geometryMember>" );
        writeGeometry( aWriter, shape, aTabs + 1 );
        aWriter.write( "</gml:geometryMember>" );
      }
      aWriter.write( tab_array );
      aWriter.write( "</gml:MultiGeometry>\n" );
    }
  }


  /**
   * Affects every coordinate written after the call, including points in nested shapes.
   */
  public void setXCoordinatesFirst( boolean aXCoordinatesFirst ) {
    fXCoordinatesFirst = aXCoordinatesFirst;
  }
}

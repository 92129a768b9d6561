/*
 * Converts between a bounding box held as two coordinate lists, LowerCorner and UpperCorner, and a
 * lat-long bounding box with four separate minx, miny, maxx and maxy values. In both directions
 * index 0 of a corner list is the x value and index 1 is the y value, so the two methods mirror
 * each other exactly.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.internal.format.ows.model.OwsDataModel;
import com.luciad.util.collection.DoubleList;

import java.util.Map;

class BoundingBoxTransformation extends ALcdObjectTransformation {
  /**
   * Target type whose instances carry the four scalar bounds; transform creates it and invert
   * reads from it.
   */
  final TLcdDataType latLongBoundingBoxType;
  final TLcdDataType boundingBoxType;

  BoundingBoxTransformation( TLcdDataType aLatLongBoundingBoxType, TLcdDataType aBoundingBoxType ) {
    latLongBoundingBoxType = aLatLongBoundingBoxType;
    boundingBoxType = aBoundingBoxType;
  }

  @Override
  protected Object invert( Object source, Map<Object, Object> transformationHints ) {
    // Each bound is read through its string form and then parsed, so any stored value whose text
    // is a number is accepted; all four bounds must be present.
    ILcdDataObject object = (ILcdDataObject) source;
    ILcdDataObject boundingBoxObject = (ILcdDataObject) OwsDataModel.wgs84BoundingBoxType.newInstance();
    DoubleList min = new DoubleList();
    min.add(
            Double.valueOf( object.getValue( latLongBoundingBoxType.getProperty( "minx" ) ).toString() ) );
    min.add( Double.valueOf( object.getValue( latLongBoundingBoxType.getProperty( "miny" ) ).toString() ) );
    DoubleList max = new DoubleList();
    max.add( Double.valueOf( object.getValue( latLongBoundingBoxType.getProperty( "maxx" ) ).toString() ) );
    max.add( Double.valueOf( object.getValue( latLongBoundingBoxType.getProperty( "maxy" ) ).toString() ) );
    boundingBoxObject.setValue( "UpperCorner", max );
    boundingBoxObject.setValue( "LowerCorner", min );
    return boundingBoxObject;
  }

  @Override
  public Object transform( Object sourceObject, Map<Object, Object> transformationHints ) {
    ILcdDataObject source = (ILcdDataObject) sourceObject;
    // Example: LowerCorner [-10, 40] and UpperCorner [5, 55] give minx -10, maxx 5, miny 40 and
    // maxy 55; each list needs at least two entries.
    DoubleList max = (DoubleList) source.getValue( boundingBoxType.getProperty( "UpperCorner" ) );
    DoubleList min = (DoubleList) source.getValue( boundingBoxType.getProperty( "LowerCorner" ) );

    ILcdDataObject target = (ILcdDataObject) latLongBoundingBoxType.newInstance();
    target.setValue( "minx", min.getDouble( 0 ) );
    target.setValue( "maxx", max.getDouble( 0 ) );
    target.setValue( "miny", min.getDouble( 1 ) );
    target.setValue( "maxy", max.getDouble( 1 ) );
    return target;
  }
}

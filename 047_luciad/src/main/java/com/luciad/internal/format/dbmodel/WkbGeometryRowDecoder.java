/*
 * Turns one WKB geometry value plus its other column values into a data object. The constructor
 * builds one WkbReader and reuses it for every row. Its shape factory applies a fixed ellipsoid in
 * geodetic mode and is a DefaultShapeFactory2 otherwise.
 */
package com.luciad.internal.format.dbmodel;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.DatabaseObject;
import com.luciad.format.database.ShapeDataObject;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.format.binary.DefaultShapeFactory2;
import com.luciad.internal.format.binary.ShapeFactory;
import com.luciad.internal.format.binary.SqlDialect;
import com.luciad.internal.format.binary.WkbReader;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdShape;

public class WkbGeometryRowDecoder implements WkbRowDecoder {
  private WkbReader reader;
  private TLcdDataType dataType;

  public WkbGeometryRowDecoder(SqlDialect aContext, TLcdDataType aDataType, boolean aGeodetic, Ellipsoid aReference) {
    dataType = aDataType;
    // The factory is chosen once here, so a decoder cannot switch between geodetic and
    // non-geodetic reading later.
    ShapeFactory factory = aGeodetic ? new GeodeticCoordinateConverter(this, aReference) : new DefaultShapeFactory2();
    reader = new WkbReader(aContext, factory, false);
  }

  @Override
  public Object decodeRow(byte[] aRawGeometry, Object[] aRestAttribs) {
    Object geom = null;
    try {
      ILcdShape shape = reader.read(aRawGeometry);

      // A shape list with exactly one member is unwrapped into a ShapeDataObject. Any other count,
      // including zero, becomes a DatabaseObject over an array of its members.
      if (shape instanceof ILcdShapeList) {
        ILcdShapeList multi = (ILcdShapeList) shape;
        if (multi.getShapeCount() == 1) {
          geom = new ShapeDataObject(multi.getShape(0), aRestAttribs, dataType);
        } else {
          ILcdShape[] parts = new ILcdShape[multi.getShapeCount()];
          for (int i = 0; i < parts.length; i++) {
            parts[i] = multi.getShape(i);
          }
          geom = new DatabaseObject(parts, aRestAttribs, dataType);
        }
      } else {
        geom = new ShapeDataObject(shape, aRestAttribs, dataType);
      }

    } catch (Exception ioe) {
      // Every failure, whether it comes from the reader or from building the data object, surfaces
      // as an IllegalArgumentException. GeometryRowIterator turns that back into an SQLException.
      throw new IllegalArgumentException("Can't decode WKB geometry (" + ioe.getMessage() + ")", ioe);
    }

    return geom;
  }
}

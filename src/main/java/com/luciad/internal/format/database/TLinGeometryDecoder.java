/*
 * Decodes the WKB geometry of one database row into a featured shape list that also carries the
 * row's feature values and the data type. The constructor picks either a geodetic builder bound to
 * the given ellipsoid or a Cartesian builder, and wraps it in one WKB reader that every decodeRow
 * call reuses.
 */
package com.luciad.internal.format.database;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.TLcdFeaturedMultiShapeList;
import com.luciad.format.database.TLcdFeaturedSingleShapeList;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.database.wkb.ILinWKBGeometryBuilder;
import com.luciad.internal.format.database.wkb.TLinWKBCartesianGeometryBuilder;
import com.luciad.internal.format.database.wkb.TLinWKBContext;
import com.luciad.internal.format.database.wkb.TLinWKBGeodeticGeometryBuilder;
import com.luciad.internal.format.database.wkb.TLinWKBGeometryReader;
import com.luciad.internal.format.dbmodel.WkbRowDecoder;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

public class TLinGeometryDecoder implements WkbRowDecoder {
  private TLinWKBGeometryReader wkbReader;
  private TLcdDataType dataType;

  public TLinGeometryDecoder(ELinWKBType aWKBType, final TLcdDataType aDataType, boolean aIsGeodetic, final ILcdEllipsoid aEllipsoid) {
    dataType = aDataType;
    ILinWKBGeometryBuilder geometryBuilder;

    if (aIsGeodetic) {
      // The anonymous subclass returns the captured ellipsoid, whatever the context holds.
      geometryBuilder = new TLinWKBGeodeticGeometryBuilder() {
        @Override
        protected ILcdEllipsoid getEllipsoid(TLinWKBContext aContext) {
          return aEllipsoid;
        }
      };
    } else {
      geometryBuilder = new TLinWKBCartesianGeometryBuilder();
    }

    wkbReader = new TLinWKBGeometryReader(aWKBType, geometryBuilder, false);
  }

  @Override
  public Object decodeRow(byte[] aGeometry, Object[] aFeatures) {
    ILcdShape shape;

    try {
      shape = wkbReader.readGeometry(aGeometry);
      // A list with exactly one shape is unwrapped into a single-shape result. Other lists, empty
      // ones included, keep all their shapes in a multi-shape result, and a shape that is not a
      // list is wrapped on its own.
      if (shape instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) shape;
        if (shapeList.getShapeCount() == 1) {
          return new TLcdFeaturedSingleShapeList(shapeList.getShape(0), aFeatures, dataType);
        } else {
          ILcdShape[] shapes = new ILcdShape[shapeList.getShapeCount()];
          for (int i = 0; i < shapes.length; i++) {
            shapes[i] = shapeList.getShape(i);
          }
          return new TLcdFeaturedMultiShapeList(shapes, aFeatures, dataType);
        }
      }
      return new TLcdFeaturedSingleShapeList(shape, aFeatures, dataType);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Can't decode WKB geometry (" + ex.getMessage() + ")", ex);
    }
  }
}

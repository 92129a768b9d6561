/*
 * Shared base for the Boolean shape operators. It holds the GeoPredicates converter and a
 * GeometryHelper that the constructor builds from it, so both are ready for subclasses.
 * isSupported lists the shape types these operators accept, and convert passes a shape through the
 * converter.
 */
package com.luciad.internal.outline.merge;

import com.luciad.internal.outline.ForwardSampleMapper;
import com.luciad.internal.outline.merge.support.GeoPredicates;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.MultiPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.Corridor;
import com.luciad.shape.shape2D.GeodesicBufferedLine;
import com.luciad.shape.shape2D.BufferedShape2D;
import com.luciad.shape.shape2D.BufferedShape;
import com.luciad.shape.geodesic.VariableWidthGeoBuffer;

/*
 * Base class for operators performing Boolean operations on shapes.
 */
abstract class OperatorBase implements ShapeOperator {

  private GeometryHelper helper;
  private GeoPredicates converter;

    /**
     * The helper is bound to this converter, and neither field is reassigned afterwards.
     */
    protected OperatorBase(GeoPredicates converter) {
      this.converter = converter;
      helper = new GeometryHelper(converter);
    }

    protected GeometryHelper getHelper() {
        return helper;
    }

  protected GeoPredicates getConverter() {
    return converter;
  }

    protected final boolean isSupported(ILcdShape geometry)
    {
    // LineGroupShape is the only type checked further: it is accepted only when
    // ForwardSampleMapper.isValid passes. The other listed types are accepted by type alone, and
    // anything else is rejected.
    if (geometry instanceof ILcdPoint)
      return true;
    if (geometry instanceof MultiPoint)
      return true;
    if (geometry instanceof Ellipse2D2)
      return true;
    if (geometry instanceof ILcdPolygon)
      return true;
    if (geometry instanceof ILcdComplexPolygon)
      return true;
    if(geometry instanceof LineGroupShape)
      return ForwardSampleMapper.isValid((LineGroupShape) geometry);
    if (geometry instanceof BufferedShape2D || geometry instanceof BufferedShape)
      return true;
    if (geometry instanceof Corridor || geometry instanceof VariableWidthGeoBuffer || geometry instanceof GeodesicBufferedLine)
      return true;
        return false;
    }

/*
 * Returns the given shape as converted by the converter.
 */
  protected final ILcdShape convert(ILcdShape shape) {
    return converter.convertShape(shape);
    }
}

package com.luciad.internal.lucy.format2;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.points.EditablePoint3D;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * setPoint must be called before format or parseObject, because both use the point's x and y.
 */
public class ElevationFormat extends Format {

  private PointFormat converter;
  private EditablePoint3D point;
  private ILcdModelReference modelReference;

  public ElevationFormat(PointFormat aConverter) {
    converter = aConverter;
  }

  public ElevationFormat(ILcdModelReference aReference) {
    converter = new PointFormat(aReference);
  }

  @Override
  public StringBuffer format(Object z, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    if (z instanceof Number) {
      // This moves the shared point in place, so the z of the last formatted value stays on the
      // point that getPoint returns.
      point.move3D(point.getX(), point.getY(), ((Number) z).doubleValue());
      converter.formatZ(point, getModelReference(), aFieldPosition, aStringBuffer);
      return aStringBuffer;
    } else {
      // A non-Number input gives null rather than an exception.
      return null;
    }
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    try {
      // Parsing works on a copy, so the shared point keeps its z.
      EditablePoint3D p = point.cloneAs3DEditablePoint();
      converter.parseZInto(aString, getModelReference(), aParsePosition, p);
      return p.getZ();
    }
    catch (ParseException e) {
      // A parse failure gives null. Whatever converter.parseZInto left in aParsePosition is kept.
      return null;
    }
  }

  /**
   * @return the point whose x and y coordinates are used together with the z value.
   */
  public ILcdPoint getPoint() {
    return point;
  }

  /**
   * Sets the point whose x and y coordinates are used together with the z value.
   *
   * @param aPoint the point
   */
  public void setPoint(EditablePoint3D aPoint) {
    point = aPoint;
  }

  /**
   * @return the model reference used for formatting and parsing.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * The model reference used for formatting and parsing.
   *
   * @param aModelReference the model reference
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }
}

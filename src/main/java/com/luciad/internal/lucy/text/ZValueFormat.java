package com.luciad.internal.lucy.text;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * A format for z-values. The z-value is formatted and parsed through a {@link ModelPointFormat},
 * using a reference point for the x and y coordinates.
 */
public class ZValueFormat extends Format {

  /**
   * Formatting and parsing go through full points, so x and y come from the reference point.
   */
  private ModelPointFormat pointFormat;
  private ILcd3DEditablePoint referencePoint;
  private ILcdModelReference fModelReference;

  /**
   * Create a new <code>ZValueFormat</code> that is based on the supplied
   * <code>ModelPointFormat</code>.
   *
   * @param aPointFormat the underlying <code>ModelPointFormat</code>
   */
  public ZValueFormat(ModelPointFormat aPointFormat) {
    this.pointFormat = aPointFormat;
  }

  /**
   * Create a new <code>ZValueFormat</code> that uses a default
   * <code>ModelPointFormat</code>.
   *
   * @param aDisplayReference the reference to be used when formatting or parsing.
   */
  public ZValueFormat(ILcdModelReference aDisplayReference) {
    this.pointFormat = new ModelPointFormat(aDisplayReference);
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof Number) {
      // The reference point must be set before formatting, and its z is overwritten with the
      // value.
      referencePoint.move3D(referencePoint.getX(), referencePoint.getY(), ((Number) obj).doubleValue());
      pointFormat.formatZTo(referencePoint, getModelReference(), pos, toAppendTo);
      return toAppendTo;
    }
    // Non-numeric values yield null rather than an exception.
    return null;
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    // Positions are saved so a failed parse leaves the caller's position as it was.
    int oldparsepos = pos.getIndex();
    int olderrorpos = pos.getErrorIndex();
    try {
      // Parses into a copy so the shared reference point is left untouched.
      ILcd3DEditablePoint modelpoint = referencePoint.cloneAs3DEditablePoint();
      pointFormat.parseZInto(source, getModelReference(), pos, modelpoint);
      // The parsed z is boxed to a Double.
      return modelpoint.getZ();
    }
    catch (ParseException e) {
      pos.setErrorIndex(olderrorpos);
      pos.setIndex(oldparsepos);
      return null;
    }
  }

  /**
   * Returns the reference point needed to convert z-values to points and vice versa.
   *
   * @return a reference point
   */
  public ILcdPoint getReferencePoint() {
    return referencePoint;
  }

  /**
   * Sets the reference point needed to convert z-values to points and vice versa.
   *
   * @param aReferencePoint a reference point
   */
  public void setReferencePoint(ILcd3DEditablePoint aReferencePoint) {
    referencePoint = aReferencePoint;
  }

  /**
   * Returns the model reference needed for formatting and parsing.
   *
   * @return a model reference
   */
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Sets the model reference needed for formatting and parsing.
   *
   * @param aModelReference a model reference
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    this.fModelReference = aModelReference;
  }
}

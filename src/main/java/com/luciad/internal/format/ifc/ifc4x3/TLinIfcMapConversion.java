/*
 * Stores the parameters of a map conversion as six independent wrapper values: three length
 * measures and three reals. No conversion is computed here. Getters return whatever the setters
 * last stored, or null if a setter was never called, so consumers must handle missing values.
 * Visitors reach it through visitIfcMapConversion.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMapConversion extends ALinIfcCoordinateOperation {

  private TLinIfcLengthMeasure eastings;

  private TLinIfcLengthMeasure northings;

  private TLinIfcLengthMeasure orthogonalHeight;

  /**
   * The x-axis abscissa and ordinate are kept as two separate fields. Nothing here normalises them
   * or checks that both are set together.
   */
  private TLinIfcReal xAxisAbscissa;

  private TLinIfcReal xAxisOrdinate;

  /**
   * Held as a raw TLinIfcReal, and no default is applied when it is null.
   */
  private TLinIfcReal scale;

  public TLinIfcLengthMeasure getEastings() {
    return eastings;
  }

  public void setEastings(TLinIfcLengthMeasure aEastings) {
    eastings = aEastings;
  }

  public TLinIfcLengthMeasure getNorthings() {
    return northings;
  }

  public void setNorthings(TLinIfcLengthMeasure aNorthings) {
    northings = aNorthings;
  }

  public TLinIfcLengthMeasure getOrthogonalHeight() {
    return orthogonalHeight;
  }

  public void setOrthogonalHeight(TLinIfcLengthMeasure aOrthogonalHeight) {
    orthogonalHeight = aOrthogonalHeight;
  }

  public TLinIfcReal getXAxisAbscissa() {
    return xAxisAbscissa;
  }

  public void setXAxisAbscissa(TLinIfcReal aXAxisAbscissa) {
    xAxisAbscissa = aXAxisAbscissa;
  }

  public TLinIfcReal getXAxisOrdinate() {
    return xAxisOrdinate;
  }

  public void setXAxisOrdinate(TLinIfcReal aXAxisOrdinate) {
    xAxisOrdinate = aXAxisOrdinate;
  }

  public TLinIfcReal getScale() {
    return scale;
  }

  public void setScale(TLinIfcReal aScale) {
    scale = aScale;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMapConversion(this);
  }
}

/*
 * Collects an area, base and top heights and a degree, and on each build call copies the ones that
 * are set into a new clear air turbulence data object, skipping null fields. StylePainterFactory
 * draws the area with its dashed line painter, and TurbulencePainter reads the degree for the
 * label.
 */
package com.luciad.internal.format.bufrview.builder;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.ClearAirTurbulenceDegree;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;

/**
 * Fluent builder to produce clear air turbulence data objects.
 */
public class PositionReportBuilder extends DataObjectBuilder {

  /**
   * Typed as any shape so that both setLocation overloads can store into it; a later call replaces
   * an earlier one.
   */
  private ILcdShape location;

  private Integer primaryCode;
  private Integer secondaryCode;
  private ClearAirTurbulenceDegree source;

  /**
   * Returns a new {@link PositionReportBuilder}.
   *
   * @return a new {@link PositionReportBuilder}
   */
  public static PositionReportBuilder create() {
    return new PositionReportBuilder();
  }

  public PositionReportBuilder setLocation(ILcd2DEditablePolygon location) {
    this.location = location;
    return this;
  }

  public PositionReportBuilder setLocation(ILcd2DEditablePolyline location) {
    this.location = location;
    return this;
  }

  public PositionReportBuilder setPrimaryCode(Integer primaryCode) {
    this.primaryCode = primaryCode;
    return this;
  }

  public PositionReportBuilder setSecondaryCode(Integer secondaryCode) {
    this.secondaryCode = secondaryCode;
    return this;
  }

  public PositionReportBuilder setSource(ClearAirTurbulenceDegree source) {
    this.source = source;
    return this;
  }

  @Override
  public ILcdDataObject build() {
    ILcdDataObject obj = SigwxDataModel.clearAirTurbulenceType.newInstance();
    setIfPresent(obj, SigwxDataModel.clearAirTurbulenceAreaProperty, location);
    // primaryCode becomes the base height, secondaryCode the top height, and source the degree,
    // which TurbulencePainter casts to ClearAirTurbulenceDegree.
    setIfPresent(obj, SigwxDataModel.clearAirTurbulenceBaseHeightProperty, primaryCode);
    setIfPresent(obj, SigwxDataModel.clearAirTurbulenceTopHeightProperty, secondaryCode);
    setIfPresent(obj, SigwxDataModel.clearAirTurbulenceDegreeProperty, source);
    return obj;
  }
}

/*
 * Collects the area, type, distribution and three height ranges of a cloud, and on each build call
 * copies the ones that are set into a new cloud data object, skipping null fields.
 * StylePainterFactory passes the area to SymbolPainter and the whole object to PinLabelPainter.
 * The constructor is private, so create() is the only way to get a builder.
 */
package com.luciad.internal.format.bufrview.builder;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.AirframeIcingDegree;
import com.luciad.format.bufr.style.CloudDistribution;
import com.luciad.format.bufr.style.CloudTurbulenceDegree;
import com.luciad.format.bufr.style.CloudType;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;

/**
 * Fluent builder to produce cloud data objects.
 */
public class ProfileBuilder extends DataObjectBuilder {

  /**
   * Builder names differ from the properties they fill: elementType is the cloud type and
   * qualifier is the distribution.
   */
  private CloudType elementType;
  private CloudDistribution qualifier;
  /**
   * primaryCode and secondaryCode are the cloud base and top heights.
   */
  private Integer primaryCode;
  private Integer secondaryCode;
  /**
   * unit is the airframe icing degree, with minValue and maxValue as the icing base and top
   * heights.
   */
  private AirframeIcingDegree unit;
  private Integer minValue;
  private Integer maxValue;
  /**
   * kind is the cloud turbulence degree, with depthFrom and depthTo as the turbulence base and top
   * heights.
   */
  private CloudTurbulenceDegree kind;
  private Integer depthFrom;
  private Integer depthTo;
  /**
   * Held as a plain shape so that both setLocation overloads fit; whichever is called last wins.
   */
  private ILcdShape location;

  /**
   * Returns a new {@link ProfileBuilder}.
   *
   * @return a new {@link ProfileBuilder}
   */
  public static ProfileBuilder create() {
    return new ProfileBuilder();
  }

  private ProfileBuilder() {
  }

  public ProfileBuilder setElementType(CloudType elementType) {
    this.elementType = elementType;
    return this;
  }

  public ProfileBuilder setQualifier(CloudDistribution qualifier) {
    this.qualifier = qualifier;
    return this;
  }

  public ProfileBuilder setPrimaryCode(Integer primaryCode) {
    this.primaryCode = primaryCode;
    return this;
  }

  public ProfileBuilder setSecondaryCode(Integer secondaryCode) {
    this.secondaryCode = secondaryCode;
    return this;
  }

  public ProfileBuilder setUnit(AirframeIcingDegree unit) {
    this.unit = unit;
    return this;
  }

  public ProfileBuilder setMinValue(Integer minValue) {
    this.minValue = minValue;
    return this;
  }

  public ProfileBuilder setMaxValue(Integer maxValue) {
    this.maxValue = maxValue;
    return this;
  }

  public ProfileBuilder setKind(CloudTurbulenceDegree kind) {
    this.kind = kind;
    return this;
  }

  public ProfileBuilder setDepthFrom(Integer depthFrom) {
    this.depthFrom = depthFrom;
    return this;
  }

  public ProfileBuilder setDepthTo(Integer depthTo) {
    this.depthTo = depthTo;
    return this;
  }

  public ProfileBuilder setLocation(ILcd2DEditablePolygon location) {
    this.location = location;
    return this;
  }

  public ProfileBuilder setLocation(ILcd2DEditablePolyline location) {
    this.location = location;
    return this;
  }


  @Override
  public ILcdDataObject build() {
    // Each call makes a fresh instance, so one builder can produce several cloud objects with the
    // same values.
    ILcdDataObject obj = SigwxDataModel.cloudType.newInstance();
    setIfPresent(obj, SigwxDataModel.cloudAreaProperty, location);
    setIfPresent(obj, SigwxDataModel.cloudTypeProperty, elementType);
    setIfPresent(obj, SigwxDataModel.cloudDistributionProperty, qualifier);
    setIfPresent(obj, SigwxDataModel.cloudBaseHeightProperty, primaryCode);
    setIfPresent(obj, SigwxDataModel.cloudTopHeightProperty, secondaryCode);
    setIfPresent(obj, SigwxDataModel.cloudAirframeIcingDegreeProperty, unit);
    setIfPresent(obj, SigwxDataModel.cloudAirframeIcingBaseHeightProperty, minValue);
    setIfPresent(obj, SigwxDataModel.cloudAirframeIcingTopHeightProperty, maxValue);
    setIfPresent(obj, SigwxDataModel.cloudTurbulenceDegreeProperty, kind);
    setIfPresent(obj, SigwxDataModel.cloudTurbulenceBaseHeightProperty, depthFrom);
    setIfPresent(obj, SigwxDataModel.cloudTurbulenceTopHeightProperty, depthTo);
    return obj;
  }
}

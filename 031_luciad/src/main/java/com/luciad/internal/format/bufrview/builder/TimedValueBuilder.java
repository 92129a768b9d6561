/*
 * Collects a site name, location and incident time, and on each build call copies the ones that
 * are set into a new radiation data object, skipping null fields.
 */
package com.luciad.internal.format.bufrview.builder;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.time.Instant;

/**
 * Fluent builder to produce radiation data objects.
 */
public class TimedValueBuilder extends DataObjectBuilder {

  private String label;
  private ILcd2DEditablePoint position;
  private Instant time;

  /**
   * Returns a new {@link TimedValueBuilder}.
   *
   * @return a new {@link TimedValueBuilder}
   */
  public static TimedValueBuilder create() {
    return new TimedValueBuilder();
  }

  /**
   * Private, so create() is the only way to get a builder.
   */
  private TimedValueBuilder() {
  }

  public TimedValueBuilder setLabel(String label) {
    this.label = label;
    return this;
  }

  public TimedValueBuilder setPosition(ILcd2DEditablePoint position) {
    this.position = position;
    return this;
  }

  public TimedValueBuilder setTime(Instant time) {
    this.time = time;
    return this;
  }

  @Override
  public ILcdDataObject build() {
    // Each call makes a fresh instance, so one builder can produce several radiation objects with
    // the same values.
    ILcdDataObject obj = SigwxDataModel.radiationType.newInstance();
    // label fills the radiation site name property.
    setIfPresent(obj, SigwxDataModel.radiationSiteNamePropertyProperty, label);
    setIfPresent(obj, SigwxDataModel.radiationLocationProperty, position);
    setIfPresent(obj, SigwxDataModel.radiationIncidentTimeProperty, time);
    return obj;
  }
}

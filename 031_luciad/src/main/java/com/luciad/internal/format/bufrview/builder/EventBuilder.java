/*
 * Collects a name, location and eruption time, and on each build call copies the ones that are set
 * into a new volcano data object; null fields are skipped, so those properties stay as newInstance
 * created them.
 */
package com.luciad.internal.format.bufrview.builder;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.time.Instant;

/**
 * Fluent builder to produce volcano data objects.
 */
public class EventBuilder extends DataObjectBuilder {

  private String code;
  private ILcd2DEditablePoint position;
  private Instant time;

  /**
   * Returns a new {@link EventBuilder}.
   *
   * @return a new {@link EventBuilder}
   */
  public static EventBuilder create() {
    return new EventBuilder();
  }

  /**
   * Private, so create() is the only way to get a builder.
   */
  private EventBuilder() {
  }

  public EventBuilder setCode(String code) {
    this.code = code;
    return this;
  }

  public EventBuilder setTime(Instant time) {
    this.time = time;
    return this;
  }

  public EventBuilder setPosition(ILcd2DEditablePoint position) {
    this.position = position;
    return this;
  }

  @Override
  public ILcdDataObject build() {
    ILcdDataObject obj = SigwxDataModel.volcanoType.newInstance();
    // The code value fills the volcano name property.
    setIfPresent(obj, SigwxDataModel.volcanoNamePropertyProperty, code);
    setIfPresent(obj, SigwxDataModel.volcanoLocationProperty, position);
    setIfPresent(obj, SigwxDataModel.volcanoEruptionTimeProperty, time);
    return obj;
  }
}

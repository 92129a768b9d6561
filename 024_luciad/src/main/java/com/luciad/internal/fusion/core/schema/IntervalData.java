/*
 * Typed view over the interval type's four declared properties: a start state, an end state, a
 * start event and an end event. The state getters fall back to a "Closed" value when the property
 * is unset, while the event getters return null instead.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class IntervalData extends TLcdDataObject {

  /**
   * These constants bind properties by their position in the declared list, so reordering the
   * type's properties silently changes which value each accessor reads.
   */
  public static final TLcdDataProperty START_STATE = LtsDataModel.intervalType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty END_STATE = LtsDataModel.intervalType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty START_EVENT = LtsDataModel.intervalType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty END_EVENT = LtsDataModel.intervalType.getDeclaredProperties().get(3);

  public IntervalData() {
    this(LtsDataModel.intervalType);
  }

  public IntervalData(TLcdDataType type) {
    super(type);
  }

  public ClosureData getStartState() {
    ClosureData tmp = (ClosureData) getValue(START_STATE);
    // The fallback is returned but not stored, so the property stays unset after this call.
    if (tmp == null) {
      return ClosureData.fromValue("Closed");
    }
    return tmp;
  }

  public void setStartState(ClosureData aValue) {
    setValue(START_STATE, aValue);
  }

  public ClosureData getEndState() {
    ClosureData tmp = (ClosureData) getValue(END_STATE);
    if (tmp == null) {
      return ClosureData.fromValue("Closed");
    }
    return tmp;
  }

  public void setEndState(ClosureData aValue) {
    setValue(END_STATE, aValue);
  }

  public ValueData getStartEvent() {
    return (ValueData) getValue(START_EVENT);
  }

  public void setStartEvent(ValueData aValue) {
    setValue(START_EVENT, aValue);
  }

  public ValueData getEndEvent() {
    return (ValueData) getValue(END_EVENT);
  }

  public void setEndEvent(ValueData aValue) {
    setValue(END_EVENT, aValue);
  }

}

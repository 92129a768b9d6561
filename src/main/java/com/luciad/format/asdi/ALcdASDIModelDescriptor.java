/*
 * Common base of the ASDI model descriptors: it fixes the type name to "ASDI" and carries a data
 * type, set once at construction, that tells readers how the speeds of the model were obtained.
 */
package com.luciad.format.asdi;

import com.luciad.model.TLcdModelDescriptor;

/**
 * Describes a model of ASDI data: its source, and whether its speeds are ground speeds reported by
 * radar (TZ messages) or speeds calculated between reports (TO messages, oceanic positions).
 */
public abstract class ALcdASDIModelDescriptor extends TLcdModelDescriptor {

  /**
   * The data type of a model of radar tracks (TZ), with reported ground speeds.
   */
  public static final int GROUND_SPEED = 1;
  /**
   * The data type of a model of oceanic tracks (TO), with calculated speeds.
   */
  public static final int CALCULATED_SPEED = 2;

  /**
   * One of GROUND_SPEED or CALCULATED_SPEED as the subclasses pass it; the constructor does not
   * check the value.
   */
  private final int fDataType;

  protected ALcdASDIModelDescriptor(String aSourceName, String aDisplayName, int aDataType) {
    super(aSourceName, "ASDI", aDisplayName);
    fDataType = aDataType;
  }

  /**
   * @return {@link #GROUND_SPEED} or {@link #CALCULATED_SPEED}
   */
  public int getDataType() {
    return fDataType;
  }
}

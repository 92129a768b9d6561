package com.luciad.internal.view;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;

/**
 * A polyline representing a type of line in a zone.
 * The line stores the type using a TLinMGRSZoneLine.Type, which can either define if the line is the zone's beginning or end,
 * or if the line is part of a band in UTM.
 */
public class TLinMGRSZoneLine extends TLcdLonLatRhumbPolyline {
  /**
   * Determines the type of the polyline.
   * Can represent a UPS zone line, a band in UTM or a UTM zone line.
   */
  public enum Type {
    /**
     * Only UTM has a band value. UPS lines are always zone lines.
     */
    UPS_ZONE,
    UTM_BAND,
    UTM_ZONE,
  }

  private final Type type;


  /**
   * The type is fixed for the line's lifetime. No check rejects a null type.
   */
  public TLinMGRSZoneLine(ILcdEllipsoid aEllipsoid, Type aType) {
    super(aEllipsoid);
    type = aType;
  }

  public Type getType() {
    return type;
  }
}

/*
 * Gives a read-only view of one leg, combining enumerated types from the preview package with
 * numeric attributes in the units the interface comment fixes.
 */
package com.luciad.ais.model.procedure;

import com.luciad.ais.model.procedure.type.TLcdProcedureLegIAPFixRole;
import com.luciad.internal.lucy.addons.pim.preview.AltitudeDescription;
import com.luciad.internal.lucy.addons.pim.preview.FixOverflyType;
import com.luciad.internal.lucy.addons.pim.preview.LegType;
import com.luciad.internal.lucy.addons.pim.preview.ProcedureTypes;
import com.luciad.internal.lucy.addons.pim.preview.TurnDirection;
import com.luciad.shape.ILcdPoint;

/**
 * One leg of a procedure, as the procedure data describe it (ARINC 424 leg attributes). Angles are in
 * degrees, distances in metres, durations in seconds and altitudes in metres; an absent value is NaN
 * or null.
 */
public interface ILcdProcedureLeg {

  /**
   * The sequence number is kept as decoded. TLcdProcedure orders its legs by insertion, not by
   * this value.
   */
  int getSequenceNumber();

  /**
   * @return the path terminator of this leg
   */
  LegType getType();

  ProcedureTypes getRouteType();

  ILcdPoint getFix();

  FixOverflyType getFixOverflyType();

  TurnDirection getTurnDirectionType();

  ILcdPoint getRecommendedNavaid();

  double getTheta();

  double getRho();

  /**
   * TLcdProcedureTrajectory flies a leg that has no fix along this course. When the course is NaN,
   * it uses the course of the earlier legs.
   */
  double getCourse();

  /**
   * The trajectory uses this as the leg or holding length. When it is NaN, the trajectory falls
   * back to the duration times the default speed.
   */
  double getDistance();

  double getDuration();

  AltitudeDescription getAltitudeDescription();

  /**
   * The trajectory gives a leg this height first, then the upper altitude, then the height of the
   * previous end point.
   */
  double getAltitudeLower();

  double getAltitudeUpper();

  TLcdProcedureLegIAPFixRole getIAPFixRole();
}

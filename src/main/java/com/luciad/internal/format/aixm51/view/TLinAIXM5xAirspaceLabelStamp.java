/*
 * Hooks the shared detailed ICAO airspace label up to AIXM 5.x airspaces by giving it a property
 * provider that reads through the AIXM 5.1 utility.
 */
package com.luciad.internal.format.aixm51.view;

import com.luciad.internal.ais.symbology.icao.TLinICAOAirspaceDetailedLabelStamp;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;

/**
 * The detailed ICAO label of an AIXM 5.x airspace (a feature or time slice): its name, type and the
 * limits of its first volume.
 */
public class TLinAIXM5xAirspaceLabelStamp extends TLinICAOAirspaceDetailedLabelStamp {

  public TLinAIXM5xAirspaceLabelStamp() {
    // Every property of every object is looked up with a last argument fixed at 0, so all label
    // parts come from that one index.
    setPropertyProvider((aProperty, aObject) -> TLinAIXM51Util.getAirspaceProperty(aProperty, aObject, 0));
  }
}

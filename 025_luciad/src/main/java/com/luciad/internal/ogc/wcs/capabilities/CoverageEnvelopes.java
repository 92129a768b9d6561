/*
 * Holds two values of type f, one set through setEnvelope and one through setTimeEnvelope; both
 * start null until a caller sets them.
 */
package com.luciad.internal.ogc.wcs.capabilities;

import com.luciad.format.gml3.b.a.f;

public class CoverageEnvelopes {

  private f envelope;
  private f timeEnvelope;

  public f getEnvelope() {
    return envelope;
  }

  public void setEnvelope(f aEnvelope) {
    envelope = aEnvelope;
  }

  public f getTimeEnvelope() {
    return timeEnvelope;
  }

  public void setTimeEnvelope(f aTimeEnvelope) {
    timeEnvelope = aTimeEnvelope;
  }
}

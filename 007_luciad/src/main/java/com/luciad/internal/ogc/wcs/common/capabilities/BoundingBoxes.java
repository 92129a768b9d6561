/*
 * Holds two GML envelopes, a WGS84 box and a general bounding box, with plain accessors; both
 * start null.
 */
package com.luciad.internal.ogc.wcs.common.capabilities;

import com.luciad.format.gml3.model.geometry.Envelope;

public class BoundingBoxes {

  //element types
  private Envelope wgs84Box;
  private Envelope boundingBox;

  public Envelope getWgs84Box() {
    return wgs84Box;
  }

  public void setWgs84Box(Envelope wgs84Box) {
    this.wgs84Box = wgs84Box;
  }

  public Envelope getBoundingBox() {
    return boundingBox;
  }

  public void setBoundingBox(Envelope boundingBox) {
    this.boundingBox = boundingBox;
  }

}

/*
 * Extends an overlay with the box the image covers and the mode its altitude is read in; both are
 * plain settable fields.
 */
package com.luciad.format.kml22.model.feature;

import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.shape.ILcdBounds;

/**
 * A KML GroundOverlay: an image draped on the earth within a longitude-latitude box.
 */
public class TLcdKML22GroundOverlay extends TLcdKML22AbstractOverlay {

  /**
   * Null until set; TLcdKML22PaintableGroundOverlay returns this box as its bounds.
   */
  private ILcdBounds fLatLonBox;
  /**
   * Starts at clamp to ground, so without an altitude mode the overlay's altitude is ignored.
   */
  private ELcdKML22AltitudeMode fAltitudeMode = ELcdKML22AltitudeMode.CLAMP_TO_GROUND;

  /**
   * @return the box (longitudes, latitudes) the image covers
   */
  public ILcdBounds getLatLonBox() {
    return fLatLonBox;
  }

  public void setLatLonBox(ILcdBounds aLatLonBox) {
    fLatLonBox = aLatLonBox;
  }

  public ELcdKML22AltitudeMode getAltitudeMode() {
    return fAltitudeMode;
  }

  public void setAltitudeMode(ELcdKML22AltitudeMode aAltitudeMode) {
    fAltitudeMode = aAltitudeMode;
  }
}

/*
 * Holds the properties every KML feature shares as plain fields with getters and setters that
 * neither check nor derive anything; every reference field starts null and stays so until its
 * setter is called.
 */
package com.luciad.format.kml22.model.feature;

import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22Region;
import com.luciad.format.kml22.model.style.TLcdKML22Style;
import com.luciad.shape.ILcdTimeBounds;

/**
 * A KML feature (placemark, overlay, network link, document or folder): its name, visibility,
 * description, style, time primitive and region, and the KML document it was read from.
 */
public abstract class TLcdKML22AbstractFeature {

  private String fName;
  /**
   * Starts true, so a feature built without a visibility value counts as visible.
   */
  private boolean fVisibility = true;
  private String fDescription;
  private String fStyleUrl;
  /**
   * Kept apart from fStyleUrl so the two can be combined later, as TLcdKML22Style.mergedWith does
   * with the inline style as the override.
   */
  private TLcdKML22Style fInlineStyle;
  private ILcdTimeBounds fTimeBounds;
  private TLcdKML22Region fRegion;
  /**
   * A back link to the whole document the feature belongs to; null until setKml is called.
   */
  private TLcdKML22Kml fKml;

  public String getName() {
    return fName;
  }

  public void setName(String aName) {
    fName = aName;
  }

  public boolean getVisibility() {
    return fVisibility;
  }

  public void setVisibility(boolean aVisibility) {
    fVisibility = aVisibility;
  }

  /**
   * @return the description (HTML), or null
   */
  public String getDescription() {
    return fDescription;
  }

  public void setDescription(String aDescription) {
    fDescription = aDescription;
  }

  /**
   * @return the URL of the shared style or style map ("#id" for one of the same document), or null
   */
  public String getStyleUrl() {
    return fStyleUrl;
  }

  public void setStyleUrl(String aStyleUrl) {
    fStyleUrl = aStyleUrl;
  }

  /**
   * @return the style written inside the feature, or null
   */
  public TLcdKML22Style getInlineStyle() {
    return fInlineStyle;
  }

  public void setInlineStyle(TLcdKML22Style aInlineStyle) {
    fInlineStyle = aInlineStyle;
  }

  /**
   * @return the time span or time stamp of the feature, or null when it has none (always shown)
   */
  public ILcdTimeBounds getTimeBounds() {
    return fTimeBounds;
  }

  public void setTimeBounds(ILcdTimeBounds aTimeBounds) {
    fTimeBounds = aTimeBounds;
  }

  /**
   * @return the region in which the feature is active, or null (always active)
   */
  public TLcdKML22Region getRegion() {
    return fRegion;
  }

  public void setRegion(TLcdKML22Region aRegion) {
    fRegion = aRegion;
  }

  /**
   * @return the KML document the feature was read from
   */
  public TLcdKML22Kml getKml() {
    return fKml;
  }

  public void setKml(TLcdKML22Kml aKml) {
    fKml = aKml;
  }

  @Override
  public String toString() {
    // Shows the simple class name and the name, e.g. TLcdKML22Folder[Roads], or
    // TLcdKML22Folder[null] when no name was set.
    return getClass().getSimpleName() + "[" + fName + "]";
  }
}

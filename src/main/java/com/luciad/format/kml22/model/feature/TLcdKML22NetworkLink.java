/*
 * Stores as plain strings the link's source and its two refresh settings; no method here fetches,
 * parses or validates anything.
 */
package com.luciad.format.kml22.model.feature;

/**
 * A KML NetworkLink: a feature that loads another KML document, once or again each time the view
 * stops moving (view refresh mode onStop), then with the view parameters of its view format appended.
 */
public class TLcdKML22NetworkLink extends TLcdKML22AbstractFeature {

  private String fHref;
  /**
   * Kept as the KML text rather than an enum, so whatever value was read is stored unchanged,
   * including values outside the four listed.
   */
  private String fViewRefreshMode;
  /**
   * Null when the link has no view format; like the other fields it is not checked.
   */
  private String fViewFormat;

  /**
   * @return the source of the linked document, resolved against the document the link was read from
   */
  public String getHref() {
    return fHref;
  }

  public void setHref(String aHref) {
    fHref = aHref;
  }

  /**
   * @return the view refresh mode (never, onStop, onRequest, onRegion), or null
   */
  public String getViewRefreshMode() {
    return fViewRefreshMode;
  }

  public void setViewRefreshMode(String aViewRefreshMode) {
    fViewRefreshMode = aViewRefreshMode;
  }

  /**
   * @return the view format, the query appended to the link with view parameters, or null
   */
  public String getViewFormat() {
    return fViewFormat;
  }

  public void setViewFormat(String aViewFormat) {
    fViewFormat = aViewFormat;
  }
}

/*
 * Collects a service URI, layer, style, format and dimension values and turns them into a
 * TLcdWMTSDataSource, with each setter returning the builder so calls chain. fromUri also reads
 * the Layer (or Data), Style and Format query parameters, so setters called after it override
 * those values.
 */
package com.luciad.ogc.wmts.client;

import com.luciad.internal.io.url.QueryParameters;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * This builder can be used to construct TLcdWMTSDataSource objects.
 */
public class TLcdWMTSDataSourceBuilder {

  private URI uri = null;
  private String layer = null;
  private String format = null;
  private String style = null;
  /**
   * Starts as an empty map, so build never receives null dimensions unless copyFrom supplies them.
   */
  private Map<String, String> dimensions = new HashMap<>(0);

  public TLcdWMTSDataSourceBuilder fromUri(URI aUri) {
    this.uri = aUri;

    // If the query part contains layer info, set that
    // here. Note that the query is optional.
    QueryParameters query = new QueryParameters(aUri.getQuery());
    String layerValue = query.getParameter("Layer");

    // Another possibility is the keyword "Data".
    if (layerValue == null) {
      layerValue = query.getParameter("Data");
    }

    // Layer takes precedence over Data; a parameter missing from the query leaves any earlier
    // value in place.
    if (layerValue != null) {
      setLayer(layerValue);
    }

    String styleValue = query.getParameter("Style");
    if (styleValue != null) {
      setStyle(styleValue);
    }

    String formatValue = query.getParameter("Format");
    if (formatValue != null) {
      setFormat(formatValue);
    }

    return this;
  }

  public TLcdWMTSDataSourceBuilder fromUriString(String aUri) {
    return fromUri(URI.create(aUri));
  }

  public TLcdWMTSDataSourceBuilder setLayer(String aLayer) {
    this.layer = aLayer;
    return this;
  }

  public TLcdWMTSDataSourceBuilder setStyle(String aStyle) {
    this.style = aStyle;
    return this;
  }

  public TLcdWMTSDataSourceBuilder setFormat(String aFormat) {
    this.format = aFormat;
    return this;
  }

  public TLcdWMTSDataSourceBuilder putDimension(String aKey, String aValue) {
    this.dimensions.put(aKey, aValue);
    return this;
  }

  public TLcdWMTSDataSourceBuilder copyFrom(TLcdWMTSDataSource aSource) {
    // fromUri runs first, so the source's own layer, format and style then overwrite whatever the
    // URI query held, even when they are null.
    fromUri(aSource.getURI());
    setLayer(aSource.getLayer());
    setFormat(aSource.getFormat());
    setStyle(aSource.getStyle());
    // A new map, so later putDimension calls leave the source's dimensions unchanged.
    this.dimensions = new HashMap<>(aSource.dimensions);
    return this;
  }

  public TLcdWMTSDataSource build() {
    // Only the URI is required; layer, format and style may stay null.
    if (uri == null) {
      throw new IllegalArgumentException(
          "URI is mandatory when using " + TLcdWMTSDataSource.class.getSimpleName()
          + "." + TLcdWMTSDataSourceBuilder.class.getSimpleName());
    }
    return new TLcdWMTSDataSource(uri, layer, format, style, dimensions);
  }
}

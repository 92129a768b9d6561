/*
 * Holds one WMTS layer selection as a value: the service URI, layer, format, style and dimension
 * values, set once by the JSON creator constructor and compared field by field. newBuilder hands
 * out an empty builder, and asBuilder hands out one seeded through copyFrom with this source.
 */
package com.luciad.ogc.wmts.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class TLcdWMTSDataSource implements com.luciad.model.ILcdDataSource {

  private final URI uri;
  private final String layer;
  private final String format;
  private final String style;
  final Map<String, String> dimensions;

  /**
   * Jackson calls this constructor, matching each JSON property to the parameter with the same
   * name.
   */
  @JsonCreator
  TLcdWMTSDataSource(@JsonProperty("uri") URI uri,
                      @JsonProperty("layer") String layer,
                      @JsonProperty("format") String format,
                      @JsonProperty("style") String style,
                      @JsonProperty("dimensions") Map<String, String> dimensions) {
    this.uri = uri;
    this.layer = layer;
    this.format = format;
    this.style = style;
    // Copies the given map so later changes to the caller's map do not alter this source; a null
    // map makes the HashMap constructor throw NullPointerException, so JSON input must carry
    // dimensions.
    this.dimensions = new HashMap<>(dimensions);
  }

  public static TLcdWMTSDataSourceBuilder newBuilder() {
    return new TLcdWMTSDataSourceBuilder();
  }

  public TLcdWMTSDataSourceBuilder asBuilder() {
    return newBuilder().copyFrom(this);
  }

  /**
   * Kept out of the JSON form because it is derived from the URI, for example "WMTS@" followed by
   * the service URI.
   */
  @JsonIgnore
  public String getDescription() {
    return "WMTS@" + uri.toString();
  }

  public URI getURI() {
    return uri;
  }

  public String getLayer() {
    return layer;
  }

  public String getFormat() {
    return format;
  }

  public String getStyle() {
    return style;
  }

  public Map<String, String> getDimensions() {
    return dimensions;
  }

  @Override
  public String toString() {
    return "TLcdWMTSDataSource{" +
           uri + " / " + layer + " / " + style + " / " + format + " / " + dimensions +
           "}";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLcdWMTSDataSource)) return false;
    TLcdWMTSDataSource that = (TLcdWMTSDataSource) o;
    return Objects.equals(uri, that.uri) &&
           Objects.equals(layer, that.layer) &&
           Objects.equals(format, that.format) &&
           Objects.equals(style, that.style) &&
           Objects.equals(dimensions, that.dimensions);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal sources share a hash code.
    return Objects.hash(uri, layer, format, style, dimensions);
  }
}

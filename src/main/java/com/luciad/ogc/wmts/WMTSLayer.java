package com.luciad.ogc.wmts;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/// <summary>A layer described in a WMTS capabilities document.</summary>
public class WMTSLayer {
  /**
   * Collections are stored by reference without copying, so changes made by the caller show
   * through.
   */
  private final URI uri;
  private final String title;
  private final String abstractText;
  private final String layerId;
  private final Collection<String> formats;
  private final Collection<String> infoFormats;
  private final Collection<String> styles;
  private final String defaultStyle;
  private final Map<String, Collection<String>> dimensions;
  private final Map<String, String> defaultDimensionValues;
  private final boolean queryable;
  private final List<TLcdPair<String, List<String>>> entries;
  private final ILcdBounds bounds;

  public WMTSLayer( URI aURI,
                             String aLayerId,
                             String aTitle,
                             String aAbstract,
                             Collection<String> aFormats,
                             Collection<String> aStyles,
                             Map<String, Collection<String>> aDimensions,
                             boolean aQueryable ) {
    // No bounds.
    this( aURI, aLayerId, aTitle, aAbstract, aFormats, aStyles, aDimensions, aQueryable, null );
  }

  public WMTSLayer( URI aURI,
                             String aLayerId,
                             String aTitle,
                             String aAbstract,
                             Collection<String> aFormats,
                             Collection<String> aStyles,
                             Map<String, Collection<String>> aDimensions,
                             boolean aQueryable,
                             ILcdBounds aBounds) {
    // No info formats, default style, default dimension values or entries.
    this( aURI,aLayerId, aTitle, aAbstract, aFormats, Collections.emptyList(), aStyles, null, aDimensions, Collections.emptyMap(), Collections.emptyList(), aQueryable, aBounds );
  }

  public WMTSLayer( URI aURI,
                             String aLayerId,
                             String aTitle,
                             String aAbstract,
                             Collection<String> aFormats,
                             Collection<String> aInfoFormats,
                             Collection<String> aStyles,
                             String aDefaultStyle,
                             Map<String, Collection<String>> aDimensions,
                             Map<String, String> aDefaultDimensionValues,
                             List<TLcdPair<String, List<String>>> aEntries,
                             boolean aQueryable,
                             ILcdBounds aBounds) {
    uri = aURI;
    layerId = aLayerId;
    title = aTitle;
    abstractText = aAbstract;
    formats = aFormats;
    infoFormats = aInfoFormats;
    styles = aStyles;
    defaultStyle = aDefaultStyle;
    dimensions = aDimensions;
    defaultDimensionValues = aDefaultDimensionValues;
    queryable = aQueryable;
    entries = aEntries;
    bounds = aBounds;
  }

  /// <summary>Gets the URI of the server that provides this layer.</summary>
  /// <returns>An URI.</returns>
  public URI getUri() {
    return uri;
  }

  /// <summary>Gets the abstract of this layer.</summary>
  /// <returns>The abstract.</returns>
  public String getAbstract() {
    return abstractText;
  }

  public Collection<String> getFormats() {
    return formats;
  }

  public Collection<String> getInfoFormats() {
    return infoFormats;
  }

  /// <summary>The identifier of this layer.</summary>
  public String getId() {
    return layerId;
  }

  /// <summary>The names of the styles of this layer.</summary>
  public Collection<String> getStyles() {
    return styles;
  }

  /// <summary>The name of the default style.</summary>
  public String getDefaultStyle() {
    return defaultStyle;
  }

  /// <summary>The title of this layer.</summary>
  public String getTitle() {
    return title;
  }

  /// <summary>The names of the dimensions of this layer.</summary>
  public Collection<String> getDimensionNames() {
    // Live key view of the dimension map.
    return dimensions.keySet();
  }

  /// <summary>Returns the values of the given dimension.</summary>
  /// <returns>The values of the dimension.</returns>
  /// <param name="aDimensionName">The dimension name to look up.</param>
  /// <exception>IllegalStateException if this layer has no dimension with that name.</exception>
  public Collection<String> getDimensionValues( String aDimensionName ) {
    // containsKey lets a key mapped to null return null rather than throw.
    if ( !dimensions.containsKey( aDimensionName ) ) {
      throw new IllegalStateException( "Dimension '" + aDimensionName + "' is not available for layer " + layerId + " at " + uri );
    }
    // When built by the layer factory, a non-empty default value comes first.
    return dimensions.get( aDimensionName );
  }

  public Map<String, String> getDefaultDimensionValues() {
    return defaultDimensionValues;
  }

  /// <summary>Indicates whether this layer is queryable.</summary>
  /// <returns>True if this layer is queryable; otherwise, false.</returns>
  public boolean isQueryable() {
    return queryable;
  }

  public List<TLcdPair<String, List<String>>> getEntries() {
    return entries;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  /// <summary>Returns the identifier of this layer.</summary>
  /// <returns>The layer identifier.</returns>
  @Override
  public String toString() {
    return layerId;
  }

}

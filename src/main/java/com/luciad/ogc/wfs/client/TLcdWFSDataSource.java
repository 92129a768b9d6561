/*
 * Identifies one WFS feature type by two strings, the service URI and the feature type name. A
 * builder collects both strings and checks them for null before it creates the immutable value.
 * Equality and the hash code use both strings, so two data sources that name the same service and
 * type can stand in for each other as map keys.
 */
package com.luciad.ogc.wfs.client;

import com.luciad.model.ILcdDataSource;

import java.net.URI;
import java.util.Objects;

/**
 * A feature type of a Web Feature Service as a data source: the URL of the service and the
 * qualified name of the feature type, in the <code>{namespace}localName</code> form of
 * {@link javax.xml.namespace.QName#toString()}.
 */
public final class TLcdWFSDataSource implements ILcdDataSource {

  private final String uri;
  private final String featureTypeName;

  private TLcdWFSDataSource(String aURI, String aFeatureTypeName) {
    uri = aURI;
    featureTypeName = aFeatureTypeName;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public String getURI() {
    return uri;
  }

  public String getFeatureTypeName() {
    return featureTypeName;
  }

  @Override
  public String getDescription() {
    return "WFS@" + uri + " / " + featureTypeName;
  }

  @Override
  public boolean equals(Object aObject) {
    // Neither field can be null, because build requires both, so the comparisons need no null
    // checks.
    return aObject instanceof TLcdWFSDataSource &&
           uri.equals(((TLcdWFSDataSource) aObject).uri) &&
           featureTypeName.equals(((TLcdWFSDataSource) aObject).featureTypeName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(uri, featureTypeName);
  }

  @Override
  public String toString() {
    return getDescription();
  }

  /**
   * Builds a WFS data source; both the URI and the feature type name must be given.
   */
  public static final class Builder {

    private String uri;
    private String featureTypeName;

    private Builder() {
    }

    public Builder uri(String aURI) {
      uri = aURI;
      return this;
    }

    /**
     * The URI is kept only in its string form, so equality compares text. URIs that differ only in
     * spelling, such as a trailing slash, give data sources that are not equal.
     */
    public Builder uri(URI aURI) {
      return uri(aURI.toString());
    }

    public Builder featureTypeName(String aFeatureTypeName) {
      featureTypeName = aFeatureTypeName;
      return this;
    }

    public TLcdWFSDataSource build() {
      // Missing parts fail here with a NullPointerException carrying the given message. The
      // builder keeps its values, so calling build twice gives two equal data sources.
      return new TLcdWFSDataSource(Objects.requireNonNull(uri, "The URI must be specified"),
                                   Objects.requireNonNull(featureTypeName, "The feature type name must be specified"));
    }
  }
}

/*
 * Identifies one coverage of a Web Coverage Service by the service address and the coverage name,
 * and is built through the nested Builder. The Builder takes the two values in any order, and
 * build() rejects a missing one, so every instance has both set. equals and hashCode use exactly
 * these two fields, so two sources with the same address and coverage name are equal and can share
 * a key in a map.
 */
package com.luciad.ogc.wcs.client;

import com.luciad.model.ILcdDataSource;

import java.net.URI;
import java.util.Objects;

/**
 * A coverage of a Web Coverage Service as a data source: the address of the service and the name
 * of the coverage. {@link TLcdWCSProxyModelFactory#createProxyModel(TLcdWCSDataSource)} makes its
 * model.
 */
public final class TLcdWCSDataSource implements ILcdDataSource {

  private final URI fURI;
  private final String fCoverageName;

  private TLcdWCSDataSource(URI aURI, String aCoverageName) {
    fURI = aURI;
    fCoverageName = aCoverageName;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public URI getURI() {
    return fURI;
  }

  public String getCoverageName() {
    return fCoverageName;
  }

  @Override
  public String getDescription() {
    return "WCS@" + fURI + " / " + fCoverageName;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof TLcdWCSDataSource other && Objects.equals(fURI, other.fURI) && Objects.equals(fCoverageName, other.fCoverageName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fURI, fCoverageName);
  }

  @Override
  public String toString() {
    return getDescription();
  }

  /**
   * Builds a {@link TLcdWCSDataSource}; the address and the coverage name are required.
   */
  public static final class Builder {
    private URI fURI;
    private String fCoverageName;

    private Builder() {
    }

    public Builder uri(URI aURI) {
      fURI = aURI;
      return this;
    }

    public Builder uri(String aURI) {
      // URI.create throws IllegalArgumentException on a string that is not a valid URI, so a bad
      // address fails here rather than at build().
      return uri(URI.create(aURI));
    }

    public Builder coverageName(String aCoverageName) {
      fCoverageName = aCoverageName;
      return this;
    }

    public TLcdWCSDataSource build() {
      return new TLcdWCSDataSource(Objects.requireNonNull(fURI, "The address of the WCS is required"),
                                   Objects.requireNonNull(fCoverageName, "The name of the coverage is required"));
    }
  }
}

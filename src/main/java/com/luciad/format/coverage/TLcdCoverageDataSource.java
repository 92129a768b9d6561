package com.luciad.format.coverage;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.model.ILcdDataSource;

import java.util.Objects;

/**
 * <p>A class that can be used to specify a source to decode a {@link com.luciad.fusion.tilestore.ALfnCoverage coverage}
 * from a {@link com.luciad.fusion.tilestore.ALfnTileStore tile store}.</p>
 * <p>It can be passed as parameter to {@link TLcdCoverageModelDecoder#decodeSource(ILcdDataSource)}.</p>
 */
public final class TLcdCoverageDataSource implements ILcdDataSource {

  private final String uri;
  private final String coverageId;

  /**
   * @param uri A source that can be converted in a {@link java.net.URI}.
   * @param coverageID the ID of coverage that needs to be decoded
   */
  @JsonCreator
  public TLcdCoverageDataSource(
      @JsonProperty(value = "uri") String uri,
      @JsonProperty(value = "coverageID") String coverageID) {
    // Both values are required, so equals, hashCode and toString never meet a null field.
    Objects.requireNonNull(uri, "The URI for the tile store cannot be null.");
    Objects.requireNonNull(coverageID, "The ID of the coverage cannot be null.");
    this.uri = uri;
    this.coverageId = coverageID;
  }

  /**
   * The source as provided at construction time. This can be passed as source parameter to the {@link TLcdCoverageModelDecoder#decode(String)}.
   * @return the value provided at construction time
   */
  public String getURI() {
    return uri;
  }

  /**
   * The coverage ID
   * @return the coverage ID
   */
  public String getCoverageID() {
    return coverageId;
  }

  @JsonIgnore
  public String getDescription() {
    return "Fusion coverage";
  }

  @Override
  public int hashCode() {
    return Objects.hash(uri, coverageId);
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    TLcdCoverageDataSource that = (TLcdCoverageDataSource) object;
    return Objects.equals(uri, that.uri) && Objects.equals(coverageId, that.coverageId);
  }

  @Override
  public String toString() {
    // For example, uri "file:/data/store" and ID "dem" give "file:/data/store#dem".
    // TLcdCoverageModelDescriptor uses this text as the source description for this type.
    return uri + "#" + coverageId;
  }
}

package com.luciad.format.coverage;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.model.ILcdDataSource;

import java.util.Objects;

/**
 * This class defines a data source for Fusion coverages. A data source is defined by:
 * <ul>
 *     <li>
 *         {@link #getURI() URI}: the URI of the store that contains the coverage
 *     </li>
 *     <li>
 *         {@link #getCoverageID() coverage-id}: the ID of the coverage
 *     </li>
 * </ul>
 */
public final class TLcdCoverageDataSource implements ILcdDataSource {
  private final String uri;
  private final String coverageId;

  /**
   * Creates a new {@code TLcdCoverageDataSource} for the coverage indicated by the provided {@code uri}
   * ({@link #getURI()}) and {@code coverageId} ({@link #getCoverageID()}).
   *
   * @param uri        The {@link #getURI()} to assign (not {@code null}).
   * @param coverageId The {@link #getCoverageID()} to assign (not {@code null}).
   */
  @JsonCreator
  public TLcdCoverageDataSource(@JsonProperty("uri") String uri, @JsonProperty("coverageID") String coverageId) {
    // Both fields are non-null after construction, so equals, hashCode and toString never see a
    // missing part. Jackson fills them from the "uri" and "coverageID" properties.
    this.uri = Objects.requireNonNull(uri, "The URI for the tile store cannot be null.");
    this.coverageId = Objects.requireNonNull(coverageId, "The ID of the coverage cannot be null.");
  }

  /**
   * Returns the URI of the tile store.
   */
  public String getURI() {
    return uri;
  }

  /**
   * Returns the ID of the coverage in the {@link #getURI() tile store}.
   */
  public String getCoverageID() {
    return coverageId;
  }

  /**
   * The constant description is excluded from JSON, so a serialized form only needs "uri" and
   * "coverageID" to be rebuilt.
   */
  @Override
  @JsonIgnore
  public String getDescription() {
    return "Fusion coverage";
  }

  @Override
  public int hashCode() {
    // Built from the same two fields as equals, so equal sources always hash alike.
    return Objects.hash(uri, coverageId);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    TLcdCoverageDataSource other = (TLcdCoverageDataSource) obj;
    return Objects.equals(uri, other.uri) && Objects.equals(coverageId, other.coverageId);
  }

  @Override
  public String toString() {
    // A uri "store" with coverage id "cov1" gives "store#cov1". CoverageModel uses this as the
    // description for non-TLcdDataSource sources.
    return uri + "#" + coverageId;
  }
}

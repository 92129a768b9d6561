package com.luciad.earth.metadata;

import com.luciad.earth.b.j;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.i;

import java.util.Date;

/**
 * Describes information about a specific dataset.
 */
public class BasicMetadata
    implements DatasetMetadata {

  private final String sourceName;
  private final ILcdModelDecoder decoder;
  private final i bounds;
  private final int priority;
  private final j coverageType;
  private final Date date;

  /**
   * Creates a new meta data descriptor.
   *
   * @param aSourceName model decoder identifier
   * @param aModelDecoder model decoder
   * @param aBounds bounds of the dataset
   * @param aCoverageType type of coverage
   * @param aDate date
   * @param aPriority number that defines the priority of the data set used
   */
  public BasicMetadata(String aSourceName, ILcdModelDecoder aModelDecoder, i aBounds, j aCoverageType,
                       Date aDate, int aPriority) {
    sourceName = aSourceName;
    decoder = aModelDecoder;
    bounds = aBounds;
    priority = aPriority;
    coverageType = aCoverageType;
    date = aDate;
  }

  @Override
  public String getSourceName() {
    return sourceName;
  }

  @Override
  public ILcdModelDecoder getModelDecoder() {
    return decoder;
  }

  @Override
  public i getBounds() {
    return bounds;
  }

  @Override
  public j getCoverageType() {
    return coverageType;
  }

  @Override
  public Date getDate() {
    return date;
  }

  /**
   * Returns a value which indicates level of priority. The larger the value
   * the more important is the data set.
   *
   * @return number that defines the priority of the data set used
   */
  public int getPriority() {
    return priority;
  }

  @Override
  public int compareTo(Object o) {
    if (o instanceof BasicMetadata) {
      // Arguments are reversed so higher priority sorts first. A non-BasicMetadata compares as
      // equal.
      return Integer.compare(((BasicMetadata) o).getPriority(), getPriority());
    }
    return 0;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    BasicMetadata that = (BasicMetadata) o;
    if (priority != that.priority) {
      return false;
    } else if (!coverageType.equals(that.coverageType)) {
      return false;
    } else if (decoder == null ? that.decoder != null : that.decoder == null || decoder.getClass() != that.decoder.getClass()) {
      return false;
    } else if (!date.equals(that.date)) {
      return false;
    } else if (!sourceName.equals(that.sourceName)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same fields equals compares, apart from the decoder, so equal objects get equal
    // hashes.
    return 31 * (31 * (31 * sourceName.hashCode() + priority) + coverageType.hashCode()) + date.hashCode();
  }

  @Override
  public String toString() {
    return getClass().getName() + "{source name='" + sourceName + "', coverage type=" + coverageType + '}';
  }
}

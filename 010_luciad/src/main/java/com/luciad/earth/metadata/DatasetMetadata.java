package com.luciad.earth.metadata;

import com.luciad.earth.b.j;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.h;
import com.luciad.shape.i;

import java.util.Date;

/**
 * Describes the meta data of a specific dataset.
 */
public interface DatasetMetadata extends h, Comparable {

  /**
   * Provides the name of the source of the dataset.
   *
   * @return the name of the source of the dataset.
   */
  public String getSourceName();

  /**
   * Returns the model decoder that can be used to open the dataset.
   *
   * @return model decoder that can be use to open a dataset.
   */
  public ILcdModelDecoder getModelDecoder();

  /**
   * Returns the bounds of a dataset.
   *
   * @return the bounds of a dataset.
   */
  public i getBounds();

  /**
   * Provides the coverage type of the dataset.
   *
   * @return a coverage type that represents a dataset.
   */
  public j getCoverageType();

  /**
   * Provides the date of this dataset metadata.
   *
   * @return the date of this metadata.
   */
  public Date getDate();
}

/*
 * Model descriptor for Fusion coverages that keeps the data source it was built from and hands the
 * superclass a text form of that source: the source name for a TLcdDataSource, otherwise its
 * toString.
 */
package com.luciad.format.coverage;

import com.luciad.descriptor.CoverageDescriptor;
import com.luciad.model.DataSourceHolder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdDataSource;

/**
 * Model descriptor that identifies Fusion coverage models and holds their data source.
 *
 * @see TLcdCoverageModelDecoder
 */
public final class CoverageModel extends ILcdModelDescriptor implements CoverageDescriptor, DataSourceHolder<ILcdDataSource> {

  public static final String TYPE_NAME = "FusionCoverage";

  private final ILcdDataSource dataSource;

  public CoverageModel(ILcdDataSource dataSource, String name) {
    super(describeDataSource(dataSource), TYPE_NAME, name);
    this.dataSource = dataSource;
  }

  @Override
  public ILcdDataSource getDataSource() {
    return dataSource;
  }

  /**
   * A TLcdCoverageDataSource with URI "s" and coverage id "c" yields "s#c" through its toString; a
   * null source reaches toString and throws a NullPointerException.
   */
  private static String describeDataSource(ILcdDataSource dataSource) {
    if (dataSource instanceof TLcdDataSource) {
      return ((TLcdDataSource)dataSource).getSourceName();
    } else {
      return dataSource.toString();
    }
  }
}

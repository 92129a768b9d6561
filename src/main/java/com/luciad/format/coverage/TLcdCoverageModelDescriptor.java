package com.luciad.format.coverage;

import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.TLcdDataSource;
import com.luciad.model.TLcdModelDescriptor;

/**
 * <p>Default model descriptor used by the {@link TLcdCoverageModelDecoder}.</p>
 * <p>It references the original data source from which the data originated.</p>
 */
public final class TLcdCoverageModelDescriptor extends TLcdModelDescriptor implements ILcdImageModelDescriptor, ILcdDataSourceModelDescriptor<ILcdDataSource> {

  public static final String TYPE_NAME = "FusionCoverage";

  private final ILcdDataSource dataSource;

  /**
   * Creates a new model descriptor.
   *
   * @param dataSource  the data source referenced by this model descriptor.
   * @param displayName the display name associated with the model descriptor.
   */
  public TLcdCoverageModelDescriptor(ILcdDataSource dataSource, String displayName) {
    // getSourceDescription calls toString on anything that is not a TLcdDataSource, so a null
    // dataSource throws NullPointerException here. For a TLcdDataSource the description is its
    // source name.
    super(getSourceDescription(dataSource), TYPE_NAME, displayName);
    this.dataSource = dataSource;
  }

  @Override
  public ILcdDataSource getDataSource() {
    return dataSource;
  }

  private static String getSourceDescription(ILcdDataSource dataSource) {
    if (dataSource instanceof TLcdDataSource) {
      return ((TLcdDataSource) dataSource).getSourceName();
    }
    return dataSource.toString();
  }
}

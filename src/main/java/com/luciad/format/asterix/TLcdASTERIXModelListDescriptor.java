package com.luciad.format.asterix;

import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.TLcdEditableModelListDescriptor;

/**
 * Description of a model containing ASTERIX data.
 */
public class TLcdASTERIXModelListDescriptor extends TLcdEditableModelListDescriptor implements ILcdDataSourceModelDescriptor<TLcdASTERIXDataSource> {
  static String TYPE_NAME = "ASTERIX";

  private TLcdASTERIXDataSource dataSource;

  /**
   * Constructs a descriptor for a data source with the given source name.
   *
   * @param aSourceName  The name of the source
   * @param aDisplayName A name displayed in the UI
   */
  public TLcdASTERIXModelListDescriptor(String aSourceName, String aDisplayName) {
    this(new TLcdASTERIXDataSource(aSourceName), aDisplayName);
  }

  /**
   * Constructs a descriptor for the given data source with the given display name.
   */
  public TLcdASTERIXModelListDescriptor(TLcdASTERIXDataSource aDataSource, String aDisplayName) {
    // The source name is derived from the data source, so the two stay consistent from
    // construction on.
    super(ALcdASTERIXModelDescriptor.sourceNameOf(aDataSource), TYPE_NAME, aDisplayName);
    dataSource = aDataSource;
  }

  @Override
  public TLcdASTERIXDataSource getDataSource() {
    return dataSource;
  }

  /**
   * Sets the data source for this descriptor.
   *
   * @param aDataSource The data source to use
   */
  public void setDataSource(TLcdASTERIXDataSource aDataSource) {
    // Sets the data source and its derived source name together; the super call avoids the
    // override below, which would replace the data source with a single-name one.
    dataSource = aDataSource;
    super.setSourceName(ALcdASTERIXModelDescriptor.sourceNameOf(aDataSource));
  }

  @Override
  public void setSourceName(String aName) {
    super.setSourceName(aName);
    // A plain source name replaces the data source with a single-name one, losing any multi-source
    // list; a null name clears it.
    dataSource = aName == null ? null : new TLcdASTERIXDataSource(aName);
  }
}

package com.luciad.format.sqlite.geopackage;

import com.luciad.model.BasicModelDescriptor;
import com.luciad.model.DataSourceProvider;
import com.luciad.model.ModelDataSource;

/**
 * <p>A model descriptor that contains extra information relevant to the GeoPackage format.</p>
 *
 * @see TLcdGeoPackageDataSource
 */
public class GpkgFeatureModelDescriptor extends
        BasicModelDescriptor implements DataSourceProvider<TLcdGeoPackageDataSource> {

  /**
   * Same MIME string that GpkgModelSource passes when it creates its descriptor.
   */
  static String MIME_TYPE = "application/vnd.luciad.gpkg.features";

  private TLcdGeoPackageDataSource dataSource;

  /**
   * Keeps the data source so GpkgFeatureDatabase can read and replace its extension list.
   */
  GpkgFeatureModelDescriptor(String aModelDescriptorName, String aModelDescriptorLabel, String aModelDescriptorDescription, TLcdGeoPackageDataSource aDataSource) {
    super(aModelDescriptorName, aModelDescriptorLabel, aModelDescriptorDescription);
    dataSource = aDataSource;
  }

  public TLcdGeoPackageDataSource getDataSource() {
    return dataSource;
  }

  /**
   * Exposes the same data source through the generic ModelDataSource view.
   */
  public ModelDataSource getModelDataSource() {
    return getDataSource();
  }
}

/*
 * Model descriptor base for GeoPackage content that adds a link back to the data source it came
 * from. The feature and tile descriptors in this package extend it and pass their data source
 * through the package-private constructor.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

/**
 * <p>A model descriptor that contains extra information relevant to the GeoPackage format.</p>
 *
 * @see TLcdGeoPackageDataSource
 */
public class TLcdGeoPackageModelDescriptor extends
        TLcdModelDescriptor implements ILcdDataSourceModelDescriptor<TLcdGeoPackageDataSource> {

  /**
   * Same MIME string that GpkgModelSource passes when it creates its descriptor.
   */
  static String MIME_TYPE = "application/vnd.luciad.gpkg.features";

  /**
   * Assigned only in the constructor, because it is private and this class has no setter; it is
   * null if the caller passes null.
   */
  private TLcdGeoPackageDataSource dataSource;

  /**
   * Keeps the data source so GpkgFeatureDatabase can read and replace its extension list.
   */
  TLcdGeoPackageModelDescriptor(String aModelDescriptorName, String aModelDescriptorLabel, String aModelDescriptorDescription, TLcdGeoPackageDataSource aDataSource) {
    super(aModelDescriptorName, aModelDescriptorLabel, aModelDescriptorDescription);
    dataSource = aDataSource;
  }

  public TLcdGeoPackageDataSource getDataSource() {
    return dataSource;
  }
}

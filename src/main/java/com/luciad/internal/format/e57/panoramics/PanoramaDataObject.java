package com.luciad.internal.format.e57.panoramics;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.TLcdDataModelDescriptor;

import java.util.Collection;
import java.util.HashSet;

/**
 * Data object implementation representing an E57 Panorama
 *
 * @noreference This class is not intended to be referenced by clients.
 */
public class PanoramaDataObject extends TLcdDataModelDescriptor implements ILcdDataSourceModelDescriptor<TLcdE57PanoramaDataSource> {

  /**
   * The source backing this object; it is also handed out as the model source.
   */
  private final TLcdE57PanoramaDataSource dataSource;

  /**
   * Creates the data object
   *
   * @param ID         the id of the data object
   * @param name       the name of the data object
   * @param type       the type string for the data object
   * @param dataModel  the data model
   * @param attrTypes  the default set of attribute types
   * @param oAttrTypes the optional set of attribute types
   * @param dataSource the E57 panorama data source this data object is backed by
   */
  public PanoramaDataObject(String ID, String name, String type, TLcdDataModel dataModel, Collection<TLcdDataType> attrTypes, Collection<TLcdDataType> oAttrTypes, TLcdE57PanoramaDataSource dataSource) {
    super(ID, name, type, dataModel, new HashSet<>(attrTypes), new HashSet<>(oAttrTypes));
    this.dataSource = dataSource;
  }

  /**
   * Returns the E57 panorama data source this data object is backed by.
   *
   * @return the E57 panorama data source this data object is backed by.
   */
  @Override
  public TLcdE57PanoramaDataSource getDataSource() {
    return dataSource;
  }

}

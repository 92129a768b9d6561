package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

import java.util.Set;

/**
 * Model descriptor for S-57 catalogue models.
 */
public class TLcdS57CatalogueModelDescriptor
    extends TLcdModelDescriptor
    implements ILcdDataModelDescriptor, ILcdDataSourceModelDescriptor, ILcdFeaturedDescriptorProvider {

  /**
   * The type name of this model descriptor.
   */
  public static final String TYPE_NAME = "S-57 Catalogue";

  /**
   * Data model and type queries are delegated to this descriptor, which is built with the same
   * source name, type name and display name.
   */
  private final TLcdDataModelDescriptor fDataModelDescriptor;
  /**
   * This is null unless the data-source constructor was used.
   */
  private final TLcdS57CatalogueDataSource fDataSource;

  /**
   * Constructs a new S-57 catalogue model descriptor for the given source name and display name.
   *
   * @param aSourceName  the source name
   * @param aDisplayName the display name
   */
  public TLcdS57CatalogueModelDescriptor(String aSourceName, String aDisplayName) {
    // Passes null for the data model and both type sets.
    this(aSourceName, aDisplayName, null, null, null);
  }

  /**
   * Constructs a new S-57 catalogue model descriptor for the given source name, display name,
   * data model, model element types, and model types.
   *
   * @param aSourceName        the source name
   * @param aDisplayName       the display name
   * @param aDataModel         the data model
   * @param aModelElementTypes the model element types
   * @param aModelTypes        the model types
   */
  public TLcdS57CatalogueModelDescriptor(String aSourceName, String aDisplayName, TLcdDataModel aDataModel, Set<TLcdDataType> aModelElementTypes, Set<TLcdDataType> aModelTypes) {
    this(null, aSourceName, aDisplayName, aDataModel, aModelElementTypes, aModelTypes);
  }

  /**
   * Constructs a new S-57 catalogue model descriptor for the given data source, display name,
   * data model, model element types, and model types. The source name is the id of the data source.
   *
   * @param aDataSource        the data source
   * @param aDisplayName       the display name
   * @param aDataModel         the data model
   * @param aModelElementTypes the model element types
   * @param aModelTypes        the model types
   */
  public TLcdS57CatalogueModelDescriptor(TLcdS57CatalogueDataSource aDataSource, String aDisplayName, TLcdDataModel aDataModel, Set<TLcdDataType> aModelElementTypes, Set<TLcdDataType> aModelTypes) {
    // The source name is the data source's id, so a null data source throws NullPointerException
    // here.
    this(aDataSource, aDataSource.getId(), aDisplayName, aDataModel, aModelElementTypes, aModelTypes);
  }

  /**
   * Constructs a new S-57 catalogue model descriptor.
   *
   * @param aDataSource        the data source
   * @param aSourceName        the source name
   * @param aDisplayName       the display name
   * @param aDataModel         the data model
   * @param aModelElementTypes the model element types
   * @param aModelTypes        the model types
   */
  private TLcdS57CatalogueModelDescriptor(TLcdS57CatalogueDataSource aDataSource, String aSourceName, String aDisplayName,
                                          TLcdDataModel aDataModel, Set<TLcdDataType> aModelElementTypes, Set<TLcdDataType> aModelTypes) {
    // The outer descriptor and the delegate must be built from the same names, otherwise the two
    // views of this model disagree.
    super(aSourceName, TYPE_NAME, aDisplayName);
    fDataModelDescriptor = new TLcdDataModelDescriptor(aSourceName, TYPE_NAME, aDisplayName, aDataModel, aModelElementTypes, aModelTypes);
    fDataSource = aDataSource;
  }

  public ILcdDataSource getDataSource() {
    return fDataSource;
  }

  public TLcdDataModel getDataModel() {
    return fDataModelDescriptor.getDataModel();
  }

  public Set<TLcdDataType> getModelElementTypes() {
    return fDataModelDescriptor.getModelElementTypes();
  }

  public Set<TLcdDataType> getModelTypes() {
    return fDataModelDescriptor.getModelTypes();
  }

  /**
   * Every feature passed in must be an ILcdS57Object whose identifier is a TLcdS57Identifier. Any
   * other object fails with ClassCastException.
   */
  public ILcdFeaturedDescriptor getFeaturedDescriptor(ILcdFeatured aFeatured) {
    return ((TLcdS57Identifier)((ILcdS57Object)aFeatured).getIdentifier()).getObjectClassDescriptor();
  }
}

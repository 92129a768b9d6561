package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.BasicDataModelDescriptor;
import com.luciad.model.BasicModelDescriptor;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.SourcedModelDescriptor;
import com.luciad.model.TLcdDataSource;
import com.luciad.util.Featured;
import com.luciad.util.FeaturedDescriptor;
import com.luciad.util.FeaturedDescriptorProvider;

import java.util.Set;

/**
 * S57Catalogue describes a single S-57 catalogue file.
 */
public class S57Catalogue extends BasicModelDescriptor implements DataModelDescriptor, SourcedModelDescriptor, FeaturedDescriptorProvider {

    /**
     * The type name of an S-57 catalogue
     */
    public static final String CATALOGUE_TYPE = "S-57 Catalogue";

    /**
     * The data model and type sets live in this delegate; id, type and name are also passed to the
     * superclass, so both must get the same values.
     */
    private final BasicDataModelDescriptor delegate;
    /**
     * For the id/name constructors this wraps the id; otherwise it is the catalogue data source
     * that was given.
     */
    private ILcdDataSource dataSource;

    /**
     * Creates a new S57Catalogue with the given id and name, without data model or types.
     *
     * @param aID   The identifier
     * @param aName The name
     */
    public S57Catalogue(String aID, String aName) {
        // No data model and no type sets are given, so the delegate holds nulls for these.
        this(aID, aName, null, null, null);
    }

    /**
     * Creates a new S57Catalogue with the given parameters.
     *
     * @param aID    The identifier
     * @param aName  The name
     */
    public S57Catalogue(String aID, String aName,
                        TLcdDataModel aDataModel,
                        Set<TLcdDataType> types,
                        Set<TLcdDataType> nodeTypes) {
        // The id is used both as the catalogue id and as the id of a new generic data source.
        this(new TLcdDataSource(aID), aID, aName, aDataModel, types, nodeTypes);
    }

    /**
     * Convenience constructor to create a new catalogue with an explicitly
     * provided {@link TLcdS57CatalogueDataSource data source}.
     *
     * @param aDataSource The data source that contains this catalogue.
     * @param aName       The name
     */
    public S57Catalogue(TLcdS57CatalogueDataSource aDataSource,
                        String aName,
                        TLcdDataModel aDataModel,
                        Set<TLcdDataType> types,
                        Set<TLcdDataType> nodeTypes) {
        // The catalogue id is taken from the data source, so the two always match.
        this(aDataSource, aDataSource.getId(), aName, aDataModel, types, nodeTypes);
    }

    private S57Catalogue(ILcdDataSource aDataSource,
                         String aID, String aName,
                         TLcdDataModel aDataModel,
                         Set<TLcdDataType> types,
                         Set<TLcdDataType> nodeTypes) {
        super(aID, CATALOGUE_TYPE, aName);
        delegate = new BasicDataModelDescriptor(aID, CATALOGUE_TYPE, aName, aDataModel, types, nodeTypes);
        dataSource = aDataSource;
    }

    public ILcdDataSource getSource() {
        return dataSource;
    }

    public TLcdDataModel getDataModel() {
        return delegate.getDataModel();
    }

    public Set<TLcdDataType> getModelElementTypes() {
        return delegate.getModelElementTypes();
    }

    public Set<TLcdDataType> getModelTypes() {
        return delegate.getModelTypes();
    }

    /**
     * The element must be a FeatureView whose feature object is a FeatureObject; any other element
     * fails with a ClassCastException.
     */
    public FeaturedDescriptor getDescriptor(Featured aElement) {
        return ((FeatureObject) ((FeatureView) aElement).getFeatureObject()).getObjectClass();
    }

}

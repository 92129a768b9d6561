/*
 * Forces class initialization of the listed OWS data classes by constructing one throwaway
 * instance of each. Creating an instance runs each class's static initializers, such as the
 * property constants read from OwsDataModel, before registerTypes returns. The objects themselves
 * are dropped at once.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.ows.model.OwsBoundingBoxObject;
import com.luciad.internal.ogc.ows.model.OwsCoverageObject;
import com.luciad.internal.ogc.ows.model.OwsDatasetObject;
import com.luciad.internal.ogc.ows.model.OwsSchemaObject;
import com.luciad.internal.ogc.ows.model.OwsSectionObject;

/**
 * Creates one instance of each OWS data object class, so that each of these classes gets loaded.
 */
class TypeRegistrar {
    /**
     * Private, so the class is used only through its static method.
     */
    private TypeRegistrar(){}

    /**
     * Package-private. A repeated call only builds more discarded objects, since each class is
     * initialized once.
     */
    static void registerTypes(){
        // The TLcdDataType cast picks the constructor that takes a data type. Passing null skips
        // the default constructors, which for classes such as ContactInfo read a type from
        // OwsDataModel.
        new ManifestObject((TLcdDataType) null);
        new OperationsMetadataObject();
        new Entry();
        new KeywordsObject();
        new AdditionalParametersBaseObject((TLcdDataType) null);
        new ResponsiblePartySubsetObject((TLcdDataType) null);
        new Marker((TLcdDataType) null);
        new ServiceSection((TLcdDataType) null);
        new NoValuesObject((TLcdDataType) null);
        new RequestEndpoints();
        new ReferenceObject((TLcdDataType) null);
        new ObjectList((TLcdDataType) null);
        new KeywordsSection((TLcdDataType) null);
        new ContactInfo((TLcdDataType) null);
        new GenericDataObject((TLcdDataType) null);
        new TelephoneObject((TLcdDataType) null);
        new OperationsMetadata((TLcdDataType) null);
        new ResponsiblePartyObject((TLcdDataType) null);
        // Classes not given a null type here, such as this one, are built through their
        // no-argument constructor.
        new OwsCoverageObject();
        new ServiceIdentification2((TLcdDataType) null);
        new Capabilities((TLcdDataType) null);
        new OperationObject();
        new ServiceProviderObject();
        new ServiceProvider((TLcdDataType) null);
        new ServiceIdentification((TLcdDataType) null);
        new OwsDatasetObject();
        new CodeName();
        new Wgs84BoundingBoxObject();
        new LanguageStringObject((TLcdDataType) null);
        new KeywordItem((TLcdDataType) null);
        new LocalizedText();
        new ReferenceGroupObject((TLcdDataType) null);
        new AbstractReferenceBaseObject((TLcdDataType) null);
        new OwsBoundingBoxObject();
        new Metadata();
        new NilValueObject();
        new UnNamedDomainObject((TLcdDataType) null);
        new NamedUriBase((TLcdDataType) null);
        new OnlineResourceObject((TLcdDataType) null);
        new ServiceIdentificationObject();
        new OwsSchemaObject((TLcdDataType) null);
        new NamedElement((TLcdDataType) null);
        new Keywords();
        new AdditionalParameterObject((TLcdDataType) null);
        new AdditionalParametersObject((TLcdDataType) null);
        new AccessPoint();
        new Section();
        // ShapeWithBounds is built with its default constructor, which sets no start, end or name.
        new ShapeWithBounds();
        new ValuesReferenceObject((TLcdDataType) null);
        new AddressObject((TLcdDataType) null);
        new OwsSectionObject();
        new ServiceReferenceObject((TLcdDataType) null);
    }
}

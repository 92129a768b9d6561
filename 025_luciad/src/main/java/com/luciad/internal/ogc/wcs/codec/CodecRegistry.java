/*
 * Holds the two static tables that CoverageCodec reads to set up WCS decoding: an array of decoder
 * descriptors, and a map from descriptor keys to reflective object factories for the model classes
 * those decoders fill. CoverageCodec registers every map entry as an object factory first, and
 * only then asks each descriptor in the array to create its decoder. A decoder and the factory for
 * its target object therefore meet through one shared key made of a type name and an element path.
 * No decoding happens here; both tables are built during class initialization.
 */
package com.luciad.internal.ogc.wcs.codec;

import java.util.Vector;

import com.luciad.internal.ogc.util.xml.DecoderDescriptor;
import com.luciad.internal.ogc.util.xml.ObjectFactoryMap;
import com.luciad.internal.ogc.util.xml.ReflectiveObjectFactory;
import com.luciad.internal.ogc.wcs.capabilities.CoverageEnvelopes;
import com.luciad.ogc.wcs.coverage.CoverageRequest;
import com.luciad.internal.ogc.wcs.capabilities.OperationsList;
import com.luciad.internal.ogc.wcs.capabilities.ServiceIdentification;
import com.luciad.internal.ogc.wcs.capabilities.ServiceInfo;
import com.luciad.internal.ogc.wcs.capabilities.ServiceMetadata;
import com.luciad.internal.ogc.wcs.capabilities.ServiceProvider;
import com.luciad.internal.ogc.wcs.capabilities.WcsCapabilities;
import com.luciad.ogc.common.model.ContactAddress;
import com.luciad.ogc.common.model.Contents;
import com.luciad.ogc.common.model.Description;
import com.luciad.ogc.common.model.DescriptionSet;
import com.luciad.ogc.common.model.Identification;
import com.luciad.ogc.common.model.RequestType;
import com.luciad.ogc.common.model.ServiceIdentificationEntry;
import com.luciad.ogc.common.model.ServiceMetadataInfo;
import com.luciad.ogc.common.model.StringListValue;
import com.luciad.ogc.common.model.TitleIdentification;
import com.luciad.ogc.wcs.coverage.CoverageDescription;
import com.luciad.ogc.wcs.coverage.CoverageProfile;
import com.luciad.ogc.wcs.coverage.CoverageSet;
import com.luciad.ogc.wcs.coverage.CoverageSummary;
import com.luciad.ogc.wcs.coverage.FeatureItemLists;
import com.luciad.ogc.wcs.coverage.GeometryLists;
import com.luciad.ogc.wcs.coverage.InterpolationSet;
import com.luciad.ogc.wcs.coverage.IsoMetadataRef;
import com.luciad.ogc.wcs.coverage.Metadata;
import com.luciad.ogc.wcs.coverage.NamedGeometryList;
import com.luciad.ogc.wcs.coverage.NamedValue;
import com.luciad.ogc.wcs.client.model.OperationsInfo;
import com.luciad.ogc.wcs.coverage.ParameterDescriptor;
import com.luciad.ogc.wcs.coverage.ProcessInfo;
import com.luciad.ogc.wcs.coverage.RangeComponent;
import com.luciad.ogc.wcs.coverage.RangeContainer;
import com.luciad.ogc.wcs.coverage.RangeDescriptor;
import com.luciad.ogc.wcs.coverage.RangeItem;
import com.luciad.ogc.wcs.coverage.ServiceDescriptor;
import com.luciad.ogc.wcs.coverage.ServiceDetail;
import com.luciad.ogc.wcs.coverage.ServiceGroup;
import com.luciad.ogc.wcs.coverage.ServiceRoot;
import com.luciad.ogc.wcs.coverage.SpatialDomain;
import com.luciad.ogc.wcs.coverage.SpatialSet;
import com.luciad.ogc.wcs.coverage.StringList;
import com.luciad.ogc.wcs.coverage.TypedEntryList;
import com.luciad.ogc.wcs.client.model.WcsServiceIdentification;

/**
 * Only static members live here, and CoverageCodec in the same package reads both of them from its
 * static initializer, so this class is initialized while that block runs.
 */
@Deprecated
class CodecRegistry {
  /**
   * CoverageCodec.registerDescriptors creates and registers a decoder for each of these
   * descriptors, after the GML descriptors and in this array's order, each under the descriptor's
   * own type name and element path. The descriptors shown in this package set one part of that key
   * and return null for the other: RangeSetFactory gives a type name, for example, and
   * DescriptionFactory gives an element path. Reading each static factory field here initializes
   * the decoder class that owns it.
   */
  public static final DecoderDescriptor[] codecs = {
          IdentificationDecoder.factory,
          ProfileDecoder.factory,
          ResultDecoder.resultFactory,
          VectorCollector.FACTORY,
          StringListDecoder.stringListFactory,
          ServiceIdentificationDecoder2.factory,
          DescriptionDecoder2.descriptionFactory,
          ServiceIdentificationDecoder3.factory,
          CapabilitiesDecoder.factory,
          ServiceDecoder.factory,
          CoverageSummaryDecoder.factory,
          ValueDecoder.factory,
          CoverageDescriptionDecoder.factory,
          GeometryPropertyDecoder.factory,
          GetCoverageDecoder.FACTORY,
          DescribeCoverageDecoder.FACTORY,
          ContentsDecoder.factory,
          ValueListDecoder.factory,
          BoundingBoxDecoder.factory,
          ServiceProviderDecoder.factory,
          TimeValueDecoder.factory,
          GridDecoder.gridFactory,
          DomainDecoder.domainFactory,
          WcsServiceDecoder2.wcsServiceFactory,
          OperationsListDecoder.FACTORY,
          GeometryDecoder.factory,
          IdentifierDecoder.identifierFactory,
          MetadataDecoder.factory,
          SimpleElementDecoder.factory,
          OperationDecoder.operationFactory,
          EnvelopeDecoder.factory,
          ServiceMetadataDecoder.factory,
          ContactAddressDecoder.factory,
          TypeDecoder.FACTORY,
          TextDecoder.FACTORY,
          RangeSetDecoder2.factory,
          ContentsDecoder2.contentsFactory,
          WcsServiceDecoder.factory,
          ProfileCapabilitiesDecoder.factory,
          CoverageDecoder.FACTORY,
          RangeSetDecoder.factory,
          CoverageIdDecoder.factory,
          TitleIdentificationDecoder.factory,
          ElementDecoder.factory,
          CoverageElementDecoder.FACTORY,
          NameDecoder.nameFactory,
          OfferingDecoder.FACTORY,
          OperationsDecoder.factory,
          DescriptionDecoder.factory,
          GetCapabilitiesDecoder.FACTORY,
          ServiceIdentificationDecoder.factory,
          CoverageProfileDecoder.FACTORY,
          IdentifierTypeDecoder.factory
  };

  /**
   * Object factories keyed the same way as the descriptors in codecs; CoverageCodec.registerAll
   * registers every entry with the XMLObjectFactoryRegistry before any decoder is created. The
   * field is declared above the static block, and static initializers run in text order, so it is
   * already constructed when the put calls below run.
   */
  static final ObjectFactoryMap codecMap = new ObjectFactoryMap();

  static {
    // Every put reads its key from the descriptor instead of repeating constants, so changing a
    // factory's type name or element path keeps its decoder and its object factory under the same
    // key. The class handed to ReflectiveObjectFactory must be the type the decoder casts its
    // target object to. RangeSetDecoder, ValueListDecoder and DescriptionDecoder cast to
    // ServiceGroup, ParameterDescriptor and Description, and their entries below register exactly
    // those classes.
    codecMap.put(IdentificationDecoder.factory.getTypeName(), IdentificationDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(Identification.class));
    codecMap.put(ProfileDecoder.factory.getTypeName(), ProfileDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(ServiceInfo.class));
    codecMap.put(ResultDecoder.resultFactory.getTypeName(), ResultDecoder.resultFactory.getElementPath(),
            new ReflectiveObjectFactory(ServiceMetadata.class));
    // java.util.Vector is the one class in this table outside the model packages, so
    // VectorCollector's target object is a plain Vector.
    codecMap.put(VectorCollector.FACTORY.getTypeName(), VectorCollector.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(Vector.class));
    codecMap.put(StringListDecoder.stringListFactory.getTypeName(), StringListDecoder.stringListFactory.getElementPath(),
            new ReflectiveObjectFactory(StringListValue.class));
    codecMap.put(ServiceIdentificationDecoder2.factory.getTypeName(), ServiceIdentificationDecoder2.factory.getElementPath(),
            new ReflectiveObjectFactory(Metadata.class));
    codecMap.put(DescriptionDecoder2.descriptionFactory.getTypeName(), DescriptionDecoder2.descriptionFactory.getElementPath(),
            new ReflectiveObjectFactory(DescriptionSet.class));
    codecMap.put(ServiceIdentificationDecoder3.factory.getTypeName(), ServiceIdentificationDecoder3.factory.getElementPath(),
            new ReflectiveObjectFactory(ServiceIdentificationEntry.class));
    // CapabilitiesDecoder maps to ServiceIdentification here and ServiceDecoder to
    // WcsCapabilities. Classes are paired with keys as written, not by matching names, so check
    // the decoder's cast rather than its name before changing an entry.
    codecMap.put(CapabilitiesDecoder.factory.getTypeName(), CapabilitiesDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(ServiceIdentification.class));
    codecMap.put(ServiceDecoder.factory.getTypeName(), ServiceDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(WcsCapabilities.class));
    codecMap.put(CoverageSummaryDecoder.factory.getTypeName(), CoverageSummaryDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(TypedEntryList.class));
    codecMap.put(CoverageDescriptionDecoder.factory.getTypeName(), CoverageDescriptionDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(RangeDescriptor.class));
    codecMap.put(GeometryPropertyDecoder.factory.getTypeName(), GeometryPropertyDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(CoverageEnvelopes.class));
    // GetCoverageDecoder, DescribeCoverageDecoder and GetCapabilitiesDecoder all register
    // RequestType, so the three request elements decode into the same model class while keeping
    // separate keys and separate decoders.
    codecMap.put(GetCoverageDecoder.FACTORY.getTypeName(), GetCoverageDecoder.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(RequestType.class));
    codecMap.put(DescribeCoverageDecoder.FACTORY.getTypeName(), DescribeCoverageDecoder.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(RequestType.class));
    codecMap.put(ContentsDecoder.factory.getTypeName(), ContentsDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(Contents.class));
    // ValueListDecoder.factory is a ValueListFactory keyed by VALUE_LIST_TYPE with a null path;
    // ParameterDescriptor is the class ValueListDecoder casts to before it calls setDefaultValue.
    codecMap.put(ValueListDecoder.factory.getTypeName(), ValueListDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(ParameterDescriptor.class));
    codecMap.put(BoundingBoxDecoder.factory.getTypeName(), BoundingBoxDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(CoverageSummary.class));
    codecMap.put(ServiceProviderDecoder.factory.getTypeName(), ServiceProviderDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(ServiceDescriptor.class));
    codecMap.put(GridDecoder.gridFactory.getTypeName(), GridDecoder.gridFactory.getElementPath(),
            new ReflectiveObjectFactory(SpatialDomain.class));
    codecMap.put(DomainDecoder.domainFactory.getTypeName(), DomainDecoder.domainFactory.getElementPath(),
            new ReflectiveObjectFactory(FeatureItemLists.class));
    codecMap.put(WcsServiceDecoder2.wcsServiceFactory.getTypeName(), WcsServiceDecoder2.wcsServiceFactory.getElementPath(),
            new ReflectiveObjectFactory(WcsServiceIdentification.class));
    codecMap.put(OperationsListDecoder.FACTORY.getTypeName(), OperationsListDecoder.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(OperationsList.class));
    codecMap.put(GeometryDecoder.factory.getTypeName(), GeometryDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(SpatialSet.class));
    codecMap.put(IdentifierDecoder.identifierFactory.getTypeName(), IdentifierDecoder.identifierFactory.getElementPath(),
            new ReflectiveObjectFactory(InterpolationSet.class));
    codecMap.put(MetadataDecoder.factory.getTypeName(), MetadataDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(CoverageDescription.class));
    codecMap.put(OperationDecoder.operationFactory.getTypeName(), OperationDecoder.operationFactory.getElementPath(),
            new ReflectiveObjectFactory(GeometryLists.class));
    codecMap.put(EnvelopeDecoder.factory.getTypeName(), EnvelopeDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(RangeComponent.class));
    codecMap.put(ServiceMetadataDecoder.factory.getTypeName(), ServiceMetadataDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(ServiceMetadataInfo.class));
    codecMap.put(ContactAddressDecoder.factory.getTypeName(), ContactAddressDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(ContactAddress.class));
    codecMap.put(TypeDecoder.FACTORY.getTypeName(), TypeDecoder.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(NamedValue.class));
    codecMap.put(TextDecoder.FACTORY.getTypeName(), TextDecoder.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(StringList.class));
    codecMap.put(RangeSetDecoder2.factory.getTypeName(), RangeSetDecoder2.factory.getElementPath(),
            new ReflectiveObjectFactory(RangeContainer.class));
    codecMap.put(ContentsDecoder2.contentsFactory.getTypeName(), ContentsDecoder2.contentsFactory.getElementPath(),
            new ReflectiveObjectFactory(NamedGeometryList.class));
    codecMap.put(WcsServiceDecoder.factory.getTypeName(), WcsServiceDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(ServiceDetail.class));
    codecMap.put(ProfileCapabilitiesDecoder.factory.getTypeName(), ProfileCapabilitiesDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(ServiceProvider.class));
    codecMap.put(CoverageDecoder.FACTORY.getTypeName(), CoverageDecoder.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(CoverageSet.class));
    // RangeSetDecoder.factory is keyed by RANGE_SET_TYPE alone. For example, a range-set element
    // with one spatial-set child and two description children ends with one setSpatialSet call and
    // two addItem calls on a ServiceGroup, the class registered here.
    codecMap.put(RangeSetDecoder.factory.getTypeName(), RangeSetDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(ServiceGroup.class));
    codecMap.put(CoverageIdDecoder.factory.getTypeName(), CoverageIdDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(IsoMetadataRef.class));
    // TitleIdentification is registered twice, here under TitleIdentificationDecoder's key and
    // again further down under ServiceIdentificationDecoder's key, so both decoders fill objects
    // of that class.
    codecMap.put(TitleIdentificationDecoder.factory.getTypeName(), TitleIdentificationDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(TitleIdentification.class));
    codecMap.put(CoverageElementDecoder.FACTORY.getTypeName(), CoverageElementDecoder.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(ServiceRoot.class));
    codecMap.put(NameDecoder.nameFactory.getTypeName(), NameDecoder.nameFactory.getElementPath(),
            new ReflectiveObjectFactory(CoverageRequest.class));
    codecMap.put(OfferingDecoder.FACTORY.getTypeName(), OfferingDecoder.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(ProcessInfo.class));
    codecMap.put(OperationsDecoder.factory.getTypeName(), OperationsDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(OperationsInfo.class));
    // DescriptionDecoder.factory is keyed by the element path holding DESCRIPTION with a null type
    // name, and DescriptionDecoder casts its target to Description, the class registered here.
    codecMap.put(DescriptionDecoder.factory.getTypeName(), DescriptionDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(Description.class));
    codecMap.put(GetCapabilitiesDecoder.FACTORY.getTypeName(), GetCapabilitiesDecoder.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(RequestType.class));
    codecMap.put(ServiceIdentificationDecoder.factory.getTypeName(), ServiceIdentificationDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(TitleIdentification.class));
    codecMap.put(CoverageProfileDecoder.FACTORY.getTypeName(), CoverageProfileDecoder.FACTORY.getElementPath(),
            new ReflectiveObjectFactory(CoverageProfile.class));
    // SimpleElementDecoder.factory appears in codecs but gets no entry in this map. Its decoder
    // forwards its child through passToParent and never calls getObject, so it fills no object of
    // its own.
    codecMap.put(IdentifierTypeDecoder.factory.getTypeName(), IdentifierTypeDecoder.factory.getElementPath(),
            new ReflectiveObjectFactory(RangeItem.class));
  }

}

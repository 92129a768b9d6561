/*
 * Holds two static tables for reading WCS XML: an array of 53 element reader factories and an
 * object factory library that maps reader keys to the model class each reader fills. Class
 * initialization runs in textual order, so the array is built first, then the empty library, and
 * then the static block registers 49 object factories. Each registration takes its type name and
 * element names from the same reader FACTORY, so a reader and its model object share one key. A
 * reader whose handleChild casts getCurrentObject to a class depends on the matching registration
 * here.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.internal.ogc.util.xml.TLinDefaultConstructorObjectFactory;
import com.luciad.internal.ogc.util.xml.TLinXMLObjectFactoryLibrary;
import com.luciad.internal.ogc.wcs.common.model.AxisSubset;
import com.luciad.internal.ogc.wcs.common.model.DomainSubset;
import com.luciad.internal.ogc.wcs.common.model.GetCoverageOutput;
import com.luciad.internal.ogc.wcs.common.model.RangeSubset;
import com.luciad.internal.ogc.wcs.common.model.SpatialSubset;
import com.luciad.internal.ogc.wcs.common.model.TLinWCSDescribeCoverage;
import com.luciad.internal.ogc.wcs.common.model.TLinWCSGetCapabilities;
import com.luciad.internal.ogc.wcs.common.model.TLinWCSGetCoverage;
import com.luciad.ogc.ows.model.TLcdOWSAddress;
import com.luciad.ogc.ows.model.TLcdOWSContact;
import com.luciad.ogc.ows.model.TLcdOWSDCP;
import com.luciad.ogc.ows.model.TLcdOWSHTTP;
import com.luciad.ogc.ows.model.TLcdOWSKeywords;
import com.luciad.ogc.ows.model.TLcdOWSOnlineResource;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.ows.model.TLcdOWSRequestMethod;
import com.luciad.ogc.ows.model.TLcdOWSResponsibleParty;
import com.luciad.ogc.ows.model.TLcdOWSTelephone;
import com.luciad.ogc.wcs.common.model.TLcdWCSAbstractDescription;
import com.luciad.ogc.wcs.common.model.TLcdWCSAbstractDescriptionBase;
import com.luciad.ogc.wcs.common.model.TLcdWCSAxisDescription;
import com.luciad.ogc.wcs.common.model.TLcdWCSAxisDescriptionValues;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilityException;
import com.luciad.ogc.wcs.common.model.TLcdWCSContentMetadata;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageDescription;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOffering;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOfferingBrief;
import com.luciad.ogc.wcs.common.model.TLcdWCSDomainSet;
import com.luciad.ogc.wcs.common.model.TLcdWCSInterval;
import com.luciad.ogc.wcs.common.model.TLcdWCSLonLatEnvelope;
import com.luciad.ogc.wcs.common.model.TLcdWCSMetadataLink;
import com.luciad.ogc.wcs.common.model.TLcdWCSOperationsMetadata;
import com.luciad.ogc.wcs.common.model.TLcdWCSRangeSet;
import com.luciad.ogc.wcs.common.model.TLcdWCSService;
import com.luciad.ogc.wcs.common.model.TLcdWCSSpatialDomain;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedCRSs;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedFormats;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedInterpolations;
import com.luciad.ogc.wcs.common.model.TLcdWCSTimePeriod;
import com.luciad.ogc.wcs.common.model.TLcdWCSTimeSequence;
import com.luciad.ogc.wcs.common.model.TLcdWCSTypedLiteral;
import com.luciad.ogc.wcs.common.model.TLcdWCSValueEnum;
import com.luciad.ogc.wcs.common.model.TLcdWCSValueEnumBase;
import com.luciad.ogc.wcs.common.model.TLcdWCSValueRange;

import java.util.Vector;

/**
 * Registry of the element reader factories and object factories used for decoding a WCS
 * document.
 *
 * @deprecated
 */
@Deprecated
class WcsReaderRegistry {

  /**
   * Each reader FACTORY appears once, including four that get no object factory below:
   * InterpolationMethodReader, TypedLiteralReader2, ValueContainerReader and ValueReader. Reading
   * each FACTORY field here initializes that reader class when this class is initialized. A new
   * reader needs its FACTORY here and, if it fetches a model object through getCurrentObject, a
   * registration below with the class it casts to.
   */
  public static final ILinXMLElementReaderFactory[] fElementReaderFactories = new ILinXMLElementReaderFactory[]{
      HTTPTypeReader.FACTORY,
      DomainSubsetReader.FACTORY,
      SpatialSubsetReader.FACTORY,
      ListElementReader.FACTORY,
      OwsTelephoneReader.FACTORY,
      ContentMetadataReader.FACTORY,
      ResponsiblePartyReader.FACTORY,
      OnlineResourceReader.FACTORY,
      DescribeCoverageReader.FACTORY,
      GetCoverageReader.FACTORY,
      AbstractDescriptionBaseReader.FACTORY,
      InterpolationMethodReader.FACTORY,
      ValueRangeReader.FACTORY,
      OutputReader.FACTORY,
      GetCoverageOperationReader.FACTORY,
      DescribeCoverageOperationReader.FACTORY,
      DCPTypeReader.FACTORY,
      IntervalReader.FACTORY,
      AxisDescriptionReader.FACTORY,
      CoverageDescriptionReader.FACTORY,
      TypedLiteralReader2.FACTORY,
      TimePeriodReader.FACTORY,
      SpatialDomainReader.FACTORY,
      WcsServiceReader.FACTORY,
      RangeSubsetTypeReader.FACTORY,
      LonLatEnvelopeReader.FACTORY,
      SupportedInterpolationsReader.FACTORY,
      AbstractDescriptionReader.FACTORY,
      ValueContainerReader.FACTORY,
      SupportedCRSsReader.FACTORY,
      AxisDescriptionValuesReader.FACTORY,
      OWSContactReader.FACTORY,
      AddressReader.FACTORY,
      TypedLiteralReader.FACTORY,
      CapabilityExceptionReader.FACTORY,
      ValueEnumBaseReader.FACTORY,
      SupportedFormatsReader.FACTORY,
      CoverageOfferingReader.FACTORY,
      GetCapabilitiesReader.FACTORY,
      TimeSequenceReader.FACTORY,
      CoverageOfferingBriefReader.FACTORY,
      MetadataLinkReader.FACTORY,
      PostRequestMethodReader.FACTORY,
      ValueReader.FACTORY,
      WcsCapabilitiesReader.FACTORY,
      AxisSubsetReader.FACTORY,
      OperationsMetadataReader.FACTORY,
      DomainSetReader.FACTORY,
      KeywordsReader.FACTORY,
      GetCapabilitiesOperationReader.FACTORY,
      GetRequestMethodReader.FACTORY,
      RangeSetTypeReader.FACTORY,
      ValueEnumReader.FACTORY
  };

  /**
   * Filled only by the static block below; because this field is declared after the array, both
   * tables exist before any registration runs.
   */
  static final TLinXMLObjectFactoryLibrary fObjectFactoryLibrary = new TLinXMLObjectFactoryLibrary();

  static {
    // Each line pairs one reader factory's type and element names with a
    // TLinDefaultConstructorObjectFactory given the model Class; for HTTPTypeReader that class is
    // TLcdOWSHTTP.
    fObjectFactoryLibrary.registerObjectFactory(HTTPTypeReader.FACTORY.getType(), HTTPTypeReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSHTTP.class));
    // DomainSubsetReader, SpatialSubsetReader and, further down, AxisSubsetReader and
    // RangeSubsetTypeReader map to internal model classes rather than public TLcd ones.
    fObjectFactoryLibrary.registerObjectFactory(DomainSubsetReader.FACTORY.getType(), DomainSubsetReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(DomainSubset.class));
    fObjectFactoryLibrary.registerObjectFactory(SpatialSubsetReader.FACTORY.getType(), SpatialSubsetReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(SpatialSubset.class));
    // ListElementReader's key is paired with java.util.Vector instead of a WCS model class.
    fObjectFactoryLibrary.registerObjectFactory(ListElementReader.FACTORY.getType(), ListElementReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(Vector.class));
    fObjectFactoryLibrary.registerObjectFactory(OwsTelephoneReader.FACTORY.getType(), OwsTelephoneReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSTelephone.class));
    fObjectFactoryLibrary.registerObjectFactory(ContentMetadataReader.FACTORY.getType(), ContentMetadataReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSContentMetadata.class));
    fObjectFactoryLibrary.registerObjectFactory(ResponsiblePartyReader.FACTORY.getType(), ResponsiblePartyReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSResponsibleParty.class));
    fObjectFactoryLibrary.registerObjectFactory(OnlineResourceReader.FACTORY.getType(), OnlineResourceReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSOnlineResource.class));
    // The request readers DescribeCoverageReader, GetCoverageReader and, further down,
    // GetCapabilitiesReader map to internal TLin model classes.
    fObjectFactoryLibrary.registerObjectFactory(DescribeCoverageReader.FACTORY.getType(), DescribeCoverageReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLinWCSDescribeCoverage.class));
    fObjectFactoryLibrary.registerObjectFactory(GetCoverageReader.FACTORY.getType(), GetCoverageReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLinWCSGetCoverage.class));
    // AbstractDescriptionBaseReader and, further down, AbstractDescriptionReader register two
    // separate classes, TLcdWCSAbstractDescriptionBase and TLcdWCSAbstractDescription.
    fObjectFactoryLibrary.registerObjectFactory(AbstractDescriptionBaseReader.FACTORY.getType(), AbstractDescriptionBaseReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSAbstractDescriptionBase.class));
    fObjectFactoryLibrary.registerObjectFactory(ValueRangeReader.FACTORY.getType(), ValueRangeReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSValueRange.class));
    // OutputReader maps to the internal GetCoverageOutput class.
    fObjectFactoryLibrary.registerObjectFactory(OutputReader.FACTORY.getType(), OutputReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(GetCoverageOutput.class));
    // GetCoverageOperationReader, DescribeCoverageOperationReader and, further down,
    // GetCapabilitiesOperationReader all register TLcdOWSOperation, each under its own factory's
    // keys.
    fObjectFactoryLibrary.registerObjectFactory(GetCoverageOperationReader.FACTORY.getType(), GetCoverageOperationReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSOperation.class));
    fObjectFactoryLibrary.registerObjectFactory(DescribeCoverageOperationReader.FACTORY.getType(), DescribeCoverageOperationReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSOperation.class));
    fObjectFactoryLibrary.registerObjectFactory(DCPTypeReader.FACTORY.getType(), DCPTypeReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSDCP.class));
    // The key here is the interval type with null element names, taken from
    // IntervalReader.FACTORY, and it matches the TLcdWCSInterval cast in
    // IntervalReader.handleChild.
    fObjectFactoryLibrary.registerObjectFactory(IntervalReader.FACTORY.getType(), IntervalReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSInterval.class));
    // AxisDescriptionReader gets TLcdWCSAxisDescription, while the axisDescription wrapper read by
    // ValueContainerReader has no entry, because that reader passes its child's value on.
    fObjectFactoryLibrary.registerObjectFactory(AxisDescriptionReader.FACTORY.getType(), AxisDescriptionReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSAxisDescription.class));
    fObjectFactoryLibrary.registerObjectFactory(CoverageDescriptionReader.FACTORY.getType(), CoverageDescriptionReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSCoverageDescription.class));
    fObjectFactoryLibrary.registerObjectFactory(TimePeriodReader.FACTORY.getType(), TimePeriodReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSTimePeriod.class));
    fObjectFactoryLibrary.registerObjectFactory(SpatialDomainReader.FACTORY.getType(), SpatialDomainReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSSpatialDomain.class));
    fObjectFactoryLibrary.registerObjectFactory(WcsServiceReader.FACTORY.getType(), WcsServiceReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSService.class));
    fObjectFactoryLibrary.registerObjectFactory(RangeSubsetTypeReader.FACTORY.getType(), RangeSubsetTypeReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(RangeSubset.class));
    fObjectFactoryLibrary.registerObjectFactory(LonLatEnvelopeReader.FACTORY.getType(), LonLatEnvelopeReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSLonLatEnvelope.class));
    fObjectFactoryLibrary.registerObjectFactory(SupportedInterpolationsReader.FACTORY.getType(), SupportedInterpolationsReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSSupportedInterpolations.class));
    fObjectFactoryLibrary.registerObjectFactory(AbstractDescriptionReader.FACTORY.getType(), AbstractDescriptionReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSAbstractDescription.class));
    fObjectFactoryLibrary.registerObjectFactory(SupportedCRSsReader.FACTORY.getType(), SupportedCRSsReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSSupportedCRSs.class));
    fObjectFactoryLibrary.registerObjectFactory(AxisDescriptionValuesReader.FACTORY.getType(), AxisDescriptionValuesReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSAxisDescriptionValues.class));
    fObjectFactoryLibrary.registerObjectFactory(OWSContactReader.FACTORY.getType(), OWSContactReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSContact.class));
    fObjectFactoryLibrary.registerObjectFactory(AddressReader.FACTORY.getType(), AddressReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSAddress.class));
    // TLcdWCSTypedLiteral is registered only for TypedLiteralReader; TypedLiteralReader2 from the
    // array has no registration.
    fObjectFactoryLibrary.registerObjectFactory(TypedLiteralReader.FACTORY.getType(), TypedLiteralReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSTypedLiteral.class));
    fObjectFactoryLibrary.registerObjectFactory(CapabilityExceptionReader.FACTORY.getType(), CapabilityExceptionReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSCapabilityException.class));
    fObjectFactoryLibrary.registerObjectFactory(ValueEnumBaseReader.FACTORY.getType(), ValueEnumBaseReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSValueEnumBase.class));
    fObjectFactoryLibrary.registerObjectFactory(SupportedFormatsReader.FACTORY.getType(), SupportedFormatsReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSSupportedFormats.class));
    // CoverageOfferingReader and, further down, CoverageOfferingBriefReader register the distinct
    // classes TLcdWCSCoverageOffering and TLcdWCSCoverageOfferingBrief.
    fObjectFactoryLibrary.registerObjectFactory(CoverageOfferingReader.FACTORY.getType(), CoverageOfferingReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSCoverageOffering.class));
    fObjectFactoryLibrary.registerObjectFactory(GetCapabilitiesReader.FACTORY.getType(), GetCapabilitiesReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLinWCSGetCapabilities.class));
    fObjectFactoryLibrary.registerObjectFactory(TimeSequenceReader.FACTORY.getType(), TimeSequenceReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSTimeSequence.class));
    fObjectFactoryLibrary.registerObjectFactory(CoverageOfferingBriefReader.FACTORY.getType(), CoverageOfferingBriefReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSCoverageOfferingBrief.class));
    fObjectFactoryLibrary.registerObjectFactory(MetadataLinkReader.FACTORY.getType(), MetadataLinkReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSMetadataLink.class));
    // PostRequestMethodReader and, further down, GetRequestMethodReader both register
    // TLcdOWSRequestMethod under their own factories' keys.
    fObjectFactoryLibrary.registerObjectFactory(PostRequestMethodReader.FACTORY.getType(), PostRequestMethodReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSRequestMethod.class));
    // WcsCapabilitiesReader is paired with the public TLcdWCSCapabilities, while
    // GetCapabilitiesReader above gets the internal TLinWCSGetCapabilities.
    fObjectFactoryLibrary.registerObjectFactory(WcsCapabilitiesReader.FACTORY.getType(), WcsCapabilitiesReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSCapabilities.class));
    fObjectFactoryLibrary.registerObjectFactory(AxisSubsetReader.FACTORY.getType(), AxisSubsetReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(AxisSubset.class));
    fObjectFactoryLibrary.registerObjectFactory(OperationsMetadataReader.FACTORY.getType(), OperationsMetadataReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSOperationsMetadata.class));
    fObjectFactoryLibrary.registerObjectFactory(DomainSetReader.FACTORY.getType(), DomainSetReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSDomainSet.class));
    // KeywordsReader.FACTORY supplies a null type and the keywords element name, and
    // TLcdOWSKeywords matches the cast in KeywordsReader.handleChild.
    fObjectFactoryLibrary.registerObjectFactory(KeywordsReader.FACTORY.getType(), KeywordsReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSKeywords.class));
    // Third registration of TLcdOWSOperation, here under the get-capabilities operation reader's
    // keys.
    fObjectFactoryLibrary.registerObjectFactory(GetCapabilitiesOperationReader.FACTORY.getType(), GetCapabilitiesOperationReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSOperation.class));
    // Second registration of TLcdOWSRequestMethod, here under GetRequestMethodReader's keys.
    fObjectFactoryLibrary.registerObjectFactory(GetRequestMethodReader.FACTORY.getType(), GetRequestMethodReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdOWSRequestMethod.class));
    fObjectFactoryLibrary.registerObjectFactory(RangeSetTypeReader.FACTORY.getType(), RangeSetTypeReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSRangeSet.class));
    // ValueEnumReader gets TLcdWCSValueEnum, while ValueEnumBaseReader above gets
    // TLcdWCSValueEnumBase, so the two readers produce different classes.
    fObjectFactoryLibrary.registerObjectFactory(ValueEnumReader.FACTORY.getType(), ValueEnumReader.FACTORY.getElementNames(), new TLinDefaultConstructorObjectFactory(TLcdWCSValueEnum.class));
  }
}

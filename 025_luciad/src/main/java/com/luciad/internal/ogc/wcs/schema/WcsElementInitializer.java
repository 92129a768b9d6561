package com.luciad.internal.ogc.wcs.schema;

import com.luciad.format.xml.bind.schema.BuiltInTypes;
import com.luciad.format.xml.bind.schema.ElementDeclaration;
import com.luciad.format.xml.bind.schema.ElementName;
import com.luciad.internal.format.gml32.xml.Gml32Elements;

import javax.xml.namespace.QName;

/**
 * Runs inside WcsElementRegistry's class initialization. Its first read of WcsTypes initializes
 * the type registry. The type side never refers to elements, so there is no initialization cycle.
 */
class WcsElementInitializer {
  static void initialize() {
    // Assigned first because dimensionSlice and dimensionTrim pass it as their third argument.
    // Moving this line later would hand them null.
    WcsElementRegistry.dimensionSubset = new ElementDeclaration(ElementName.global(WcsQNames.dimensionSubset), WcsTypes.dimensionSubsetType, null);
    WcsElementRegistry.dimensionSlice = new ElementDeclaration(ElementName.global(WcsQNames.dimensionSlice), WcsTypes.dimensionSliceType, WcsElementRegistry.dimensionSubset);
    WcsElementRegistry.extension = new ElementDeclaration(ElementName.global(WcsQNames.extension), WcsTypes.extensionType, null);
    // References the GML 3.2 element declaration, so this line triggers initialization of
    // Gml32Elements.
    WcsElementRegistry.coverageDescription = new ElementDeclaration(ElementName.global(WcsQNames.coverageDescription), WcsTypes.coverageDescriptionType, Gml32Elements.abstractGml);
    WcsElementRegistry.coverageSubtypeParent = new ElementDeclaration(ElementName.global(WcsQNames.coverageSubtypeParent), WcsTypes.coverageSubtypeParentType, null);
    WcsElementRegistry.coverageOfferings = new ElementDeclaration(ElementName.global(WcsQNames.coverageOfferings), WcsTypes.coverageOfferingsType, null);
    WcsElementRegistry.contents = new ElementDeclaration(ElementName.global(WcsQNames.contents), WcsTypes.contentsType, null);
    WcsElementRegistry.serviceParameters = new ElementDeclaration(ElementName.global(WcsQNames.serviceParameters), WcsTypes.serviceParametersType, null);
    // A local element is named by its enclosing type plus a path. "format" under GetCoverageType
    // therefore stays distinct from any other element that has the same local name. Its value uses
    // a built-in simple type and has no WcsTypes entry.
    WcsElementRegistry.getCoverageFormat = new ElementDeclaration(ElementName.local(WcsQNames.getCoverageType, new QName[]{WcsQNames.format}), BuiltInTypes.anyUriType, null);
    WcsElementRegistry.serviceParametersNativeFormat = new ElementDeclaration(ElementName.local(WcsQNames.serviceParametersType, new QName[]{WcsQNames.nativeFormat}), BuiltInTypes.anyUriType, null);
    WcsElementRegistry.dimensionSubsetDimension = new ElementDeclaration(ElementName.local(WcsQNames.dimensionSubsetType, new QName[]{WcsQNames.dimension}), BuiltInTypes.ncNameType, null);
    WcsElementRegistry.getCoverageMediaType = new ElementDeclaration(ElementName.local(WcsQNames.getCoverageType, new QName[]{WcsQNames.mediaType}), BuiltInTypes.anyUriType, null);
    WcsElementRegistry.capabilities = new ElementDeclaration(ElementName.global(WcsQNames.capabilities), WcsTypes.capabilitiesType, null);
    // TrimLow, TrimHigh and SlicePoint are declared as plain strings. Whatever structure their
    // values have is not checked at this level.
    WcsElementRegistry.dimensionTrimLow = new ElementDeclaration(ElementName.local(WcsQNames.dimensionTrimType, new QName[]{WcsQNames.trimLow}), BuiltInTypes.stringType, null);
    WcsElementRegistry.describeCoverage = new ElementDeclaration(ElementName.global(WcsQNames.describeCoverage), WcsTypes.describeCoverageType, null);
    WcsElementRegistry.serviceMetadata = new ElementDeclaration(ElementName.global(WcsQNames.serviceMetadata), WcsTypes.serviceMetadataType, null);
    WcsElementRegistry.coverageDescriptions = new ElementDeclaration(ElementName.global(WcsQNames.coverageDescriptions), WcsTypes.coverageDescriptionsType, null);
    WcsElementRegistry.formatSupported = new ElementDeclaration(ElementName.local(WcsQNames.serviceMetadataType, new QName[]{WcsQNames.formatSupported}), BuiltInTypes.anyUriType, null);
    WcsElementRegistry.offeredCoverage = new ElementDeclaration(ElementName.global(WcsQNames.offeredCoverage), WcsTypes.offeredCoverageType, null);
    // CoverageId and CoverageSubtype are global elements with built-in simple types, NCName and
    // QName, rather than WCS-defined types.
    WcsElementRegistry.coverageId = new ElementDeclaration(ElementName.global(WcsQNames.coverageId), BuiltInTypes.ncNameType, null);
    WcsElementRegistry.coverageSubtype = new ElementDeclaration(ElementName.global(WcsQNames.coverageSubtype), BuiltInTypes.qNameType, null);
    WcsElementRegistry.getCoverage = new ElementDeclaration(ElementName.global(WcsQNames.getCoverage), WcsTypes.getCoverageType, null);
    WcsElementRegistry.dimensionTrim = new ElementDeclaration(ElementName.global(WcsQNames.dimensionTrim), WcsTypes.dimensionTrimType, WcsElementRegistry.dimensionSubset);
    WcsElementRegistry.slicePoint = new ElementDeclaration(ElementName.local(WcsQNames.dimensionSliceType, new QName[]{WcsQNames.slicePoint}), BuiltInTypes.stringType, null);
    WcsElementRegistry.getCapabilities = new ElementDeclaration(ElementName.global(WcsQNames.getCapabilities), WcsTypes.getCapabilitiesType, null);
    WcsElementRegistry.dimensionTrimHigh = new ElementDeclaration(ElementName.local(WcsQNames.dimensionTrimType, new QName[]{WcsQNames.trimHigh}), BuiltInTypes.stringType, null);
    WcsElementRegistry.coverageSummary = new ElementDeclaration(ElementName.global(WcsQNames.coverageSummary), WcsTypes.coverageSummaryType, null);
  }
}

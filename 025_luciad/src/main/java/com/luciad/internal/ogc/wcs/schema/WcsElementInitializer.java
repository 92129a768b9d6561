/*
 * Builds every WCS schema element descriptor and stores it in the static fields of
 * WcsElementRegistry, whose static block calls this code. Each element pairs an identifier with a
 * content type. It can also name a related element as the third constructor argument, or null when
 * there is none. Most content types come from WcsTypes, so the first such read makes WcsTypes, and
 * through it WcsTypeRegistry and WcsTypeInitializer, finish before any element is built. The other
 * content types are XSD built-ins. Some assignments read earlier results back from the registry,
 * so their relative order matters.
 */
package com.luciad.internal.ogc.wcs.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.internal.format.gml32.xml.Gml32Elements;

import javax.xml.namespace.QName;

class WcsElementInitializer {
  /**
   * Runs from WcsElementRegistry's static block. A second call would replace every registry field
   * with new objects, while WcsElements would keep the objects it copied the first time.
   */
  static void initialize() {
    // Built first, with no related element, because dimensionSlice and dimensionTrim read it back
    // from the registry as their third argument. If it were moved after them, both would receive
    // null.
    WcsElementRegistry.dimensionSubset = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.dimensionSubset), WcsTypes.dimensionSubsetType, null);
    WcsElementRegistry.dimensionSlice = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.dimensionSlice), WcsTypes.dimensionSliceType, WcsElementRegistry.dimensionSubset);
    WcsElementRegistry.extension = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.extension), WcsTypes.extensionType, null);
    // Links coverageDescription to the GML 3.2 abstractGml element instead of a WCS element.
    // Reading Gml32Elements here also makes that class initialize.
    WcsElementRegistry.coverageDescription = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.coverageDescription), WcsTypes.coverageDescriptionType, Gml32Elements.abstractGml);
    WcsElementRegistry.coverageSubtypeParent = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.coverageSubtypeParent), WcsTypes.coverageSubtypeParentType, null);
    WcsElementRegistry.coverageOfferings = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.coverageOfferings), WcsTypes.coverageOfferingsType, null);
    WcsElementRegistry.contents = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.contents), WcsTypes.contentsType, null);
    WcsElementRegistry.serviceParameters = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.serviceParameters), WcsTypes.serviceParametersType, null);
    // Local elements use newInstance with the enclosing type's QName and a one-step path. Here
    // that is the format child inside GetCoverageType, typed as xsd:anyURI, unlike global elements
    // built from a single QName.
    WcsElementRegistry.getCoverageFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WcsQNames.getCoverageType, new QName[]{WcsQNames.format}), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    WcsElementRegistry.serviceParametersNativeFormat = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WcsQNames.serviceParametersType, new QName[]{WcsQNames.nativeFormat}), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    WcsElementRegistry.dimensionSubsetDimension = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WcsQNames.dimensionSubsetType, new QName[]{WcsQNames.dimension}), TLcdXMLBuiltInConstants.XSD.Type.NCName, null);
    WcsElementRegistry.getCoverageMediaType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WcsQNames.getCoverageType, new QName[]{WcsQNames.mediaType}), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    WcsElementRegistry.capabilities = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.capabilities), WcsTypes.capabilitiesType, null);
    // TrimLow, TrimHigh and SlicePoint are typed as xsd:string, so this layer does not restrict a
    // bound to numbers or dates.
    WcsElementRegistry.dimensionTrimLow = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WcsQNames.dimensionTrimType, new QName[]{WcsQNames.trimLow}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    WcsElementRegistry.describeCoverage = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.describeCoverage), WcsTypes.describeCoverageType, null);
    WcsElementRegistry.serviceMetadata = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.serviceMetadata), WcsTypes.serviceMetadataType, null);
    WcsElementRegistry.coverageDescriptions = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.coverageDescriptions), WcsTypes.coverageDescriptionsType, null);
    WcsElementRegistry.formatSupported = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WcsQNames.serviceMetadataType, new QName[]{WcsQNames.formatSupported}), TLcdXMLBuiltInConstants.XSD.Type.anyURI, null);
    WcsElementRegistry.offeredCoverage = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.offeredCoverage), WcsTypes.offeredCoverageType, null);
    // CoverageId and CoverageSubtype are global elements with built-in simple content, NCName and
    // QName, rather than a WCS complex type.
    WcsElementRegistry.coverageId = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.coverageId), TLcdXMLBuiltInConstants.XSD.Type.NCName, null);
    WcsElementRegistry.coverageSubtype = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.coverageSubtype), TLcdXMLBuiltInConstants.XSD.Type.QName, null);
    WcsElementRegistry.getCoverage = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.getCoverage), WcsTypes.getCoverageType, null);
    // Reads back the same dimensionSubset instance created at the start, so dimensionSlice and
    // dimensionTrim share one related element.
    WcsElementRegistry.dimensionTrim = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.dimensionTrim), WcsTypes.dimensionTrimType, WcsElementRegistry.dimensionSubset);
    WcsElementRegistry.slicePoint = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WcsQNames.dimensionSliceType, new QName[]{WcsQNames.slicePoint}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    WcsElementRegistry.getCapabilities = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.getCapabilities), WcsTypes.getCapabilitiesType, null);
    WcsElementRegistry.dimensionTrimHigh = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(WcsQNames.dimensionTrimType, new QName[]{WcsQNames.trimHigh}), TLcdXMLBuiltInConstants.XSD.Type.string, null);
    WcsElementRegistry.coverageSummary = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(WcsQNames.coverageSummary), WcsTypes.coverageSummaryType, null);
  }
}

/*
 * Creates the WCS schema type descriptors and an empty registration set, storing them in
 * WcsTypeRegistry's static fields. WcsTypeRegistry's static block calls this and then fills the
 * set. Each type gets a global name from WcsQNames and a base type as the second argument, or null
 * when it has none. Bases come either from types built earlier in this method or from the GML 3.2
 * and OWS type holders, whose classes initialize when they are first read here.
 */
package com.luciad.internal.ogc.wcs.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TypeName;
import com.luciad.internal.format.gml32.xml.Gml32Types;
import com.luciad.internal.ogc.ows.schema.OwsTypes;

import java.util.HashSet;

class WcsTypeInitializer {
  static void initialize() {
    // The set is created before any type so that the registry can add to it right after this
    // returns. The set stays empty within this method.
    WcsTypeRegistry.registeredTypes = new HashSet<TLcdXMLSchemaType>();
    WcsTypeRegistry.serviceMetadataType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.serviceMetadataType), null);
    // dimensionSubsetType must exist before dimensionSliceType and dimensionTrimType, which read
    // it back as their base. In the same way, requestBaseType comes before getCoverageType and
    // describeCoverageType. Reordering these lines would give those types a null base.
    WcsTypeRegistry.dimensionSubsetType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.dimensionSubsetType), null);
    WcsTypeRegistry.dimensionSliceType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.dimensionSliceType), WcsTypeRegistry.dimensionSubsetType);
    WcsTypeRegistry.coverageDescriptionType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.coverageDescriptionType), Gml32Types.abstractGmlType);
    WcsTypeRegistry.requestBaseType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.requestBaseType), null);
    WcsTypeRegistry.getCoverageType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.getCoverageType), WcsTypeRegistry.requestBaseType);
    WcsTypeRegistry.describeCoverageType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.describeCoverageType), WcsTypeRegistry.requestBaseType);
    WcsTypeRegistry.coverageSubtypeParentType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.coverageSubtypeParentType), null);
    WcsTypeRegistry.offeredCoverageType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.offeredCoverageType), null);
    // ContentsType, GetCapabilitiesType, CapabilitiesType and CoverageSummaryType take OWS types
    // as bases rather than WCS ones.
    WcsTypeRegistry.contentsType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.contentsType), OwsTypes.contentsBaseType);
    WcsTypeRegistry.dimensionTrimType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.dimensionTrimType), WcsTypeRegistry.dimensionSubsetType);
    WcsTypeRegistry.serviceParametersType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.serviceParametersType), null);
    WcsTypeRegistry.coverageDescriptionsType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.coverageDescriptionsType), null);
    WcsTypeRegistry.versionStringType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.versionStringType), null);
    WcsTypeRegistry.getCapabilitiesType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.getCapabilitiesType), OwsTypes.getCapabilitiesType);
    WcsTypeRegistry.coverageOfferingsType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.coverageOfferingsType), null);
    WcsTypeRegistry.extensionType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.extensionType), null);
    WcsTypeRegistry.capabilitiesType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.capabilitiesType), OwsTypes.capabilitiesBaseType);
    WcsTypeRegistry.coverageSummaryType = new TLcdXMLSchemaType(TypeName.global(WcsQNames.coverageSummaryType), OwsTypes.descriptionType);
  }
}

/*
 * Creates the 19 WCS type declarations and stores them in TypeRegistry, starting with a fresh
 * allTypes set that TypeRegistry's static block fills afterwards. Each declaration takes a QName
 * from QNames and a second argument. That argument is either null or another type declaration,
 * made earlier in this method or taken from the shared OGC common or GML 3.2 declarations.
 * TypeRegistry's static initializer calls this method.
 */
package com.luciad.internal.ogc.wcs;

import com.luciad.format.xml.bind.schema.XmlTypeDeclaration;
import com.luciad.format.xml.bind.schema.XmlTypeName;
import com.luciad.internal.ogc.common.xml.CommonTypeDeclarations;

import java.util.HashSet;

class TypeInitializer {

  static void initialize() {
    // Created before anything else because TypeRegistry adds every type to this set right after
    // initialize returns. Without it those add calls would throw NullPointerException.
    TypeRegistry.allTypes = new HashSet<XmlTypeDeclaration>();

    TypeRegistry.serviceParametersType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.serviceParametersType),
            null
        );

    TypeRegistry.coverageSubtypeParentType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.coverageSubtypeParentType),
            null
        );

    TypeRegistry.coverageOfferingsType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.coverageOfferingsType),
            null
        );

    TypeRegistry.coverageSummaryType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.coverageSummaryType),
            CommonTypeDeclarations.summaryBaseType
        );

    // Built before describeCoverageType and getCoverageType, which both pass it as their second
    // argument; if it were moved later they would receive null.
    TypeRegistry.requestBaseType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.requestBaseType),
            null
        );

    // Reads TypeRegistry rather than TypeDeclarations. When TypeDeclarations triggered this
    // initialization, its own fields are still null, so reading them here would pass null.
    TypeRegistry.describeCoverageType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.describeCoverageType),
            TypeRegistry.requestBaseType
        );

    TypeRegistry.offeredCoverageType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.offeredCoverageType),
            null
        );

    TypeRegistry.extensionType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.extensionType),
            null
        );

    TypeRegistry.contentsType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.contentsType),
            CommonTypeDeclarations.contentsBaseType
        );

    TypeRegistry.coverageDescriptionsType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.coverageDescriptionsType),
            null
        );

    TypeRegistry.capabilitiesType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.capabilitiesType),
            CommonTypeDeclarations.capabilitiesBaseType
        );

    TypeRegistry.serviceMetadataType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.serviceMetadataType),
            null
        );

    // Must precede dimensionSliceType and dimensionTrimType, which both refer to it.
    TypeRegistry.dimensionSubsetType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.dimensionSubsetType),
            null
        );

    TypeRegistry.dimensionSliceType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.dimensionSliceType),
            TypeRegistry.dimensionSubsetType
        );

    // Refers to the GML 3.2 coverage base type by its fully qualified class name, initializing
    // that class on first use.
    TypeRegistry.coverageDescriptionType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.coverageDescriptionType),
            com.luciad.internal.format.gml32.xml.Gml32TypeDeclarations.coverageBaseType
        );

    TypeRegistry.versionStringType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.versionStringType),
            null
        );

    TypeRegistry.getCoverageType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.getCoverageType),
            TypeRegistry.requestBaseType
        );

    TypeRegistry.getCapabilitiesType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.getCapabilitiesType),
            CommonTypeDeclarations.getCapabilitiesBaseType
        );

    TypeRegistry.dimensionTrimType =
        new XmlTypeDeclaration(
            XmlTypeName.forName(QNames.dimensionTrimType),
            TypeRegistry.dimensionSubsetType
        );
  }
}

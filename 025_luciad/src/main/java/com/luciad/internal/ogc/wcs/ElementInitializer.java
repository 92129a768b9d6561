/*
 * Builds the 27 WCS element declarations and stores them in ElementRegistry's static fields;
 * ElementRegistry's static initializer calls it. Each declaration pairs an element name with a
 * type and takes an optional third argument that names another element declaration. The name is
 * either a global name from QNames or a child name scoped to an enclosing type. The type comes
 * from TypeDeclarations or XmlBuiltInTypes. Reading TypeDeclarations here triggers the type
 * registry's own initialization first, so the types exist before any element uses them. Assignment
 * order matters: a declaration that refers to another registry entry must come after it.
 */
package com.luciad.internal.ogc.wcs;

import com.luciad.format.xml.bind.schema.XmlBuiltInTypes;
import com.luciad.format.xml.bind.schema.XmlElementDeclaration;
import com.luciad.format.xml.bind.schema.XmlElementName;
import com.luciad.internal.format.gml32.xml.Gml32ElementDeclarations;

import javax.xml.namespace.QName;

class ElementInitializer {

  /**
   * Nothing here checks for null. A reference read before its own class finished initializing
   * would reach the constructor as null.
   */
  static void initialize() {
    /*
    * Initialize all element declarations; local elements are named by their enclosing type.
    */
    {
      // Assigned first because dimensionSlice and dimensionTrim pass
      // ElementRegistry.dimensionSubset as their third argument. Reading it before this line would
      // yield null, since the field has no initializer.
      ElementRegistry.dimensionSubset =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.dimensionSubset
              ),
              TypeDeclarations.dimensionSubsetType,
              null
          );

      // The third argument links DimensionSlice to the DimensionSubset declaration made just
      // above. This matches the type side, where DimensionSliceType is built with
      // DimensionSubsetType as its second argument.
      ElementRegistry.dimensionSlice =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.dimensionSlice
              ),
              TypeDeclarations.dimensionSliceType,
              ElementRegistry.dimensionSubset
          );

      // The third argument comes from the GML 3.2 element declarations, so that class is
      // initialized on first use here. This is the only element whose link points outside this
      // package.
      ElementRegistry.coverageDescription =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.coverageDescription
              ),
              TypeDeclarations.coverageDescriptionType,
              Gml32ElementDeclarations.coverageBaseElement
          );

      // forLocalName scopes the name to an enclosing type. This is the Dimension child of
      // DimensionSubsetType, typed as a built-in identifier rather than a declaration from
      // TypeDeclarations.
      ElementRegistry.dimensionSubsetType =
          new XmlElementDeclaration(
              XmlElementName.forLocalName(
                  QNames.dimensionSubsetType,
                  new QName[]{
                      QNames.dimension
                  }
              ),
              XmlBuiltInTypes.identifierType,
              null
          );

      ElementRegistry.coverageDescriptions =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.coverageDescriptions
              ),
              TypeDeclarations.coverageDescriptionsType,
              null
          );

      // Typed with the built-in subtype name type rather than a declaration from TypeDeclarations,
      // unlike CoverageSubtypeParent below.
      ElementRegistry.coverageSubtype =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.coverageSubtype
              ),
              XmlBuiltInTypes.subtypeNameType,
              null
          );

      ElementRegistry.getCapabilities =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.getCapabilities
              ),
              TypeDeclarations.getCapabilitiesType,
              null
          );

      // This is the formatSupported child of ServiceMetadataType. The same built-in format type is
      // reused for the format, mediaType and nativeFormat children below.
      ElementRegistry.serviceMetadataType =
          new XmlElementDeclaration(
              XmlElementName.forLocalName(
                  QNames.serviceMetadataType,
                  new QName[]{
                      QNames.formatSupported
                  }
              ),
              XmlBuiltInTypes.formatType,
              null
          );

      ElementRegistry.describeCoverage =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.describeCoverage
              ),
              TypeDeclarations.describeCoverageType,
              null
          );

      // The field holds the format child of GetCoverageType. The mediaType child of the same
      // enclosing type is stored separately in getCoverageMediaType.
      ElementRegistry.getCoverageType =
          new XmlElementDeclaration(
              XmlElementName.forLocalName(
                  QNames.getCoverageType,
                  new QName[]{
                      QNames.format
                  }
              ),
              XmlBuiltInTypes.formatType,
              null
          );

      ElementRegistry.serviceMetadata =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.serviceMetadata
              ),
              TypeDeclarations.serviceMetadataType,
              null
          );

      ElementRegistry.contents =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.contents
              ),
              TypeDeclarations.contentsType,
              null
          );

      ElementRegistry.coverageId =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.coverageId
              ),
              XmlBuiltInTypes.identifierType,
              null
          );

      ElementRegistry.capabilities =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.capabilities
              ),
              TypeDeclarations.capabilitiesType,
              null
          );

      ElementRegistry.offeredCoverage =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.offeredCoverage
              ),
              TypeDeclarations.offeredCoverageType,
              null
          );

      // Holds the TrimHigh child of DimensionTrimType. The TrimLow child of the same type is
      // stored in dimensionTrimLow, so the two bounds are told apart by field name, not by
      // enclosing type.
      ElementRegistry.dimensionTrimType =
          new XmlElementDeclaration(
              XmlElementName.forLocalName(
                  QNames.dimensionTrimType,
                  new QName[]{
                      QNames.trimHigh
                  }
              ),
              XmlBuiltInTypes.boundValueType,
              null
          );

      ElementRegistry.coverageSubtypeParent =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.coverageSubtypeParent
              ),
              TypeDeclarations.coverageSubtypeParentType,
              null
          );

      // Must follow dimensionSubset for the same reason as dimensionSlice.
      ElementRegistry.dimensionTrim =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.dimensionTrim
              ),
              TypeDeclarations.dimensionTrimType,
              ElementRegistry.dimensionSubset
          );

      // Both GetCoverageType children share the enclosing QName. Only the local name, mediaType
      // versus format, distinguishes this declaration from getCoverageType.
      ElementRegistry.getCoverageMediaType =
          new XmlElementDeclaration(
              XmlElementName.forLocalName(
                  QNames.getCoverageType,
                  new QName[]{
                      QNames.mediaType
                  }
              ),
              XmlBuiltInTypes.formatType,
              null
          );

      ElementRegistry.extension =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.extension
              ),
              TypeDeclarations.extensionType,
              null
          );

      ElementRegistry.coverageOfferings =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.coverageOfferings
              ),
              TypeDeclarations.coverageOfferingsType,
              null
          );

      ElementRegistry.coverageSummary =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.coverageSummary
              ),
              TypeDeclarations.coverageSummaryType,
              null
          );

      ElementRegistry.serviceParametersType =
          new XmlElementDeclaration(
              XmlElementName.forLocalName(
                  QNames.serviceParametersType,
                  new QName[]{
                      QNames.nativeFormat
                  }
              ),
              XmlBuiltInTypes.formatType,
              null
          );

      ElementRegistry.serviceParameters =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.serviceParameters
              ),
              TypeDeclarations.serviceParametersType,
              null
          );

      // The element is named GetCoverage and has type GetCoverageType. It is stored as
      // getCoverageRequest because the getCoverageType field already holds the local format child.
      ElementRegistry.getCoverageRequest =
          new XmlElementDeclaration(
              XmlElementName.forName(
                  QNames.getCoverage
              ),
              TypeDeclarations.getCoverageType,
              null
          );

      // TrimLow child of DimensionTrimType, built with the same bound-value type as TrimHigh.
      ElementRegistry.dimensionTrimLow =
          new XmlElementDeclaration(
              XmlElementName.forLocalName(
                  QNames.dimensionTrimType,
                  new QName[]{
                      QNames.trimLow
                  }
              ),
              XmlBuiltInTypes.boundValueType,
              null
          );

      // SlicePoint child of DimensionSliceType. After this last assignment every ElementRegistry
      // field holds a declaration.
      ElementRegistry.dimensionSliceType =
          new XmlElementDeclaration(
              XmlElementName.forLocalName(
                  QNames.dimensionSliceType,
                  new QName[]{
                      QNames.slicePoint
                  }
              ),
              XmlBuiltInTypes.boundValueType,
              null
          );

    }
  }
}

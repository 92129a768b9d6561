/*
 * Builds a TLcdTransformer from a single mapping from the WFS common data model to the WFS 2.0
 * data model. The shared WFS and OGC filter mappings are registered first, then type mappings with
 * custom transformations, then property renames for the feature type and capabilities types.
 * Finally, the mapping is applied to the transformer by configure.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdDataTypeMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.schema.SchemaDataTypes;
import com.luciad.internal.datamodel.transformation.DataModelTransformations;
import com.luciad.internal.ogc.filter.transformation.FilterTransformerUtil;
import com.luciad.internal.ogc.service.transformation.WfsTypesTransformerUtil;
import com.luciad.internal.ogc.wfs.common.model.Wfs20DataTypes;

/**
 * Creates the {@link TLcdTransformer} for transforming between WFS common and WFS 2.0 models.
 */
public class WfsTransformerFactory3 {
  
  /**
   * Creates a new transformer that performs the transformation between wfs common and WFS 2.0 models.
   */
  public static TLcdTransformer createTransformer() {

    TLcdTransformer transformer = new TLcdTransformer();

    // The mapping's source side is the common schema model, and its target side is the WFS 2.0
    // model.
    TLcdDataModel commonModel = SchemaTypes.getDataModel();
    TLcdDataModel targetModel = Wfs20DataTypes.getDataModel();

    TLcdDataModelMapping commonToTargetMapping = new TLcdDataModelMapping(commonModel, targetModel);

    // The shared WFS and filter transformations are added before the specific mappings below; the
    // filter helper also receives the transformer itself.
    WfsTypesTransformerUtil.addWfsTransformations(commonToTargetMapping);
    FilterTransformerUtil.addOgcFilterTransformations(commonToTargetMapping, transformer);
    
    // The insert type is mapped by type only, and its "any" property is copied with the default
    // transformation.
    commonToTargetMapping.mapType(SchemaTypes.insertType).
      mapProperty("any", "any", DataModelTransformations.DEFAULT_TRANSFORMATION);

    // Custom transformations handle type pairs whose values need conversion, for example anyUri
    // values, which UriTransformation turns into strings.
    commonToTargetMapping.mapType(SchemaTypes.propertyType, Wfs20DataTypes.propertyType, new ObjectPropertyTransformation());
    commonToTargetMapping.mapType(SchemaDataTypes.anyUriType, TLcdCoreDataTypes.STRING_TYPE, new UriTransformation());
    commonToTargetMapping.mapType(SchemaTypes.propertyNameType, Wfs20DataTypes.propertyNameType, new ValueTransformation());

    // Properties not renamed below are left to the mapping's handling of same-named properties.
    TLcdDataTypeMapping featureTypeMapping = commonToTargetMapping.mapType(SchemaTypes.featureTypeType);

    // The common model uses SRS names, while the WFS 2.0 model uses CRS names, for example
    // DefaultSRS maps to DefaultCRS.
    featureTypeMapping.mapProperty("DefaultSRS", "DefaultCRS");
    featureTypeMapping.mapProperty("OtherSRS", "OtherCRS");
    featureTypeMapping.mapProperty("NoSRS", "NoCRS");

    // Map plural "Titles" onto singular "Title"
    featureTypeMapping.mapProperty("Titles", "Title");
    featureTypeMapping.mapProperty("Abstracts", "Abstract");

    TLcdDataTypeMapping wfsCapabilitiesMapping =
        commonToTargetMapping.mapType(SchemaTypes.wfsCapabilitiesType);
    // The capabilities type renames FilterCapabilities to the underscored Filter_Capabilities.
    wfsCapabilitiesMapping.mapProperty("FilterCapabilities", "Filter_Capabilities");
    
        commonToTargetMapping.mapType(SchemaTypes.xpathType,
            Wfs20DataTypes.xpathType,
            DataModelTransformations.DEFAULT_TRANSFORMATION);

    // Runs after every mapType and mapProperty call, so the transformer receives all the mappings
    // registered above.
    commonToTargetMapping.configure(transformer);

    return transformer;
  }

}

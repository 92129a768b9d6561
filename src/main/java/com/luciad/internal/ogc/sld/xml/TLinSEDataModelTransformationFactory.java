/*
 * Builds one transformer from a base mapping for feature type styles plus any extension mappings,
 * each of which configures the same transformer in turn.
 */
package com.luciad.internal.ogc.sld.xml;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.internal.datamodel.transformation.TLinBasicTypeTransformations;
import com.luciad.internal.ogc.se.model11.TLinSE11DataTypes;

import java.util.List;

/**
 * Creates transformers between the Symbology Encoding model of the styling API (the "super" model,
 * whose feature type styles are {@code TLcdSLDFeatureTypeStyle} objects) and the SE 1.1 model of
 * stored documents.
 */
public final class TLinSEDataModelTransformationFactory {

  private TLinSEDataModelTransformationFactory() {
  }

  /**
   * Returns a transformer from the super model to SE 1.1; its inverse goes back. Both hold feature
   * type styles as the same objects, so those map as they are; the given mappings add the types of
   * vendor extensions (symbolizers of other models).
   */
  public static TLcdTransformer createSuperTo11Transformer(List<TLcdDataModelMapping> aExtensionMappings) {
    TLcdTransformer transformer = new TLcdTransformer();
    TLcdDataModelMapping mapping = new TLcdDataModelMapping();
    TLcdDataType featureTypeStyleType = TLinSE11DataTypes.FeatureTypeStyleType;
    // Source and target type are the same SE 1.1 type, and the transformation keeps the object as
    // it is. A TLcdSLDFeatureTypeStyle therefore passes through unchanged in either direction.
    mapping.mapType(featureTypeStyleType, featureTypeStyleType, TLinBasicTypeTransformations.AS_IS_TRANSFORMATION);
    mapping.configure(transformer);
    // Extension mappings are configured after the base mapping, on the same transformer. An empty
    // list leaves only the feature type style mapping, and a null list makes the loop throw
    // NullPointerException.
    for (TLcdDataModelMapping extensionMapping : aExtensionMappings) {
      extensionMapping.configure(transformer);
    }
    return transformer;
  }
}

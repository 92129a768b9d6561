/*
 * Builds the data model mapping between the WMTS XML model and the WMTS domain model, adding the
 * common OGC mappings, and a transformer configured from it. Each call returns new objects; the
 * reader uses the transformer's inverse and the writer uses it forward.
 */
package com.luciad.internal.ogc.wmts.xml;

import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.internal.ogc.common.mapping.CommonMappings;
import com.luciad.internal.ogc.wmts.model.WmtsModel;
import com.luciad.internal.ogc.wmts.model.WmtsXmlModel;

/*default*/ class WmtsTransformers {
  public static TLcdTransformer createTransformer() {
    TLcdTransformer transformer = new TLcdTransformer();
    createMapping().configure(transformer);
    return transformer;
  }

  public static TLcdDataModelMapping createMapping() {
    TLcdDataModelMapping mapping = new TLcdDataModelMapping(
        WmtsXmlModel.getDataModel(),
        WmtsModel.getDataModel()
    );
    CommonMappings.addMappings(mapping);
    return mapping;
  }
}

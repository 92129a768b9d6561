/*
 * Builds the transformers that turn objects of the CSW data types into the CSW 2.0.2 or 3.0 data
 * models. Each create method makes an empty transformer, fills a data model mapping for its
 * version while handing the transformer to the filter mappings, and only then calls
 * mapping.configure to load the finished mapping into the transformer; DecoderCache uses the
 * inverse of these same transformers.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.metadata.base.model.BaseMetadataDataModel;
import com.luciad.format.metadata.model.MetadataElementsDataModel;
import com.luciad.internal.ogc.common.mapping.CommonMappings;
import com.luciad.internal.ogc.csw.CswDataModel;
import com.luciad.internal.ogc.csw.CswDataModel2;
import com.luciad.internal.ogc.filter.binding.FilterMappings;
import com.luciad.internal.ogc.shared.model.SharedNames;
import com.luciad.ogc.csw.model.CswDataTypes;
import com.luciad.opensearch.OpenSearchModel;

public class CswTransformers {

  public static TLcdTransformer createCsw30Transformer() {
    TLcdTransformer transformer = new TLcdTransformer();

    TLcdDataModelMapping mapping = new TLcdDataModelMapping();
    configureCsw30Mapping(mapping, transformer);
    mapping.configure(transformer);
    return transformer;
  }

  static public TLcdTransformer createCsw202Transformer() {
    TLcdTransformer transformer = new TLcdTransformer();
    TLcdDataModelMapping mapping = new TLcdDataModelMapping();
    configureCsw202Mapping(mapping, transformer);
    mapping.configure(transformer);
    return transformer;
  }

  /**
   * The base metadata, OpenSearch and metadata element models are mapped onto themselves, while
   * element sets become their names via IdentifierTransformation.
   */
  public static void configureCsw30Mapping(TLcdDataModelMapping mapping, TLcdTransformer aTransformer) {
    mapping.mapDataModel(CswDataTypes.getDataModel(), new TLcdDataModel[]{CswDataModel2.getDataModel()});

    CommonMappings.configureForCsw30(mapping);
    FilterMappings.configureForCsw30(mapping, aTransformer);

    mapping.mapDataModel(BaseMetadataDataModel.getDataModel(),
            new TLcdDataModel[]{BaseMetadataDataModel.getDataModel()});

    //Opensearch
    mapping.mapDataModel(OpenSearchModel.getDataModel(), new TLcdDataModel[]{OpenSearchModel.getDataModel()});

    mapping.mapType(CswDataTypes.elementSetType, CswDataModel2.elementSetType, new IdentifierTransformation());

    mapping.mapDataModel(MetadataElementsDataModel.getDataModel(),
            new TLcdDataModel[]{MetadataElementsDataModel.getDataModel()});
  }

  /**
   * Unlike the 3.0 mapping, this one also maps the GetRecordById response type onto itself, routes
   * both the element set type and the required element set names type to one target type, and
   * fills the results property of GetRecords through ResultsTransformation.
   */
  public static void configureCsw202Mapping(TLcdDataModelMapping mapping, TLcdTransformer aTransformer) {

    mapping.mapDataModel(CswDataTypes.getDataModel(), new TLcdDataModel[]{CswDataModel.getDataModel()});


    mapping.mapType(CswDataModel.getRecordByIdResponseType, CswDataModel.getRecordByIdResponseType);
    // The target property named by SharedNames.RESULTS_PROPERTY gets the fixed string "results",
    // whatever the source holds.
    mapping.mapType(CswDataTypes.getRecordsType, CswDataModel.getRecordsType)
            .mapTargetProperty(SharedNames.RESULTS_PROPERTY.getLocalPart(), new ResultsTransformation());

    mapping.mapType(CswDataTypes.elementSetType, CswDataModel.elementSetType, new IdentifierTransformation());
    mapping.mapType(CswDataTypes.requiredElementSetNamesType, CswDataModel.elementSetType, new IdentifierTransformation());

    CommonMappings.configureForCsw202(mapping);
    FilterMappings.configureForCsw202(mapping, aTransformer);

    mapping.mapDataModel(BaseMetadataDataModel.getDataModel(),
            new TLcdDataModel[]{BaseMetadataDataModel.getDataModel()});

    //Opensearch
    mapping.mapDataModel(OpenSearchModel.getDataModel(), new TLcdDataModel[]{OpenSearchModel.getDataModel()});

    mapping.mapDataModel(MetadataElementsDataModel.getDataModel(),
            new TLcdDataModel[]{MetadataElementsDataModel.getDataModel()});
  }
}

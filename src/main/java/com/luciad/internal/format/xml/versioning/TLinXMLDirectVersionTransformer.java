/*
 * Converts a data object to another version in a single step, using mappings configured between
 * every ordered pair of listed models. transform asks the transformer's provider for the candidate
 * target types of the object's type, picks the one whose data model name equals the requested
 * version, and transforms straight to it.
 */
package com.luciad.internal.format.xml.versioning;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;

import java.util.Collection;
import java.util.Map;

import org.xml.sax.ext.EntityResolver2;

/**
 * Class for transforming from any XML version to another XML version. In this case, a full mapping between every pair of
 * versions is configured.
 */
public class TLinXMLDirectVersionTransformer extends ALinXMLVersionTransformer {

  public TLinXMLDirectVersionTransformer(String[] aDataModelPublicIds,
                                         String[] aDataModelSystemIds,
                                         EntityResolver2 aEntityResolver2,
                                         Collection<TLcdDataModel> aDependencies,
                                         boolean aAddToSchemaPool) {
    super(aDataModelPublicIds, aDataModelSystemIds, aEntityResolver2, aDependencies, aAddToSchemaPool);
  }

  @Override
  protected void configureMappings(TLcdDataModelMapping aMapping,
                                   String[] aDataModelPublicIds,
                                   Map<String, TLcdDataModel> aDataModelMap) {
    int dataModelCount = aDataModelPublicIds.length;
    // Allow to transform from all versions to all versions here
    for (int i = 0; i < dataModelCount; i++) {
      for (int j = 0; j < dataModelCount; j++) {
        // With n listed models this records n*(n-1) forward entries and as many inverse entries.
        // For models A, B and C the forward pairs are A to B, A to C, B to A, B to C, C to A and C
        // to B. Skipping i == j keeps a model from being mapped onto itself.
        if (i != j) {
          TLcdDataModel dataModel1 = aDataModelMap.get(aDataModelPublicIds[i]);
          TLcdDataModel dataModel2 = aDataModelMap.get(aDataModelPublicIds[j]);
          aMapping.mapDataModel(dataModel1, new TLcdDataModel[]{dataModel2});
          // The hook runs once for each ordered pair, so every unordered pair reaches it twice,
          // with the arguments swapped.
          aMapping.getInverse().mapDataModel(dataModel2, new TLcdDataModel[]{dataModel1});
          // Allow for potential special mappings
          configureSpecialCases(aMapping, dataModel1, dataModel2);
        }
      }
    }
  }

  @Override
  public ILcdDataObject transform(ILcdDataObject aSourceData, String aTargetVersion) {
    TLcdDataType targetType = findTargetType(aSourceData.getDataType(), aTargetVersion);
    return (ILcdDataObject) getTransformer().transformTo(aSourceData, targetType);
  }

  private TLcdDataType findTargetType(TLcdDataType aSourceDataType, String aTargetVersion) {
    // The first match in the provider's order wins. A version that is not listed or not mapped
    // ends in the IllegalArgumentException below, which the base class's stream transform rethrows
    // as IOException.
    Collection<TLcdDataType> targetTypes = getTransformer().getProvider().getTargetTypes(aSourceDataType);
    for (TLcdDataType type : targetTypes) {
      if (type.getDataModel().getName().equals(aTargetVersion)) {
        return type;
      }
    }
    throw new IllegalArgumentException("Could not determine target type for source type " +
                                       aSourceDataType + " and target version " + aTargetVersion);
  }

}

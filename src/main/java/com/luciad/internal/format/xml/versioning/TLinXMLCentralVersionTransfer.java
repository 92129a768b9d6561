/*
 * Converts data objects between versions by passing through one central data model. The source
 * object is first mapped to the central model with the inverse transformer, and the central object
 * is then transformed forward to the matching type in the requested version. The base class calls
 * transform only when the decoded object's model name differs from the target.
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
 * This class allows to transform from any version to any version using a single central version:
 * data is first transformed to the central version and from there to the target version.
 */
public class TLinXMLCentralVersionTransfer extends ALinXMLVersionTransformer {

  private String centralDataModelPublicId;

  public TLinXMLCentralVersionTransfer(String[] aDataModelPublicIds,
                                       String[] aDataModelSystemIds,
                                       String aCentralDataModelPublicId,
                                       EntityResolver2 aEntityResolver2,
                                       Collection<TLcdDataModel> aDependencies,
                                       boolean aAddToSchemaPool) {
    super(aDataModelPublicIds, aDataModelSystemIds, aEntityResolver2, aDependencies, aAddToSchemaPool);
    centralDataModelPublicId = aCentralDataModelPublicId;
  }

  @Override
  protected void configureMappings(TLcdDataModelMapping aMapping,
                                   String[] aDataModelPublicIds,
                                   Map<String, TLcdDataModel> aDataModelMap) {
    TLcdDataModel centralDataModel = aDataModelMap.get(centralDataModelPublicId);
    for (String aDataModelPublicId : aDataModelPublicIds) {
      TLcdDataModel otherDataModel = aDataModelMap.get(aDataModelPublicId);
      // Forward entries run from the central model to each listed model, and inverse entries run
      // from each listed model back to it. This star shape makes any two versions two steps apart.
      aMapping.mapDataModel(centralDataModel, new TLcdDataModel[]{otherDataModel});
      aMapping.getInverse().mapDataModel(otherDataModel, new TLcdDataModel[]{centralDataModel});
      // The hook is called once per listed id, with the central model first and the other model
      // second.
      configureSpecialCases(aMapping, centralDataModel, otherDataModel);
    }
  }

  @Override
  public ILcdDataObject transform(ILcdDataObject aSourceData, String aTargetVersion) {
    // Inverse entries point from each version to the central model, so the inverse transformer
    // yields the central form of the source.
    ILcdDataObject centralData = (ILcdDataObject) getTransformer().getInverse().transform(aSourceData);
    TLcdDataType targetType = findTargetType(centralData.getDataType(), aTargetVersion);
    return (ILcdDataObject) getTransformer().transformTo(centralData, targetType);
  }

  private TLcdDataType findTargetType(TLcdDataType aSourceDataType, String aTargetVersion) {
    // The first candidate in the provider's order whose data model name equals the target is
    // chosen. When nothing matches, the IllegalArgumentException below is rethrown as IOException
    // by the stream-based transform in the base class.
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

/*
 * Converts data objects between versions that form a chain in the order of the given public ids,
 * moving one neighbouring version at a time. configureMappings links only adjacent entries,
 * forward from each entry to the next and inverse back. transform picks the direction from the
 * positions of the source and the target in the stored list, then repeats single steps until the
 * object's model name equals the target.
 */
package com.luciad.internal.format.xml.versioning;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;

import java.util.Collection;
import java.util.Map;

import org.xml.sax.ext.EntityResolver2;

/**
 * Class for transforming from one version of XML to another, assuming that they indeed can be (roughly) linearly ordered.
 */
public class TLinXMLLinearVersionTransformer extends ALinXMLVersionTransformer {

  /**
   * The list is assigned after the superclass constructor has run. In this class it is read only
   * by isForward, during transform.
   */
  private final String[] dataModelPublicIds;

  public TLinXMLLinearVersionTransformer(String[] aDataModelPublicIds,
                                         String[] aDataModelSystemIds,
                                         EntityResolver2 aEntityResolver2,
                                         Collection<TLcdDataModel> aDependencies,
                                         boolean aAddToSchemaPool) {
    super(aDataModelPublicIds, aDataModelSystemIds, aEntityResolver2, aDependencies, aAddToSchemaPool);

    dataModelPublicIds = aDataModelPublicIds;
  }

  @Override
  protected void configureMappings(TLcdDataModelMapping aMapping,
                                   String[] aDataModelPublicIds,
                                   Map<String, TLcdDataModel> aDataModelMap) {
    // Allow to transform from version i to version i + 1 here
    for (int i = 0; i < aDataModelPublicIds.length - 1; i++) {
      // With ids [v1, v2, v3] the forward entries are v1 to v2 and v2 to v3, and the inverse
      // entries are v2 to v1 and v3 to v2. A list of zero or one id adds none.
      TLcdDataModel dataModel1 = aDataModelMap.get(aDataModelPublicIds[i]);
      TLcdDataModel dataModel2 = aDataModelMap.get(aDataModelPublicIds[i + 1]);
      aMapping.mapDataModel(dataModel1, new TLcdDataModel[]{dataModel2});
      aMapping.getInverse().mapDataModel(dataModel2, new TLcdDataModel[]{dataModel1});
      configureSpecialCases(aMapping, dataModel1, dataModel2);
    }
  }

  @Override
  public ILcdDataObject transform(ILcdDataObject aSourceData, String aTargetVersion) {
    boolean forward = isForward(aSourceData, aTargetVersion);
    TLcdTransformer transformer = forward ? getTransformer() : getTransformer().getInverse();
    ILcdDataObject targetData = aSourceData;
    // The loop stops when the object reaches the target model or a step yields null, and that null
    // is returned as it is. For example, going from v1 to v3 runs forward in two steps: v1 to v2,
    // then v2 to v3.
    while (!(targetData == null || targetData.getDataType().getDataModel().getName().equals(aTargetVersion))) {
      ILcdDataObject beforeTransform = targetData;
      targetData = (ILcdDataObject) transformer.transform(targetData);
      // Getting the same object back means no mapping applied, for example when the target cannot
      // be reached in the chosen direction. Without this check the loop would repeat forever.
      if (beforeTransform == targetData) {
        // The data could not be transformed.
        throw new IllegalArgumentException("Cannot transform " + aSourceData + " to version " + aTargetVersion);
      }
    }
    return targetData;
  }

  private boolean isForward(ILcdDataObject aSourceData, String aTargetVersion) {
    // Both indexes stay 0 when a name is not in the list, and a later duplicate overrides an
    // earlier match.
    int index1 = 0;
    int index2 = 0;
    for (int i = 0; i < dataModelPublicIds.length; i++) {
      if (aSourceData.getDataType().getDataModel().getName().equals(dataModelPublicIds[i])) {
        index1 = i;
      }
      if (dataModelPublicIds[i].equals(aTargetVersion)) {
        index2 = i;
      }
    }
    // Equal positions count as backward. With the source at index 2 and the target at index 0 the
    // result is false, and the inverse transformer is used.
    return index2 > index1;
  }

}

/*
 * Turns a decoded DataSet into a bounds-indexed model with a geodetic reference. Each feature
 * record becomes a TLcdS101Feature element, and the model keeps the DataSet and a RuleEvaluator2
 * built from it. A disposer installed on the model releases the elements, the DataSet and the
 * evaluator while holding the model's write lock.
 */
package com.luciad.internal.format.s101.model;

import com.luciad.format.s101.model.TLcdS101ModelDescriptor;
import com.luciad.internal.format.s101.view.portrayal.RuleEvaluator2;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.concurrent.TLcdLockUtil;

public class TLcdS101DecoderSupport {

  public static ILcd2DBoundsIndexedModel dataSetToModel(String aModelName, DataSet aDataSet) {
    TLcdS101ModelDescriptor content = new TLcdS101ModelDescriptor(aModelName);

    S101Model lModel = new S101Model(
        new TLcdGeodeticReference(),
        content,
        aDataSet,
        new RuleEvaluator2(aDataSet)
    );

    FeatureRecordVector featureRecords = aDataSet.getFeatureRecordsRaw();
    // event mode 2: add without firing events
    featureRecords.forEach(featureRecord -> {
      lModel.addElement(new TLcdS101Feature(aDataSet, aModelName, featureRecord.getFeatureRaw()), 2);
    });
    // Deletes the vector wrapper once every record has become a feature; the DataSet stays
    // referenced by the model until the disposer runs.
    featureRecords.delete();

    lModel.setModelDisposer(model -> {
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
        // Element disposal runs first, while the DataSet the features were built from still
        // exists. The DataSet and the evaluator are released after that, and the elements are
        // removed with event mode 2 last.
        TLinModelUtil.createModelElementsDisposer().accept(model);

        // The cast holds because this disposer is installed only on the S101Model created above.
        ILcdS101Model s10XModel = ((ILcdS101Model) model);
        s10XModel.getDataSet().delete();
        s10XModel.getRuleEvaluator().dispose();
        model.removeAllElements(2);
      }
    });

    lModel.setModelMetadataFunction(TLinModelUtil.createModelMetadataFunction(
        "application/octet-stream",
        TLcdModelMetadata.DataCategory.VECTOR));

    return lModel;
  }

  /**
   * This instance wraps the generated DataSet, and provides access for associated Implementations
   */
  static class S101Model extends TLcd2DBoundsIndexedModel implements ILcdS101Model {

    /**
     * The features share this DataSet, and only the model disposer deletes it.
     */
    private final DataSet fDataSet;
    private final RuleEvaluator2 fRuleEvaluator;

    public S101Model(ILcdModelReference aModelReference, ILcdModelDescriptor aContent, DataSet aDataSet, RuleEvaluator2 aRuleEvaluator) {
      super(aModelReference, aContent);
      fDataSet = aDataSet;
      fRuleEvaluator = aRuleEvaluator;
    }

    @Override
    public DataSet getDataSet() {
      return fDataSet;
    }

    @Override
    public RuleEvaluator2 getRuleEvaluator() {
      return fRuleEvaluator;
    }
  }

  private TLcdS101DecoderSupport() {

  }
}

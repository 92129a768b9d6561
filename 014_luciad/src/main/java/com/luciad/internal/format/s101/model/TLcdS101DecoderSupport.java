package com.luciad.internal.format.s101.model;

import com.luciad.format.s101.model.S101Content;
import com.luciad.internal.format.s101.view.rules.RuleEvaluator2;
import com.luciad.internal.model.ModelUtils;
import com.luciad.model.BaseModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.MetadataOption;
import com.luciad.model.MetadataSource;
import com.luciad.model.ModelContent;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.scope.Scope;
import com.luciad.util.scope.ScopeFactory;

public class TLcdS101DecoderSupport {

  public static ILcdModel dataSetToModel(String aModelName, DataSet aDataSet) {
    S101Content content = new S101Content(aModelName);

    S101Model lModel = new S101Model(
        new TLcdGeodeticReference(),
        content,
        aDataSet,
        new RuleEvaluator2(aDataSet)
    );

    // The vector wrapper holds its own native allocation, so it is deleted once the features have
    // been wrapped.
    FeatureRecordVector featureRecords = aDataSet.getFeatureRecordsRaw();
    // event mode 2: add without firing events
    featureRecords.forEach(featureRecord -> {
      lModel.addElement(new TLcdS101Feature(aDataSet, aModelName, featureRecord.getFeatureRaw()), 2);
    });
    featureRecords.delete();

    // The disposer frees the native DataSet and the rule evaluator, and then drops the elements
    // without firing events.
    lModel.setModelDisposer(model -> {
      try (Scope scope = ScopeFactory.of(model)) {
        ModelUtils.getDisposer().accept(model);

        ILcdS101Model s10XModel = ((ILcdS101Model) model);
        s10XModel.getDataSet().delete();
        s10XModel.getRuleEvaluator().dispose();
        model.removeAllElements(2);
      }
    });

    lModel.setModelMetadataFunction(ModelUtils.createMetadataFunction(
        "application/octet-stream",
        MetadataSource.DEFAULT,
        new MetadataOption[]{}));

    return lModel;
  }

  /**
   * This instance wraps the generated DataSet, and provides access for associated Implementations
   */
  static class S101Model extends BaseModel implements ILcdS101Model {

    private final DataSet fDataSet;
    private final RuleEvaluator2 fRuleEvaluator;

    public S101Model(ILcdModelReference aModelReference, ModelContent aContent, DataSet aDataSet, RuleEvaluator2 aRuleEvaluator) {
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

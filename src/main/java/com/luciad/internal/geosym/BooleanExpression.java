/*
 * Evaluates its conditions strictly left to right with no precedence. Each condition's connector
 * combines the running result with the next condition's outcome. When the previous connector says
 * the same attribute is used, the feature value read for the previous condition is reused rather
 * than read again. An empty expression yields true.
 */
package com.luciad.internal.geosym;

import com.luciad.format.vpf.ILcdVPFFACCFeature;

import java.util.ArrayList;
import java.util.List;

class BooleanExpression {
  private List<Condition> expressionComponents = new ArrayList<>();

  public void addComponent(String aOperand1FeatureName, int aOperation, String aOperand2, Connector aConnector) {
    expressionComponents.add(new Condition(aOperand1FeatureName, aOperation, aOperand2, aConnector));
  }

  protected boolean evaluate(ILcdVPFFACCFeature aFeature, TLinGeoSymSettings aGeoSymSettings) {
    boolean result = true;
    Connector connector = null;
    Object operand1 = null;

    for (Condition expressionComponent : expressionComponents) {
      // The first condition has no connector yet, so it always reads its own feature value.
      if (connector == null || !connector.isUsesSameAttribute()) {
        operand1 = expressionComponent.getFeatureValue(aFeature, aGeoSymSettings);
      }

      boolean componentValue = expressionComponent.matches(operand1, aGeoSymSettings);

      if (connector != null) {
        result = connector.combine(result, componentValue);
      } else {
        result = componentValue;
      }

      // A connector belongs to the condition before it and applies to the next one. The last
      // condition's connector is never used.
      connector = expressionComponent.getConnector();
    }
    return result;
  }
}

/*
 * Builds a condition customizer panel for one integer property, "lanes", gives it an OR of two
 * equality conditions on that property, and checks that the operator chooser reads it back as IN.
 */
package com.luciad.internal.lucy.gui.customizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.util.TLcyImmutableObjectContainer;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCBinaryLogicOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCXPath;

import java.util.Comparator;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OgcConditionCustomizerPanelTest {

  @Test
  void inConditionWithSeveralPlainValuesIsReadBackAsIn() {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("http://example.com/roads");
    modelBuilder.typeBuilder("Road").addProperty("lanes", TLcdCoreDataTypes.INTEGER_TYPE);
    TLcdDataType roadType = modelBuilder.createDataModel().getDeclaredType("Road");
    // Both the panel's property map and the stored conditions use this same XPath, so the panel
    // can match the conditions to the "lanes" property.
    TLcdOGCXPath lanes = new TLcdOGCXPath("lanes", "");
    // Each XPath maps to the data properties it stands for, and the comparator orders XPaths by
    // their string form.
    OgcConditionCustomizerPanel panel = new OgcConditionCustomizerPanel(
        "Filter", Map.of(lanes, new TLcdDataProperty[]{roadType.getProperty("lanes")}), Comparator.comparing(TLcdOGCXPath::toString), null);

    // What the panel itself stores for IN "2; 4": an OR of two equalities.
    TLcdOGCBinaryLogicOperator twoOrFour = new TLcdOGCBinaryLogicOperator(
        2,
        new TLcdOGCBinaryComparisonOperator(1, new TLcdOGCPropertyName(lanes), TLcdOGCFilterFactory.literal("2")),
        new TLcdOGCBinaryComparisonOperator(1, new TLcdOGCPropertyName(lanes), TLcdOGCFilterFactory.literal("4")));
    // The condition reaches the panel wrapped in an immutable container, the way setObject expects
    // it.
    panel.setObject(new TLcyImmutableObjectContainer<ILcdOGCCondition>(twoOrFour));

    // An OR of equalities on one property with plain literal values must be shown as IN, not as an
    // OR.
    assertEquals(OgcConditionCustomizerPanel.OperatorType.IN, panel.getOperatorChooser().getSelectedItem());
  }
}

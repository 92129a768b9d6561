/*
 * Checks that a property mapping added on the inverse side of a type mapping is used when the
 * created transformation runs backwards.
 */
package com.luciad.datamodel.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

class TLcdDataTypeMappingTest {

  @Test
  void inverseTargetPropertyTransformationIsApplied() {
    TLcdDataModelBuilder sourceBuilder = new TLcdDataModelBuilder("http://test/source");
    sourceBuilder.typeBuilder("Item").addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    sourceBuilder.typeBuilder("Item").addProperty("label", TLcdCoreDataTypes.STRING_TYPE);
    TLcdDataType source = sourceBuilder.createDataModel().getDeclaredType("Item");
    TLcdDataModelBuilder targetBuilder = new TLcdDataModelBuilder("http://test/target");
    targetBuilder.typeBuilder("Item").addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    TLcdDataModel targetModel = targetBuilder.createDataModel();
    TLcdDataType target = targetModel.getDeclaredType("Item");

    TLcdDataTypeMapping mapping = new TLcdDataTypeMapping(source, target);
    // The forward mapping copies name; the inverse side gets an extra rule that derives the
    // source's label from the whole target object.
    mapping.mapProperty("name", "name");
    mapping.getInverse().mapTargetProperty("label", new ILcdObjectTransformation() {
      @Override
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        // Receives the whole target item, so for an item named x it returns "from x".
        return "from " + ((ILcdDataObject) aObject).getValue("name");
      }

      @Override
      public ILcdObjectTransformation getInverse() {
        return null;
      }
    });
    ILcdObjectTransformation transformation = mapping.createTransformation(new TLcdObjectTransformationProvider());

    ILcdDataObject item = target.newInstance();
    item.setValue("name", "x");
    // Running the inverse on a target item named x must give a source item whose label is "from
    // x".
    ILcdDataObject back = (ILcdDataObject) transformation.getInverse().transform(item, new HashMap<>());
    assertEquals("from x", back.getValue("label"));
  }
}

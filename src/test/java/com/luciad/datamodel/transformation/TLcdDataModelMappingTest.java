/*
 * Checks that when both a type and its subtype are mapped, an instance of the subtype is
 * transformed with the subtype's mapping only.
 */
package com.luciad.datamodel.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;

class TLcdDataModelMappingTest {

  @Test
  void subtypeMappingWinsOverSupertypeMapping() {
    TLcdDataModelBuilder sourceBuilder = new TLcdDataModelBuilder("http://test/source");
    sourceBuilder.typeBuilder("Base").addProperty("label", TLcdCoreDataTypes.STRING_TYPE);
    sourceBuilder.typeBuilder("Sub").superType("Base");
    TLcdDataModel source = sourceBuilder.createDataModel();
    TLcdDataModelBuilder targetBuilder = new TLcdDataModelBuilder("http://test/target");
    targetBuilder.typeBuilder("Base").addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    targetBuilder.typeBuilder("Base").addProperty("title", TLcdCoreDataTypes.STRING_TYPE);
    targetBuilder.typeBuilder("Sub").superType("Base");
    TLcdDataModel target = targetBuilder.createDataModel();

    TLcdDataModelMapping mapping = new TLcdDataModelMapping(source, target);
    // Base maps label to name, while Sub, which inherits label, maps it to title instead.
    mapping.mapType(source.getDeclaredType("Base"), target.getDeclaredType("Base")).mapProperty("label", "name");
    mapping.mapType(source.getDeclaredType("Sub"), target.getDeclaredType("Sub")).mapProperty("label", "title");
    TLcdTransformer transformer = new TLcdTransformer();
    mapping.configure(transformer);

    ILcdDataObject sub = source.getDeclaredType("Sub").newInstance();
    sub.setValue("label", "x");
    // Transforming a Sub instance with label x must fill title with x and leave name null, which
    // shows the Base mapping is not applied on top.
    ILcdDataObject result = (ILcdDataObject) transformer.transform(sub);
    assertEquals("x", result.getValue("title"));
    assertNull(result.getValue("name"));
  }
}

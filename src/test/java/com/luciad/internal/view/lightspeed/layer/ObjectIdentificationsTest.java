/*
 * Builds a data type with one string property and makes two objects of it, one with the name unset
 * and one with it set. It checks that the identification created for a multilevel tiled model
 * tells them apart.
 */
package com.luciad.internal.view.lightspeed.layer;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdMultilevelTiledModelDescriptor;
import com.luciad.model.TLcdVectorModel;

import org.junit.jupiter.api.Test;

/**
 * Objects of a multilevel tiled model are identified by their property values.
 */
class ObjectIdentificationsTest {

  @Test
  void objectWithUnsetValue() {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("http://example.com/tiles");
    modelBuilder.typeBuilder("Road").addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    // Both objects have the same type, so the unset versus set name is the only difference between
    // them.
    TLcdDataType roadType = modelBuilder.createDataModel().getDeclaredType("Road");
    TLcdDataObject unnamed = new TLcdDataObject(roadType);
    TLcdDataObject named = new TLcdDataObject(roadType);
    named.setValue("name", "Main Street");
    ILinObjectIdentification identification = ObjectIdentifications.createIdentification(
        new TLcdVectorModel(null, new TLcdMultilevelTiledModelDescriptor("tiles", "Tiles")));
    // Comparing an unset value with a set one must report the objects as different and must not
    // throw.
    assertFalse(identification.areSame(unnamed, named));
  }
}

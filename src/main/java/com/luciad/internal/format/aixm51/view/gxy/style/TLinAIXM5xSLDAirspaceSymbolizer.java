/*
 * Declares a custom SLD symbolizer type for AIXM 5.x airspaces as a subtype of the SE
 * SymbolizerType with one float property, "alpha". The type is built once, in its own data model
 * that depends on the SE data model, and every instance is created on that type. Alpha is stored
 * as a property value of the data object and is read back and unboxed by the getter.
 */
package com.luciad.internal.format.aixm51.view.gxy.style;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSEDataTypes;

/**
 * A vendor SLD symbolizer of AIXM 5.x airspaces: it paints the volumes of an airspace, filled with
 * the given opacity (alpha, 0 transparent to 1 opaque).
 */
public class TLinAIXM5xSLDAirspaceSymbolizer extends ALcdSLDSymbolizer {

  /**
   * Built once when the class is loaded and shared by all instances.
   */
  private static final TLcdDataType TYPE = createType();

  private static TLcdDataType createType() {
    // The model's instance factory makes a new airspace symbolizer for any type of the model, so
    // data read against this model produces instances of this class.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/aixm5x/sld", aType -> new TLinAIXM5xSLDAirspaceSymbolizer());
    builder.addDependency(TLcdSEDataTypes.getDataModel());
    // Declaring SymbolizerType as the supertype lets the symbolizer sit in SLD rules next to the
    // standard symbolizers.
    builder.typeBuilder("AirspaceSymbolizerType")
           .superType(TLcdSEDataTypes.getDataModel().getDeclaredType("SymbolizerType"))
           .instanceClass(TLinAIXM5xSLDAirspaceSymbolizer.class)
           .addProperty("alpha", TLcdCoreDataTypes.FLOAT_TYPE);
    TLcdDataModel dataModel = builder.createDataModel();
    return dataModel.getDeclaredType("AirspaceSymbolizerType");
  }

  public TLinAIXM5xSLDAirspaceSymbolizer() {
    super(TYPE);
    // Every instance starts at alpha 0.5, so the getter always has a value to unbox.
    setAlpha(0.5f);
  }

  public float getAlpha() {
    // The stored value is a Float that is unboxed here, so a missing or null value would throw.
    return (Float) getValue("alpha");
  }

  public void setAlpha(float aAlpha) {
    setValue("alpha", aAlpha);
  }
}

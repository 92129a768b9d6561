/*
 * Base type for the bindings in this package. Its public final fields hold the source and target
 * Java types, their data types and a value supplier, all fixed at construction. Each subclass
 * chooses in applyTo what kind of property the given name becomes on a descriptor builder.
 */
package com.luciad.internal.lucy.addons.drawing.descriptor;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.addons.drawing.model.DataModelDescriptorBuilder;

import java.util.function.Supplier;

/**
 * Represents a mapping from a model object to a datamodel property.
 */
public abstract class PropertyMapping {
  public final Class<?> sourceType;
  public final Class<?> targetType;
  public final TLcdDataType sourceDataType;
  public final TLcdDataType targetDataType;
  public final Supplier<?> valueSupplier;

  PropertyMapping(Class<?> aModelType, Class<?> aModelSubType, TLcdDataType aModelDataType, TLcdDataType aDatamodelDataType, Supplier<?> aModelValueSupplier) {
    sourceType = aModelType;
    targetType = aModelSubType;
    sourceDataType = aModelDataType;
    targetDataType = aDatamodelDataType;
    valueSupplier = aModelValueSupplier;
  }

  abstract void applyTo(String aPropertyName, DataModelDescriptorBuilder aFeatureBuilder);
}

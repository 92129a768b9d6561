package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.object3d.ILcd3DMesh;

import java.util.Set;

/**
 * Supplies per-mesh attribute values by property index, plus the metadata needed to describe them
 * in a batch table.
 */
public interface FeatureIdSource<T extends ILcd3DMesh, P> {

  /**
   * Obtains the value of the specified property/attribute of the given geometry.
   *
   * @param aGeometry      the actual geometry to fetch the value from.
   * @param aPropertyIndex the index of the property/attribute.
   * @return the value of the property/attribute for the given geometry and index. May be {@code null}.
   */
  P getPropertyValue(T aGeometry, int aPropertyIndex);

  /**
   * Optional method, which provides default values for properties/attributes. By default, this method
   * just returns {@code null}, and {@link #usesDefaultValues()} returns {@code false}.
   *
   * @param aGeometry      the actual geometry to fetch the value from.
   * @param aPropertyIndex the index of the property/attribute.
   * @return the default value of the property/attribute for the given geometry and index.
   */
  default P getDefaultValue(T aGeometry, int aPropertyIndex) {
    // Returning null here is harmless only while usesDefaultValues stays false. Override both
    // methods together.
    return null;
  }

  /**
   * Returns the data model that describes the properties, if there is one.
   *
   * @return a data model with meta data on the properties, or {@code null}, if there isn't any metadata available.
   */
  TLcdDataModel getDataModel();

  /**
   * Returns the data types of the properties.
   *
   * @return the data types of the properties.
   */
  Set<TLcdDataType> getDataTypes();

  /**
   * Converts a property value to a data object.
   *
   * @param aPropertyValue the property value to wrap in a data object.
   * @return the data object composed from the specified value.
   */
  ILcdDataObject toDataObject(P aPropertyValue);

  /**
   * Indicates if this feature id source uses the default values obtained from
   * {@link #getDefaultValue(ILcd3DMesh, int)}.
   *
   * @return {@code true} to indicate that default values are used, {@code false} otherwise.
   */
  default boolean usesDefaultValues() {
    // Callers consult getDefaultValue only when this returns true.
    return false;
  }
}

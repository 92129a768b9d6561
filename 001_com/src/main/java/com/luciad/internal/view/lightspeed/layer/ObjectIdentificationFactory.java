/*
 * Chooses how model objects are keyed in maps: by identity for ordinary models, or by data values
 * in a TreeMap for models with a multilevel tiled descriptor. The value comparator first orders
 * objects by data type name when their property names differ, then compares them property by
 * property.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdMultilevelTiledModelDescriptor;

import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ObjectIdentificationFactory {

  public static boolean isMultilevelTiled(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLcdMultilevelTiledModelDescriptor) {
      return true;
    }
    return false;
  }

  /**
   * Always the negation of isMultilevelTiled.
   */
  public static boolean isNotMultilevelTiled(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLcdMultilevelTiledModelDescriptor) {
      return false;
    }
    return true;
  }

  public static ILinObjectIdentification createObjectIdentification(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLcdMultilevelTiledModelDescriptor) {
      // Tiled models use a value-based object identification.
      return new DataValueObjectIdentification();
    }

    return createDefaultObjectIdentification();
  }

  public static ILinObjectIdentification createDefaultObjectIdentification() {
    return new IdentityObjectIdentification();
  }

  private static class IdentityObjectIdentification implements ILinObjectIdentification {

    @Override
    public <T> Map<Object, T> createMap() {
      return new IdentityHashMap<Object, T>();
    }
  }

  /**
   * Keys of maps from this class must all be ILcdDataObject instances; any other key fails with a
   * ClassCastException in compare.
   */
  private static class DataValueObjectIdentification implements ILinObjectIdentification, Comparator<Object> {

    @Override
    public <T> Map<Object, T> createMap() {
      return new TreeMap<Object, T>(this);
    }

    @Override
    public int compare(Object aObject1, Object aObject2) {

      ILcdDataObject do1 = (ILcdDataObject) aObject1;
      ILcdDataObject do2 = (ILcdDataObject) aObject2;

      if (!haveSameProperties(do1.getDataType(), do2.getDataType())) {
        return do1.getDataType().getName().compareTo(do2.getDataType().getName());
      }

      // Properties are taken from the first object's type; haveSameProperties has already ensured
      // that the second type has the same names in the same order.
      for (TLcdDataProperty property : do1.getDataType().getProperties()) {

        Object v1 = do1.getValue(property.getName());
        Object v2 = do2.getValue(property.getName());

        // Unset values order before set values; two unset values are equal.
        if (v1 == null || v2 == null) {
          // Example: v1 null and v2 "a" gives -1, while both null moves on to the next property.
          if (v1 != v2) {
            return v1 == null ? -1 : 1;
          }
          continue;
        }

        // Differing values that are not Comparable, or that compare as 0, do not decide the order,
        // and the loop continues. For example, Integer 3 against 5 returns a negative result here.
        if (!v1.equals(v2)) {
          if (v1 instanceof Comparable) {

            int comparison = ((Comparable) v1).compareTo(v2);
            if (comparison != 0) {
              return comparison;
            }
          }
        }
      }

      return 0;
    }

    /**
     * Types count as matching when they are equal, or when their property lists have the same size
     * and the same names at each index. Property types are not compared, and [a, b] against [b, a]
     * gives false.
     */
    private boolean haveSameProperties(TLcdDataType aDataType1, TLcdDataType aDataType2) {

      // Simplest case..
      if (aDataType1.equals(aDataType2)) {
        return true;
      }

      List<TLcdDataProperty> properties1 = aDataType1.getProperties();
      List<TLcdDataProperty> properties2 = aDataType2.getProperties();

      if (properties1.size() != properties2.size()) {
        return false;
      }

      for (int i = 0; i < properties1.size(); i++) {
        TLcdDataProperty property1 = properties1.get(i);
        TLcdDataProperty property2 = properties2.get(i);

        if (!property1.getName().equals(property2.getName())) {
          return false;
        }
      }

      return true;
    }
  }
}

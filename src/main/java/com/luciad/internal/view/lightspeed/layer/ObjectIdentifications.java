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

/**
 * Provides different <code>ILinObjectIdentification</code> instances depending on the characteristics
 * of the <code>ILcdModel</code>.
 */
public class ObjectIdentifications {

  private ObjectIdentifications() {
  }

  public static boolean isMultilevelTiled(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLcdMultilevelTiledModelDescriptor) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isIdentityBased(ILcdModel aModel) {
    return !isMultilevelTiled(aModel);
  }

  public static ILinObjectIdentification createIdentification(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLcdMultilevelTiledModelDescriptor) {
      return new DataObjectIdentification();
    } else {
      return createDefaultIdentification();
    }
  }

  public static ILinObjectIdentification createDefaultIdentification() {
    return new IdentityIdentification();
  }

  private static class IdentityIdentification implements ILinObjectIdentification {

    @Override
    public boolean areSame(Object aObject1, Object aObject2) {
      return aObject1 == aObject2;
    }

    @Override
    public <T> Map<Object, T> createMap() {
      return new IdentityHashMap<Object, T>();
    }
  }

  /**
   * This is not a lawful comparator in general. Data types with the same structure compare equal
   * whenever all their property values are equal or not comparable.
   */
  private static class DataObjectIdentification implements ILinObjectIdentification, Comparator<Object> {
    /**
     * @param aObject1 an <code>ILcdDataObject</code>
     * @param aObject2 an <code>ILcdDataObject</code>
     * @return <code>true</code> if the two objects have the same set of properties, and the same values for their comparable properties.
     */
    @Override
    public boolean areSame(Object aObject1, Object aObject2) {
      return compare(aObject1, aObject2) == 0;
    }

    @Override
    public <T> Map<Object, T> createMap() {
      // The TreeMap relies on compare, so keys are matched by property values rather than by
      // identity.
      return new TreeMap<Object, T>(this);
    }

    @Override
    public int compare(Object aObject1, Object aObject2) {
      ILcdDataObject d1 = (ILcdDataObject) aObject1;
      ILcdDataObject d2 = (ILcdDataObject) aObject2;

      if (!hasSameStructure(d1.getDataType(), d2.getDataType())) {
        // Ordering by type name means that two different types with the same name compare as 0.
        return d1.getDataType().getName().compareTo(d2.getDataType().getName());
      }

      for (TLcdDataProperty property : d1.getDataType().getProperties()) {
        Object v1 = d1.getValue(property.getName());
        Object v2 = d2.getValue(property.getName());
        // Unset values order before set values; two unset values are equal.
        if (v1 == null || v2 == null) {
          if (v1 != v2) {
            return v1 == null ? -1 : 1;
          }
          continue;
        }
        if (!v1.equals(v2) && v1 instanceof Comparable) {
          int c = ((Comparable) v1).compareTo(v2);
          if (c != 0) {
            return c;
          }
        }
      }
      return 0;
    }

    /**
     * Types are treated as having the same structure when they are equal or when their property
     * names match in the same order. Property types are not checked.
     */
    private boolean hasSameStructure(TLcdDataType aDataType1, TLcdDataType aDataType2) {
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
        if (!(property1.getName().equals(property2.getName()))) {
          return false;
        }
      }

      return true;
    }
  }

}

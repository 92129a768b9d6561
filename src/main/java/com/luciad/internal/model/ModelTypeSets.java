/*
 * Static helpers over data types: a one-element type set, the set of types reachable through
 * property types, and a test for a model whose single element type has only primitive properties.
 * It also returns a descriptor's element types, falling back to the data model's types.
 */
package com.luciad.internal.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import java.util.HashSet;
import java.util.Set;

public class ModelTypeSets {
  public static Set<TLcdDataType> singletonTypeSet(TLcdDataType type) {
    return new SingletonTypeSet(type);
  }


  public static Set<TLcdDataType> getModelTypes(TLcdDataType modelElementType) {
    Set<TLcdDataType> result = new HashSet<>();
    collectTypes(result, modelElementType);
    return result;
  }

  private static void collectTypes(Set<TLcdDataType> result, TLcdDataType type) {
    // add returns false for a type already seen, which ends the recursion and stops cyclic type
    // graphs from looping.
    if (result.add(type)) {
      for (TLcdDataProperty prop : type.getProperties()) {
        collectTypes(result, prop.getType());
      }
    }
  }

  public static boolean isPrimitiveRecordModel(ILcdModelDescriptor modelDescriptor) {
    if (modelDescriptor instanceof DataModelDescriptor) {
      DataModelDescriptor ddmd = (DataModelDescriptor) modelDescriptor;

      // Models using the unknown data model are never treated as primitive record models.
      if (ddmd.getDataModel() == TLcdUnknownDataTypes.getDataModel()) {
        return false;
      }

      // A null set, or anything other than exactly one element type, disqualifies the model.
      if (ddmd.getModelElementTypes() == null || ddmd.getModelElementTypes().size() != 1) {
        return false;
      }

      TLcdDataType modelElementType = ddmd.getModelElementTypes().iterator().next();

      // Example: a single non-primitive property among any number of primitive ones returns false,
      // while an element type with no properties returns true.
      for (TLcdDataProperty prop : modelElementType.getProperties()) {
        if (!prop.getType().isPrimitive()) {
          return false;
        }
      }

      return true;
    } else {
      return false;
    }
  }

  public static Set<TLcdDataType> getTypesOrAll(DataModelDescriptor descriptor) {
    Set<TLcdDataType> modelElementTypes = descriptor.getModelElementTypes();
    // A null element type set, not an empty one, triggers the fallback to every type of the data
    // model.
    if (modelElementTypes == null) {
      modelElementTypes = descriptor.getDataModel().getTypes();
    }
    return modelElementTypes;
  }

}

package com.luciad.internal.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Provides a set of utility methods for a {@link ILcdDataModelDescriptor}.
 *
 */

@SuppressWarnings("rawtypes")
public class TLinDataModelDescriptorUtil {

  /**
   * Returns a {@link Set Set} containing as element only the provided data type.
   * @param aDataType the data type to include in a set
   * @return a Set containing as element only the provided data type.
   */
  public static Set<TLcdDataType> getSingletonSet(final TLcdDataType aDataType) {
    // One-element read-only view. contains, equals and hashCode come from AbstractSet via the
    // iterator, and add throws UnsupportedOperationException.
    return new AbstractSet<TLcdDataType>() {
      @Override
      public Iterator<TLcdDataType> iterator() {
        return new Iterator<TLcdDataType>() {
          // A fresh iterator is made per call, so the set can be iterated any number of times,
          // each yielding the element once.
          private boolean pending = true;

          public boolean hasNext() {
            return pending;
          }

          public TLcdDataType takeElement() {
            pending = false;
            return aDataType;
          }

          public void remove() {
            throw new UnsupportedOperationException();
          }

          public TLcdDataType next() {
            return takeElement();
          }
        };
      }

      @Override
      public int size() {
        return 1;
      }
    };
  }

  /**
   * Returns the types of the objects of a model: the model element types of the descriptor, or,
   * when it declares none, all the model types of the descriptor.
   *
   * @param aModelDescriptor the model descriptor
   * @return the types, never null
   */
  public static Set<TLcdDataType> getTypes(ILcdDataModelDescriptor aModelDescriptor) {
    Set<TLcdDataType> elementTypes = aModelDescriptor.getModelElementTypes();
    if (elementTypes != null && !elementTypes.isEmpty()) {
      return elementTypes;
    }
    Set<TLcdDataType> modelTypes = aModelDescriptor.getModelTypes();
    return modelTypes != null ? modelTypes : Collections.<TLcdDataType>emptySet();
  }

  /**
   * Returns a {@link Set Set} that contains the root datatype from the model (aRootType) and all the nested data types.
   * Typically used for model descriptors.
   *
   * @param aRootType the root data type.
   * @return a {@link Set Set} that contains the root datatype from the model (aRootType) and all the nested data types.
   */

  public static Set<TLcdDataType> getModelTypes(TLcdDataType aRootType) {
    // A HashSet keeps no order among the collected types.
    Set<TLcdDataType> result = new HashSet<TLcdDataType>();
    collectTypes(result, aRootType);
    return result;
  }

  /**
   * Helper method for collecting all types
   *
   * @param aResult   The result {@link Set Set}.
   * @param aRootType The provide {@link TLcdDataType TLcdDataType} by caller.
   */
  private static void collectTypes(Set<TLcdDataType> aResult, TLcdDataType aRootType) {
    // add() returns false for a type already visited, which stops the recursion on cyclic or
    // shared property types, so each type is walked once.
    if (!aResult.add(aRootType)) {
      return;
    }

    for (TLcdDataProperty p : aRootType.getProperties()) {
      collectTypes(aResult, p.getType());
    }
  }

  /**
   * Returns whether the provided model descriptor describes a simple model.
   * A model is simple if its descriptor is of type {@link ILcdDataModelDescriptor ILcdDataModelDescriptor},
   * its data model is not the unknown data model, it has exactly one
   * {@link ILcdDataModelDescriptor#getModelElementTypes() type}, and all
   * {@link com.luciad.datamodel.TLcdDataProperty properties} of that type have primitive types.
   */
  public static boolean isSimple(ILcdModelDescriptor aModelDescriptor) {
    if (aModelDescriptor instanceof ILcdDataModelDescriptor) {
      ILcdDataModelDescriptor dm = (ILcdDataModelDescriptor) aModelDescriptor;
      // Identity check: a descriptor on the unknown data model is never simple.
      if (dm.getDataModel() == TLcdUnknownDataTypes.getDataModel()) {
        return false;
      }
      // A null element type set, or one without exactly one type, is not simple.
      if (dm.getModelElementTypes() == null || dm.getModelElementTypes().size() != 1) {
        return false;
      }
      TLcdDataType type = dm.getModelElementTypes().iterator().next();
      // A type without properties counts as simple.
      for (TLcdDataProperty p : type.getProperties()) {
        if (!p.getType().isPrimitive()) {
          return false;
        }
      }
      return true;
    }
    // Any other descriptor, null included, is not simple.
    return false;
  }
}

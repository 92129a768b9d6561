package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.util.ILcdFunction;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * Utility class to support easy traversal through the properties of a collection of ILcdDataObject instances.
 * </p>
 */
public final class TLinDataObjectTraverser {

  /**
   * This method will apply a given function to the given object and to all its (nested) property values.
   * It is a convenience method that prevents you from having to write complicated recursive loops to traverse
   * your data structure. The properties of data objects and the elements of lists are traversed;
   * <code>null</code> property values and skipped properties are not.
   * @param aFunction            a function that will be applied to all objects referenced by this data object.
   * @param aDataObject          a data object.
   * @param aDataPropertiesToSkip a set of properties the iteration should skip
   * @return <code>false</code> if one of the function applications returned <code>false</code>, <code>true</code> otherwise.
   * The function can return <code>false</code> to stop iterating over values.
   */
  @SuppressWarnings("unchecked")
  public static boolean applyFunctionToAllProperties( ILcdFunction aFunction, Object aDataObject, Set<TLcdDataProperty> aDataPropertiesToSkip ) {
    // The function sees every visited value before its children, including the root and null list
    // elements. Only null property values are filtered out.
    if ( !aFunction.applyOn( aDataObject ) ) {
      return false;
    }

    if ( aDataObject instanceof ILcdDataObject ) {
      List<TLcdDataProperty> properties = ((ILcdDataObject) aDataObject).getDataType().getProperties();
      for ( TLcdDataProperty property : properties ) {
        Object propertyValue = ((ILcdDataObject) aDataObject).getValue( property );
        // A skipped property's value is neither passed to the function nor descended into.
        if ( propertyValue != null && !aDataPropertiesToSkip.contains( property ) ) {
          if ( !applyFunctionToAllProperties( aFunction, propertyValue, aDataPropertiesToSkip ) ) {
            return false;
          }
        }
      }
    } else if ( aDataObject instanceof List ) {
      // There is no cycle detection: a cyclic graph recurses until StackOverflowError unless the
      // function returns false first.
      for ( Object listElement : (List) aDataObject ) {
        if ( !applyFunctionToAllProperties( aFunction, listElement, aDataPropertiesToSkip ) ) {
          return false;
        }
      }
    }

    return true;
  }
}

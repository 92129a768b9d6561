package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.AbstractList;
import java.util.List;

/**
 * <p>Utility methods for manipulation of association classes.</p>
 * <p>
 *   The methods here can be used for data objects of which one or more properties
 *   are related to fields in an association class.
 * </p>
 * @see com.luciad.datamodel.TLcdAssociationClassAnnotation
 */
public class TLinAssociationClassUtil {

  /**
   * Gets the value of a property that is related to a property on an association class.
   * If no association exists yet and <code>aClass</code> is <code>List</code>, a new association is created.
   * @param aDataObject the data object from which the property value should be retrieved
   * @param aProperty the property that represents the association, annotated with a <code>TLcdAssociationClassAnnotation</code>
   * @param aRoleProperty the other property in the association
   * @param aClass the class that is used to determine the return value. If the actual value is not an instance of this class, <code>null</code> will be returned
   * @param <T> the return type
   * @return the other value
   * @see #setRole(ILcdDataObject, TLcdDataProperty, TLcdDataProperty, Object)
   */
  public static <T> T getRole( ILcdDataObject aDataObject, TLcdDataProperty aProperty, TLcdDataProperty aRoleProperty, Class<T> aClass ) {
    // The property value must be an association data object or null; any other value gives a
    // ClassCastException.
    ILcdDataObject association = (ILcdDataObject) aDataObject.getValue( aProperty );

    if ( association == null ) {
      // Only when a List is requested is a missing association created and stored on aDataObject,
      // so this read can modify the object. For any other class, a missing association reads as
      // null and nothing changes.
      if ( aClass != List.class ) {
        return null;
      }
      association = aProperty.getType().newInstance();
      aDataObject.setValue( aProperty, association );
    }


    return castIfInstance( association.getValue( aRoleProperty ), aClass );
  }

  /**
   * Returns aObject typed as aClass, or null when it is null or of another type. This never throws
   * ClassCastException.
   */
  private static <T> T castIfInstance(Object aObject, Class<T> aClass) {
    if ( aObject == null ) {
      return null;
    }
    if ( aClass.isInstance( aObject )) {
      return aClass.cast( aObject );
    }
    return null;
  }

  /**
   * Gets the value of a property that is related to a property on an association class.
   * @param aDataObject the data object from which the property value should be retrieved
   * @param aProperty the property that represents the association, annotated with a <code>TLcdAssociationClassAnnotation</code>
   * @param aRoleProperty the other property in the association
   * @param <T> the return type
   * @return the other value
   * @see #setRole(ILcdDataObject, TLcdDataProperty, TLcdDataProperty, Object)
   */
  public static <T> T getRole( ILcdDataObject aDataObject, TLcdDataProperty aProperty, TLcdDataProperty aRoleProperty ) {
    ILcdDataObject association = (ILcdDataObject) aDataObject.getValue( aProperty );
    if ( association == null ) {
      return null;
    }
    // Unchecked cast: a type mismatch shows up as a ClassCastException where the caller assigns
    // the result, not here.
    return (T) association.getValue( aRoleProperty );
  }

  /**
   * Sets the value of a property that is related to a property on an association class.
   * @param aDataObject the data object on which the property value should be stored
   * @param aProperty the property that represents the association, annotated with a <code>TLcdAssociationClassAnnotation</code>
   * @param aRoleProperty the other property in the association
   * @see #getRole(ILcdDataObject, TLcdDataProperty, TLcdDataProperty, Class)
   */
  public static void setRole( ILcdDataObject aDataObject, TLcdDataProperty aProperty, TLcdDataProperty aRoleProperty, Object aValue ) {
    // Always stores a fresh association instance, replacing any existing one, so other role values
    // held by the old association are dropped.
    ILcdDataObject association = aProperty.getType().newInstance();
    aDataObject.setValue( aProperty, association );
    association.setValue( aRoleProperty, aValue );
  }

  /**
   * Returns a read/write list for a property of which the type has an association class annotation.
   * @param aDataObject          the data object from which the property value should be retrieved
   * @param aProperty            the property that represents the association, annotated with a <code>TLcdAssociationClassAnnotation</code>
   * @param aRoleProperty        the other property in the association
   * @param aClass the class that is used to determine the return value. If the actual value is not an instance of this class, <code>null</code> will be returned
   * @param <T>                  the return type
   * @return a list view of the role values of the associations
   * @see #setRole(ILcdDataObject, TLcdDataProperty, TLcdDataProperty, Object)
   */
  public static <T> List<T> getRoleList( ILcdDataObject aDataObject, final TLcdDataProperty aProperty, final TLcdDataProperty aRoleProperty, final Class<T> aClass ) {
    // The property value must be a List of association objects. The returned view reads and writes
    // straight through it, with no copy, so changes show on both sides. A null value makes every
    // method of the view throw NullPointerException.
    final List<ILcdDataObject> associations = (List<ILcdDataObject>) aDataObject.getValue( aProperty );
    return new AbstractList<T>() {

      // AbstractList doesn't implement set, add and remove, so they are defined here on the role property.
      @Override
      public T set( int aIndex, T aT ) {
        // Keeps the existing association object and changes only its role value. Returns the old
        // value, or null if that value is not of aClass.
        ILcdDataObject r = associations.get( aIndex );
        T result = castIfInstance( r.getValue( aRoleProperty ), aClass );
        r.setValue( aRoleProperty, aT );
        return result;
      }

      @Override
      public T remove( int aIndex ) {
        ILcdDataObject r = associations.remove( aIndex );
        return (r == null) ? null : castIfInstance( r.getValue( aRoleProperty ), aClass );
      }

      @Override
      public void add( int aIndex, T aT ) {
        // Each added element gets its own new association instance holding the element in its role
        // property.
        ILcdDataObject assoc = aProperty.getType().newInstance();
        assoc.setValue(aRoleProperty, aT);
        associations.add( aIndex, assoc );
      }

      @Override
      public T get( int aIndex ) {
        ILcdDataObject assoc = associations.get( aIndex );
        // Null entries in the association list read as null.
        return assoc == null ? null : castIfInstance( assoc.getValue( aRoleProperty ), aClass );
      }

      @Override
      public int size() {
        return associations.size();
      }
    };
  }
}

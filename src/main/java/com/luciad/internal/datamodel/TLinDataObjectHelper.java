/*
 * Generic ILcdDataObject operations built only on a data type's property list and
 * getValue/setValue/hasValue. Name-based accessors resolve the name on the object's data type and
 * then call back into the object's property-based methods, throwing IllegalArgumentException for
 * unknown names. Copying and cloning move values property by property. The data-object-aware
 * equals and hashCode recurse through nested data objects, collections and maps.
 */
package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility methods for ILcdDataObject.
 * <p><em>This class is not intended to be used from within client code</em></p>
 */
public class TLinDataObjectHelper {

  /**
   * The clone is a fresh instance of the same data type, and values are shared rather than
   * deep-copied.
   */
  public static <E extends ILcdDataObject> E createShallowClone( E aFeature ) {
    @SuppressWarnings("unchecked")
    E featureClone = (E) aFeature.getDataType().newInstance();
    copyFieldsSFCT( aFeature, featureClone );
    return featureClone;
  }

  public static <E extends ILcdDataObject> void copyFieldsSFCT( E aFrom, E aTo ) {
    List<TLcdDataProperty> properties = aFrom.getDataType().getProperties();
    for ( TLcdDataProperty property : properties ) {
      // Properties without a value (null or empty collection) are skipped, so the target keeps
      // whatever it already held for them.
      if ( aFrom.hasValue( property ) ) {
        Object o = aFrom.getValue( property );
        // For collection properties the target's own collection is cleared and refilled rather
        // than replaced, so the target must return a non-null collection here. Elements are shared
        // with the source.
        if ( property.isCollection() ) {
          ((Collection) aTo.getValue( property )).clear();
          ((Collection) aTo.getValue( property )).addAll( (Collection) o );
        } else {
          aTo.setValue( property, o );
        }
      }
    }
  }

  public static Object getValue( ILcdDataObject aObject, String aPropertyName ) {
    TLcdDataProperty property = aObject.getDataType().getProperty( aPropertyName );
    // An unknown name fails rather than returning null, so null is never ambiguous between an
    // unset value and a missing property.
    if ( property == null ) {
      throw new IllegalArgumentException(
          "This object of type '" +
          aObject.getDataType().getName() +
          "' has no property with name '" +
          aPropertyName +
          "'."
      );
    }
    return aObject.getValue( property );
  }

  public static void setValue( ILcdDataObject aObject, String aPropertyName, Object aValue ) {
    TLcdDataProperty property = aObject.getDataType().getProperty( aPropertyName );
    if ( property == null ) {
      throw new IllegalArgumentException(
          "This object of type '" +
          aObject.getDataType().getName() +
          "' has no property with name '" +
          aPropertyName +
          "'."
      );
    }
    aObject.setValue( property, aValue );
  }

  /**
   * Non-null values count as present, except that an empty map, set or list counts as absent. For
   * example, a LIST property holding an empty list gives false.
   */
  public static boolean hasValue( ILcdDataObject aDataObject, TLcdDataProperty aProperty ) {
    Object value = aDataObject.getValue( aProperty );
    if ( value != null ) {
      TLcdDataProperty.CollectionType collectionType = aProperty.getCollectionType();
      if ( collectionType != null ) {
        switch ( collectionType ) {
        case MAP:
          return ( ( Map ) value ).size() > 0;
        case SET:
        case LIST:
          return ( ( Collection ) value ).size() > 0;
        }
      }
      // Any non-null value of a non-collection property, or of any other collection type, counts
      // as present.
      return true;
    } else {
      return false;
    }
  }

  public static boolean hasValue( ILcdDataObject aObject, String aPropertyName ) {
    TLcdDataProperty property = aObject.getDataType().getProperty( aPropertyName );
    if ( property == null ) {
      throw new IllegalArgumentException(
          "This object of type '" +
          aObject.getDataType().getName() +
          "' has no property with name '" +
          aPropertyName +
          "'."
      );
    }
    return aObject.hasValue( property );
  }

  public static void validateProperty( ILcdDataObject aObject, TLcdDataProperty aProperty ) {
    try {
      // Looks up the type's property at the given property's index and checks that it is the same
      // property. An out-of-range index is caught and ends in the same IllegalArgumentException as
      // a mismatch.
      TLcdDataProperty property = aObject.getDataType().getProperties().get( aProperty.getIndex() );
      if ( property.equals( aProperty ) ) {
        return; // OK, all fine.
      }
    } catch (ArrayIndexOutOfBoundsException ignored) {
    } catch (IndexOutOfBoundsException ignored) {
    }

    throw new IllegalArgumentException(
        "The property " +
        aProperty +
        " is not a property of type " +
        aObject.getDataType().toString()
    );
  }

  /**
   * Keeps the length and replaces each character that is not a letter or digit with an underscore,
   * for example "a-b c" becomes "a_b_c".
   */
  public static String escape( String aName ) {
    StringBuilder b = new StringBuilder( aName.length() );
    for ( int i = 0; i < aName.length(); i++ ) {
      char c = aName.charAt( i );
      if ( !Character.isLetterOrDigit(c) ) {
        c = '_';
      }
      b.append( c );
    }
    return b.toString();
  }


  /**
   * Like equals but can handle ILcdDataObject, and collections thereof.
   */
  public static boolean dataObjectAwareEquals( Object aObject1, Object aObject2 ) {
    // Two data objects are equal only if they have the same runtime class, equal data models and
    // equal property lists, and every property value compares equal recursively.
    if ( aObject1 instanceof ILcdDataObject ) {
      if ( aObject1 == aObject2 ) {
        return true;
      }
      if ( aObject2 == null || aObject1.getClass() != aObject2.getClass() ) {
        return false;
      }

      ILcdDataObject dataObject1 = (ILcdDataObject) aObject1;
      ILcdDataObject dataObject2 = (ILcdDataObject) aObject2;
      TLcdDataType dataType1 = dataObject1.getDataType();
      TLcdDataType dataType2 = dataObject2.getDataType();
      if ( !dataType1.getDataModel().equals( dataType2.getDataModel() ) ) {
        return false;
      }
      List<TLcdDataProperty> properties1 = dataType1.getProperties();
      List<TLcdDataProperty> properties2 = dataType2.getProperties();
      if ( !properties1.equals( properties2 ) ) {
        return false;
      }
      for ( TLcdDataProperty property : properties1 ) {
        if ( !dataObjectAwareEquals( dataObject1.getValue( property ), dataObject2.getValue( property ) ) ) {
          return false;
        }
      }
      return true;
    } else if ( aObject1 instanceof Collection ) {
      // Collections must have the same class and size. Elements are then compared pairwise in
      // iteration order, so the result depends on that order.
      if ( aObject1 == aObject2 ) {
        return true;
      }
      if ( aObject2 == null || aObject1.getClass() != aObject2.getClass() ) {
        return false;
      }
      Collection collection1 = (Collection) aObject1;
      Collection collection2 = (Collection) aObject2;
      if ( collection1.size() != collection2.size() ) {
        return false;
      }
      Iterator it1 = collection1.iterator();
      Iterator it2 = collection2.iterator();
      while ( it1.hasNext() ) {
        if ( !dataObjectAwareEquals( it1.next(), it2.next() ) ) {
          return false;
        }
      }
      return true;
    } else if ( aObject1 instanceof Map ) {
      // Maps are compared entry by entry in iteration order, with keys and values each compared
      // recursively.
      if ( aObject1 == aObject2 ) {
        return true;
      }
      if ( aObject2 == null || aObject1.getClass() != aObject2.getClass() ) {
        return false;
      }
      Map map1 = (Map) aObject1;
      Map map2 = (Map) aObject2;
      if ( map1.size() != map2.size() ) {
        return false;
      }

      Iterator<Map.Entry> it1 = map1.entrySet().iterator();
      Iterator<Map.Entry> it2 = map2.entrySet().iterator();
      while ( it1.hasNext() ) {
        Map.Entry e1 = it1.next();
        Map.Entry e2 = it2.next();
        if ( !dataObjectAwareEquals( e1.getKey(), e2.getKey() ) || !dataObjectAwareEquals( e1.getValue(), e2.getValue() ) ) {
          return false;
        }
      }
      return true;
    } else if ( aObject1 == null ) {
      // Nulls are checked after the container cases because instanceof is false for null.
      return aObject2 == null;
    } else {
      return aObject1.equals( aObject2 );
    }
  }

  /**
   * Like hashCode but can handle ILcdDataObject and collections thereof.
   */
  public static int dataObjectAwareHashCode( Object aObject ) {
    // Starts from the data type's hash, then folds in each property's hash and its value's
    // recursive hash with factor 31, in property order.
    if ( aObject instanceof ILcdDataObject ) {
      int result;
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      TLcdDataType dataType = dataObject.getDataType();
      result = dataType.hashCode();
      List<TLcdDataProperty> properties = dataType.getProperties();
      for ( TLcdDataProperty property : properties ) {
        result = 31 * result + property.hashCode();
        result = 31 * result + dataObjectAwareHashCode( dataObject.getValue( property ) );
      }
      return result;

    } else if ( aObject instanceof Collection ) {
      // Order-dependent like the equality check, starting at 0. For example, elements hashing to 1
      // and 2 give 31*1+2 = 33, while the reverse order gives 31*2+1 = 63.
      Collection collection = (Collection) aObject;
      int result = 0;
      Iterator it = collection.iterator();
      while ( it.hasNext() ) {
        result = 31 * result + dataObjectAwareHashCode( it.next() );
      }
      return result;
    } else if ( aObject instanceof Map ) {
      // Folds in key and value hashes for each entry in iteration order.
      Map map = (Map) aObject;
      int result = 0;
      Iterator<Map.Entry> it = map.entrySet().iterator();
      while ( it.hasNext() ) {
        Map.Entry e = it.next();
        result = 31 * result + dataObjectAwareHashCode( e.getKey() );
        result = 31 * result + dataObjectAwareHashCode( e.getValue() );
      }
      return result;
    } else if ( aObject == null ) {
      return 0;
    } else {
      return aObject.hashCode();
    }
  }
}

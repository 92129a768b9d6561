/*
 * Helpers that keep property-stored lists of domain object contexts, and maps keyed by domain
 * objects, in step with model changes. The property methods read a name list through ShapeListUtil
 * and look up each name's context. They drop the whole property subtree of each entry that matches
 * a model or a change event, then write back the remaining names. The map methods remove keys by
 * identity against an array of contexts. arraysEqual compares two object arrays element by
 * element.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.context.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeaUtil {

  /**
   * Returns null for null names. Otherwise there is one slot per name, in the same order, holding
   * whatever ShapeListUtil returns for that name.
   */
  public static a[] getAllByNames( com.luciad.lucy.util.properties.ALcyProperties aPropertiesKey, String aPrefix, String[] aNames ) {
    if ( aNames != null ) {
      a[] selection = new a[aNames.length];
      for ( int i=0; i<aNames.length; i++ ) {
        selection[i] = ShapeListUtil.getDomainObjectContext( aPropertiesKey, aPrefix, aNames[i] );
      }
      return selection;
    }
    return null;
  }

  public static a[] getAll( com.luciad.lucy.util.properties.ALcyProperties aPropertiesKey, String aPrefix ) {
    return getAllByNames( aPropertiesKey, aPrefix, ShapeListUtil.getShapeList( aPropertiesKey, aPrefix, null ) );
  }

  public static void removeFromModel( com.luciad.lucy.util.properties.ALcyProperties aPropertiesKey, String aPrefix, com.luciad.model.ILcdModel aModelContext ) {
    List removes = new ArrayList();
    List keeps = new ArrayList();
    String[] nameList = ShapeListUtil.getShapeList( aPropertiesKey, aPrefix, new String[0] );
    for ( int i=0; i<nameList.length; i++ ) {
      String name = nameList[i];
      a entry = ShapeListUtil.getDomainObjectContext( aPropertiesKey, aPrefix, name );
      // A name whose context is not found is neither removed nor kept. It therefore disappears
      // from the stored list while its properties stay.
      if ( entry != null ) {
        // Identity comparison: only the very same model instance matches.
        if ( aModelContext == entry.getModel() ) {
          removes.add( name );
        } else {
          keeps.add( name );
        }
      }
    }
    for ( int i=0; i<removes.size(); i++ ) {
      // The trailing dot limits removal to that name's subtree. For example, prefix "layer.tea."
      // and name "shape1" clear "layer.tea.shape1.*" but not "layer.tea.shape10.*".
      PropertyPrefixRemover.removePropertiesWithPrefix( aPropertiesKey, aPrefix + removes.get( i ) + "." );
    }
    ShapeListUtil.setShapeList( aPropertiesKey, aPrefix, (String[])keeps.toArray( new String[keeps.size()] ) );
  }


  public static void removeFromModelDescriptor( com.luciad.lucy.util.properties.ALcyProperties aPropertiesKey, String aPrefix, com.luciad.model.TLcdModelChangedEvent aEvent ) {
    List removes = new ArrayList();
    List keeps = new ArrayList();
    String[] nameList = ShapeListUtil.getShapeList( aPropertiesKey, aPrefix, new String[0] );
    for ( int i=0; i<nameList.length; i++ ) {
      String name = nameList[i];
      a entry = ShapeListUtil.getDomainObjectContext( aPropertiesKey, aPrefix, name );
      if ( entry != null ) {
        // An entry is removed when the event's rz check accepts its domain object.
        if ( aEvent.rz( entry.getDomainObject() ) ) {
          removes.add( name );
        } else {
          keeps.add( name );
        }
      }
    }
    for ( int i=0; i<removes.size(); i++ ) {
      PropertyPrefixRemover.removePropertiesWithPrefix( aPropertiesKey, aPrefix + removes.get( i ) + "." );
    }
    ShapeListUtil.setShapeList( aPropertiesKey, aPrefix, (String[])keeps.toArray( new String[keeps.size()] ) );
  }


  public static void clearMap( Map aMap ) {
    aMap.clear();
  }

  /**
   * A null array leaves the map untouched. Otherwise, every key that is not identical to the
   * domain object of some non-null reference is dropped. Keys are gathered first and removed
   * afterwards, because removing from the map while iterating its key set would throw
   * ConcurrentModificationException.
   */
  public static void removeUnreferenced( Map aMap, a[] aReferences ) {
    if ( aReferences != null ) {
      List deletes = new ArrayList();
      Iterator it = aMap.keySet().iterator();
      while ( it.hasNext() ) {
        Object key = it.next();
        boolean found = false;
        for ( int i=0; i<aReferences.length; i++ ) {
          a reference = aReferences[i];
          // The loop keeps scanning after a match, and found only needs to become true once.
          if ( ( reference != null ) && ( reference.getDomainObject() == key ) ) {
            found = true;
          }
        }
        if ( !found ) {
          deletes.add( key );
        }
      }
      for ( int i=0; i<deletes.size(); i++ ) {
        aMap.remove( deletes.get( i ) );
      }
    }
  }


  /**
   * Returns true when at least one reference belongs to the model, even if its domain object was
   * not in the map.
   */
  public static boolean removeForModel( Map aMap, a[] aReferences, com.luciad.model.ILcdModel aModelContext ) {
    boolean changesMade = false;
    if ( aReferences != null ) {
      for ( int i=0; i<aReferences.length; i++ ) {
        a reference = aReferences[i];
        if ( ( reference != null ) && ( reference.getModel() == aModelContext ) ) {
          aMap.remove( reference.getDomainObject() );
          changesMade = true;
        }
      }
    }
    return changesMade;
  }

  /**
   * Returns true when at least one non-null reference's domain object is accepted by the event's
   * rz check.
   */
  public static boolean removeMatching( Map aMap, a[] aReferences, com.luciad.model.TLcdModelChangedEvent aEvent ) {
    boolean changesMade = false;
    if ( aReferences != null ) {
      for ( int i=0; i<aReferences.length; i++ ) {
        a reference = aReferences[i];
        if ( ( reference != null ) && ( aEvent.rz( reference.getDomainObject() ) ) ) {
          aMap.remove( reference.getDomainObject() );
          aMap.remove( aReferences );
          changesMade = true;
        }
      }
    }
    return changesMade;
  }


  /**
   * Stops at the first match, and null entries are skipped.
   */
  public static boolean containsMatching( a[] aReferences, com.luciad.model.TLcdModelChangedEvent aEvent ) {
    if ( aReferences != null ) {
      for ( int i=0; i<aReferences.length; i++ ) {
        a reference = aReferences[i];
        if ( ( reference != null ) && ( aEvent.rz( reference.getDomainObject() ) ) ) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Returns false if either side is null or is not an array, so two nulls are not equal. Elements
   * are compared with equals, and null matches only null. For example, {"x", null} against {"x",
   * null} is true, while arrays of lengths 2 and 3 are false.
   */
  public static boolean arraysEqual( Object obj1, Object obj2 ) {
    if ( ( obj1 == null ) ||
         ( obj2 == null ) ) {
      return false;
    }
    if ( !obj1.getClass().isArray() ) {
      return false;
    }
    if ( !obj2.getClass().isArray() ) {
      return false;
    }
    Object[] array1 = (Object[])obj1;
    Object[] array2 = (Object[])obj2;
    if ( array2.length != array1.length ) {
      return false;
    }
    for ( int i=0; i<array1.length; i++ ) {
      Object e1 = array1[i];
      Object e2 = array2[i];
      if ( e1 == null ) {
        if ( e2 != null ) {
          return false;
        }
      } else if ( !e1.equals( e2 ) ) {
        return false;
      }
    }
    return true;
  }
}

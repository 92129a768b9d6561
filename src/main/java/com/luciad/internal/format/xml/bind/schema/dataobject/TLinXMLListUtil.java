package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.util.collections.ILcdBooleanList;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdCharList;
import com.luciad.util.collections.ILcdDoubleList;
import com.luciad.util.collections.ILcdFloatList;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.ILcdLongList;
import com.luciad.util.collections.ILcdShortList;
import com.luciad.util.collections.TLcdBooleanArrayList;
import com.luciad.util.collections.TLcdByteArrayList;
import com.luciad.util.collections.TLcdCharArrayList;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.collections.TLcdFloatArrayList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.collections.TLcdLongArrayList;
import com.luciad.util.collections.TLcdShortArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for handling {@link List}s.
 */
 public class TLinXMLListUtil {

  /**
   * getListClasses returns this list itself, not a copy, so callers must not modify it.
   */
  private static final List<Class<? extends List>> listClasses = new ArrayList<Class<? extends List>>();

  static {
    listClasses.add( ILcdBooleanList.class );
    listClasses.add( ILcdCharList.class );
    listClasses.add( ILcdByteList.class );
    listClasses.add( ILcdShortList.class );
    listClasses.add( ILcdIntList.class );
    listClasses.add( ILcdLongList.class );
    listClasses.add( ILcdFloatList.class );
    listClasses.add( ILcdDoubleList.class );
    // General List must stay last. Each ILcd*List type here is itself a List, so a first-match
    // scan in this order would otherwise stop at List.
    listClasses.add( List.class );
  }

  /**
   * The primitive type list classes, followed by the general {@link List} class.
   *
   * @return a list of list classes
   */
  public static List<Class<? extends List>> getListClasses() {
    return listClasses;
  }

  /**
   * Returns a new instance of a list class for a data property list type, either a primitive list or a general List.
   *
   * @param aItemClass the primitive type in the list
   *
   * @return a new list instance according to the type in the list
   */
  public static <T> List<T> newListClassInstance( Class<T> aItemClass ) {
    // Matching is by identity against the wrapper classes only. Primitive literals such as
    // int.class, other types and null all fall through to ArrayList.
    if ( aItemClass == Boolean.class ) {
      // This raw cast is unchecked. The caller receives a List<T> backed by a primitive list
      // implementation.
      return ( List ) new TLcdBooleanArrayList();
    }
    else if ( aItemClass == Character.class ) {
      return ( List ) new TLcdCharArrayList();
    }
    else if ( aItemClass == Byte.class ) {
      return ( List ) new TLcdByteArrayList();
    }
    else if ( aItemClass == Short.class ) {
      return ( List ) new TLcdShortArrayList();
    }
    else if ( aItemClass == Integer.class ) {
      return ( List ) new TLcdIntArrayList();
    }
    else if ( aItemClass == Long.class ) {
      return ( List ) new TLcdLongArrayList();
    }
    else if ( aItemClass == Float.class ) {
      return ( List ) new TLcdFloatArrayList();
    }
    else if ( aItemClass == Double.class ) {
      return ( List ) new TLcdDoubleArrayList();
    }
    else {
      return new ArrayList<T>();
    }
  }

  /**
   * Retrieve the list class for a data property list type.
   *
   * @param aItemClass the primitive type in the list
   *
   * @return the list class associated with the primitive type in the list
   */
  public static <T> Class<? extends List<T>> getListClass( Class aItemClass ) {
    // Keep this mapping in step with newListClassInstance so each item class maps to the same
    // family in both. Any unmatched class, including null, maps to List.
    if ( aItemClass == Boolean.class ) {
      return ( Class ) ILcdBooleanList.class;
    }
    else if ( aItemClass == Character.class ) {
      return ( Class ) ILcdCharList.class;
    }
    else if ( aItemClass == Byte.class ) {
      return ( Class ) ILcdByteList.class;
    }
    else if ( aItemClass == Short.class ) {
      return ( Class ) ILcdShortList.class;
    }
    else if ( aItemClass == Integer.class ) {
      return ( Class ) ILcdIntList.class;
    }
    else if ( aItemClass == Long.class ) {
      return ( Class ) ILcdLongList.class;
    }
    else if ( aItemClass == Float.class ) {
      return ( Class ) ILcdFloatList.class;
    }
    else if ( aItemClass == Double.class ) {
      return ( Class ) ILcdDoubleList.class;
    }
    else {
      return ( Class ) List.class;
    }
  }
}

package com.luciad.util.iso19103;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>A list of names and values.</p>
 */
public class NamedValueList implements NamedValues {

   /**
    * The two vectors stay index-aligned: every add, remove and setValue touches the same index in
    * both.
    */
   private Vector names = new Vector();
   private Vector values = new Vector();

   /**
    * <p> Creates a named value list from an array of names and an array of values.</p>
    *
    * @param aNames      an array of names
    * @param aValues an array of values
    * @exception IllegalArgumentException if the names not has the same size as the values
    * array.
    */
   public NamedValueList(String[] aNames, Object[] aValues) {
      // A null names array gives an empty list and ignores aValues; otherwise both arrays must
      // have equal length.
      if (aNames != null) {
         if (aValues == null || aValues.length != aNames.length) {
            throw new IllegalArgumentException("The number of names and the number of values is not equal.");
         }
         for (int i=0; i<aNames.length; i++) {
            add(aNames[i],aValues[i]);
         }
      }
   }

   /**
    * <p> Add a named value to the list.</p>
    *
    * @param aName  the name of the value
    * @param aValue the value
    */
   public void add(String aName, Object aValue) {
      // Duplicate names are allowed, but lookups by name only ever reach the first one.
      names.addElement(aName);
      values.addElement(aValue);
   }

   /**
    * <p> Remove a name and value from the list.</p>
    *
    * @param aName the name of the name value item will be removed.
    */
   public void remove(String aName) {
      // indexOf uses equals, so names are case-sensitive, and only the first matching entry is
      // removed.
      int index = names.indexOf(aName);
      if (index != -1) {
         names.removeElementAt(index);
         values.removeElementAt(index);
      }
   }

   /**
    * <p> Change the value of an existing name.</p>
    *
    * @param aName  the name of the value
    * @param aValue the new value
    */
   public void setValue(String aName, Object aValue) {
      int index = names.indexOf(aName);
      // An unknown name is ignored; no entry is added.
      if (index != -1) {
         values.removeElementAt(index);
         values.insertElementAt(aValue,index);
      }
   }

   @Override
   public Enumeration getNames() {
      return names.elements();
   }

   @Override
   public Object getValue(String aName) {
      // The name must be present: an unknown name gives index -1, and elementAt(-1) throws
      // ArrayIndexOutOfBoundsException instead of returning null.
      int index = names.indexOf(aName);
      return values.elementAt(index);
   }

}

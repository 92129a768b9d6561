package com.luciad.util;

import java.util.Enumeration;

/**
 * This class implements the {@link ObjectMap} interface internally using a variable-sized list.
 *
 */

public class ArrayEntryMap implements ObjectMap {

    Association[] entries = new Association[]{};

    /**
     * Creates an ObjectMap with an empty list of associations;
     */

    public ArrayEntryMap() {
    }

    /**
     * Creates an ObjectMap using two arrays of object.
     * @param aKeyArray an array of keys
     * @param aValueArray a arry of values. Each value of this array will be associated
     *    with the key contained at the corresponding index in aKeyArray.
     */
    public ArrayEntryMap(Object[] aKeyArray, Object[] aValueArray) {
        super();
        int count = Math.min(aKeyArray.length, aValueArray.length);
        entries = new Association[count];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new MutableAssociation(aKeyArray[i], aValueArray[i]);
        }
    }

    /**
     * Copy constructor.
     * Copies all Associations from the specified ObjectMap to this ArrayEntryMap.
     * @param aMap the ObjectMap to copy
     */
    public ArrayEntryMap(ObjectMap aMap) {
        super();
        Association[] assocArray = aMap.toArray();
        entries = new Association[assocArray.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = assocArray[i].copy();
        }
    }

    /**
     * Constructor where Associations are added immediately. 
     * @param aAssocArray Array of Associations that should be added.
     */
    public ArrayEntryMap(Association[] aAssocArray) {
        super();
        addEntries(aAssocArray);
    }

    /**
     *
     * @return the number of associations contained in this object.
     */
    public int size() {
        return entries.length;
    }

    /**
     * Returns the keys in this collection.
     * This method does not copy the underlying entries.
     * Changes in the collection will be reflected in the enumeration.
     * 
     * @return an enumeration of the keys in this collection.
     */
    public Enumeration keys() {
        return new EntryEnumeration(this, 0);
    }

    /**
     * Returns the values in this collection.
     * This method does not copy the underlying entries.
     * Changes in the collection will be reflected in the enumeration.
     * 
     * @return an enumeration of the values in this collection.
     */
    public Enumeration elements() {
        return new EntryEnumeration(this, 1);
    }
    
    /**
     * @return an array of all associations.
     */
    @Override
    public synchronized Association[] toArray() {
        return entries;
    }

    /**
     * Sets the entries.
     *    @param aEntries all entries
     */
    @Override
    public synchronized void addEntries(Association[] aEntries) {
        entries = aEntries;
    }

    /**
     * Adds a new entry, replacing an existing entry with the same key if any.
     */
    @Override
    public synchronized void addEntry(Association anEntry) {
        int index = indexOfKey(anEntry.getKey());
        if (index == -1) {
            Association[] newEntries = new MutableAssociation[entries.length + 1];
            System.arraycopy(entries, 0, newEntries, 0, entries.length);
            newEntries[entries.length] = anEntry;
            entries = newEntries;
		} else {
            entries[index] = anEntry;
        }
    }

    /**
     * Adds a new entry to this map.
     * @param aKey index key
     * @param aValue new value
     */
    @Override
    public void put(Object aKey, Object aValue) {
        addEntry(new MutableAssociation(aKey, aValue));
    }

    /**
     * Removes the association for the given key and returns the previously stored Object. 
     * @param aKey the index key
     * @return the Object previously stored with the given index, null if no Object was stored there
     */
    public synchronized Object remove(Object aKey) {
       int index = indexOfKey(aKey);
       if (index == -1) {
           return null;
       }
       Object obj = entries[index].getValue();

       MutableAssociation[] newEntries = new MutableAssociation[entries.length-1];
       System.arraycopy(entries, 0, newEntries, 0, index);
       System.arraycopy(entries, index+1, newEntries, index, entries.length-index-1);
       entries = newEntries;

       return obj;
    }

    /**
     * Removes the entire map.
     * The current collection is replaced by a new empty collection.
     */
    public synchronized void removeAll() {
        entries = new Association[]{};
    }

    /**
     * internal access to the keys.
     */
    public int indexOfKey(Object aKey) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getKey().equals(aKey)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks whether the given key is present in the collection.
     * @param aKey the key to search for
     * @return <code>true</code> if the key is in the collection.
     */
    @Override
    public boolean containsKey(Object aKey) {
        return indexOfKey(aKey) != -1;
    }
    
    /**
     * Gets the value for the given key.
     * @param aKey the key to search for
     * @return the value, <code>null</code> if not found.
     */
    public Object getValue(Object aKey) {
        int index = indexOfKey(aKey);
        if (index != -1) {
            return entries[index].getValue();
		} else {
            return null;
        }
    }


    /**
     * Creates a copy of this object.
     * The values are not cloned, just references to the same objects are shared.
     * @return a copy of this object
     */
    @Override
    public ObjectMap copy() {
        return new ArrayEntryMap(this);
    }

}

package com.luciad.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <p>
 *   An {@link Enumeration} that enumerates over {@link ArrayEntryMap}s
 * </p>
 *
 */
class EntryEnumeration implements Enumeration{
    int index;
    // 0 enumerates keys, any other value enumerates values
    int mode;
    final ArrayEntryMap owner;

    public EntryEnumeration(ArrayEntryMap aOwner, int aMode){
        owner = aOwner;
        index = owner.size() - 1;
        mode = 0;
        mode = aMode;
    }

    public boolean hasMoreElements() {
        return index >= 0;
    }

    public Object nextElement() {
        if (index >= 0){
            if (mode == 0){
                return owner.entries[index--].getKey();
            } else {
                return owner.entries[index--].getValue();
            }
        } else {
            throw new NoSuchElementException();
        }
    }
}

package com.luciad.internal.util;

import com.luciad.util.collections.TLcdBooleanArrayList;
import com.luciad.util.collections.TLcdByteArrayList;
import com.luciad.util.collections.TLcdCharArrayList;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.collections.TLcdFloatArrayList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.collections.TLcdLongArrayList;
import com.luciad.util.collections.TLcdShortArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

/**
 * Utility methods for collections.
 */
public class TLinCollections {

    /**
     * Creates a new list that may be used to store values of the given type (useful for potentially optimized primitive collections that may be used
     * through a generic interface). Returns a corresponding TLcdXxxArrayList for primitive Java types and an ArrayList for all other types.
     *
     * @param aType The type to store in the list
     * @param <T>   The type to store in the list
     * @return A new list
     */
    public static <T> List<T> newList(Class<T> aType) {
        // Identity comparison with the wrapper classes. Primitive class objects such as int.class
        // do not match and get an ArrayList.
        if (aType == Boolean.class) {
            return (List<T>) new TLcdBooleanArrayList();
        } else if (aType == Float.class) {
            return (List<T>) new TLcdFloatArrayList();
        } else if (aType == Byte.class) {
            return (List<T>) new TLcdByteArrayList();
        } else if (aType == Integer.class) {
            return (List<T>) new TLcdIntArrayList();
        } else if (aType == Character.class) {
            return (List<T>) new TLcdCharArrayList();
        } else if (aType == Double.class) {
            return (List<T>) new TLcdDoubleArrayList();
        } else if (aType == Long.class) {
            return (List<T>) new TLcdLongArrayList();
        } else if (aType == Short.class) {
            return (List<T>) new TLcdShortArrayList();
        } else {
            return new ArrayList<T>();
        }
    }

    /**
     * Smallest capacity that holds aMaxEntries without a rehash: 12 entries at 0.75 give 1 + 16 =
     * 17. A zero load factor divides to infinity, which the cast turns into Integer.MAX_VALUE.
     */
    public static int getOptimalInitialCapacity(int aMaxEntries, float aLoadFactor) {
        return (int) ((1f + aMaxEntries / aLoadFactor));
    }

    /**
     * Returns an object which, when queried, produces a diff between the given <code>left</code> collection and the given <code>right</code>
     * collection.<br> <br>
     * Items are compared using the {@link Collection#contains(Object) contains} method of the other collection, so every item to be compared
     * should implement {@link Object#equals(Object) equals} and {@link Object#hashCode() hashCode}. The collections are iterated each time
     * the diff is queried, so changes to their contents between queries are reflected.
     *
     * @param left       the left collection
     * @param right      the right collection
     * @param <T>        the type of item contained in the two collections to compare
     * @return an object which, when queried, produces a diff between the given <code>left</code> collection and the given <code>right</code> collection
     */
    public static <T> Diff<T> diff(Collection<T> left, Collection<T> right) {
        return new Diff<>(left, right);
    }


    /**
     * Keeps the two collections by reference and copies nothing. Each stream reads their contents
     * only when it is consumed.
     */
    public static final class Diff<T> {

        private final Collection<T> leftCollection;
        private final Collection<T> rightCollection;

        private Diff(Collection<T> aLeft, Collection<T> aRight) {
            this.leftCollection = aLeft;
            this.rightCollection = aRight;
        }

        public Stream<T> inLeftOnly() {
            // One contains call on the other collection per element, which costs a full scan when
            // that collection is a list. Duplicates in the left collection appear once each.
            return leftCollection.stream().filter(e -> !rightCollection.contains(e));
        }

        public Stream<T> inRightOnly() {
            // Mirror of inLeftOnly with the roles swapped.
            return rightCollection.stream().filter(e -> !leftCollection.contains(e));
        }

    }

}

package selveria.cfmu.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * List of Objects interface based on java.util.List.
 * 
 */

@SuppressWarnings("rawtypes")
public interface IReadList {

    /**
     * Returns the name this list (usage).
     */
    String getName();

    /**
     * Returns the number of elements in this list.  If the list contains more 
     * than <tt>Integer.MAX_VALUE</tt> elements, returns 
     * <tt>Integer.MAX_VALUE</tt>.
     *
     * @return the number of elements in this list.
     */
    int size();

    /**
     * Returns <tt>true</tt> if this list contains no elements.
     *
     * @return <tt>true</tt> if this list contains no elements.
     */
    boolean isEmpty();

    /**
     * Returns <tt>true</tt> if this list contains the specified element.  More 
     * formally, returns <tt>true</tt> if and only if this list contains at 
     * least one element <tt>e</tt> such that
     * <tt>(o==null ? e==null : o.equals(e))</tt>.
     *
     * @param o element whose presence in this list is to be tested.
     * @return <tt>true</tt> if this list contains the specified element.
     */
    boolean contains(Object o);

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     *
     * @return an iterator over the elements in this list in proper sequence.
     */
    Iterator iterator();

    /**
     * Returns an array containing all of the elements in this list in proper 
     * sequence.  Obeys the general contract of the 
     * <tt>Collection.toArray</tt> method.
     *
     * @return an array containing all of the elements in this list in proper 
     * 		sequence.
     * @see Arrays#asList(Object[])
     */
    Object[] toArray();

    /**
     * Returns an array containing all of the elements in this list in proper 
     * sequence; the runtime type of the returned array is that of the specified 
     * array.  Obeys the general contract of the 
     * <tt>Collection.toArray(Object[])</tt> method.
     *
     * @param a the array into which the elements of this list are to be 
     * 		stored, if it is big enough; otherwise, a new array of the same 
     * 		runtime type is allocated for this purpose.
     * @return an array containing the elements of this list.
     * @throws ArrayStoreException the runtime type of the specified array is 
     * 		not a supertype of the runtime type of every element in this list.
     */
    Object[] toArray(Object a[]);

    /**
     * Returns <tt>true</tt> if this list contains all of the elements of the 
     * specified collection.
     *
     * @param c collection to be checked for containment in this list.
     * @return <tt>true</tt> if this list contains all of the elements of the 
     * 		specified collection.
     * @throws NullPointerException if the specified collection is null.
     * @see #contains(Object)
     */
    boolean containsAll(Collection c);

    /**
     * Equality and hash code are declared so implementations follow the usual list contract.
     */
    boolean equals(Object o);

    int hashCode();

    // Positional Access Operations

    /**
     * Returns the element at the specified position in this list.
     *
     * @param index index of element to return.
     * @return the element at the specified position in this list.
     * @throws IndexOutOfBoundsException if index is out of range <tt>(index &lt; 
     * 		0 || index &gt;= size())</tt>.
     */
    Object get(int index);

    /**
     * Returns the index in this list of the first occurrence of the specified 
     * element, or -1 if this list does not contain this element.
     * More formally, returns the lowest index i such that 
     * <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt>,
     * or -1 if there is no such index.
     */
    int indexOf(Object o);

    /**
     * Returns the index in this list of the last occurrence of the specified 
     * element, or -1 if this list does not contain this element.
     * More formally, returns the highest index i such that 
     * <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt>,
     * or -1 if there is no such index.
     *
     * @param o element to search for.
     * @return the index in this list of the last occurrence of the specified 
     * 		element, or -1 if this list does not contain this element.
     */
    int lastIndexOf(Object o);


    // List Iterators

    /**
     * Returns a list-iterator of the elements in this list (in proper 
     * sequence).
     * 
     * @return a list-iterator of the elements in this list (in proper 
     * 		sequence).
     */
    ListIterator listIterator();

    /**
     * Returns a list-iterator of the elements in this list (in proper 
     * sequence), starting at the specified position in the list.
     * Obeys the general contract of <tt>List.listIterator(int)</tt>.
     *
     * @param index index of first element to be returned from the 
     * 		list-iterator (by a call to <tt>next</tt>).
     * @return a ListIterator of the elements in this list (in proper 
     * 		sequence), starting at the specified position in the list.
     * @throws IndexOutOfBoundsException if index is out of range 
     *         (<tt>index &lt; 0 || index &gt; size()</tt>).
     */
    ListIterator listIterator(int index);
}

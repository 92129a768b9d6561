package selveria.cfmu.swingsupport.table;

/**
 * This interface gives the possibility to add, insert remove dynamically items in the components based on
 * DynamicListModel.
 
 */
public interface DynamicListModel {
    /**
     * Appends the specified element to the end of this list.
     * 
     * @param pObject
     *            The object.
     */
    void add(Object pObject);

    /**
     * Inserts the element in the specified position in this list instead of overwriting the old values.
     * 
     * @param pPos
     *            The position.
     * @param pObject
     *            The object.
     */
    void insert(int pPos, Object pObject);

    /**
     * Inserts or replaces the specified object in the specified position in this list.
     * 
     * @param pPos
     *            The position.
     * @param pObject
     *            The object.
     */
    void set(int pPos, Object pObject);

    /**
     * Returns the specified object from the list.
     * 
     * @param pPos
     *            The position.
     * @return The object.
     */
    Object get(int pPos);

    /**
     * Removes the specified object from the list.
     * 
     * @param pPos
     *            The position.
     */
    void remove(int pPos);

    /**
     * Removes all of the elements from the list.
     */
    void removeAll();

    /**
     * Removes all of the elements from the list and adds all of the elements of the specified object array.
     * 
     * @param pObjectArray
     *            The object.
     */
    void replaceAll(Object[] pObjectArray);

    /**
     * Returns the size of the list.
     * 
     * @return The size.
     */
    int getSize();

    /**
     * Returns the list as an array of objects.
     * 
     * @return The array.
     */
    Object[] toArray();

    /**
     * Returns the list as an array of objects.
     *
     * @param pObjectArray The array.
     * @return The array.
     */
    Object[] toArray(Object[] pObjectArray);
}

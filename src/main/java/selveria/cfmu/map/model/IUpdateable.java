package selveria.cfmu.map.model;

/**
 * Callers are expected to call hasDifference before updateFrom, to skip updates that change
 * nothing.
 */
public interface IUpdateable {

    /**
     * Checks if the given updating object has any difference with the current object.
     *
     * @param aUpdatingObject the object to check against to
     * @return <code>true</code> if the updating object differs from the current object.
     */
    boolean hasDifference( Object aUpdatingObject );

    /**
     * Updates the current object with characteristics of the given updating object.
     *
     * @param aUpdatingObject the object to use to update the current object.
     * @see #hasDifference(Object)
     */
    void updateFrom( Object aUpdatingObject );
}

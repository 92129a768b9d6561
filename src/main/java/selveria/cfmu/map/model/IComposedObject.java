package selveria.cfmu.map.model;

import selveria.cfmu.chmi.model.IUniqueIdentifier;

/**
 * An unique object that has inner objects.
 * The invalidation of a child invalidates the parent.
 */
public interface IComposedObject {

    /**
     * Indicates if the given id is contained in an inner object.
     * An inner object could be an inner object of an inner object of ....
     *
     * @param aUID the id to check.
     * @return <code>true</code> if the given id is contained in an inner object.
     */
    boolean refersTo( IUniqueIdentifier aUID );
}

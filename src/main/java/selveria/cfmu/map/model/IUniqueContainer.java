package selveria.cfmu.map.model;

/**
 * Container that returns unique Objects.
 * Calling <code>getUnique(Object aObject)</code> with an equivalent object returns the same Object.
 */
public interface IUniqueContainer {
    
    /**
     * Returns unique Object corresponding to the given Object.
     * Calling <code>getUnique(Object aObject)</code> with an equivalent object returns the same Object.
     * @param aObject the parent object of which to return the unique child.
     * @return the unique child (<code>null</code> if aObject is <code>null</code>).
     */
    Object getUnique(Object aObject);        

}

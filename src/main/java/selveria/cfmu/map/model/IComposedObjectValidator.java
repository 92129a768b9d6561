package selveria.cfmu.map.model;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.util.StatesMap;

/**
 * Validator that performs a check over the children subtrees of
 * a given composed object given the current datetime.
 * If some of the inner objects have to be invalidated, then the status Map,
 * which is a Map of <code>UID</code> to <code>Boolean</code> must be updated
 * accordingly.
 *
 * @param <T> is the type of the composed object
 */
public interface IComposedObjectValidator<T> {

    /**
     * Check if the children (or deeper subtree) should be updated.
     * If the child needs to be updated, the status Map is updated.
     *
     * @param object   the composed object to be checked
     * @param date     the current datetime.
     * @param prefetch the local prefetch
     * @param idEnv    the id of the env
     * @param updates  the <code>UID </code> to <code>Boolean</code> Map of inner objects to be updated.
     * @param invalids the <code>UID </code> to <code>Boolean</code> Map of inner objects to be invalidated.
     * @return <code>true</code> if some of the inner objects have to be invalidated.
     */
    boolean updateInvalidChildren( T object,
                                   DateTime date,
                                   IModelContainer prefetch,
                                   EnvObjectType idEnv,
                                   StatesMap updates,
                                   StatesMap invalids );
}

/*
 * Returns the object an adapter wraps, typed as T.
 */
package selveria.cfmu.map.model;

public interface IWrapper<T> {

    T getWrappedObject();
}

package selveria.cfmu.frame.view;

import selveria.cfmu.util.OperationVetoException;

/**
 * Interface for disposable components.
 * 
 */
public interface IDisposable {

    /** Tests whether this delegate can be disposed or not.
     *
     * @return true if this delegate can be disposed
     */
    public abstract boolean canDispose();

    /** Dispose this delegate with all child delegates.
     *
     */
    public abstract void dispose() throws OperationVetoException;

}

package selveria.cfmu.frame.view;

import javax.swing.Action;

/**
 * This interface is for holders of the actions of a delegate.
 */
public interface IActionHolder {

    /** This method returns all actions presented in a delegate.
     * 
     * @return the actions presented in a delegate
     */
     public abstract Action[] getActions();
}

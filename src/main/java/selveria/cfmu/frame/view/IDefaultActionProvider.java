package selveria.cfmu.frame.view;

/**
 * Interface to provide to the <i>Desktop Manager and its Implementations</i> a default action to perform on component
 * or internal component selection.
 * 
 */
public interface IDefaultActionProvider {

    /** Returns a default action.
     *
     * @return a default action
     */
    public abstract ACfmuAction getDefaultAction();

}

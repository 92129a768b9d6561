package selveria.cfmu.common.action;

import javax.swing.Action;

/**
 * Interface for a preference action.
 */
public interface IPreferenceAction extends Action
{

}

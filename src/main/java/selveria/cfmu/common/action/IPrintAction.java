package selveria.cfmu.common.action;

import javax.swing.Action;

/**
 * Interface for a print action.
 */
public interface IPrintAction extends Action
{

}

package selveria.cfmu.map.controller.action;

import com.luciad.gui.ILcdAction;

import selveria.cfmu.common.action.IPrintAction;

/**
 * Class that is used to wrap a Luciad print action.
 */
public class PrintLuciadActionWrapper extends LuciadActionWrapper implements IPrintAction {
    /**
     * Adds only the IPrintAction marker, so other code can pick out this wrapped Luciad action as
     * a print action.
     */
    private static final long serialVersionUID = -3124923598326900546L;

    /**
     * Constructs a PrintLuciadActionWrapper.
     * 
     * @param aAction the Luciad print action.
     */
    public PrintLuciadActionWrapper(ILcdAction aAction) {
        super(aAction);
    }
}

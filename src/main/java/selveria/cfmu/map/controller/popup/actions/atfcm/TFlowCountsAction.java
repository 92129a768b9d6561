package selveria.cfmu.map.controller.popup.actions.atfcm;

import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;

/**
 * Popup action allowing display Flow Counts.
 *
 */
public class TFlowCountsAction extends TAbstractATFCMAction
{
    /**
     * Auto generated serial version UID.
     */
	private static final long serialVersionUID = 4774978630341986185L;

    /**
     * Constructor.
     *
     * @param aMapInformation the map information
     * @param aMapSelectionBrowser the map selection browser
     */
    public TFlowCountsAction(final MapInformation aMapInformation,
            					   final MapSelectionDialog aMapSelectionBrowser)
    {
        // The name doubles as the text of the base class status messages, for example "Flow Counts
        // started.".
        super("Flow Counts",
                "Display ATFCM Flow Counts on the selected object.",
                aMapInformation,
                aMapSelectionBrowser);
    }

    /**
     * @see selveria.cfmu.map.controller.popup.actions.atfcm.TAbstractATFCMAction#getBusinessAction()
     */
    public IBusinessAction getBusinessAction()
    {
    	// When this returns null, the base class silently skips the run and sets no status
    	// message.
    	return this.getMapInformation().getFlowCountsAction();
    }
}

package selveria.cfmu.map.controller.popup.actions.atfcm;

import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;

/**
 * Popup action allowing display ATFCM Regulation Flight List
 *
 */
public class TRegulationFlightListAction extends TAbstractATFCMAction
{
    /**
     * Auto generated serial version UID.
     */
	private static final long serialVersionUID = -1079077711484358695L;

    /**
     * Constructor.
     *
     * @param aMapInformation the map information
     * @param aMapSelectionBrowser the map selection browser
     */
    public TRegulationFlightListAction(final MapInformation aMapInformation,
            					   final MapSelectionDialog aMapSelectionBrowser)
    {
        // The name is reused by the base class in its status messages, such as "Starting
        // Regulation Flight List...".
        super("Regulation Flight List",
                "Display ATFCM Regulation Flight List on the selected object.",
                aMapInformation,
                aMapSelectionBrowser);
    }

    /**
     * @see selveria.cfmu.map.controller.popup.actions.atfcm.TAbstractATFCMAction#getBusinessAction()
     */
    public IBusinessAction getBusinessAction()
    {
    	// If no business action is registered and this returns null, the base class does nothing
    	// on selection.
    	return this.getMapInformation().getRegulationFlightListAction();
    }
}

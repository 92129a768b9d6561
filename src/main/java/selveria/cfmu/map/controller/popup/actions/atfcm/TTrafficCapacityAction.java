package selveria.cfmu.map.controller.popup.actions.atfcm;

import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;

/**
 * Popup action allowing display ATFCM Traffic Capacity
 * related to the selected element.
 *
 */
public class TTrafficCapacityAction extends TAbstractATFCMAction
{
    /**
     * Auto generated serial version UID.
     */
	private static final long serialVersionUID = -6624501886135754965L;

    /**
     * Constructor.
     *
     * @param aMapInformation the map information
     * @param aMapSelectionBrowser the map selection browser
     */
    public TTrafficCapacityAction(final MapInformation aMapInformation,
            					   final MapSelectionDialog aMapSelectionBrowser)
    {
        // The base class builds its status text from this name, giving "Starting Traffic
        // Capacity...".
        super("Traffic Capacity",
                "Display ATFCM Traffic Capacity on the selected object.",
                aMapInformation,
                aMapSelectionBrowser);
    }

    /**
     * @see selveria.cfmu.map.controller.popup.actions.atfcm.TAbstractATFCMAction#getBusinessAction()
     */
    public IBusinessAction getBusinessAction()
    {
    	// When this is null, the base class neither performs anything nor updates the status
    	// dialog.
    	return this.getMapInformation().getTrafficCapacityAction();
    }
}

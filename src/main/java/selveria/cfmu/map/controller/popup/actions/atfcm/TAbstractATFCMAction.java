/*
 * Base class for the ATFCM popup map actions. Each subclass supplies its business action through
 * getBusinessAction. setParameters stores ten query values, and actionPerformed later packs them
 * into an array and hands it to that action's perform. The optional selection dialog gets a status
 * message before and after the call. Call setParameters before the action fires, or the fields
 * stay null and idType stays 0.
 */
package selveria.cfmu.map.controller.popup.actions.atfcm;

import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.popup.actions.AbstractMapSelectionAction;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.util.OperationVetoException;

import java.awt.event.ActionEvent;

public abstract class TAbstractATFCMAction extends AbstractMapSelectionAction
{
	private static final long serialVersionUID = 405258955547901948L;
	private MapInformation mapInformation;
	/**
	 * May be null, so each status update checks it first.
	 */
	private MapSelectionDialog mapSelectionDialog;
	private DateTime wefDate;
	private DateTime untDate;
	private int idType;
	private String id;
	private String trafficVolumeId;
	private String regulationId;
	private String qualifier;
	private AtfcmServerDestination serverDestination;
	private RoutingContext routingContext;
	private Dataset dataset;

	public TAbstractATFCMAction(final String aName,
								final String aTooltip,
								final MapInformation aMapInformation,
								final MapSelectionDialog aMapSelectionBrowser)
	{
        super(aName,
              ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/gotoScreen.gif"),
              aTooltip);

        this.mapInformation = aMapInformation;
        this.mapSelectionDialog = aMapSelectionBrowser;
	    // Enabled from construction whatever the selection is; selectionChanged recomputes this
	    // later.
	    this.setEnabled(true);
	}

	public abstract IBusinessAction getBusinessAction();

	public MapInformation getMapInformation()
	{
        return mapInformation;
    }

	public void actionPerformed(final ActionEvent e)
	{
	    // A null business action makes the click a no-op with no status messages.
	    IBusinessAction business_action = getBusinessAction();
        if (business_action != null)
        {
            // Notify user action is starting (if possible)
            if(mapSelectionDialog != null)
            {
            	// Uses the value stored under "Name", so the "Flight List" subclass shows
            	// "Starting Flight List...".
            	mapSelectionDialog.setStatusMessage("Starting " + this.getValue("Name").toString() + "...");
            }

			try
			{
				// Values travel by position only, in setParameters' parameter order; idType is
				// boxed because the array holds objects.
				business_action.perform(new Object[]{wefDate, untDate, new Integer(idType), id, trafficVolumeId, regulationId, qualifier, serverDestination, routingContext, dataset});
			}
			catch(OperationVetoException ex)
			{
				// Nothing to do, because the action is vetoed.
			}
			finally
			{
	            // Update business action's status
	            if(mapSelectionDialog != null)
	            {
	            	// Runs even after a veto or another exception, so "started." appears either
	            	// way.
	            	mapSelectionDialog.setStatusMessage(this.getValue("Name").toString() + " started.");
	            }
			}
        }
	}

	/**
	 * Replaces all ten fields at once; they persist across later clicks until the next call.
	 */
	public void setParameters(final DateTime wefDate,
							  final DateTime untDate,
							  final int idType,
							  final String id,
							  final String trafficVolumeId,
							  final String regulationId,
							  final String qualifier,
							  final AtfcmServerDestination serverDestination,
							  final RoutingContext routingContext,
							  final Dataset dataset)
	{
		this.wefDate = wefDate;
		this.untDate = untDate;
		this.idType = idType;
		this.id = id;
		this.trafficVolumeId = trafficVolumeId;
		this.regulationId = regulationId;
		this.qualifier = qualifier;
		this.serverDestination = serverDestination;
		this.routingContext = routingContext;
		this.dataset = dataset;
	}

    public void selectionChanged()
    {
        // Uses the inherited selectedElement: enabled only while something is selected.
        setEnabled(selectedElement != null);
    }
}

/*
 * Saves a map dossier through a DossierSource, asking the user for a name and description when
 * needed and reopening the dialog until the save succeeds or the user cancels. doPerform drives a
 * retry loop over saveDossier. saveDossier decides whether to store a new copy under a freshly
 * made id or update the existing dossier, shows the edit dialog, calls the source and turns its
 * status codes into loop codes. After a successful save the chosen name and id are kept in fields
 * and returned by the getters.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.dossier.DossierIdFactory;
import selveria.cfmu.map.model.dossier.DossierListener;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.MessageUtil;
import selveria.cfmu.map.view.dossier.SaveMapDossierPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class is meant to save the mapDossier.
 * It asks for a mapDossier name and checks if the name is already present.
 */
public class SaveMapDossierAtomAction extends ALcdAction {

	private static final long serialVersionUID = -9030001117186086619L;

	/**
	 * The dossier being saved; the edit dialog writes name and description into this object
	 * directly, even when it is stored as a new copy.
	 */
	private MapDossier mapDossier;
	/**
	 * Null until a save succeeds; then the id under which the dossier was stored, which for a new
	 * copy is the generated id held by the wrapper.
	 */
	private Object mapDossierID;
	private String mapDossierName;
	
	/**
	 * When true, every attempt stores a new copy under a new id and opens the edit dialog; it also
	 * picks the dialog title.
	 */
	private boolean saveAs;

	private DossierSource dossierSource;
	
	/**
	 * Built from the user id in the constructor; supplies the ids given to new dossiers.
	 */
	private DossierIdFactory dossierIdFactory;
	
	private IStatusListener statusListener;
	
	public SaveMapDossierAtomAction(IStatusListener statusListener,
			MapDossier mapDossier, DossierSource dossierSource, String userId,
			DateTime defaultExpirationDate, boolean saveAs) {
		super("Save Dossier");
		this.statusListener = statusListener;
		this.mapDossier = mapDossier;
		
		this.dossierSource = dossierSource;
		this.saveAs = saveAs;
		
		dossierIdFactory = new DossierIdFactory(userId);
	}

	public Object getMapDossierID() {
		return mapDossierID;
	}

	public String getMapDossierName() {
		return mapDossierName;
	}

	/**
	 * @see ALcdAction#actionPerformed
	 */
	public void actionPerformed(ActionEvent aEvent) {
		// Dialogs are parented on the window holding the event source; when the source is not a
		// Component, the desktop frame is used instead.
		doPerform(aEvent.getSource() instanceof Component ? SwingUtilities.getWindowAncestor((Component) aEvent.getSource()) : (Component) DesktopManager.getInstance().getDesktopFrame());
	}

	/**
	 * Retries saving until the dossier is saved or the user cancels.
	 *
	 * @param aInvoker component used as parent for dialogs and messages
	 * @return true if the dossier was saved
	 */
	public boolean doPerform(Component aInvoker) {
		// Starts at 0 so the first pass opens the dialog only for save-as or a missing name.
		int result = 0;
		boolean showInfoDialog;
		do {
			// Codes 3 (no name) and 4 (duplicate name) reopen the dialog so the user can correct
			// the name; code 5 reopens it too so the user can retry or cancel.
			showInfoDialog = saveAs || result == 3 || result == 4 || result == 5;
			// Loop codes from saveDossier: 1 saved, 2 cancelled, 3 no name, 4 duplicate name, 5
			// other failure; only 1 and 2 end the loop.
			result = saveDossier(aInvoker, mapDossier, saveAs, showInfoDialog);
		} while (result != 1 && result != 2);

		return result == 1;
	}

	private int saveDossier(Component aInvoker, MapDossier mapDossier, boolean saveAs, boolean forceShowInfoDialog) {
		MapDossier dossier;
		boolean isNewDossier;
		// A dossier with no id has never been stored, so it takes the add path just like save-as.
		// Each attempt creates another id, so a retry after a failed add uses a new one.
		if (mapDossier.getId() == null || saveAs) {
			// The wrapper reports the new id but forwards every other read and write to the
			// original, so the original keeps its own id.
			dossier = new MapDossierWrapper(mapDossier, dossierIdFactory.createDossierId());
			isNewDossier = true;
		} else {
			dossier = mapDossier;
			isNewDossier = false;
		}

		// ask name and description
		if (forceShowInfoDialog || dossier.getName() == null || dossier.getName().trim().length() == 0) {
			// The original dossier is edited rather than the wrapper; because the wrapper reads
			// name and description through to it, the save below sees the new values.
			boolean okPressed = showEditMapDossierDialog(aInvoker, mapDossier);
			if (!okPressed) {
				return 2;
			}
		}

		// save map dossier
		int result = save(dossier, isNewDossier);
		// Source codes are remapped: 1 (name exists) becomes 4, 2 (name missing) becomes 3, and -1
		// becomes 5. Any other code, including 0, falls through to the success path.
		if (result == 1 || result == 2 || result == -1) {
			String errorMessage;
			int returnValue;

			switch (result) {
			case 1: {
				errorMessage = "The name you have chosen for the dossier " + dossier.getName() + " already exists. Choose a different name.";
				returnValue = 4;
				break;
			}

			case 2: {
				errorMessage = "A name is required in order to save the dossier.";
				returnValue = 3;
				break;
			}

			default: {
				errorMessage = "The dossier could not be saved due to an unknown reason.";
				returnValue = 5;
				break;
			}
			}

			MessageUtil.showMessageTask(aInvoker, errorMessage, "", "Map", 0); //$NON-NLS-1$ //$NON-NLS-2$
			return returnValue;
		}

		// Set only here, so the getters keep the values from the last successful save.
		mapDossierName = dossier.getName();
		mapDossierID = dossier.getId();
		MessageUtil.showMessageTask(aInvoker, "Dossier " + dossier.getName() + " successfully saved.", "", "Map", 1); //$NON-NLS-1$ //$NON-NLS-2$

		return 1;
	}
	
	/**
	 * Returns the source's status code for an add or an update; a null dossier yields 0.
	 */
	private int save(MapDossier mapDossier, boolean isNew) {
		if (mapDossier != null) {
			if (isNew) {
				// add new mapDossier
				return dossierSource.addMapDossier(mapDossier, statusListener);
			} else {
				// save modifications
				return dossierSource.saveMapDossier(mapDossier, statusListener); 
			}
		}
		return 0;
	}

	/**
	 * Returns false on any answer other than OK, such as Cancel or closing the dialog, after
	 * telling the user the save was canceled.
	 */
	private boolean showEditMapDossierDialog(Component aInvoker, MapDossier mapDossier) {
		// ask user for mapDossier name
		SaveMapDossierPanel dossierView = new SaveMapDossierPanel(mapDossier);

		int select = CHMIOptionPane.showOptionDialog(
				aInvoker,
				dossierView,
				saveAs ? "Save dossier as" : "Save dossier", //$NON-NLS-1$ //$NON-NLS-2$
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				null
			);

		if (select == JOptionPane.OK_OPTION) {
			// Copies the panel's fields into the dossier only on OK, so cancelling leaves the
			// dossier unchanged.
			dossierView.applyChanges();
		} else {
			MessageUtil.showMessageTask(aInvoker, "Save of dossier canceled", "", "Save", 1); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		
		return true;
	}
	
	/**
	 * Presents an existing dossier under a different id so it can be added as a new entry. getId
	 * is the only method not delegated, so listeners, setters and object changes all act on the
	 * wrapped dossier.
	 */
	private static class MapDossierWrapper implements MapDossier {
		private MapDossier delegate;
		private Object id;
		
		public MapDossierWrapper(MapDossier mapDossier, Object id) {
			this.delegate = mapDossier;
			this.id = id;
		}
		
		public void addPropertyChangeListener(PropertyChangeListener aListener) {
			this.delegate.addPropertyChangeListener(aListener);
		}
		
		public ILcdBounds getAreaOfInterest() {
			return this.delegate.getAreaOfInterest();
		}
		
		public double getAzimuthRange() {
			return this.delegate.getAzimuthRange();
		}
		
		public DateTime getCreationDate() {
			return this.delegate.getCreationDate();
		}
		
		public Object getCreationUser() {
			return this.delegate.getCreationUser();
		}
		
		public String getDescription() {
			return this.delegate.getDescription();
		}
		
		public int getDossierAirspaceDetailLevel() {
			return this.delegate.getDossierAirspaceDetailLevel();
		}
		
		public DateTime getExpirationDate() {
			return this.delegate.getExpirationDate();
		}
		
		public Object getId() {
			return this.id;
		}
		
		public DateTime getLastModifiedDate() {
			return this.delegate.getLastModifiedDate();
		}
		
		public Object getLastModifiedUser() {
			return this.delegate.getLastModifiedUser();
		}
		
		public int getMaxFlightLevel() {
			return this.delegate.getMaxFlightLevel();
		}
		
		public int getMinFlightLevel() {
			return this.delegate.getMinFlightLevel();
		}
		
		public String getName() {
			return this.delegate.getName();
		}
		
		public String getProjectionName() {
			return this.delegate.getProjectionName();
		}
		
		public int getReferenceAirspaceDetailLevel() {
			return this.delegate.getReferenceAirspaceDetailLevel();
		}
		
		@SuppressWarnings("unchecked")
		public ILcdInterval getScaleRange(Enum aType) {
			return this.delegate.getScaleRange(aType);
		}
		
		public double getStartAzimuth() {
			return this.delegate.getStartAzimuth();
		}
		
		public Enumeration getVerticalViewDescriptions() {
			return this.delegate.getVerticalViewDescriptions();
		}
		
		@SuppressWarnings("unchecked")
		public boolean isDisplayCoordinates(Enum aType, boolean aIsReferenceLayer) {
			return this.delegate.isDisplayCoordinates(aType, aIsReferenceLayer);
		}
		
		public boolean isDisplayGrid() {
			return this.delegate.isDisplayGrid();
		}
		
		@SuppressWarnings("unchecked")
		public boolean isVisible(Enum aType) {
			return this.delegate.isVisible(aType);
		}
		
		public void removePropertyChangeListener(PropertyChangeListener aListener) {
			this.delegate.removePropertyChangeListener(aListener);
		}
		
		public void setDescription(String aDescription) {
			this.delegate.setDescription(aDescription);
		}
		
		public void setExpirationDate(DateTime aExpiredDate) {
			this.delegate.setExpirationDate(aExpiredDate);
		}
		
		public void setName(String aName) {
			this.delegate.setName(aName);
		}
		
		public void addDossierListener(DossierListener aDossierListener) {
			this.delegate.addDossierListener(aDossierListener);
		}
		
		@SuppressWarnings("unchecked")
		public void addObjects(IUniqueIdentifier[] aEnvironmentObjects, Enum aType) {
			this.delegate.addObjects(aEnvironmentObjects, aType);
		}
		
		@SuppressWarnings("unchecked")
		public IUniqueIdentifier[] getIds(Enum objectType) {
			return this.delegate.getIds(objectType);
		}
		
		public Enumeration getTypes() {
			return this.delegate.getTypes();
		}
		
		public boolean isEmpty() {
			return this.delegate.isEmpty();
		}
		
		public void removeDossierListener(DossierListener aDossierListener) {
			this.delegate.removeDossierListener(aDossierListener);
		}
		
		@SuppressWarnings("unchecked")
		public void removeObject(IUniqueIdentifier unique, Enum aType) {
			this.delegate.removeObject(unique, aType);
		}
		
		@SuppressWarnings("unchecked")
		public void removeObjects(IUniqueIdentifier[] unique, Enum aType) {
			this.delegate.removeObjects(unique, aType);
		}
	}
}

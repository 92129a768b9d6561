package selveria.cfmu.map.controller.action;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.util.IStatusListener;

/**
 * A map dossier save action factory.
 */
public final class SaveMapDossierActionFactory {

    private DossierSource dossierSource;
    private String userId;

    /**
     * Create a SaveMapDossierActionFactory
     * @param aUserId the user id
	 * @param aDossierSource the dossier source for which the actions will allow to save the dossiers
	 */
	public SaveMapDossierActionFactory(String aUserId, DossierSource aDossierSource) {
		this.dossierSource = aDossierSource;
        this.userId = aUserId;
	}

	/**
	 * Create a SaveMapDossierAtomAction which will overwrite the currently opened dossier in the specified dossier source.
	 * @param aMapDossier the map dossier which contains  the dossier view info to be saved.
	 * @param aDefaultExpirationDate the default date time on which the dossier expires and is not visible anymore.
	 * @param aStatusListener the status listener to propage status messages to.
	 * @return a SaveMapDossierAtomAction which will overwrite the currently in-memory map dossier object in this map.
	 */
	public SaveMapDossierAtomAction createSaveAction(MapDossier aMapDossier, DateTime aDefaultExpirationDate, IStatusListener aStatusListener) {
		// The final false makes the action overwrite the existing dossier in the dossier source.
		return new SaveMapDossierAtomAction(aStatusListener, aMapDossier, dossierSource, userId, aDefaultExpirationDate, false);
	}

	/**
	 * Create a SaveMapDossierAtomAction which will save as a new dossier.
	 * @param aMapDossier the map dossier which contains  the dossier view info to be saved.
	 * @param aDefaultExpirationDate the default date time on which the dossier expires and is not visible anymore.
	 * @param aStatusListener the status listener to propage status messages to.
	 * @return a SaveMapDossierAtomAction which will save a new map dossier in the dossier source of this factory.
	 */
	public SaveMapDossierAtomAction createSaveAsAction(MapDossier aMapDossier, DateTime aDefaultExpirationDate, IStatusListener aStatusListener) {
	    // The final true makes the action store the dossier as a new one.
	    return new SaveMapDossierAtomAction(aStatusListener, aMapDossier, dossierSource, userId, aDefaultExpirationDate, true);
	}
}

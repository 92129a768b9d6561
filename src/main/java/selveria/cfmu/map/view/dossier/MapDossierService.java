package selveria.cfmu.map.view.dossier;

import selveria.cfmu.map.model.dossier.MapDossier;

/**
 * This interface defines services that have to implemented elsewhere (typically by the map view)
 * and used by the MapDossier panel to realize some specific features. 
 */

public interface MapDossierService {

	/**
	 * Returns the availability of plot to luciad (or other service).
	 */
	public boolean isAvailable();
	
	
	/**
	 * This methods sends the given MapDossier to the map view.
	 */
	public void sendToMapView(MapDossier mapDossier);
	
	
}

/*
 * Chooses the LayerSelectionRetriever for a model type and layered type, building a new one on
 * each call from the view and session manager given at construction. Airspace, airblock,
 * restriction and flight types get dedicated retrievers, and anything unmatched falls back to
 * DefaultSelectionRetriever, so the result is never null.
 */
package selveria.cfmu.map.controller.popup.selection.retriever;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.view.MapInformation;

public class SelectionRetrieverFactory {

	private ILcdGXYView gxyView;
	private MapInformation sessionManager;

	public SelectionRetrieverFactory(ILcdGXYView view, MapInformation aSessionManager) {		
		this.gxyView = view;
		sessionManager = aSessionManager;
	}

	/**
	 * aModelType must not be null, since equals is called on it.
	 */
	public LayerSelectionRetriever createSelectionRetriever(Enum aModelType, int aLayeredType) {
		LayerSelectionRetriever retriever = null;
		if (aModelType.equals(EnvObjectType.AIRSPACE)) {
			if (aLayeredType == 5) {
				retriever = new IFPZAirspaceSelectionRetriever(gxyView, sessionManager);	
			}
			else {
				retriever = new AirspaceSelectionRetriever(gxyView, sessionManager);
			}						
		}
		else if (aModelType.equals(EnvObjectType.AIRBLOCK)) {
			retriever = new AirblockSelectionRetriever(gxyView, sessionManager);
		} 
		else if (aModelType.equals(EnvObjectType.RESTRICTION)) {
			// restrictions get their own retriever only in layered type 0
			if (aLayeredType == 0) {
				retriever = new RestrictionSelectionRetriever(gxyView, sessionManager.getMapProperties());
			}
		}	
		else if (aModelType.equals(EnvObjectType.FLIGHT)) {
			retriever = new FlightSelectionRetriever(gxyView, sessionManager.getMapProperties());
		}
		
		// Reached for unmatched types and for restrictions outside layered type 0.
		if (retriever == null) {
			retriever = new DefaultSelectionRetriever(gxyView, sessionManager);
		}
		return retriever;
	}
}

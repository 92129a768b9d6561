/*
 * Builds the MapSelection shown for a mouse event by visiting every layered type in turn and
 * collecting LayeredSelections for groups of layers. Each layered type takes its own branch: type
 * 5 searches the reference point and country layers, types 0 and 13 search the layers of every
 * main environment type, type 1 adds the flight layers of the sub dossiers, and ATFCM group types
 * search the layers of their repository's types. All branches end in retrieveSelectionInLayerSFCT,
 * which applies the popup setting, asks the factory for a type-specific retriever and skips layers
 * that are hidden or out of scale. A TLcdOutOfBoundsException from one layer is logged and only
 * that layer is skipped, while an interruption ends the whole retrieval.
 */
package selveria.cfmu.map.controller.popup.selection.retriever;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.LayeredUtil;
import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.model.NonEnvType;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.MapUtil;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.gxyview.layer.ParticularLayersKey;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.event.MouseEvent;
import java.util.Enumeration;

/** 
 * This class is responsible for the retrieval of all selected elements for a specific mouse event.
 * The resulting object is the {@link MapSelection} object.
 */
public class SelectionRetriever {
	
	private static final Logger LOG = new Logger(SelectionRetriever.class);
	
	private MapProperties session;	
	/**
	 * Shared by every retrieveModelClip call, which resets it before use, so its content only
	 * holds until the next call.
	 */
	private TLcdGXYContext tempGXYContext;
	private Map map;			
	
	private MapInformation sessionManager;

	private SelectionRetrieverFactory selectionRetrieverFactory;

	public SelectionRetriever(final Map aMapView, final MapInformation aSessionManager) {
		this.session = aSessionManager.getMapProperties();
		tempGXYContext = new TLcdGXYContext();
		this.sessionManager = aSessionManager;
		this.map = aMapView;
		
		// map must be assigned before this line, since getGXYView reads it to hand the factory the
		// main map view.
		selectionRetrieverFactory = new SelectionRetrieverFactory(getGXYView(), aSessionManager);
	}
	
		
	/**
	 * Checks for interruption before each layered type, so a cancelled task stops between types
	 * with InterruptedException and no partial selection is returned.
	 */
	public MapSelection retrieveSelection(final MouseEvent aMouseEvent) throws InterruptedException {		
		final MapSelection mapSelection = new MapSelection();
			
		int[] layeredType = LayeredUtil.getAllTypes();
		
		for (int i = 0; i < layeredType.length; i++) {
			TTaskExecutor.checkForInterruption();
			retrieveSelectionSFCT(mapSelection, layeredType[i], aMouseEvent);
		}

		return mapSelection;			
	}


	public ILcdBounds retrieveModelClip(
			final MouseEvent aMouseEvent, 
			final ILcdGXYLayer aLayer) throws TLcdOutOfBoundsException {
		// The context is reset for the given layer on the main view before the view clip around
		// the mouse position is converted into model bounds.
		tempGXYContext.resetFor(aLayer, getGXYView());
		return MapUtil.calculateModelClip(
				MapUtil.calculateViewClip(aMouseEvent.getX(), aMouseEvent.getY(), null), 
				tempGXYContext, 
				null);
	}
	
	/**
	 * For each main environment type, pairs each group layer type with the layer found at the same
	 * index, skips null layers and adds what each retriever finds to one selection named after the
	 * layered type.
	 */
	private LayeredSelection getLayeredSelection(final int aLayeredType, final MouseEvent aMouseEvent) throws InterruptedException {
		
		LayeredSelection selection = new LayeredSelection(aLayeredType, map.getLayeredName(aLayeredType));
		
		EnvObjectType[] modelTypes = TypeUtil.getAllMainEnvTypes();			

		for (int i = 0; i < modelTypes.length; i++) {
			EnvObjectType modelType = modelTypes[i];
			Enum[] layerTypes = TypeUtil.getTypesOfGroup(modelType);
			
			ILcdGXYLayer[] layers = getLayers(layerTypes, aLayeredType);
	
			for (int j = 0; j < layers.length; j++) {
				final ILcdGXYLayer layer = layers[j];
				
				if (layer != null) {
					try {						
						retrieveSelectionInLayerSFCT(selection, layer, modelType, layerTypes[j], aLayeredType, aMouseEvent);
					} catch (TLcdOutOfBoundsException e) {
						LOG.error("Could not retrieve the environment objects of type " + modelType + ".");						
					}
				}				
			}
		}
		
		return selection;
	}
	
	/**
	 * Returns an array as long as layerTypes, in which a type with no layer in this layered type
	 * leaves null; the static overload does the same lookup through a Layered.
	 */
	private ILcdGXYLayer[] getLayers(Enum[] layerTypes, int layeredType) {
		ILcdGXYLayer[] layers = new ILcdGXYLayer[layerTypes.length];
		for (int j = 0; j < layers.length; j++) {
			layers[j] = sessionManager.getGXYLayer(layerTypes[j], layeredType);
		}		
		return layers;
	}

	private static ILcdGXYLayer[] getLayers(Enum[] layerTypes, Layered layered) {
		ILcdGXYLayer[] layers = new ILcdGXYLayer[layerTypes.length];
		for (int j = 0; j < layers.length; j++) {
			layers[j] = layered.getGXYLayer(layerTypes[j]);
		}		
		return layers;
	}
	
	
	private void retrieveSelectionSFCT(
			MapSelection aMapSelection,
			final int layeredType, 
			final MouseEvent aMouseEvent) throws InterruptedException {
		
		// layered type 5 holds the reference point and country layers
		if (layeredType == 5) {			
			// keys and types are parallel arrays, so IFPS_REFERENCE is searched as AIRSPACE, which
			// in layered type 5 makes the factory hand out an IFPZAirspaceSelectionRetriever.
			ParticularLayersKey[] keys = new ParticularLayersKey[] {
				ParticularLayersKey.IFPS_REFERENCE};
			EnvObjectType[] types = new EnvObjectType[] {
				EnvObjectType.AIRSPACE};
			
			final LayeredSelection referencePointsSelection = new LayeredSelection(layeredType, "Reference Points");

			for (int i = 0; i < keys.length; i++) {				
				final ParticularLayersKey key = keys[i];
				final EnvObjectType type = types[i];
				
				final ILcdGXYLayer layer = map.getParticularLayer(key);
				if (layer != null) {			
					try {								
						retrieveSelectionInLayerSFCT(referencePointsSelection, layer, type, type, layeredType, aMouseEvent);
					} catch (TLcdOutOfBoundsException e) {
						LOG.error("Could not retrieve the reference points.");
					}
				}
			}
			
			// Only a non-empty selection is added to the map selection.
			if (referencePointsSelection.size() > 0) { 
				aMapSelection.addLayeredSelection(referencePointsSelection);
			}
			
			ILcdGXYLayer layer = map.getParticularLayer(ParticularLayersKey.COUNTRIES_LAYER);
			if (layer != null) {
				// Countries get a separate selection; NonEnvType.COUNTRY matches no factory
				// branch, so the default retriever handles it.
				final LayeredSelection countriesSelection = new LayeredSelection(layeredType, "Countries");
				try {
					retrieveSelectionInLayerSFCT(
						countriesSelection, 
						layer, 
						NonEnvType.COUNTRY, 
						NonEnvType.COUNTRY, 
						layeredType, 
						aMouseEvent);
					if (countriesSelection.size() > 0) { 
						aMapSelection.addLayeredSelection(countriesSelection);
					}
				} catch (TLcdOutOfBoundsException e) {
					LOG.error("Could not retrieve the countries.");
				}	
			}
		}
		
		// the selection of layered type 0 is always added, even when empty
		else if (layeredType == 0 || layeredType == 13) {
			LayeredSelection selection = getLayeredSelection(layeredType, aMouseEvent);											
									
			// Type 13 is added only when something was found.
			if (layeredType == 0 || selection.size() > 0) {
				aMapSelection.addLayeredSelection(selection);										
			}
		}
									
		// layered type 1 also collects the flight layers of the sub dossiers
		else if (layeredType == 1) {
			LayeredSelection selection = getLayeredSelection(layeredType, aMouseEvent);
			
			for (Layered layered : map.getSubDossierLayeredList()) {
										
				EnvObjectType groupType = EnvObjectType.FLIGHT;
				Enum[] layerTypes = TypeUtil.getTypesOfGroup(groupType);
				ILcdGXYLayer[] layers = getLayers(layerTypes, layered);
				
				for (int i = 0; i < layers.length; i++) {
					ILcdGXYLayer layer = layers[i];
					
					if (layer != null) {
						try {						
							// The sub dossier's own layered type is passed, so the factory chooses
							// the retriever for it, while the hits still go into the type 1
							// selection.
							retrieveSelectionInLayerSFCT(
								selection, 
								layer, 
								groupType, 
								layerTypes[i], 
								layered.getType(), 
								aMouseEvent);
						} catch (TLcdOutOfBoundsException e) {
							LOG.error("Could not retrieve the environment objects of type " + groupType + ".");
						}
					}	
				}	
			}
										
			if (selection.size() > 0) {
				aMapSelection.addLayeredSelection(selection);
			}
		}
		
		else if (LayeredUtil.isAtfcmGroup(layeredType)) {			
			LayeredSelection layeredSelection = null;

			if (LayeredUtil.isDelay(layeredType)) {
				layeredSelection = new LayeredSelection(layeredType, "Delay");
			} else
			if (LayeredUtil.isLoad(layeredType)) {
				layeredSelection = new LayeredSelection(layeredType, "Load");
			} else
			if (LayeredUtil.isCiam(layeredType)) {
				layeredSelection = new LayeredSelection(layeredType, "Ciam");
			}
						
			final Repository repository = map.getRepository(layeredType);
			if (repository != null) {
				// Each repository type serves as both model type and layer type, and its layer is
				// looked up in the map under this layered type.
				for (Enumeration types = repository.getTypes(); types.hasMoreElements();) {
					Enum type = (Enum) types.nextElement();
					
					final ILcdGXYLayer layer = map.getGXYLayer(type, layeredType);
					if (layer != null) {			
						try {									
							retrieveSelectionInLayerSFCT(layeredSelection, layer, type, type, layeredType, aMouseEvent);								
						} catch (TLcdOutOfBoundsException e) {
							LOG.error("Could not retrieve the ATFCM objects of type " + type + ".");
						}
					}
				}
			}
									
			if (layeredSelection.size() > 0) {
				aMapSelection.addLayeredSelection(layeredSelection);
			}	
		}										
	}
	
	private void retrieveSelectionInLayerSFCT(
			LayeredSelection aSelectionSFCT, 
			final ILcdGXYLayer aGXYLayer, 
			final Enum aModelType, 
			final Enum aLayerType, 
			final int aLayeredType,
			final MouseEvent aMouseEvent) throws TLcdOutOfBoundsException, InterruptedException {
		// Layers whose type is not in the popup are skipped before any retriever is created; ATFCM
		// group types always pass.
		if (isInPopup(aModelType, aSelectionSFCT.getType())) {
			TTaskExecutor.checkForInterruption();
			final LayerSelectionRetriever selectionRetriever = selectionRetrieverFactory.createSelectionRetriever(aModelType, aLayeredType);
			
			// A retriever that is always visible is used regardless of layer state; otherwise the
			// layer must be visible and the view scale must lie within its scale range.
			boolean visibleInSelection = selectionRetriever.isAlwaysVisible();
			
			if (!visibleInSelection) {
				ILcdInterval scaleRange = aGXYLayer.getScaleRange();
				double viewScale = getGXYView().getScale();
				// && binds tighter than ||, so a null range counts as in range; with a range of
				// 0.001 to 0.01, a view scale of 0.005 is in range and 0.02 is not.
				boolean inVisibleRange = scaleRange == null || scaleRange.getMin() <= viewScale && scaleRange.getMax() >= viewScale;
				if (aGXYLayer.isVisible() && inVisibleRange) {
					visibleInSelection = true;
				}
			}
						
			if (visibleInSelection) {
				selectionRetriever.retrieveSelectionInLayerSFCT(aSelectionSFCT, aGXYLayer, aModelType, aLayerType, aMouseEvent);
			}
		}
	}
	
	/**
	 * ATFCM group types bypass the session popup setting; all other types follow it.
	 */
	private boolean isInPopup(final Enum aType, int layeredType) {
		if (LayeredUtil.isAtfcmGroup(layeredType)) {
			return true;
		}
		return session.isInPopup(aType);
	}	
	

	/**
	 * All retrievers and scale checks use the main map view.
	 */
	private ILcdGXYView getGXYView() {
		return map.getMainMap();
	}
}

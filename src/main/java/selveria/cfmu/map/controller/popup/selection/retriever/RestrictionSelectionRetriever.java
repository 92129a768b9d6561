/*
 * Collects the restrictions under a mouse click into a LayeredSelection for the popup. The view
 * clip is turned into model bounds, and the layer's model is walked over those bounds with a
 * callback that keeps objects passing the layer filter and the popup type check. A kept object is
 * added plainly when its painter reports a hit. Otherwise it is added with the label "Non-visible"
 * when its reference location or mandatory routing interacts with the clip.
 */
package selveria.cfmu.map.controller.popup.selection.retriever;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.TLcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.util.MapUtil;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class RestrictionSelectionRetriever extends LayerSelectionRetriever {

	public RestrictionSelectionRetriever(
			final ILcdGXYView aView, 
			final MapProperties session) {
		super(aView, session);
	}
	
	/**
	 * Returning true makes SelectionRetriever skip its layer visibility and scale range check, so
	 * restrictions are searched even in a hidden layer.
	 */
	public boolean isAlwaysVisible() {
		return true;
	}
			
	protected void doRetrieveSelection(
			final MouseEvent aMouseEvent,
			final Rectangle aViewClip, 
			final ILcdGXYLayer aGXYLayer, 
			final Enum aModelType, 
			final Enum aLayerType, 
			final TLcdGXYContext aGXYContext, 
			final LayeredSelection aLayeredSelectionSFCT) throws TLcdOutOfBoundsException {
		
		final Graphics graphics = getGXYView().getGraphics();
		final ILcdBounds modelClip = MapUtil.calculateModelClip(aViewClip, aGXYContext, null);
		
		// The cast requires the layer's model to be an IEnvironmentModel; any other model throws
		// ClassCastException.
		final IEnvironmentModel environmentModel = (IEnvironmentModel) aGXYLayer.getModel();
		
		ILcdFunction function = new ILcdFunction() {
			public boolean applyOn(final Object aObject) throws IllegalArgumentException {
				final IRestriction restriction = (IRestriction) aObject;
				
				final TLcdLayer hopLayer = (TLcdLayer) aGXYLayer;
				ILcdFilter layerFilter = hopLayer.getFilter();
				
				boolean accepted = layerFilter == null ||
						layerFilter.accept(restriction);
				
				if (accepted) {
					Enum rsType = restriction.getType();
					// A restriction with no type bypasses the popup setting and is always tested.
					if (rsType == null || 
						isInPopup(rsType, aLayeredSelectionSFCT.getType())) {
						ILcdGXYPainter painter = aGXYLayer.getGXYPainter(aObject);
						
						if (painter.isTouched(graphics, 1, aGXYContext)) {
							aLayeredSelectionSFCT.addElement(aObject, rsType, aGXYLayer, aModelType, aLayerType, null);
						} else {											
							// Restrictions that the painter does not hit can still be picked
							// through their reference location or mandatory routing.
							boolean interactWithReferenceLocation = 
								restriction.interactsWithReferenceLocation(modelClip);
							
							boolean interactsWithMandatoryRouting = 
								restriction.interactsWithMandatoryRouting(modelClip);
							
							if (interactWithReferenceLocation || interactsWithMandatoryRouting) {
								aLayeredSelectionSFCT.addElement(aObject, rsType, aGXYLayer, aModelType, aLayerType, "Non-visible");						
							}					
						}
					}	
				}
				
				return true;
			}
		};
		
		// Each step is a tenth of the clip size, so a clip 0.02 wide gives a dx of 0.002.
		double dx = modelClip.getWidth() / 10;
		double dy = modelClip.getHeight() / 10;		
		
		environmentModel.applyOnInteract2DBounds(modelClip, true, function, dx, dy, 0., 0., true);
	}
}

/*
 * Builds HTML tool tips for the map objects under the mouse pointer. On each mouse move it clears
 * the previous text, then walks the layers from the highest index down. For every layer the
 * TooltipProvider accepts, it clears that layer's selection and hit-tests the objects near the
 * pointer. Text for each touched object is added to a shared buffer and counter, with at most four
 * entries plus an ellipsis, and the result is set as the view component's tool tip. Only
 * mouseMoved does any work; the other mouse callbacks are empty.
 */
package selveria.cfmu.map.controller.mapcontroller;

import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.controller.ALcdGXYController;

import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.util.MapUtil;
import selveria.cfmu.map.view.gxyview.TooltipProvider;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.painter.FlightPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * A controller that shows tool tips for the objects under the mouse in the view.
 */
public class TooltipController extends ALcdGXYController implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 4281865640191199526L;
	/**
	 * A single context object is reused for every layer and reset in retrieveSelection before each
	 * use.
	 */
	private TLcdGXYContext context = new TLcdGXYContext();
	/**
	 * This buffer and the count below are rebuilt on every mouse move by clearTooltip and filled
	 * by addToTooltip.
	 */
	private StringBuffer fTooltip = new StringBuffer();
	private int fTooltipCount = 0;
	private TooltipProvider tooltipProvider;

	/**
	 * Creates a new <code>TooltipController</code>.
	 *
	 * @param viewTooltip the view to move tool tip over.
	 * @param mapContext the map context
	 */
	public TooltipController(ILcdGXYView viewTooltip, MapContext mapContext) {
		super.setGXYView(viewTooltip);

		// ToolTipManager is a shared singleton, so these delays apply to every Swing component:
		// tips show at once and disappear after 10 seconds.
		ToolTipManager.sharedInstance().setInitialDelay(0);
		ToolTipManager.sharedInstance().setDismissDelay(10000);

		// Decides which layers and objects get a tool tip.
		tooltipProvider = new TooltipProvider(mapContext);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent aEvent) {
		ILcdGXYView view = getGXYView();

		clearTooltip();

		// Layers are visited from the last index to the first, and their tooltip entries are added
		// in that order.
		for (int i = view.layerCount() - 1; i >= 0; i--) {
			ILcdGXYLayer layer = (ILcdGXYLayer) view.getLayer(i);
			if (tooltipProvider.isLayerTooltipped(layer)) {
				// The old selection is cleared first, so afterwards only objects under the current
				// pointer stay selected.
				layer.clearSelection(0);
				retrieveSelection(aEvent, layer);
			}
		}
		showToolTip();
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	private void retrieveSelection(final MouseEvent aMouseEvent, final ILcdGXYLayer aLayer) {
		// Only objects interacting with this clip around the pointer are tested.
		Rectangle viewClip = MapUtil.calculateViewClip(aMouseEvent.getX(), aMouseEvent.getY(), null);
		context.resetFor(aLayer, getGXYView());
		context.setX(aMouseEvent.getX());
		context.setY(aMouseEvent.getY());
		retrieveSelection(aMouseEvent, aLayer, viewClip, context);
	}

	private void retrieveSelection(final MouseEvent aMouseEvent, final ILcdGXYLayer aLayer, final Rectangle aViewClip, final TLcdGXYContext aGXYContext) {
		final Graphics graphics = getGXYView().getGraphics();
		final ILcdFunction function = new ILcdFunction() {
			public boolean applyOn(Object aObject) throws IllegalArgumentException {
				if (tooltipProvider.isObjectTooltipped(aObject)) {
					int state = 3;
					ILcdGXYPainter painter = aLayer.getGXYPainter(aObject);
					painter.setObject(aObject);
					// For flights only the track painter is hit-tested, and a touched flight is
					// added to the tooltip without being selected.
					if (painter instanceof FlightPainter) {
						FlightPainter flightPainter = (FlightPainter) painter;
						if (flightPainter.getFlightTrackPainter().isTouched(graphics, state, aGXYContext)) {
							addToTooltip(tooltipProvider.getTooltip(aObject));
						}
					} else {
						if (painter.isTouched(graphics, state, aGXYContext)) {
							aLayer.selectObject(aObject, true, 0);
							addToTooltip(tooltipProvider.getTooltip(aObject));
							return true;
						}
					}
				}
				// The function always returns true, so the traversal goes on and several
				// overlapping objects can each add text.
				return true;
			}
		};

		// Environment object layers use their object-layer visibility instead of isVisible, and
		// hidden layers are not tested at all.
		boolean visible = (aLayer instanceof EnvironmentObjectLayer) ? ((EnvironmentObjectLayer) aLayer).isObjectLayerVisible()  : aLayer.isVisible();

		if (visible) {
			aLayer.applyOnInteract(function, aViewClip, false, getGXYView());
		}
	}

	private void addToTooltip(String aTooltip) {
		// Null texts are ignored and do not count. With counts 0 to 3 the text is appended; at
		// count 4 "..." is appended instead; after that the count is 5 and everything else is
		// dropped. The result is up to four tips and an ellipsis, separated by <hr>.
		if ((fTooltipCount <= 4) && (aTooltip != null)) {
			if (fTooltipCount > 0) fTooltip.append("<hr>");

			if (fTooltipCount == 4) fTooltip.append("..."); // Limit reached: show an ellipsis instead of further tool tips
            else fTooltip.append(aTooltip);

            fTooltipCount++;
		}
	}

	/**
	 * Show the tool tip.
	 */
	private void showToolTip() {
		// When nothing was touched, the tool tip stays null from clearTooltip, so none is shown.
		if (fTooltip.length() > 0) {
			fTooltip.insert(0, "<html>");
			fTooltip.append("</html>");
			((JComponent) getGXYView()).setToolTipText(fTooltip.toString());
		}
	}

	/**
	 * Clear the tooltip text
	 */
	private void clearTooltip() {
		((JComponent) getGXYView()).setToolTipText(null);
		// A new buffer is needed because showToolTip wraps the old one in html tags.
		fTooltip = new StringBuffer();
        fTooltipCount = 0;
	}
}

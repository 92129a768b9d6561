package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Should be the base layer for all our layers.
 * </p>
 * Extends the functionality of the {@link MapLayer}.
 * <ul>
 * <li>Add the possibility to disable painting of a layer (see {@code layerVisible})</li>
 * </ul>
 */
public class DefaultEnvironmentObjectLayer extends MapLayer implements EnvironmentObjectLayer {

	/**
	 * serialization
	 */
	private static final long serialVersionUID = 1L;

	private Layered layered;

	private boolean displayLatLon = false;

	/**
	 * Control the visibility of a layer independently to the parentVisible attribute. Typically controlled by the User
	 */
	private boolean layerVisible = true;

	/**
	 * Control the visibility of a layer independently to the layerVisible attribute. Typically controlled by the
	 * parent.
	 */
	private boolean parentVisible = true;
	private boolean isVisible = true;

	/**
	 * Saved scale range, restored after selection painting
	 */
	private ILcdInterval scaleRangeCache;

	/**
	 * Saved label scale range, restored after selection painting
	 */
	private ILcdInterval labelScaleRangeCache;

	private MyIgnorableFilter ignorableFilter;

	private Thread paintThread;

	private Map<Integer, Double> lastPaintedScaleMap = Collections.synchronizedMap(new HashMap<Integer, Double>());

	private TLcdChangeSupport fLayerInvalidationSupport = new TLcdChangeSupport();

	/**
	 * Creates a new instance of DefaultEnvironmentObjectLayer with the specified model and configures it with
	 * default values.
	 * 
	 * @param aModel
	 *            the model to be displayed by this layer
	 */
	public DefaultEnvironmentObjectLayer( IEnvironmentModel aModel) {
		super(aModel);
		setModelXYWorldTransfoClass(TLcdGeodetic2Grid.class);
		setSelectable(true);
		setEditable(false);
		setLabeled(false);
		setVisible(true);

		setLayerVisible(true);

		setFilter(null);

	}
	@Override
	public void setFilter(ILcdFilter aFilter) {
		// The wrapper is created once and reused, so every later call only swaps its delegate;
		// this method runs from the super constructor path, before field initializers, which is
		// why the null check is needed here.
		if (ignorableFilter == null) {
			ignorableFilter = new MyIgnorableFilter();
		}
		ignorableFilter.setFilter(aFilter);
		// The layer always holds the wrapper, never the given filter, so selection painting can
		// bypass the delegate through setIgnoreFilter.
		super.setFilter(ignorableFilter);
	}

	@Override
	public Layered getLayered() {
		return layered;
	}

	@Override
	public void setLayered( Layered aLayered) {
		if (layered != aLayered) {
			Layered old_value = layered;
			layered = aLayered;
			firePropertyChangeEvent(new PropertyChangeEvent(this, "layered", old_value, layered));
		}

	}

	@Override
	public boolean isDisplayLatLon() {
		return displayLatLon;
	}

	@Override
	public void setDisplayLatLon(boolean aDisplayLatLon) {
		if (displayLatLon != aDisplayLatLon) {
			boolean old_value = displayLatLon;
			displayLatLon = aDisplayLatLon;
			firePropertyChangeEvent(new PropertyChangeEvent(this, "displayLatLon", old_value, displayLatLon));
		}

	}

	@Override
	public boolean isLayerVisible() {
		return layerVisible;
	}

	@Override
	public void setLayerVisible(boolean aLayerVisible) {
		if (layerVisible != aLayerVisible) {
			boolean old_value = layerVisible;
			layerVisible = aLayerVisible;
			firePropertyChangeEvent(new PropertyChangeEvent(this, "layerVisible", old_value, layerVisible));

			// The object visibility is the AND of the user and parent flags; the LuciadLite
			// visibility stays true, see setVisible.
			setVisible(layerVisible && parentVisible);
		}

	}

	@Override
	public boolean isParentVisible() {
		return parentVisible;
	}

	@Override
	public void setParentVisible(boolean aParentVisible) {
		if (parentVisible != aParentVisible) {
			boolean old_value = parentVisible;
			parentVisible = aParentVisible;
			firePropertyChangeEvent(new PropertyChangeEvent(this, "parentVisible", old_value, parentVisible));

			// Same combination as in setLayerVisible: hidden if either flag is false.
			setVisible(layerVisible && parentVisible);
		}

	}

	@Override
	public void addLayerInvalidationListener(ILcdChangeListener aLayerInvalidationListener) {
		fLayerInvalidationSupport.addChangeListener(aLayerInvalidationListener);
	}

	@Override
	public void removeLayerInvalidationListener(ILcdChangeListener aLayerInvalidationListener) {
		fLayerInvalidationSupport.removeChangeListener(aLayerInvalidationListener);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Listeners are told after the base invalidation so they observe the invalidated state.
		fLayerInvalidationSupport.fireChangeEvent(new TLcdChangeEvent(this));
	}

	@Override
	public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
		if (aGXYView == null) {
			throw new NullPointerException("Attempt to paint layer [" + getLabel() + "] without ILcdGXYView");
		}
		// an invisible layer is only painted in selection mode
		if (!isVisible && ((aMode & 2) == 0))
			return;
		try {
			// Clears a pending interrupt left by an earlier stopPainting, which would otherwise
			// abort this paint at once.
			Thread.interrupted(); // make sure we are not interrupted
			// Recorded so stopPainting can interrupt the thread currently painting; reset to null
			// in the finally block.
			paintThread = Thread.currentThread(); // required for stopPainting
			setupLayer(aMode, aGXYView); // relax scale ranges and filter for selection painting
			super.paint(aGraphics, aMode, aGXYView);
		} finally {
			// Stored even when painting throws, keyed by the paint mode.
			lastPaintedScaleMap.put(aMode, aGXYView.getScale());
			// Runs in finally so the widened scale ranges and the ignored filter never outlive the
			// paint call.
			cleanupLayer(aMode, aGXYView); // restore scale ranges and filter
			paintThread = null;
		}

	}

	@Override
	public int applyOnInteractLabels( ILcdFunction aFunction, Graphics aGraphics, int aMode,
			ILcdGXYView aGXYView) {
		// Same rule as paint: when not visible only selection mode (bit 2) goes on, and 0 is
		// returned.
		if (!isVisible && ((aMode & 2) == 0))
			return 0;
		setupLayer(aMode, aGXYView); // relax scale ranges and filter for selection painting
		try {
			return super.applyOnInteractLabels(aFunction, aGraphics, aMode, aGXYView);
		} finally {
			cleanupLayer(aMode, aGXYView); // restore scale ranges and filter
		}
	}

	@Override
	public void setVisible(boolean aVisible) {
		// The base layer is kept visible so that selection and label passes still reach paint; the
		// requested value is stored in isVisible and checked by paint.
		super.setVisible(true);
		isVisible = aVisible;
	}

	@Override
	public void stopPainting() {
		super.stopPainting();
		if (paintThread != null) {
			// Only a paint in progress is interrupted; with no paint running this is a no-op
			// beyond the base call.
			paintThread.interrupt();
		}
	}

	@Override
	public boolean isObjectLayerVisible() {
		return isVisible; // the setVisible from the upper class is always set to true, so we cannot use it
	}

	/**
	 * Called before painting the contents of the layer. In selection mode, the scale ranges are opened up and the
	 * filter is ignored so that all selected objects and labels are painted.
	 * 
	 * @param aMode
	 *            mode of painting
	 * @param aView
	 *            the ILcdGXYView being painted
	 */
	public void setupLayer(int aMode, ILcdGXYView aView) {
		if ((aMode & 2) != 0) {

			// save and widen the scale ranges

			TLcdInterval scaleRange = (TLcdInterval) getScaleRange();
			// The cache guard keeps a nested call from overwriting the saved range with the
			// already widened one.
			if (scaleRange != null && scaleRangeCache == null) {
				scaleRangeCache = new TLcdInterval(scaleRange);
				// The range object is changed in place, so anything else holding it sees
				// 0..MAX_VALUE until cleanupLayer.
				scaleRange.setMin(0);
				scaleRange.setMax(Double.MAX_VALUE);
			}

			TLcdInterval labelScaleRange = (TLcdInterval) getLabelScaleRange();
			if (labelScaleRange != null && labelScaleRangeCache == null) {
				labelScaleRangeCache = new TLcdInterval(labelScaleRange);
				labelScaleRange.setMin(0);
				labelScaleRange.setMax(Double.MAX_VALUE);
			}

			// Selection painting accepts every object regardless of the delegate filter.
			ignorableFilter.setIgnoreFilter(true);

		}

	}

	/**
	 * Reverses setupLayer for selection mode; each range is restored only if setupLayer saved it,
	 * and the cache is cleared to allow the next save.
	 */
	public void cleanupLayer(int aMode, ILcdGXYView aView) {
		if ((aMode & 2) != 0) {

			if (scaleRangeCache != null) {
				TLcdInterval scaleRange = (TLcdInterval) getScaleRange();
				scaleRange.setMin(scaleRangeCache.getMin());
				scaleRange.setMax(scaleRangeCache.getMax());
				scaleRangeCache = null;
			}

			if (labelScaleRangeCache != null) {
				TLcdInterval labelScaleRange = (TLcdInterval) getLabelScaleRange();
				labelScaleRange.setMin(labelScaleRangeCache.getMin());
				labelScaleRange.setMax(labelScaleRangeCache.getMax());
				labelScaleRangeCache = null;
			}

			ignorableFilter.setIgnoreFilter(false);
		}
	}


	/**
	 * Returns the last painted scale for the given painting mode.
	 * 
	 * @param aMode
	 *            the mode
	 * @return the last painted scale, or 0.0 if nothing was painted in that mode
	 */
	double getLastPaintedScale( int aMode) {
		// The map is synchronized because paint and readers may run on different threads.
		Double scale = lastPaintedScaleMap.get(aMode);
		return scale != null ? scale.doubleValue() : 0.0;
	}

	/**
	 * Filter wrapper that passes everything while ignoreFilter is set or no delegate is given.
	 */
	private class MyIgnorableFilter implements ILcdFilter {

		private static final long serialVersionUID = 1L;
		private ILcdFilter delegate;
		private boolean ignoreFilter;

		@Override
		public boolean accept( Object aObject) {
			// The filter is skipped during selection painting so that all selected objects are painted.
			return ignoreFilter || delegate == null || delegate.accept(aObject);
		}

		public void setFilter(ILcdFilter aFilter) {
			delegate = aFilter;
		}

		public void setIgnoreFilter(boolean aIgnoreFilter) {
			this.ignoreFilter = aIgnoreFilter;
		}

	}

}

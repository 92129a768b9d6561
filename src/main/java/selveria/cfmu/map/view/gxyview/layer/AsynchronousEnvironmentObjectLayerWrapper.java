/*
 * Wraps an environment-object layer so it is painted asynchronously while still exposing the four
 * properties layered, displayLatLon, layerVisible and parentVisible. The values are copied from
 * the wrapped layer at construction, and each setter fires a property change event. Two change
 * trackers listen for those events, one on this wrapper and one on the wrapped layer. Each tracker
 * bundles the recorded values with the base tracker's changes, so the properties travel between
 * the two layers along with the rest of the layer state. Invalidation events from the wrapped
 * layer are merged into a single invalidate queued through this wrapper.
 */
package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousEditableLabelsLayerWrapper;

import selveria.cfmu.map.util.LayerUtil;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

public class AsynchronousEnvironmentObjectLayerWrapper extends TLcdGXYAsynchronousEditableLabelsLayerWrapper implements EnvironmentObjectLayer {

	private static final long serialVersionUID = 1L;

	private Layered layered;

	private boolean displayLatLon;

	private boolean layerVisible;

	private boolean parentVisible;

	private final EnvironmentObjectLayerChangeTracker fSynchronousTracker;

	private final EnvironmentObjectLayerChangeTracker fAsynchronousTracker;

	/**
	 * A 1x1 off-screen image's Graphics, so anything drawn with it never reaches the view.
	 */
	private final Graphics DUMMY_GRAPHICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();

	public AsynchronousEnvironmentObjectLayerWrapper(EnvironmentObjectLayer aWrappedLayer, ILcdGXYAsynchronousPaintQueue aPaintQueue) {
		super(aWrappedLayer, aPaintQueue);

		this.layered = aWrappedLayer.getLayered();
		this.displayLatLon = aWrappedLayer.isDisplayLatLon();
		this.layerVisible = aWrappedLayer.isLayerVisible();
		this.parentVisible = aWrappedLayer.isParentVisible();

		// The synchronous tracker records property events fired by this wrapper, and the
		// asynchronous one records those fired by the wrapped layer. Each delegates base-layer
		// changes to the matching superclass tracker, so the superclass trackers must already
		// exist when these are built.
		this.fSynchronousTracker = new EnvironmentObjectLayerChangeTracker(this, super.getSynchronousGXYLayerChangeTracker());
		this.fAsynchronousTracker = new EnvironmentObjectLayerChangeTracker(aWrappedLayer, super.getAsynchronousGXYLayerChangeTracker());

		// The listener keeps only a weak reference to this wrapper, so the wrapped layer's
		// listener list does not keep the wrapper alive.
		aWrappedLayer.addLayerInvalidationListener(new MyLayerInvalidationListener(this));
	}

	public Layered getLayered() {
		return layered;
	}

	public void setLayered(Layered aLayered) {
		// Layers are compared by reference. Setting the same value fires no event, so the trackers
		// record nothing.
		if (layered != aLayered) {
			Layered old_value = layered;
			layered = aLayered;
			firePropertyChangeEvent(new PropertyChangeEvent(this, "layered", old_value, layered));
		}
	}

	public boolean isDisplayLatLon() {
		return displayLatLon;
	}

	public void setDisplayLatLon(boolean aDisplayLatLon) {
		if (displayLatLon != aDisplayLatLon) {
			boolean old_value = displayLatLon;
			displayLatLon = aDisplayLatLon;
			firePropertyChangeEvent(new PropertyChangeEvent(this, "displayLatLon", old_value,
					displayLatLon));
		}
	}

	public boolean isLayerVisible() {
		return layerVisible;
	}

	public void setLayerVisible(boolean aLayerVisible) {
		if (layerVisible != aLayerVisible) {
			boolean old_value = layerVisible;
			layerVisible = aLayerVisible;
			firePropertyChangeEvent(new PropertyChangeEvent(this, "layerVisible", old_value,
					layerVisible));
			// The effective visibility is the AND of both flags. For example, layerVisible true
			// with parentVisible false gives setVisible(false), which stops the wrapped layer's
			// painting.
			setVisible(layerVisible && parentVisible);
		}
	}

	public boolean isParentVisible() {
		return parentVisible;
	}

	public void setParentVisible(boolean aParentVisible) {
		if (parentVisible != aParentVisible) {
			boolean old_value = parentVisible;
			parentVisible = aParentVisible;
			firePropertyChangeEvent(new PropertyChangeEvent(this, "parentVisible", old_value,
					parentVisible));
			setVisible(layerVisible && parentVisible);
		}
	}

	/**
	 * Listeners added to the wrapper are not stored, so they never receive invalidation events.
	 */
	public void addLayerInvalidationListener(ILcdChangeListener aLayerInvalidationListener) {
		// We don't need to be able to do anything with this listener
	}

	public void removeLayerInvalidationListener(ILcdChangeListener aLayerInvalidationListener) {
		// We don't need to be able to do anything with this listener
	}

	public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
		// Use a dummy Graphics to suppress paints when the view scale differs from the scale
		// the wrapped layer last painted at.
		Graphics graphics = aGraphics;
		ILcdGXYLayer layer = getGXYLayer();
		if (layer instanceof DefaultEnvironmentObjectLayer) {
			double lastPaintedScale = ((DefaultEnvironmentObjectLayer) layer).getLastPaintedScale(aMode);
			// A last painted scale of 0 skips the comparison, and the real Graphics is used.
			if (lastPaintedScale != 0d) {
				// The scales are compared for exact equality. For example, a last painted scale of
				// 1.0E-4 with a view scale of 2.0E-4 sends this paint to DUMMY_GRAPHICS.
				if (aGXYView.getScale() != lastPaintedScale) {
					graphics = DUMMY_GRAPHICS;
				}
			}
		}

		super.paint(graphics, aMode, aGXYView);
	}

	public void setVisible(boolean aVisible) {
		// The wrapper itself always stays visible; when it is hidden, painting of the
		// wrapped layer is stopped instead.
		super.setVisible(true);
		if (!aVisible) {
			// Making the layer visible again does nothing beyond the call above, and no painting
			// is restarted here.
			getGXYLayer().stopPainting();
		}
	}

	public boolean isObjectLayerVisible() {
		// The cast relies on the wrapped layer being the EnvironmentObjectLayer passed to the
		// constructor.
		return ((EnvironmentObjectLayer) getGXYLayer()).isObjectLayerVisible();
	}

	/**
	 * Overrides the superclass accessors, so callers get the trackers that also carry the four
	 * extra properties.
	 */
	public ILcdGXYLayerChangeTracker getSynchronousGXYLayerChangeTracker() {
		return fSynchronousTracker;
	}

	public ILcdGXYLayerChangeTracker getAsynchronousGXYLayerChangeTracker() {
		return fAsynchronousTracker;
	}

	/**
	 * Turns invalidation events from the wrapped layer into invalidate calls on the layer, queued
	 * through the wrapper.
	 */
	private static class MyLayerInvalidationListener implements ILcdChangeListener {

		private WeakReference<AsynchronousEnvironmentObjectLayerWrapper> fObject;

		private boolean fIgnoreEvents = false;

		public MyLayerInvalidationListener(AsynchronousEnvironmentObjectLayerWrapper aObject) {
			fObject = new WeakReference<AsynchronousEnvironmentObjectLayerWrapper>(aObject);
		}

		public void stateChanged(TLcdChangeEvent aEvent) {
			AsynchronousEnvironmentObjectLayerWrapper object = fObject.get();
			// Once the wrapper has been garbage collected, the listener removes itself from the
			// layer that fired the event.
			if (object == null) {
				((EnvironmentObjectLayer) aEvent.getSource()).removeLayerInvalidationListener(this);
			}
			else if (!fIgnoreEvents) {
				// Ignore further events until the pending invalidate has run, so the invalidate is
				// only queued once; the flag is reset when the invalidate is complete.
				fIgnoreEvents = true;
				// Passing the wrapper makes AsynchronousLayerUtil schedule the runnable through it
				// rather than run it on the calling thread.
				AsynchronousLayerUtil.invokeLaterOnGXYLayer(object, new ILcdGXYAsynchronousLayerRunnable() {
					public void run(ILcdGXYLayer aLayer) {
						LayerUtil.invalidate(aLayer);
						fIgnoreEvents = false;
					}
				});

			}
		}
	}

	/**
	 * Records changes to the four properties between getChanges calls and writes them back to its
	 * own layer in applyChanges.
	 */
	private static class EnvironmentObjectLayerChangeTracker implements ILcdGXYLayerChangeTracker, PropertyChangeListener {

		private final EnvironmentObjectLayer fLayer;

		private final ILcdGXYLayerChangeTracker fChangeTracker;

		/**
		 * Set to false while applyChanges runs the setters, so the events they fire are not
		 * recorded again as new changes.
		 */
		private boolean fTracking = true;

		private Layered layered;

		/**
		 * For these Boolean fields and layered, null means the property has not changed since the
		 * last getChanges call.
		 */
		private Boolean displayLatLon;

		private Boolean layerVisible;

		private Boolean parentVisible;

		private EnvironmentObjectLayerChangeTracker(EnvironmentObjectLayer aLayer, ILcdGXYLayerChangeTracker aChangeTracker) {
			fLayer = aLayer;
			fChangeTracker = aChangeTracker;
			fLayer.addPropertyChangeListener(this);
		}

		public void propertyChange(PropertyChangeEvent aEvent) {
			if (fTracking) {
				if ("layered".equals(aEvent.getPropertyName())) {
					layered = (Layered) aEvent.getNewValue();
				}
				else if ("displayLatLon".equals(aEvent.getPropertyName())) {
					displayLatLon = (Boolean) aEvent.getNewValue();
				}
				else if ("layerVisible".equals(aEvent.getPropertyName())) {
					layerVisible = (Boolean) aEvent.getNewValue();
				}
				else if ("parentVisible".equals(aEvent.getPropertyName())) {
					parentVisible = (Boolean) aEvent.getNewValue();
				}
			}
		}

		/**
		 * Takes a snapshot and resets the fields, so only the latest value per property is kept.
		 * For example, setting displayLatLon to true and then false yields false, and an immediate
		 * second call yields null for all four.
		 */
		public ILcdGXYLayerChanges getChanges() {
			ILcdGXYLayerChanges changes = fChangeTracker.getChanges();
			Layered layered_change = layered;
			Boolean displayLatLon_change = displayLatLon;
			Boolean layerVisible_change = layerVisible;
			Boolean parentVisible_change = parentVisible;
			layered = null;
			displayLatLon = null;
			layerVisible = null;
			parentVisible = null;
			return new EnvironmentObjectLayerChanges(changes, layered_change, displayLatLon_change, layerVisible_change,
					parentVisible_change);
		}

		public void applyChanges(ILcdGXYLayerChanges aChanges) {
			// Only objects built by this class's getChanges are accepted; any other
			// ILcdGXYLayerChanges fails this cast.
			EnvironmentObjectLayerChanges changes = (EnvironmentObjectLayerChanges) aChanges;
			fTracking = false;

			// Base changes are applied first, then the four properties in a fixed order. On the
			// wrapper, the visibility setters also call setVisible.
			fChangeTracker.applyChanges(changes.getGXYLayerChanges());
			Layered layered_change = changes.getLayered();
			if (layered_change != null) {
				fLayer.setLayered(layered_change);
			}
			Boolean displayLatLon_change = changes.getDisplayLatLon();
			if (displayLatLon_change != null) {
				fLayer.setDisplayLatLon(displayLatLon_change);
			}
			Boolean layerVisible_change = changes.getLayerVisible();
			if (layerVisible_change != null) {
				fLayer.setLayerVisible(layerVisible_change);
			}
			Boolean parentVisible_change = changes.getParentVisible();
			if (parentVisible_change != null) {
				fLayer.setParentVisible(parentVisible_change);
			}
			fTracking = true;
		}
	}

	/**
	 * An immutable bundle of the base tracker's changes plus the four property values, where null
	 * marks a property that did not change.
	 */
	private static class EnvironmentObjectLayerChanges implements ILcdGXYLayerChanges {
		private final ILcdGXYLayerChanges fGXYLayerChanges;

		private final Layered layered;

		private final Boolean displayLatLon;

		private final Boolean layerVisible;

		private final Boolean parentVisible;

		private EnvironmentObjectLayerChanges(ILcdGXYLayerChanges aGXYLayerChanges, Layered aLayered, Boolean aDisplayLatLon,
				Boolean aLayerVisible, Boolean aParentVisible) {
			fGXYLayerChanges = aGXYLayerChanges;
			this.layered = aLayered;
			this.displayLatLon = aDisplayLatLon;
			this.layerVisible = aLayerVisible;
			this.parentVisible = aParentVisible;
		}

		public ILcdGXYLayerChanges getGXYLayerChanges() {
			return fGXYLayerChanges;
		}

		public Layered getLayered() {
			return layered;
		}

		public Boolean getDisplayLatLon() {
			return displayLatLon;
		}

		public Boolean getLayerVisible() {
			return layerVisible;
		}

		public Boolean getParentVisible() {
			return parentVisible;
		}
	}
}

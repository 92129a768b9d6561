/*
 * Builds layers by delegating to a LayerFactory and wrapping each result for asynchronous painting
 * in the given view. Environment layers are wrapped in AsynchronousEnvironmentObjectLayerWrapper,
 * and other layers use the library's generic asynchronous wrapper. Every wrapper gets its own
 * newly created paint queue. Layer removal is forwarded through the wrapper and blocks the caller
 * until the delegate has handled it.
 */
package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousPaintQueue;

import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.view.gxyview.layered.Layered;

/**
 * Implementation of the ILcdGXYLayerFactory and EnvironmentLayerFactory
 * interfaces that invokes all layer painting asynchronously.
 */
public class AsynchronousLayerFactory implements ILcdGXYLayerFactory, EnvironmentLayerFactory {

	private ILcdGXYView fGXYView;

	private LayerFactory fLayerFactory;

	/**
	 * Creates a new AsynchronousLayerFactory for asynchronous layer painting.
	 * 
	 * @param aGXYView
	 *            the view the layers are painted in
	 * @param aLayerFactory
	 *            the LayerFactory creating the layers to wrap
	 */

	public AsynchronousLayerFactory(ILcdGXYView aGXYView, LayerFactory aLayerFactory) {
		fGXYView = aGXYView;
		fLayerFactory = aLayerFactory;
	}

	public EnvironmentObjectLayer createEnvironmentLayer(IEnvironmentModel aModel, Enum aType, Layered aLayered) {
		EnvironmentObjectLayer synchronous_layer = fLayerFactory.createEnvironmentLayer(aModel, aType, aLayered);
		// The layer from the delegate is given its own paint queue.
		return new AsynchronousEnvironmentObjectLayerWrapper(synchronous_layer, createAsynchronousPaintQueue());
	}

	public EnvironmentObjectLayer createEnvironmentLayer(IEnvironmentModel aModel, Enum aType, int aLayeredType) {
		EnvironmentObjectLayer synchronous_layer = fLayerFactory.createEnvironmentLayer(aModel, aType, aLayeredType);
		return new AsynchronousEnvironmentObjectLayerWrapper(synchronous_layer, createAsynchronousPaintQueue());
	}

	public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
		ILcdGXYLayer synchronous_layer = fLayerFactory.createGXYLayer(aModel);
		// Plain model layers do not get the environment properties or trackers.
		return new TLcdGXYAsynchronousLayerWrapper(synchronous_layer, createAsynchronousPaintQueue());
	}

	public void layerRemoved(ILcdGXYLayer aLayer) {
		// Blocks until the runnable has run. If aLayer is not an asynchronous wrapper, the
		// runnable runs directly on the calling thread, and an InterruptedException is only
		// printed by AsynchronousLayerUtil.
		AsynchronousLayerUtil.invokeAndWaitOnGXYLayer(aLayer, new ILcdGXYAsynchronousLayerRunnable() {
			public void run(ILcdGXYLayer aLayer) {
				// This aLayer is the runnable's parameter, not the method's, so the delegate gets
				// the layer the wrapper passes in.
				fLayerFactory.layerRemoved(aLayer);
			}
		});
	}

	public void dispose() {
		fLayerFactory.dispose();
	}

	private ILcdGXYAsynchronousPaintQueue createAsynchronousPaintQueue() {
		// A new queue is created on every call; no queue is shared between layers.
		return new TLcdGXYAsynchronousPaintQueue(fGXYView, 0);
	}
}

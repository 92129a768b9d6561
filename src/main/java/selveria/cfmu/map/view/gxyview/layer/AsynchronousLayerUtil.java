package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

/**
 * Utility class providing methods to invoke specific
 * {@link ILcdGXYAsynchronousLayerRunnable} implementations on wrapped layers using a wrapper layer if required.
 */
public class AsynchronousLayerUtil {

	/**
	 * Only static methods; not meant to be instantiated.
	 */
	private AsynchronousLayerUtil() {
	}

	/**
	 * If aGXYLayer is an ILcdGXYAsynchronousLayerWrapper, invokes the runnable through the wrapper and waits for it
	 * to complete; otherwise runs the runnable directly on aGXYLayer.
	 * 
	 * @param aGXYLayer
	 *            the GXY layer on which the operation must be invoked
	 * @param aLayerRunnable
	 *            the Runnable to invoke on a paint thread of the GXY layer
	 */

	public static void invokeAndWaitOnGXYLayer(ILcdGXYLayer aGXYLayer, ILcdGXYAsynchronousLayerRunnable aLayerRunnable) {
		try {
			// Layers without an asynchronous wrapper run the runnable on the caller's thread.
			if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
				((ILcdGXYAsynchronousLayerWrapper) aGXYLayer).invokeAndWaitOnGXYLayer(aLayerRunnable);
			}
			else {
				aLayerRunnable.run(aGXYLayer);
			}
		}
		catch (InterruptedException aException) {
			// An interruption is printed and swallowed, so the caller cannot tell whether the
			// runnable ran, and the thread's interrupt status is not restored.
			aException.printStackTrace();
		}
	}

	/**
	 * If aGXYLayer is an ILcdGXYAsynchronousLayerWrapper, schedules the runnable through the wrapper; otherwise runs
	 * the runnable on aGXYLayer immediately.
	 * 
	 * @param aGXYLayer
	 *            the GXY layer on which the operation must be invoked
	 * @param aLayerRunnable
	 *            the Runnable to invoke on the GXY layer
	 */
	public static void invokeLaterOnGXYLayer(ILcdGXYLayer aGXYLayer, ILcdGXYAsynchronousLayerRunnable aLayerRunnable) {
		// Returns at once for wrapped layers; for plain layers the runnable has finished before
		// this returns.
		if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
			((ILcdGXYAsynchronousLayerWrapper) aGXYLayer).invokeLaterOnGXYLayer(aLayerRunnable);
		}
		else {
			aLayerRunnable.run(aGXYLayer);
		}
	}

	/**
	 * Returns the underlying GXY layer if it is an ILcdGXYAsynchronousLayerWrapper, otherwise returns the GXY layer
	 * directly.
	 * 
	 * @param aGXYLayer
	 *            the GXY layer for which to access the associated GXY layer.
	 * 
	 * @return the associated GXY layer
	 */
	public static ILcdGXYLayer getSynchronousLayer(ILcdGXYLayer aGXYLayer) {
		// Unwraps one level only; a wrapper around another wrapper yields the inner wrapper.
		if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
			return ((ILcdGXYAsynchronousLayerWrapper) aGXYLayer).getGXYLayer();
		}

		return aGXYLayer;
	}
}

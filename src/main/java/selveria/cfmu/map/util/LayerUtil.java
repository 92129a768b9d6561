/*
 * Asks layers to repaint by invalidating them. The GXY overload unwraps an asynchronously painted
 * layer to reach the layer that does the painting, and the generic overload forwards GXY layers to
 * it. The preference helper calls the GXY overload each time a given preference changes.
 */
package selveria.cfmu.map.util;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.view.gxyview.layer.AsynchronousLayerUtil;

/**
 * Invalidation of GXY layers, so that the views showing them paint them again.
 */
public final class LayerUtil {

    private LayerUtil() {
    }

    /**
     * Invalidates the given layer; for a layer wrapped for asynchronous painting, both the wrapper
     * and the wrapped layer are invalidated.
     */
    public static void invalidate(ILcdGXYLayer aLayer) {
        if (aLayer == null) {
            return;
        }
        ILcdGXYLayer synchronousLayer = AsynchronousLayerUtil.getSynchronousLayer(aLayer);
        // Only TLcdLayer offers invalidate here, so layers of other classes are left as they are.
        if (synchronousLayer instanceof TLcdLayer) {
            ((TLcdLayer) synchronousLayer).invalidate();
        }
        // The identity check keeps a layer that is not wrapped from being invalidated twice.
        if (synchronousLayer != aLayer && aLayer instanceof TLcdLayer) {
            ((TLcdLayer) aLayer).invalidate();
        }
    }

    /**
     * Invalidates the given layer, as found by its model in a view.
     */
    public static void invalidate(ILcdLayer aLayer) {
        if (aLayer instanceof ILcdGXYLayer) {
            // The cast picks the GXY overload; without it, the call would resolve to this method
            // again.
            invalidate((ILcdGXYLayer) aLayer);
        } else if (aLayer instanceof TLcdLayer) {
            ((TLcdLayer) aLayer).invalidate();
        }
    }

    /**
     * Invalidates the given layer each time the given preference changes.
     */
    public static void registerPreferenceInvalidateListener(PreferenceKey<?> aKey, final ILcdGXYLayer aLayer) {
        PreferenceService.addPreferenceListener(aKey, new PreferenceListener() {
            @Override
            public <T> void preferenceChanged(PreferenceKey<T> aChangedKey, T aOldValue, T aNewValue) {
                invalidate(aLayer);
            }
        });
    }
}

package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.util.ILcdChangeListener;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;

import selveria.cfmu.map.view.gxyview.layered.Layered;

/**
 * Extends {@link ILcdGXYEditableLabelsLayer} with a {@link Layered} owner, lat/lon display and a visibility
 * controlled both by the layer itself and by its parent.
 */
public interface EnvironmentObjectLayer extends ILcdGXYEditableLabelsLayer {
    /**
     * Owner of this layer; may be null until set.
     */
    Layered getLayered();

    void setLayered( Layered aLayered);

    boolean isDisplayLatLon();

    void setDisplayLatLon(boolean aDisplayLatLon);

    boolean isLayerVisible();

    boolean isParentVisible();

    /**
     * User-controlled visibility; the effective visibility also needs the parent flag.
     */
    void setLayerVisible(boolean aLayerVisible);

    void setParentVisible(boolean aParentVisible);

    /**
     * Effective visibility combining the layer and parent flags, not the base visible property.
     */
    boolean isObjectLayerVisible();

    /**
     * Listeners are notified each time the layer is invalidated.
     */
    void addLayerInvalidationListener(ILcdChangeListener aLayerInvalidationListener);

    void removeLayerInvalidationListener(ILcdChangeListener aLayerInvalidationListener);


}

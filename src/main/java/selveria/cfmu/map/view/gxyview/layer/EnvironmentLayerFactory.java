package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.view.gxyview.layered.Layered;

/**
 * EnvironmentLayerFactory creates environment layers
 */
public interface EnvironmentLayerFactory {

    /**
     * Creates a layer for the given model and object type, attached to the given Layered owner.
     */
    EnvironmentObjectLayer createEnvironmentLayer(IEnvironmentModel aModel, Enum aObjectType, Layered aLayered);

    /**
     * Variant taking a default index instead of a Layered owner.
     */
    EnvironmentObjectLayer createEnvironmentLayer(IEnvironmentModel aModel, Enum aObjectType, int aDefaultIndex);

    /**
     * Remove from factory internal caches any reference to given layer.
     * @param aLayer the layer to remove
     */
    void layerRemoved(ILcdGXYLayer aLayer);

    /**
     * Releases the factory's resources.
     */
    void dispose();

}

package selveria.cfmu.map.view.gxyview.layer;

/**
 * Marker interface for dynamic layers.
 */
public interface DynamicLayer {
}

/*
 * Contract for a vertical view holding an indexed list of layers that can be added, moved or
 * cleared, with listeners told of each such change.
 */
package selveria.cfmu.map.vertical.layered;

import selveria.cfmu.map.vertical.layer.VvLayer;

public interface VvLayered {

  //Accessors
  public VvLayer getLayer(int aLayerIndex);
  public int layerCount();

  //Mutators
  public void moveLayerAt(final int aIndex, final VvLayer aLayer);
  public void addLayer(VvLayer aLayer);
  public void removeAllLayers();

  //Listeners
  public void addLayeredListener(final IVVLayeredListener aVVLayeredListener);
  public void removeLayeredListener(final IVVLayeredListener aVVLayeredListener);
}

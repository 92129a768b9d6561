/*
 * Layer of type 0 labelled "Grid". It cannot be selected, and it gets a grid renderer and a
 * profile model built from the given maximum altitude.
 */
package selveria.cfmu.map.vertical.layer;

import selveria.cfmu.map.vertical.model.GridProfilesModel;
import selveria.cfmu.map.vertical.renderer.GridProfilesRenderer;

/**
 * Layer that represents the grid.
 */
public class GridLayer extends DefaultVvLayer {

  public GridLayer(int aMaxAltitude) {
    super(-1, 0, -1);
    setLabel("Grid");
    setVVSubProfileModel(new GridProfilesModel(aMaxAltitude));
    setVVSubProfileRenderer(new GridProfilesRenderer());
    setSelectable(false);
  }
}

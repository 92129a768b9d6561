/*
 * Holds the chosen FL series label mode and pushes it to every registered route profile renderer.
 * setMode stores the chooser flag, converts it to the renderer's numbering, applies it to each
 * renderer and invalidates the layered panel. A renderer added later gets the current mode at
 * once. The default flag 1 maps to renderer mode 0.
 */
package selveria.cfmu.map.vertical.gui;

import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.renderer.AirRouteProfilesRenderer;

import java.util.Vector;

public class TVVFLSeriesLabelModeChooserModel
    implements IVVFLSeriesLabelModeChooserModel {

  private int mode = 1;
  private VvLayeredJPanel layeredJPanel;
  private Vector<AirRouteProfilesRenderer> renderers = new Vector<AirRouteProfilesRenderer>();

  public TVVFLSeriesLabelModeChooserModel(VvLayeredJPanel aLayeredJPanel) {
    this.layeredJPanel = aLayeredJPanel;
  }

  @Override
  public int getMode() {
    return mode;
  }

  @Override
  public void setMode(int aMode) {
    mode = aMode;
    int rendererMode = getRendererMode(aMode);
    for (int i = 0; i < renderers.size(); i++) {
      renderers.elementAt(i).setLabelMode(rendererMode);
    }
    layeredJPanel.invalidate(true);
  }

  public void addVVRenderer(AirRouteProfilesRenderer aVVRenderer) {
    renderers.add(aVVRenderer);
    aVVRenderer.setLabelMode(getRendererMode(mode));
  }

  // Maps a chooser mode flag (1, 2, 4) to the renderer's label mode (0, 1, 2).
  private static int getRendererMode(int mode) {
    int rendererMode = 0;
    switch (mode) {
      case 1:
        rendererMode = 0;
        break;
      case 2:
        rendererMode = 1;
        break;
      case 4:
        rendererMode = 2;
        break;
      // Any other flag falls back to renderer mode 0, the same as flag 1.
      default:
        break;
    }
    return rendererMode;
  }

  /**
   * Must come last: setMode and addVVRenderer both use the fields cleared here.
   */
  public void dispose() {
    if (renderers != null) {
      renderers.clear();
    }
    renderers = null;
    layeredJPanel = null;
  }
}

/*
 * Terrain ruler controller for a map component. Its elevations come from a view-based provider
 * backed by a density-based provider built from the environment. It starts in non-terrain mode
 * with an equal-distance curve and passes start, end, repaint and paint on to an interaction
 * delegate. It ignores middle-button mouse events. While it swaps the provider's view, it clears
 * the updating flag that layer-list changes check before recalculating.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.map.InteractionDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.tea.ALcdDensityBasedElevationProvider;
import com.luciad.tea.TLcdTerrainRulerController;
import com.luciad.tea.TLcdViewBasedTerrainElevationProvider;
import com.luciad.view.gxy.GxyTool;

import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.interaction.GxyInteraction;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * ruler controller offering alternatives for elevation providers
 */
public class TerrainRulerController extends TLcdTerrainRulerController {
  private ALcdDensityBasedElevationProvider densityProvider;
  private TLcdViewBasedTerrainElevationProvider<GxyView> viewProvider;

  /**
   * Read by LayerElevationProvider: changes to its layer list recalculate measurements only while
   * this is true.
   */
  boolean updating = true;
  private InteractionDelegate delegate;

  public TerrainRulerController(ILcyMapComponent aMapComponent, ILcyLucyEnv settings) {
    setName("Terrain ruler");
    setShortDescription(Language.getString("Click with the mouse - Double click to stop"));

    delegate = new InteractionDelegate(aMapComponent);

    densityProvider = new DensityElevationProvider(settings);
    viewProvider = new TLcdViewBasedTerrainElevationProvider<GxyView>(densityProvider);
    viewProvider.setTerrainModelFilter(null);

    setTerrainElevationProvider(viewProvider);

    // Terrain use starts off, so the ruler draws the equal-distance curve.
    configureTerrainMode(false);
    super.setRelativeTolerance(0.03);
    super.setMaximumSamples(1000);

    // When the map component offers controller 15, it becomes the edit controller; otherwise none
    // is set.
    GxyTool controller = aMapComponent.retrieveAvailableGXYController(15);
    if (controller != null) {
      setGXYEditController((ILcdGXYController) controller);
    }
  }

  public void setCursor(Cursor aCursor) {
    super.setCursor(aCursor);
    // Also passes the cursor to the new-shape controller when that controller is a GxyInteraction.
    if (getGXYNewController() instanceof GxyInteraction) {
      ((GxyInteraction) getGXYNewController()).setCursor(aCursor);
    }
  }

  public void startInteraction(GxyView aGxyView) {
    delegate.startInteraction(aGxyView);
    super.startInteraction((ILcdGXYView) aGxyView);
    // Updating is cleared around setView so that layer changes it triggers do not each
    // recalculate; a single recalculation follows once the view is set, and only if terrain is
    // used.
    updating = false;
    viewProvider.setView(aGxyView);
    updating = true;
    if (isUseTerrain()) {
      recalculateMeasureMents();
    }
  }

  public void terminateInteraction(GxyView aGxyView) {
    super.terminateInteraction((ILcdGXYView) aGxyView);
    delegate.terminateInteraction(aGxyView);
    // The same guard applies while the view is detached.
    updating = false;
    viewProvider.setView(null);
    updating = true;
  }

  public void viewRepaint(GxyView aGxyView) {
    super.viewRepaint((ILcdGXYView) aGxyView);
    delegate.viewRepaint(aGxyView);
  }

  public void paint(Graphics g) {
    super.paint(g);
    delegate.paint(g);
  }

  /**
   * Terrain mode and the equal-distance curve exclude each other: turning one on turns the other
   * off.
   */
  public void configureTerrainMode(boolean aAltitudeMode) {
    super.setUseTerrain(aAltitudeMode);
    setDrawEqualDistanceCurve(!aAltitudeMode);
  }

  public void mouseClicked(MouseEvent e) {
    // disable middle clicking
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseClicked(e);
  }

  public void mouseDragged(MouseEvent e) {
    // disable middle clicking
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseDragged(e);
  }

  public void mouseEntered(MouseEvent e) {
    // disable middle clicking
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseEntered(e);
  }

  public void mouseExited(MouseEvent e) {
    // disable middle clicking
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseExited(e);
  }

  public void mouseMoved(MouseEvent e) {
    // The delegate restarts on every move, before the middle-button check, so it sees
    // middle-button moves as well.
    delegate.restartInteraction();
    // disable middle clicking
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseMoved(e);
  }

  public void mousePressed(MouseEvent e) {
    // disable middle clicking
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mousePressed(e);
  }

  public void mouseReleased(MouseEvent e) {
    // disable middle clicking
    if (SwingUtilities.isMiddleMouseButton(e)) {
      return;
    }

    super.mouseReleased(e);
  }
}

/*
 * Action that zooms a GXY view to a chosen level of a raster when exactly one filtered layer is
 * present. View property changes call onViewChanged, which disables the action or schedules an
 * asynchronous RasterCheckCallback that enables it only if raster candidates are visible. On
 * activation the layer's model-to-world transformation is built, candidates are collected and the
 * best-fitting one picked, the user chooses a level, and the view scale is set from it. The shared
 * rasterInfo list answers every raster question: validity, level count, bounds and pixel density.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.util.ILinLayerModelAccuracy;
import com.luciad.internal.lucy.util.ModelHandlerList;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.lucy.util.RasterLayerModelAccuracy;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewFitAction;

import javax.swing.JOptionPane;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

/**
 * Action that allows a user to select a level for a single raster layer
 * shown on the associated <code>ILcdGXYView</code>.
 */
public class ScaleToRasterAction extends MapComponentAction {

  private static Logger logger = LoggerFactory.getLogger(ScaleToRasterAction.class.getName());
  private final ILcyLucyEnv lucyEnv;
  /**
   * Composite handler built in the constructor from the raster accuracy handler plus the
   * ILinLayerModelAccuracy handlers registered with the Lucy environment.
   */
  ModelHandlerList rasterInfo = new ModelHandlerList();
  /**
   * Guards against queuing several asynchronous checks at once; volatile because
   * RasterCheckCallback clears it from the paint thread.
   */
  volatile boolean scaleCheckPending = false;

  /**
   * Constructs a new <code>ScaleToRasterAction</code> for a
   * map component.
   */
  public ScaleToRasterAction(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent) {
    super(aMapComponent);
    rasterInfo.add(new RasterLayerModelAccuracy());
    rasterInfo.add(new ModelHandlerList(aLucyEnv, ILinLayerModelAccuracy.class));
    lucyEnv = aLucyEnv;
    setIcon(new TLcdGUIIcon((short) 101));
    setShortDescription(TLcyLang.getString("Scale to raster"));
    setHelpId("scaletoraster");

    // Track property changes of the view.
    ViewChangeHandler aViewChangeHandler = new ViewChangeHandler(this);
    aMapComponent.getMainGXYView().addPropertyChangeListener(aViewChangeHandler);
    // Computes the initial enabled state right after the listener is attached.
    onViewChanged();
  }

  @Override
  protected void onViewChanged() {
    if (lucyEnv == null) {
      setEnabled(false);
    } else {
      ILcdGXYView gxyView = getGXYView();
      List list = getFilteredLayers();
      // With zero or several layers there is nothing to scale to, so the action is disabled on the
      // AWT thread.
      if (list.size() != 1) {
        TLcdAWTUtil.invokeNowOrLater(new ColumnRendererBase(this));
      } else if (!scaleCheckPending) {

        // Set before scheduling so further view changes are ignored until the callback runs and
        // clears it.
        scaleCheckPending = true;
        lucyEnv.getMapManager().getAsynchronousPaintFacade().invokeLaterOnGXYLayer((ILcdGXYLayer) list.get(0), new RasterCheckCallback(this, gxyView)
        );
      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    if (getGXYView() == null) {
      logger.error("No ILcdGXYView set on this TLcyScaleToRasterAction");
      return;
    }

    List list = getFilteredLayers();
    if (list.size() == 1) {
      ILcdGXYLayer layer = (ILcdGXYLayer) list.get(0);

      // The transformation class is instantiated reflectively and tied to the layer's model
      // reference and the view's world reference, so raster bounds can be mapped into view world
      // coordinates.
      Class modelXYWorldTransfoClass = layer.getModelXYWorldTransfoClass();
      try {
        ILcdModelXYWorldTransformation transfo = (ILcdModelXYWorldTransformation) modelXYWorldTransfoClass.newInstance();
        transfo.setModelReference(layer.getModel().getModelReference());
        transfo.setXYWorldReference(getGXYView().getXYWorldReference());
        zoomToCandidate(transfo,
                        aActionEvent,
                        layer,
                        getGXYView());
      }
      catch (InstantiationException e) {
        logger.error("Could not instantiate class[" + modelXYWorldTransfoClass + "]");
      }
      catch (IllegalAccessException e) {
        logger.error("Was not allowed to instantiate class[" + modelXYWorldTransfoClass + "]");
      }

    } else {
      logger.error("None or more than one layer selected");
    }
  }

  final Vector collectCandidates(ILcdGXYView aGXYView, ILcdGXYLayer aLayer, boolean aCountLevels) {
    Vector result = new Vector();
    // No candidates are searched for a view of zero width or height, which yields an empty vector.
    if (rasterInfo.canHandle(aLayer, aGXYView) && aGXYView != null && aGXYView.getWidth() > 0 && aGXYView.getHeight() > 0) {
      // The rectangle covers the visible view area; every raster the layer can interact with in it
      // is offered to the filter.
      Rectangle rect = new Rectangle(1, 1, aGXYView.getWidth(), aGXYView.getHeight());
      aLayer.applyOnInteract(
              new RasterCandidateFilter(this,
                                        aLayer,
                                        aGXYView,
                                        result,
                                        aCountLevels),
              rect, true,
              aGXYView);
    }
    return result;
  }

  /**
   * Returns null for no candidates and the only element for one; otherwise the raster whose native
   * pixel density best matches the current view scale.
   */
  private Object pickBestCandidate(ILcdModelXYWorldTransformation aTrf, Vector aCandidates, ActionEvent aActionEvent, ILcdGXYLayer aLayer, ILcdGXYView aGXYView) {
    if (aCandidates.isEmpty()) {
      return null;
    } else if (aCandidates.size() == 1) {
      // only one candidate.
      return aCandidates.elementAt(0);
    } else {
      // find the raster that most closely fits the view.
      int bestFitIndex = 0;
      double bestFitError = Double.MAX_VALUE;
      for (int i = 0; i < aCandidates.size(); i++) {
        try {
          Object raster = aCandidates.elementAt(i);
          ILcd2DEditableBounds geoBounds = new TLcdXYBounds();
          ILcdBounds mraBounds = rasterInfo.getBounds(aLayer, aGXYView, raster, 0);
          aTrf.modelBounds2worldSFCT(mraBounds, geoBounds);
          double scale = getGXYView().getScale();
          // Screen pixels per model area unit divided by the raster's pixel density; a perfect
          // match gives 0. Example: scale 2, world bounds 100 by 50 give 4 × 5000 = 20000 pixels;
          // model bounds 10 by 5 give 400 per unit; density 400 gives error 0, density 800 gives
          // 0.5.
          double scaleError = Math.abs(1 - scale * scale * geoBounds.getWidth() * geoBounds.getHeight() / (mraBounds.getWidth() * mraBounds.getHeight()) / rasterInfo.getPixelDensity(aLayer, aGXYView, raster, 0));
          if (scaleError < bestFitError) {
            bestFitIndex = i;
            bestFitError = scaleError;
          }
        }
        catch (com.luciad.util.TLcdNoBoundsException e) {
          // On a projection failure the candidate is skipped and the loop continues; the best fit
          // found so far is kept.
          continue;
        }
      }
      // If every candidate failed to transform, index 0 is still returned.
      return aCandidates.elementAt(bestFitIndex);
    }
  }

  private void zoomToCandidate(ILcdModelXYWorldTransformation aTrf, ActionEvent aActionEvent, ILcdGXYLayer aLayer, ILcdGXYView aGXYView) {
    // Pick the best fitting raster, let the user choose a level
    // and set the scale of the view to that level.
    try {
      ILcdGXYLayer layer = getFilteredLayers().get(0);

      // Level counting is on, so the traversal goes on past single-level rasters and gathers them
      // all for the best-fit choice.
      Vector candidates = collectCandidates(getGXYView(), layer, true);
      Object bestFit = pickBestCandidate(aTrf, candidates, aActionEvent, aLayer, aGXYView);
      if (bestFit == null) {
        return;
      }

      int nrLevels = rasterInfo.getNumberOfLevels(aLayer, aGXYView, bestFit);
      // A negative level means the user cancelled, and the view is left unchanged.
      int level = chooseLevel(aActionEvent, nrLevels);
      if (level < 0) {
        return;
      }

      // first check if the layer is interactable at the center; if not, then
      // we first fit the layer in the view.
      if (!isInteractableAtCenter(getGXYView(), layer)) {
        // Fitting first ensures the raster lies under the view center before the scale is changed
        // around it.
        TLcdGXYViewFitAction fit = new TLcdGXYViewFitAction();
        fit.fitGXYLayer(layer, getGXYView());
      }

      // now do the actual zoom.
      double scale = ApplicationPaneUtil.computeAccuracyRasterScale(aLayer,
                                                      aGXYView,
                                                      bestFit,
                                                      level,
                                                      aTrf,
                                                      rasterInfo);
      // The scale is derived from the chosen level of the best-fit raster, using the same
      // transformation and handler list.
      getGXYView().setScale(scale);
    }
    catch (com.luciad.util.TLcdNoBoundsException e) {
      // If this fails, we leave the view as-is.
    }
  }

  private boolean isInteractableAtCenter(ILcdGXYView aGXYView, ILcdGXYLayer aLayer) {
    // A one-pixel rectangle at the view center, e.g. (400, 300) in an 800 by 600 view.
    Rectangle rect = new Rectangle(aGXYView.getWidth() / 2, aGXYView.getHeight() / 2, 1, 1);
    // One-element array used as a mutable holder passed to the filter; false remains if the filter
    // never changes it.
    boolean[] status = new boolean[1];
    status[0] = false;
    aLayer.applyOnInteract(
            new FlagSetFilter(this,
                              status),
            rect, true,
            aGXYView);
    return status[0];
  }

  private int chooseLevel(ActionEvent aActionEvent, int aNrLevels) {
    // The level dialog appears only when the raster reports at least one level; OK returns the
    // selected level and cancel returns -1.
    if (aNrLevels > 0) {
      // ask the level.
      Frame parent = TLcdAWTUtil.findParentFrame(aActionEvent.getSource());
      LevelChooserPanel lcp = new LevelChooserPanel(aNrLevels);
      int result = TLinUserDialog.getSharedInstance(lucyEnv)
              .showConfirmDialog(parent,
                           lcp,
                           TLcyLang.getString("Choose level"),
                           JOptionPane.OK_CANCEL_OPTION);
      if (result == JOptionPane.OK_OPTION) {
        return lcp.getSelectedLevel();
      } else {
        // canceled
        return -1;
      }
    } else {
      // A raster reporting no levels uses level 0 without asking the user.
      return 0;
    }
  }
}

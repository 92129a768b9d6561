/*
 * Fits the map to the chosen layers without blocking the caller. actionPerformed records the
 * filtered layers and expands tree nodes into their GXY layers. It then disables itself and starts
 * a daemon thread that runs FitLayerTask. FitCompletionTask later re-enables the action and clears
 * selectedLayers. While selectedLayers is set, onLayersChanged enables the action only for a
 * different selection. Errors from the fitter go to FitToLayerExceptionHandler.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.LayerTreeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.LayerFitter;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Action that fits a map to one or more layers.
 */
public class FitToLayerAction extends MapLayerAction {
  static Logger sLogger = LoggerFactory.getLogger(FitToLayerAction.class.getName());

  /**
   * Pixel margin read by FitLayerTask when building the fit rectangle.
   */
  public static final int PADDING = 20;

  /**
   * Shared by every fit thread this action starts.
   */
  LayerFitter fitter = new LayerFitter();

  /**
   * Thread of the latest fit pass, written by FitLayerTask so that a newer pass can interrupt it.
   */
  Thread fitThread;

  // keep track of layers that were selected when executing fit
  List<ILcdGXYLayer> selectedLayers = null;

  public FitToLayerAction(ILcyLucyEnv env, ILcyMapComponent aMapComponent2) {
    super(aMapComponent2);

    setHelpId("fitlayer");
    setIcon(TLcdIconFactory.create("fit"));
    setShortDescription(Language.getString("Fit to selected layer"));

    fitter.setExceptionHandler(new FitToLayerExceptionHandler(this, env));
  }

  @Override
  protected void onLayersChanged() {
    setEnabled(hasSelectionChanged());
  }

  private boolean hasSelectionChanged() {
    if (selectedLayers == null) {
      // With no fit recorded, any filtered layer enables the action.
      return getFilteredLayers().size() >= 1;
    }

    List selected = getFilteredLayers();
    if (selected.size() != selectedLayers.size()) {
      // A different count means the selection changed. It still needs at least one layer to
      // enable.
      return selected.size() >= 1;
    }

    for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
      ILcdGXYLayer lyrFreash = (ILcdGXYLayer) iterator.next();
      if (!selectedLayers.contains(lyrFreash)) {
        return true;
      }
    }

    // Same size and every layer already recorded: this is the fit in progress, so the action stays
    // disabled.
    return false;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Recorded before the thread starts so that hasSelectionChanged can compare against it.
    selectedLayers = getFilteredLayers();
    HashSet expandedLayers = new HashSet();
    for (Iterator iterator = selectedLayers.iterator(); iterator.hasNext();) {
      ILcdGXYLayer lyr = (ILcdGXYLayer) iterator.next();
      // A tree node adds only the ILcdGXYLayer entries that collectLayers returns. The HashSet
      // drops a layer both selected directly and reached through a node.
      if (lyr instanceof ILcdLayerTreeNode) {
        List result = LayerTreeUtil.collectLayers((ILcdLayerTreeNode) lyr);
        for (Iterator iterator1 = result.iterator(); iterator1.hasNext();) {
          ILcdLayer layer1 = (ILcdLayer) iterator1.next();
          if (layer1 instanceof ILcdGXYLayer) {
            expandedLayers.add(layer1);
          }
        }
      } else {
        expandedLayers.add(lyr);
      }
    }

    // run the fit on a separate thread
    setEnabled(false);
    Runnable fitTask = new FitLayerTask(this, expandedLayers);
    Thread t = new Thread(fitTask, "Asynchronous Fit to layer action.");
    try {
      // Must precede start(). As a daemon, the thread does not keep the JVM alive.
      t.setDaemon(true);
      t.setPriority(Thread.MIN_PRIORITY);
    } catch (SecurityException se) {
      // Ignore this error.  this only means that we won't throw a low priority thread
    }
    t.start();
  }
}

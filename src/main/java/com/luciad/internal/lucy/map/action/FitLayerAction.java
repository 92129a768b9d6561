/*
 * Fits the map component's GXY view to the layers returned by getFilteredLayers, expanding layer
 * tree nodes into their GXY leaf layers. Each fit runs on a new low-priority daemon thread. A
 * newer fit interrupts the older one, and only a fit that ends without interruption re-enables the
 * action on the AWT thread. While a fit is pending, layersToFit holds its layers, and
 * shouldBeEnabled enables the action only for a different non-empty selection. Bounds failures
 * become a "layer not visible" status message, and other exceptions are logged.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.MapFitStatusMessages;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewFitAction;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;

public class FitLayerAction extends MapComponentAction
{
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(FitLayerAction.class.getName());

  /**
   * Pixel margin kept on each side; an 800x600 view fits into Rectangle(20, 20, 760, 560).
   */
  public static final int LAYER_PADDING = 20;
  private TLcdGXYViewFitAction fitAction;
  /**
   * Thread running the most recent fit, interrupted when a newer fit starts.
   */
  private Thread fitThread;
  /**
   * Layers of the pending fit; set when a fit starts and reset to null on the AWT thread once an
   * uninterrupted fit completes.
   */
  private List<ILcdGXYLayer> layersToFit = null;

  /**
   * Constructs a FitLayerAction for the given map component.
   *
   * @param aMapComponent the map component whose view is fitted
   */
  public FitLayerAction(final ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent)
  {
    super(aMapComponent);

    fitAction = new TLcdGXYViewFitAction();

    setHelpId("fitlayer");
    setIcon(TLcdIconFactory.create("fit"));
    setShortDescription(TLcyLang.getString("Fit to selected layer"));

    fitAction.setExceptionHandler(new ILcdExceptionHandler()
    {
      public void handleException(Exception e)
      {
        // The handler itself, not the action, is passed as the message source.
        if ((e instanceof TLcdOutOfBoundsException) || (e instanceof TLcdNoBoundsException)) {
          MapFitStatusMessages.sendLayerNotVisibleMessage(aLucyEnv, this);
        } else {
          sLogger.error(e.getMessage(), e);
        }
      }
    });
  }

  @Override
  protected void onViewChanged()
  {
    setEnabled(shouldBeEnabled());
  }

  private boolean shouldBeEnabled()
  {
    // With no pending fit, any non-empty selection enables the action.
    if (layersToFit == null) {
      return getFilteredLayers().size() >= 1;
    } else {
      List<ILcdGXYLayer> selected_layers = getFilteredLayers();
      if (selected_layers.size() != layersToFit.size()) {
        return selected_layers.size() >= 1;
      }
      else {
        // Same size: enable only if some selected layer is not already being fitted, so re-fitting
        // the identical set stays disabled.
        for (ILcdGXYLayer layer : selected_layers) {
          if (!layersToFit.contains(layer)) {
            return true;
          }
        }
        return false;
      }
    }
  }

  /**
   * Fits the view to the selected layers.
   *
   * @param event the ActionEvent.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    layersToFit = getFilteredLayers();
    // The set removes duplicates, for example a layer that is selected directly and also sits
    // under a selected node.
    final HashSet<ILcdGXYLayer> layersToFitOn = new HashSet<ILcdGXYLayer>();
    for (ILcdGXYLayer selected_layer : layersToFit) {
      if (selected_layer instanceof ILcdLayerTreeNode) {
        ILcdLayerTreeNode node = (ILcdLayerTreeNode)selected_layer;
        // Non-GXY layers inside a node are skipped because the fit works only on GXY layers.
        List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(node);
        for (ILcdLayer layer : layers) {
          if (layer instanceof ILcdGXYLayer) {
            layersToFitOn.add((ILcdGXYLayer)layer);
          }
        }
      } else {
        layersToFitOn.add(selected_layer);
      }
    }

    // Stays disabled until the fit completes, unless shouldBeEnabled turns it back on when the
    // view changes.
    setEnabled(false);
    Runnable runnable = new Runnable() {
      public void run()
      {
        // Marks the older fit as superseded, so it will not re-enable the action or clear
        // layersToFit when it returns.
        if (fitThread != null && !fitThread.isInterrupted())
        {
          fitThread.interrupt();
        }
        fitThread = Thread.currentThread();

        fitAction.fitGXYLayers(
            layersToFitOn.toArray(new ILcdGXYLayer[layersToFitOn.size()]),
            getGXYView(),
            new Rectangle(
                LAYER_PADDING,
                LAYER_PADDING,
                getGXYView().getWidth() - (2 * LAYER_PADDING),
                getGXYView().getHeight() - (2 * LAYER_PADDING)
            )
        );

        // Thread.interrupted also clears the flag; an interrupted fit leaves re-enabling to the
        // fit that replaced it.
        if (!Thread.interrupted()) {
          TLcdAWTUtil.invokeLater(new Runnable()
          {
            @Override
            public void run() {
              setEnabled(true);
              layersToFit = null;
            }
          });
        }
      }
    };
    Thread custom = new Thread(runnable, "Asynchronous Fit to layer action.");
    try {
      // As a daemon, the fit thread does not keep the JVM alive; if a security manager refuses
      // these settings, the thread still starts with its defaults.
      custom.setDaemon(true);
      custom.setPriority(Thread.MIN_PRIORITY);
    } catch (SecurityException ex) {
    }
    custom.start();
  }
}

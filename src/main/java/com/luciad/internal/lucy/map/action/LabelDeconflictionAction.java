package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerLabelPainter;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Action that starts/stops label deconfliction for the selected map layers:
 * <ul compact>
 *   <li>{@link #applyActive enables/disables label deconfliction} for all selected map layers</li>
 *   <li>{@link #isActivatable() is active} if all selected <code>TLcdGXYLayer</code>s have a
 *       {@link ILcdGXYLayerLabelPainter}.</li>
 *   <li>{@link #isActivatable() is not active} if at least one selected <code>TLcdGXYLayer</code> has its
 *       label painter set to <code>null</code>.</li>
 * </ul>
 */
public class LabelDeconflictionAction extends MapLayerButtonPanelAction {


  /**
   * Keyed weakly by layer, so a painter saved for a layer that is later discarded does not keep
   * that layer alive. Static, so every instance of this action shares the saved painters.
   */
  private static WeakHashMap<ILcdGXYLayer, ILcdGXYLayerLabelPainter> savedLabelPainters = new WeakHashMap<ILcdGXYLayer, ILcdGXYLayerLabelPainter>();

  private final ILcyLucyEnv fLucyEnv;


  public LabelDeconflictionAction(ILcyLucyEnv aLucyEnv, ILcdGXYView aGXYView) {
    super("GXYLayerLabelPainter", aGXYView, aLucyEnv);
    fLucyEnv = aLucyEnv;
    init();
  }

  public LabelDeconflictionAction(ILcyLucyEnv aLucyEnv) {
    super("GXYLayerLabelPainter", aLucyEnv);
    fLucyEnv = aLucyEnv;
    init();
  }

  private void init() {
    setIcon(new TLcdGUIIcon((short) 109));
    setShortDescription(TLcyLang.getString("Layer label decluttering"));
    setHelpId("labeldeconfliction");
  }

  /**
   * Method that enables or disables the label painter on the given layer.
   *
   * @param aLayer  a TLcdGXYLayer to enable or disable label deconfliction for.
   * @param aSelect <code>true</code>to enable label deconfliction,
   *                <code>false</code> to disable it.
   */
  public static void setLayerDeconfliction(TLcdGXYLayer aLayer, boolean aSelect) {
    if (aSelect) {
      // re-instate previously used label painter
      ILcdGXYLayerLabelPainter algo = savedLabelPainters.remove(aLayer);
      // Falls back to a fresh painter when none was saved, for example the first time
      // deconfliction is enabled on a layer.
      aLayer.setGXYLayerLabelPainter(algo != null ? algo : createLabelPainter());
    } else {
      // save existing label painter and set to null
      ILcdGXYLayerLabelPainter current = aLayer.getGXYLayerLabelPainter();
      // Only a non-null painter is saved. Disabling twice keeps the first saved painter instead of
      // overwriting it with null.
      if (current != null) {
        savedLabelPainters.put(aLayer, current);
      }
      aLayer.setGXYLayerLabelPainter(null);
    }
  }

  /**
   * At least one selected map layer has proper
   * support for sophisticated label
   * dislayment. This Action then becomes enabled.
   */
  @Override
  protected void onLayersChanged() {
    if (fLucyEnv == null) {
      return;
    }

    List<ILcdGXYLayer> layers = getLayers();

    for (ILcdGXYLayer selected_layer : layers) {
      // supports labeled state:
      final boolean[] result = {false};
      // The layer is read inside the asynchronous paint facade, and the result comes back through
      // a one-element array. Doing it this way assumes invokeNowOnGXYLayer has run the runnable
      // before it returns.
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(selected_layer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          if (aSafeGXYLayer instanceof TLcdGXYLayer) {
            TLcdGXYLayer layer = (TLcdGXYLayer) aSafeGXYLayer;
            result[0] = layer.isLabeledSupported();
          }
        }
      });
      // At least one layer supports labeling:
      if (result[0]) {
        setEnabled(true);
        return;
      }

    }
    // None of the selected map layers supports labeling:
    setEnabled(false);
  }

  /**
   * Method that, when executed, toggles label deconfliction
   * on the selected map layers according to the new value of the action.
   */
  @Override
  protected void applyActive(final boolean aActive) {
    List<ILcdGXYLayer> layers = getLayers();

    // Set when any selected layer turns out to be a TLcdGXYLayer; it decides whether the whole
    // view is repainted once at the end.
    final boolean[] at_least_one_tlcdlayer = {false};

    for (ILcdGXYLayer selected_layer : layers) {
      final boolean[] layer_needs_invalidation = {false};

      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(selected_layer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          if (aSafeGXYLayer instanceof TLcdGXYLayer) {
            at_least_one_tlcdlayer[0] = true;
            setLayerDeconfliction((TLcdGXYLayer) aSafeGXYLayer, aActive);
            layer_needs_invalidation[0] = true;
          }
        }
      });
      // Only layers whose painter was actually changed are invalidated; other layer types are
      // skipped.
      if (layer_needs_invalidation[0]) {
        if (getView() != null) {
          getView().invalidateGXYLayer(selected_layer, false, this, "turned label deconfliction on/off");
        }
      }
    }
    // A single repaint follows all the per-layer invalidations, rather than one repaint per layer.
    if (at_least_one_tlcdlayer[0]) {
      if (getView() != null) {
        getView().repaint();
      }
    }
  }

  /**
   * Method that enables this action if all the selected map layers
   * have an associated label painter that has not been set to
   * <code>null</code>.
   */
  @Override
  protected boolean isActivatable() {
    // For each selected layer we check if it is a TLcdGXYLayer
    // If a TLcdGXYLayer is found then the labelpainter is checked
    // If the label painter of a TLcdGXYLayer is null it returns false.
    if (fLucyEnv == null) {
      return false;
    }

    List<ILcdGXYLayer> layers = getLayers();
    final int[] nr_of_t_layers = {0};
    final boolean[] return_false = {false};

    for (ILcdGXYLayer selected_layer : layers) {

      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(selected_layer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          if (aSafeGXYLayer instanceof TLcdGXYLayer) {
            // Counts the TLcdGXYLayers, so that a selection with none of them is reported as not
            // activatable.
            nr_of_t_layers[0]++;
            TLcdGXYLayer layer = (TLcdGXYLayer) aSafeGXYLayer;
            if (layer.getGXYLayerLabelPainter() == null) {
              return_false[0] = true;
            }
          }
        }
      });
      // Returns as soon as one TLcdGXYLayer has no label painter; the remaining layers are not
      // checked.
      if (return_false[0]) {
        return false;
      }
    }

    // Returns true only if at least one TLcdGXYLayer was seen and none of them had a null painter.
    return nr_of_t_layers[0] != 0;
  }

  /**
   * Return a basic label painter for a GXY layer.
   *
   * @return a new TLcdGXYLayerLabelPainter with decent defaults
   */
  private static ILcdGXYLayerLabelPainter createLabelPainter() {
    TLcdGXYLayerLabelPainter layer_label_painter = new TLcdGXYLayerLabelPainter();
    // Gives selected objects labels and orders the labels with LabelPriorityComparator.
    layer_label_painter.setSelectionLabeled(true);
    layer_label_painter.setLabelPriorityProvider(new LabelPriorityComparator());
    return layer_label_painter;
  }


}

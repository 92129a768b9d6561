/*
 * Shows one format bar at a time for a map component's main view, with each bar on its own card in
 * a CardLayout. A selection change, an added layer or a removed layer schedules updateFormatBar on
 * the Swing event thread. That method picks a target (a factory and a layer), reuses an earlier
 * bar from the same factory that accepts the layer or else creates a new one, then sets the layer
 * and shows that bar's card. Bars are created lazily and kept for reuse. Until the map component
 * appears in the combined map manager, a one-shot listener holds back the first update.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FormatBarPanel<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends JPanel {

  /**
   * Card names are assigned the first time a bar is shown: "Card 0", then "Card 1", and so on.
   */
  private final Map<ALcyFormatBar, String> cardNames = new HashMap<ALcyFormatBar, String>();
  private final ILcyLucyEnv lucyEnv;
  private final ILcyGenericMapComponent<S, T> mapComponent;
  private final CardLayout cardLayout = new CardLayout();
  /**
   * Every bar created so far, paired with its factory; entries are only added, never removed.
   */
  private final List<FactoryBarPair> factoryAndBars = new ArrayList<FactoryBarPair>();
  private int cardCounter = 0;

  /**
   * The bar most recently chosen in updateFormatBar, null until the first successful update;
   * findFormatBarTarget falls back to its layer.
   */
  private FactoryBarPair activeFactoryAndBar;

  public FormatBarPanel(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<S, T> aMapComponent) {
    setLayout(cardLayout);

    lucyEnv = aLucyEnv;
    mapComponent = aMapComponent;

    mapComponent.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("selectedLayersAsList".equals(evt.getPropertyName())) {
          // Deferred with invokeLater, so the update runs on the event thread after the selection
          // change has been handled.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              updateFormatBar();
            }
          });
        }
      } 
    });

    ((ILcdTreeLayered) mapComponent.getMainView()).addLayeredListener(new ILcdLayeredListener() {
      @Override
      public void layeredStateChanged(TLcdLayeredEvent aEvent) {
        if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              updateFormatBar();
            }
          });
        } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
          ILcdLayer layer = aEvent.getLayer();
          // Remove the layer from the format bars.
          for (FactoryBarPair factoryAndBar : factoryAndBars) {
            // Bars are detached from the removed layer right away, not in the deferred update, so
            // the active-bar fallback in findFormatBarTarget (which needs a non-null layer) cannot
            // pick the removed layer again.
            if (factoryAndBar.getFormatBar().getLayer() == layer) {
              factoryAndBar.getFormatBar().setLayer(null);
            }
          }
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              updateFormatBar();
            }
          });
        } else if (aEvent.getID() == TLcdLayeredEvent.ALL_REMOVED) {
          // Clear all layers from the format bar.
          for (FactoryBarPair factoryAndBar : factoryAndBars) {
            // Unlike the other cases, no update is scheduled here, so the card currently shown
            // stays visible with no layer.
            factoryAndBar.getFormatBar().setLayer(null);
          }
        }
      }
    });

    // Runs after both listeners are attached, so events raised during or after the first update
    // are not missed.
    initialize();
  }

  private void initialize() {
    if (isMapComponentRegistered()) {
      updateFormatBar();
    } else {
      lucyEnv.getCombinedMapManager().addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
        @Override
        public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
          // Only events with id 0 that concern this exact map component trigger the update.
          if (aMapManagerEvent.getId() == 0) {
            if (aMapManagerEvent.getMapComponent() == mapComponent) {
              updateFormatBar();
              // The listener removes itself after its first match, so the deferred first update
              // runs once.
              lucyEnv.getCombinedMapManager().removeMapManagerListener(this);
            }
          }
        }
      });
    }
  }

  private boolean isMapComponentRegistered() {
    TLcyCombinedMapManager combinedMapManager = lucyEnv.getCombinedMapManager();
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> allMapComponents = combinedMapManager.getMapComponents();
    return allMapComponents.contains(mapComponent);
  }

  /**
   * Returns the first factory, in service order, that can build a bar for this layer on the main
   * view, or null when none can.
   */
  private ALcyFormatBarFactory findFormatBarFactory(T aLayer) {
    List<ALcyFormatBarFactory> factories = lucyEnv.getServices(ALcyFormatBarFactory.class);
    for (ALcyFormatBarFactory bf : factories) {
      if (bf.canCreateFormatBar(mapComponent.getMainView(), aLayer)) {
        return bf;
      }
    }
    return null;
  }

  private FormatBarTarget findSelectedLayerTarget() {
    List<T> selectedLayersAsList = mapComponent.getSelectedLayersAsList();
    // Selected layers are tried in list order; a layer that no factory supports is skipped, and
    // the first supported one wins.
    for (T layer : selectedLayersAsList) {
      ALcyFormatBarFactory bf = findFormatBarFactory(layer);
      if (bf != null) {
        return new FormatBarTarget(bf, layer);
      }
    }
    return null;
  }

  private FormatBarTarget findTopLayerTarget() {
    // Walks the layers in the order layersBackwards yields them and returns the first layer that
    // any factory supports.
    Enumeration layers = ((ILcdTreeLayered) mapComponent.getMainView()).layersBackwards();
    while (layers.hasMoreElements()) {
      // Unchecked cast: the main view's layers are assumed to be of the component's layer type T.
      T layer = (T) layers.nextElement();
      ALcyFormatBarFactory bf = findFormatBarFactory(layer);
      if (bf != null) {
        return new FormatBarTarget(bf, layer);
      }
    }
    return null;
  }

  /**
   * The candidates are tried in priority order. Example: with no selection, but an active bar
   * still holding layer L, the target is (null, L) and the top-layer and factory-only steps are
   * never reached.
   */
  private FormatBarTarget findFormatBarTarget() {
    // Check whether there's a layer selected currently.
    FormatBarTarget target = findSelectedLayerTarget();
    // If no layer is selected, check whether we can use the active format bar.
    if (target == null && activeFactoryAndBar != null && activeFactoryAndBar.getFormatBar().getLayer() != null) {
      // The null factory matches no stored pair in updateFormatBar (every pair holds a non-null
      // factory) and skips creation there, so the current active bar is kept and has its own layer
      // applied again.
      target = new FormatBarTarget(null, activeFactoryAndBar.getFormatBar().getLayer());
    }
    // If not, then check whether the active (top) layer can be used.
    if (target == null) {
      target = findTopLayerTarget();
    }
    // If not, then simply try to create a new layer bar
    if (target == null) {
      List<ALcyFormatBarFactory> formatBarFactories = lucyEnv.getServices(ALcyFormatBarFactory.class);

      if (mapComponent != null) {
        // If there's a free FormatBarFactory, which is able to create a new Layer in this map, then use that format bar.
        for (int i = 0; i < formatBarFactories.size() && target == null; i++) {
          ALcyFormatBarFactory formatBarFactory = formatBarFactories.get(i);
          // A null layer asks whether the factory can build a bar before any layer exists, for
          // example one that offers to create a layer.
          if (formatBarFactory.canCreateFormatBar(mapComponent.getMainView(), null)) {
            target = new FormatBarTarget(formatBarFactory, null);
          }
        }
      }
      // (Fall back to the first factory, if available)
      if (target == null && !formatBarFactories.isEmpty()) {
        // This fallback does not check canCreateFormatBar; updateFormatBar checks it again before
        // creating anything.
        target = new FormatBarTarget(formatBarFactories.get(0), null);
      }
    }
    // Null only when every step fails and no format bar factory service is registered.
    return target;
  }

  private void updateFormatBar() {
    // Make sure our map component is still registered.
    if (isMapComponentRegistered()) {
      FormatBarTarget target = findFormatBarTarget();

      if (target != null) {
        // See whether we can reuse a format bar.
        boolean found = false;
        for (FactoryBarPair factoryAndBar : factoryAndBars) {
          if (factoryAndBar.getFormatBarFactory() == target.getFormatBarFactory()) {
            // Reuse needs the very same factory instance and a bar that accepts the target layer;
            // the first such pair wins.
            if (factoryAndBar.getFormatBar().canSetLayer(target.getLayer())) {
              activeFactoryAndBar = factoryAndBar;
              found = true;
              break;
            }
          }
        }
        // If there's no format bar found yet, then create one now
        if (!found && target.getFormatBarFactory() != null) {
          // Checked again because the first-factory fallback in findFormatBarTarget chose its
          // factory without asking.
          if (target.getFormatBarFactory().canCreateFormatBar(mapComponent.getMainView(), target.getLayer())) {
            ALcyFormatBar formatBar = target.getFormatBarFactory().createFormatBar(mapComponent.getMainView(), target.getLayer());
            FactoryBarPair factoryAndBar = new FactoryBarPair(target.getFormatBarFactory(), formatBar);
            factoryAndBars.add(factoryAndBar);
            activeFactoryAndBar = factoryAndBar;
          }
        }
        // If we have found a format bar, then refresh it with the new layer
        if (activeFactoryAndBar != null) {
          // Also runs when neither reuse nor creation succeeded; in that case activeFactoryAndBar
          // is still the bar from an earlier update.
          activeFactoryAndBar.getFormatBar().setLayer(target.getLayer());
          showFormatBar(activeFactoryAndBar.getFormatBar());
        }
      }
    }
  }

  private void showFormatBar(ALcyFormatBar aFormatBar) {
    // Each bar's component is added to the panel only the first time it is shown; later calls look
    // up its existing card name.
    String name = cardNames.get(aFormatBar);
    if (name == null) {
      name = "Card " + cardCounter++;
      cardNames.put(aFormatBar, name);
      TLcdAWTUtil.addComponent(this, aFormatBar.getComponent(), name);
    }
    cardLayout.show(this, name);
  }

  /**
   * A format bar target; its factory is null for the active-bar fallback, and its layer is null
   * when a bar is wanted before any layer exists.
   */
  private static class FormatBarTarget
  {
    private ALcyFormatBarFactory formatBarFactory;
    private ILcdLayer layer;

    public FormatBarTarget(ALcyFormatBarFactory aFormatBarFactory,
                           ILcdLayer aLayer) {
      formatBarFactory = aFormatBarFactory;
      layer = aLayer;
    }

    public ALcyFormatBarFactory getFormatBarFactory() {
      return formatBarFactory;
    }

    public ILcdLayer getLayer() {
      return layer;
    }
  }

  /**
   * Binds each created bar to the factory that made it, so updateFormatBar can reuse bars by
   * factory identity.
   */
  private static class FactoryBarPair
  {
    private ALcyFormatBarFactory formatBarFactory;
    private ALcyFormatBar formatBar;

    public FactoryBarPair(ALcyFormatBarFactory aFormatBarFactory,
                          ALcyFormatBar aFormatBar) {
      formatBarFactory = aFormatBarFactory;
      formatBar = aFormatBar;
    }

    public ALcyFormatBarFactory getFormatBarFactory() {
      return formatBarFactory;
    }

    public ALcyFormatBar getFormatBar() {
      return formatBar;
    }
  }
}

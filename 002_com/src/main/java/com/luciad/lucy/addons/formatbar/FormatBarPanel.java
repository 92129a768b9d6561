package com.luciad.lucy.addons.formatbar;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.format.FormatBarFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * The panel which contains all the format bars.
 * It monitors the current layer selection and switches to show the correct format bar for the selected layer.
 */
class FormatBarPanel<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
    extends JPanel {

  /**
   * Each bar's component is added to the card layout once; later it is only selected by this name.
   */
  private final Map<LayerProperty, String> cardNames = new HashMap<LayerProperty, String>();
  final ILcyLucyEnv lucyEnv;
  final ILcyGenericMapComponent<S, T> mapComponent;
  private final CardLayout cardLayout = new CardLayout();
  final List<FormatBarEntry> entries = new ArrayList<FormatBarEntry>();
  private int cardCounter = 0;
  private FormatBarEntry currentEntry;

  public FormatBarPanel(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<S, T> aMapComponent) {
    setLayout(cardLayout);
    lucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    // These listeners keep the shown card in step with layer selection and layer changes.
    mapComponent.addPropertyChangeListener(new SelectedLayersListener(this));
    ((ILcdTreeLayered) mapComponent.getMainView()).addLayerListener(new LayerStateListener(this));
    initialize();
  }

  private void initialize() {
    // Before the component is registered refreshCard would do nothing, so the first refresh waits
    // for PendingMapListener.
    if (isMapComponentRegistered()) {
      refreshCard();
    } else {
      lucyEnv.getCombinedMapManager().addMapManagerListener(new PendingMapListener(this));
    }
  }

  private boolean isMapComponentRegistered() {
    return lucyEnv.getCombinedMapManager().getComponents().contains(mapComponent);
  }

  private FormatBarFactory findFactory(T aSelectedLayer) {
    for (FormatBarFactory factory : lucyEnv.getServices(FormatBarFactory.class)) {
      if (factory.canCreateFormatBar(mapComponent.getMainView(), aSelectedLayer)) {
        return factory;
      }
    }
    return null;
  }

  /**
   * Selected layers are tried first, in selection order; the first one a factory accepts wins.
   */
  private FormatBarTarget findSelectedTarget() {
    for (T layer : mapComponent.getSelectedLayersAsList()) {
      FormatBarFactory factory = findFactory(layer);
      if (factory != null) {
        return new FormatBarTarget(factory, layer);
      }
    }
    return null;
  }

  private FormatBarTarget findLayerTarget() {
    Enumeration<T> allLayers = ((ILcdTreeLayered) mapComponent.getMainView()).allLayers();
    while (allLayers.hasMoreElements()) {
      T layer = allLayers.nextElement();
      FormatBarFactory factory = findFactory(layer);
      if (factory != null) {
        return new FormatBarTarget(factory, layer);
      }
    }
    return null;
  }

  @SuppressWarnings({"unchecked"})
  private FormatBarTarget resolveTarget() {
    FormatBarTarget target = findSelectedTarget();

    if (target == null && currentEntry != null && currentEntry.getFormatBar().getLayer() != null) {
      // A null factory matches no entry and creates none, so refreshCard keeps the current bar
      // with its layer.
      target = new FormatBarTarget(null, currentEntry.getFormatBar().getLayer());
    }

    if (target == null) {
      target = findLayerTarget();
    }

    if (target == null) {
      // no suitable layer: fall back to a factory that can create a format bar without a layer
      List<FormatBarFactory> factories = lucyEnv.getServices(FormatBarFactory.class);
      if (mapComponent != null) {
        for (int i = 0; i < factories.size() && target == null; i++) {
          FormatBarFactory factory = factories.get(i);
          if (factory.canCreateFormatBar(mapComponent.getMainView(), null)) {
            target = new FormatBarTarget(factory, null);
          }
        }
      }
      if (target == null && !factories.isEmpty()) {
        // This factory may not accept a null layer. refreshCard's canCreateFormatBar check then
        // blocks a new bar, but an existing entry can still be reused.
        target = new FormatBarTarget(factories.get(0), null);
      }
    }
    return target;
  }

  /**
   * Sets a different ALcyFormatBar card (for the selected layer) and refreshes that card.
   */
  final void refreshCard() {
    // many listeners are asynchronous so check if map component is still registered
    if (isMapComponentRegistered()) {

      FormatBarTarget newTarget = resolveTarget();

      // Reached only when no FormatBarFactory is registered.
      if (newTarget == null) {
        return;
      }

      boolean found = false;
      // find existing format bar
      for (FormatBarEntry existingEntry : entries) {
        // Reuse needs the identical factory instance and a bar that accepts the target layer.
        if (existingEntry.getFactory() == newTarget.getFactory() && existingEntry.getFormatBar().canSetLayer(newTarget.getLayer())) {
          currentEntry = existingEntry;
          found = true;
          break;
        }
      }

      // create new format bar
      if (!found && newTarget.getFactory() != null && newTarget.getFactory().canCreateFormatBar(mapComponent.getMainView(), newTarget.getLayer())) {
        LayerProperty formatBar = newTarget.getFactory().createFormatBar(mapComponent.getMainView(), newTarget.getLayer());
        FormatBarEntry anotherEntry = new FormatBarEntry(newTarget.getFactory(), formatBar);
        entries.add(anotherEntry);
        currentEntry = anotherEntry;
      }

      // Null only until the first bar has been created.
      if (currentEntry != null) {
        currentEntry.getFormatBar().setLayer(newTarget.getLayer());
        showCard(currentEntry.getFormatBar());
      }
    }
  }

  /**
   * Adds a card for the format bar if it has none yet and shows that card.
   */
  private void showCard(LayerProperty aFormatBar) {
    String card = cardNames.get(aFormatBar);
    if (card == null) {
      // Names run "Card 0", "Card 1", ... in creation order.
      card = "Card " + String.valueOf(cardCounter++);
      cardNames.put(aFormatBar, card);
      // add the format bar's component as a new card
      TLcdAWTUtil.addComponent(this, aFormatBar.getComponent(), card);
    }

    cardLayout.show(this, card);
  }
}

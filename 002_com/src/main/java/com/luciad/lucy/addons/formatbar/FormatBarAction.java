package com.luciad.lucy.addons.formatbar;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.UndoManager;
import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.gui.format.FormatBarFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Oversees the format bar and the action to show/hide it.
 * The format bar is updated depending on the selected layers.
 * When no format bar is available for a selected layer, the action also provides a way to automatically create
 * a layer, for which a format bar can be shown.
 * <p/>
 * This is an abstract base class.
 * Concrete subclasses provide the support for GXY map components and Lightspeed views.
 */
abstract class FormatBarAction<T extends ILcdLayer, S extends ILcdView & ILcdTreeLayered>
    extends BaseAction {

  private static final Logger logger = LoggerFactory.getLogger(FormatBarAction.class.getName());

  private static final String helpId = "com.luciad.lucy.addons.drawing.startdrawingaction";
  private static final String formatBarIconPath = "lucy/formatbar/guiicons/formatbar.gif";

  private final ILcyGenericMapComponent<S, T> mapComponent;
  private final ILcyLucyEnv lucyEnv;
  private final TLcyFormatBarAddOn addOn;
  private Component formatBar;
  private FormatBarWrapper barWrapper;

  /**
   * Creates a new format bar action for the given map component.
   *
   * @param aAddOn        the plugin instance for which to create this action.
   * @param aMapComponent the map component for which to create this action.
   */
  protected FormatBarAction(TLcyFormatBarAddOn aAddOn,
                            ILcyGenericMapComponent<S, T> aMapComponent) {
    // Fails at construction rather than on first use.
    Preconditions.requireNonNull(aAddOn);
    Preconditions.requireNonNull(aMapComponent);
    lucyEnv = aAddOn.getLucyEnv();
    addOn = aAddOn;
    mapComponent = aMapComponent;
    // Only logs; the action is still created even though no bar can be built without a factory.
    warnIfNoFactories();

    putValue("HelpID", helpId);
    putValue("SmallIcon", new TLcdImageIcon(formatBarIconPath));
  }

  private void warnIfNoFactories() {
    if (lucyEnv.getServices(FormatBarFactory.class).isEmpty()) {
      logger.warn("TLcyFormatBarAddOn needs at least one ALcyFormatBarFactory in ILcyLucyEnv to be able to create a format bar");
    }
  }

  @Override
  public boolean isActive() {
    // Stays false until the bar is first shown; a hidden bar counts as inactive.
    return formatBar != null && formatBar.isVisible();
  }

  @Override
  public void setActive(boolean aActive) {
    setActiveChecked(aActive, true);
  }

  public void setActiveChecked(boolean aActive, boolean aCheckUndo) {
    // No-op when the state is unchanged, so listeners get no duplicate property change.
    if (aActive != isActive()) {
      if (aActive) {
        showFormatBar(aCheckUndo);
      } else {
        hideFormatBar();
      }
    }
  }

  private void showFormatBar(boolean aCheckUndo) {
    // With the check on, a layer may be created first; if none exists or could be made, the bar
    // stays hidden and nothing is fired.
    if (aCheckUndo && !canShowFormatBar(getEnv().getUndoManager())) {
      return;
    }

    // the format bar is created once and afterwards only shown or hidden
    if (formatBar == null) {
      formatBar = new FormatBarPanel(lucyEnv, mapComponent);

      String locationPropertyName = addOn.getShortPrefix() + "location";
      // Preference value is matched case-insensitively against NORTH, EAST, WEST and SOUTH, with
      // SOUTH as the default.
      String location = addOn.getPreferencesTool().getProperties().getString(locationPropertyName, "SOUTH");

      Container container;
      int index = -1;
      if ("NORTH".equalsIgnoreCase(location)) {
        container = mapComponent.getNorthPanel();
      } else if ("EAST".equalsIgnoreCase(location)) {
        container = mapComponent.getEastPanel();
        // East and south request index 0 (first position); north and west pass -1.
        index = 0;
      } else if ("WEST".equalsIgnoreCase(location)) {
        container = mapComponent.getWestPanel();
      } else if ("SOUTH".equalsIgnoreCase(location)) {
        container = mapComponent.getSouthPanel();
        index = 0;
      } else {
        // Any other value throws on show.
        throw new IllegalArgumentException("Unknown value[" + location + "] for property[" + locationPropertyName + "] for format bars");
      }

      // The wrapper is what goes into the container and gets the menu support; formatBar is kept
      // for toggling visibility.
      barWrapper = new FormatBarWrapper(formatBar);
      TLcdAWTUtil.addComponent(container, barWrapper, Integer.valueOf(index));
      MenuUtils.install(barWrapper);
    } else {
      formatBar.setVisible(true);
    }
    // Fired after the bar is added or shown, so listeners reading isActive() see true.
    firePropertyChange("active", Boolean.FALSE, Boolean.TRUE);
  }

  private void hideFormatBar() {
    if (formatBar != null) {
      formatBar.setVisible(false);
    }
    firePropertyChange("active", Boolean.TRUE, Boolean.FALSE);
  }

  /**
   * The first registered factory that accepts the layer wins, so registration order matters.
   */
  private FormatBarFactory findFactory(T aSelectedLayer) {
    for (FormatBarFactory factory : lucyEnv.getServices(FormatBarFactory.class)) {
      if (factory.canCreateFormatBar(mapComponent.getMainView(), aSelectedLayer)) {
        return factory;
      }
    }
    return null;
  }

  /**
   * Checks whether a format bar can be shown.
   * In case there is no layer for which a format bar can be created,
   * a layer is created and it returns whether one has been created.
   *
   * @return whether a format bar can be shown.
   */
  private boolean canShowFormatBar(UndoManager aManager) {
    // Only layers() of the view is searched here. The loop stops at the first layer some factory
    // accepts, so the list never holds more than one.
    Enumeration<T> allLayers = ((ILcdTreeLayered) mapComponent.getMainView()).layers();
    List<T> suitableLayers = new ArrayList<T>();
    while (allLayers.hasMoreElements() && suitableLayers.isEmpty()) {
      T layer = allLayers.nextElement();
      FormatBarFactory factory = findFactory(layer);
      if (factory != null) {
        suitableLayers.add(layer);
      }
    }
    if (suitableLayers.isEmpty()) {
      AbstractCreateLayerAction<S, T> action = createModel();
      action.addUndoableListener(aManager);
      try {
        // A null result means no layer was created, so the bar is not shown.
        Enumeration<T> layers = action.createLayers(TLcdAWTUtil.findParentFrame(mapComponent));
        return layers != null;
      } catch (IllegalArgumentException ex) {
        logger.warn("Can't create model (to display an ALcyFormatBar for it) because: " + ex.getMessage());
        // A failed layer creation is logged and the bar is still shown.
        return true;
      }
    }
    return true;
  }

  /**
   * Returns the action that creates a layer for which a format bar can be shown.
   *
   * @return AbstractCreateLayerAction associated with creating the layer.
   */
  protected abstract AbstractCreateLayerAction<S, T> createModel();

  /**
   * Returns the {@code ILcyLucyEnv} associated with this action.
   *
   * @return the {@code ILcyLucyEnv} associated with this action
   */
  protected final ILcyLucyEnv getEnv() {
    return lucyEnv;
  }

  /**
   * Returns the {@code ILcyGenericMapComponent} associated with this action.
   *
   * @return the {@code ILcyGenericMapComponent} associated with this action
   */
  protected final ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

}

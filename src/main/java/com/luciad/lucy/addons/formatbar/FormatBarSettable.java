package com.luciad.lucy.addons.formatbar;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;

/**
 * Abstract implementation of ILcyActiveSettable that just manages adding, showing and hiding the created
 * formatbars in the appropriate panels of the map.
 *
 * @param <T> the type of layer supported by this settable
 * @param <S> the type of map supported by this settable
 */
abstract class FormatBarSettable<T extends ILcdLayer, S extends ILcdView & ILcdTreeLayered>
    extends ALcyActiveSettable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(FormatBarSettable.class.getName());
  /**
   * Help ID is shared with the drawing add-on's start-drawing action.
   */
  private static final String HELP_ID = "com.luciad.lucy.addons.drawing.startdrawingaction";
  private static final String ICON_PATH = "lucy/formatbar/guiicons/formatbar.gif";

  private final ILcyGenericMapComponent<S, T> mapComponent;
  private final ILcyLucyEnv fLucyEnv;
  private final TLcyFormatBarAddOn formatBarAddOn;
  private Component formatBar;
  private FormatBarPanel panel;


  protected FormatBarSettable(TLcyFormatBarAddOn aFormatBarAddOn, ILcyGenericMapComponent<S, T> aMapComponent) {
    TLinCheck.checkNotNull(aFormatBarAddOn);
    TLinCheck.checkNotNull(aMapComponent);
    fLucyEnv = aFormatBarAddOn.getLucyEnv();
    formatBarAddOn = aFormatBarAddOn;
    mapComponent = aMapComponent;
    verifyFactoriesAvailable();
    putValue("HelpID", HELP_ID);
    putValue("SmallIcon", new TLcdImageIcon(ICON_PATH));
  }

  private void verifyFactoriesAvailable() {
    List<ALcyFormatBarFactory> services = fLucyEnv.getServices(ALcyFormatBarFactory.class);
    if (services.isEmpty()) {
      // Only a warning: construction continues, but no layer will ever match a factory, so
      // activation may keep prompting for layers.
      LOGGER.warn("TLcyFormatBarAddOn needs at least one ALcyFormatBarFactory in ILcyLucyEnv to be able to create a format bar");
    }
  }

  /**
   * @return true if the format bar is showing
   */
  @Override
  public boolean isActive() {
    // The bar is created lazily and afterwards only hidden, so visibility decides the state.
    return formatBar != null && formatBar.isVisible();
  }

  /**
   * Same as {@link #setActiveInteractive(boolean, boolean)} with user interaction allowed
   *
   * @param aActive  new active state
   */
  @Override
  public void setActive(boolean aActive) {
    setActiveInteractive(aActive, true);
  }

  /**
   * @param aActive new active state
   * @param aAllowUserInteraction whether the user may be asked to create a layer when activating
   */
  public void setActiveInteractive(boolean aActive, boolean aAllowUserInteraction) {
    // No-op when the state is unchanged, so no duplicate property change event is fired.
    if (aActive != isActive()) {
      if (aActive) {
        showFormatBar(aAllowUserInteraction);
      } else {
        hideFormatBar();
      }
    }
  }

  private void showFormatBar(boolean aAllowUserInteraction) {
    // Check that we have one allowed layer that supports the format bar.
    if (aAllowUserInteraction) {
      // When interaction is disabled, the bar is shown even if no layer supports it.
      if (!ensureLayers(fLucyEnv.getUndoManager())) {  // layer creation was cancelled.
        return;
      }
    }
    if (formatBar == null) {
      // Created once per settable; later activations only toggle visibility.
      formatBar = new com.luciad.lucy.addons.formatbar.FormatBarPanel<>(fLucyEnv, mapComponent);

      String property = formatBarAddOn.getShortPrefix() + "location";
      // Default location is SOUTH; values are matched case-insensitively.
      String location = formatBarAddOn.getPreferencesTool().getCompositeWorkspacePreferences().getString(property, "SOUTH");

      // -1 appends at the end of the panel; 0 puts the bar first in the east and south panels.
      int innerLocation = -1;
      Container pane;

      if ("NORTH".equalsIgnoreCase(location)) {
        pane = mapComponent.getNorthPanel();
      } else if ("EAST".equalsIgnoreCase(location)) {
        pane = mapComponent.getEastPanel();
        innerLocation = 0;
      } else if ("WEST".equalsIgnoreCase(location)) {
        pane = mapComponent.getWestPanel();
      } else if ("SOUTH".equalsIgnoreCase(location)) {
        pane = mapComponent.getSouthPanel();
        innerLocation = 0;
      } else {
        // An unknown location fails activation before anything is added or the event fired.
        throw new IllegalArgumentException("Unknown value[" + location + "] for property[" + property + "] for format bars");
      }

      // Wrap the format bar in a panel that keeps it at the top
      panel = new FormatBarPanel(formatBar);

      TLcdAWTUtil.addComponent(pane, panel, innerLocation);

      MenuUtils.install(panel);

    } else {
      formatBar.setVisible(true);
    }
    // Fired even when the user path returned earlier is skipped; firing only happens once the bar
    // is really shown.
    firePropertyChange("active", Boolean.FALSE, Boolean.TRUE);
  }

  private static class FormatBarPanel extends JPanel {
    private FormatBarPanel(Component aComponent) {
      super(new BorderLayout());
      add(aComponent, BorderLayout.NORTH);
    }
  }

  private void hideFormatBar() {
    if (formatBar != null) {
      formatBar.setVisible(false);
    }

    // Fired even when no bar was ever created.
    firePropertyChange("active", Boolean.TRUE, Boolean.FALSE);
  }


  /**
   * Locates the format bar factory that supports this layer.
   * @param aLayer the layer to find the format bar for
   * @return factory, or <code>null</code> if none found
   */
  private ALcyFormatBarFactory findFactoryForLayer(T aLayer) {
    List<ALcyFormatBarFactory> factories = fLucyEnv.getServices(ALcyFormatBarFactory.class);
    // First matching factory wins, so the service order decides priority.
    for (ALcyFormatBarFactory bf : factories) {
      if (bf.canCreateFormatBar(mapComponent.getMainView(), aLayer)) {
        return bf;
      }
    }
    return null;
  }

  /**
   * Get a layer matching the formatbar. If there's none, ask the user to add one
   *
   * @return <code>false</code> to cancel the activation of the format bar.
   */
  private boolean ensureLayers(ILcdUndoableListener aUndoListener) {
    S view = mapComponent.getMainView();
    Enumeration enumeration = view.layers();
    List<T> layers = new ArrayList<T>();
    // Stops after the first supported layer; one is enough to allow activation.
    while (enumeration.hasMoreElements() && layers.isEmpty()) {
      T currentLayer = (T) enumeration.nextElement();
      // See if there's a FormatBarFactory servicing this layer type
      ALcyFormatBarFactory bf = findFactoryForLayer(currentLayer);
      if (bf != null) {
        layers.add(currentLayer);
      }
    }
    if (layers.isEmpty()) {
      ALcyCreateLayersAction<S, T> action = createLayersAction();
      action.addUndoableListener(aUndoListener);
      try{
        //noinspection unchecked
        layers = action.createAndInsertLayers(TLcdAWTUtil.findParentWindow(mapComponent));
        // "creation" is cancelled when createAndInsertLayers returns null
        if(layers==null){
          // to cancel the activation of the format bar.
          return false;
        }
      }catch (IllegalArgumentException e){
        LOGGER.warn("Can't create model (to display an ALcyFormatBar for it) because: "  + e.getMessage());
        // A failed model creation still lets the bar be shown, only the layer is missing.
        return true;
      }
    }//else nothing to do, at least one layer with a format bar factory is present in the map
    return true;
  }

  protected abstract ALcyCreateLayersAction<S, T> createLayersAction();

  protected final ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  protected final ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }
}

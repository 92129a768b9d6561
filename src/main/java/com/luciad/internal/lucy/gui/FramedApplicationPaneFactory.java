/*
 * Creates framed application panes and wires each one into the environment. Focusing a pane's
 * window makes the map component found in its content the active map. The pane's SMALL_ICON and
 * SHORT_DESCRIPTION values are mirrored into the frame icon and the content tooltip, and the pane
 * is registered with the application pane manager. initialize must run before
 * createApplicationPane, because the environment it stores is handed to every pane and used for
 * registration.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * <p>Factory that creates {@link FramedApplicationPane } instances.</p>
 *
 * @deprecated
 */
@Deprecated
public class FramedApplicationPaneFactory implements ILcyApplicationPaneFactory {

  /**
   * Null after the no-argument constructor until initialize sets it; the focus listener does
   * nothing while it is null.
   */
  private ILcyMapManager mapManager;
  private final ActivateMapOnFocusListener activateMapOnFocusListener = new ActivateMapOnFocusListener();
  private LucyEnvImpl lucyEnv;

  public FramedApplicationPaneFactory() {
  }

  public FramedApplicationPaneFactory(ILcyMapManager aMapManager) {
    mapManager = aMapManager;
  }

  public void initialize(LucyEnvImpl aLucyEnv) {
    this.lucyEnv = aLucyEnv;
    mapManager = aLucyEnv.getMapManager();
  }

  /**
   * One focus listener instance is shared by all panes, while each pane gets its own icon and
   * tooltip updaters.
   */
  public ILcyApplicationPane createApplicationPane(ILcyApplicationPaneOwner aApplicationPaneOwner) {
    FramedApplicationPane framedApplicationPane = new FramedApplicationPane(aApplicationPaneOwner, lucyEnv);
    framedApplicationPane.addWindowFocusListener(activateMapOnFocusListener);

    // A new pane's value store is empty, so this reads null and the pane keeps its default icon;
    // the listener added next applies later values.
    ILcdIcon icon = (ILcdIcon) framedApplicationPane.getValue(Action.SMALL_ICON);
    setPaneIcon(framedApplicationPane, icon);
    framedApplicationPane.addPropertyChangeListener(new SmallIconUpdater());

    String title = (String) framedApplicationPane.getValue(Action.SHORT_DESCRIPTION);
    framedApplicationPane.setContentToolTipText(title);
    framedApplicationPane.addPropertyChangeListener(new ShortDescriptionUpdater());

    lucyEnv.getUserInterfaceManager().getApplicationPaneManager().applicationPaneAdded(framedApplicationPane);
    return framedApplicationPane;
  }

  private static void setPaneIcon(FramedApplicationPane aFramedApplicationPane, ILcdIcon aIcon) {
    Image image = createIconImage(aIcon);
    if (image != null){
      aFramedApplicationPane.setIconImage(image);
    }
  }

  /**
   * Paints the icon into an image of the icon's own size; a null icon gives a null image, which
   * setPaneIcon ignores.
   */
  private static Image createIconImage(ILcdIcon aIcon) {
    Image image;
    if (aIcon != null) {
      image = new BufferedImage(aIcon.getIconWidth(), aIcon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
      Graphics graphics = image.getGraphics();
      aIcon.paintIcon(null, graphics, 0, 0);
      graphics.dispose();
    } else {
      image = null;
    }
    return image;
  }

  /**
   * The application type is not used; every type gets the same framed pane.
   */
  public ILcyApplicationPane createApplicationPane(int aAppType, ILcyApplicationPaneOwner aOwner) {
    return createApplicationPane(aOwner);
  }

  private class ActivateMapOnFocusListener extends WindowAdapter {

    public void windowGainedFocus(WindowEvent e) {
      if (mapManager != null) {
        Container content_pane = ((FramedApplicationPane) e.getSource()).getContentPane();
        // With a limit of 3, the search checks the content pane, its children and their children;
        // a great-grandchild would be called with 0 and yield null.
        ILcyMapComponent map = findMapComponent(mapManager, content_pane, 3);
        if (map != null) {
          mapManager.setActiveMapComponent(map);
        }
      }
    }

    /**
     * A depth-first search that compares each visited component with the Swing component of every
     * map the manager holds and returns the first match.
     */
    private ILcyMapComponent findMapComponent(ILcyMapManager aMapManager, Component aComponent, int aMaxRecursion) {
      if (aMaxRecursion <= 0) {
        return null;
      }

      //See if the container contains the map component that it should activate.
      int map_count = aMapManager.getMapComponentCount();
      for (int i = 0; i < map_count; i++) {
        if (aComponent == aMapManager.getMapComponent(i).getComponent()) {
          return aMapManager.getMapComponent(i);
        }
      }

      //If not, walk all child containers
      if (aComponent instanceof Container) {
        Container container = (Container) aComponent;
        int count = container.getComponentCount();
        for (int i = 0; i < count; i++) {
          ILcyMapComponent map = findMapComponent(aMapManager, container.getComponent(i), aMaxRecursion - 1);
          if (map != null) {
            return map;
          }
        }
      }
      return null;
    }
  }

  private static class SmallIconUpdater implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // A null property name is treated as a change to every property, so the icon is read again
      // in that case too.
      if (Action.SMALL_ICON.equals(evt.getPropertyName())||evt.getPropertyName()==null) {
        FramedApplicationPane pane = (FramedApplicationPane) evt.getSource();
        ILcdIcon icon = (ILcdIcon) pane.getValue(Action.SMALL_ICON);
        setPaneIcon(pane, icon);
      }
    }
  }

  private static class ShortDescriptionUpdater implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      if (Action.SHORT_DESCRIPTION.equals(evt.getPropertyName())||evt.getPropertyName()==null) {
        FramedApplicationPane pane = (FramedApplicationPane) evt.getSource();
        String title = (String) pane.getValue(Action.SHORT_DESCRIPTION);
        pane.setContentToolTipText(title);
      }
    }
  }
}

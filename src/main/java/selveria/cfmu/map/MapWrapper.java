/*
 * Swing panel that swaps its center content between a loading placeholder and the current map,
 * while a separate status panel mirrors that map's status component. setMap and disableCurrent are
 * the only calls that change this state; the other methods delegate to the map and fall back to
 * fixed defaults while none is set.
 */
package selveria.cfmu.map;

import selveria.cfmu.frame.view.IActionHolder;
import selveria.cfmu.frame.view.IProtectedComponent;
import selveria.cfmu.frame.view.IStatusComponentProvider;
import selveria.cfmu.frame.view.IWorkspaceComponentClient;
import selveria.cfmu.map.view.Map;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Wrapper that provides access to the actual map,
  * considering that this map can be visualized at any time. */
public class MapWrapper extends JPanel implements IActionHolder, IProtectedComponent, IStatusComponentProvider,
                                                  IWorkspaceComponentClient, Printable
{
  private static final long serialVersionUID = 565096525017356334L;

  // variables

  /** Wrapped map. */
  private Map map;

  /** Panel to be shown in case no map data is yet present. */
  private JPanel loadingDataReleasePanel;

  /** Indicator whether the current map was disabled. */
  private boolean disabled = false;

  /**
   * getCustomizableStatusComponent always returns this same panel, and only its child is swapped,
   * so a frame that took it once keeps showing the current map's status.
   */
  private JPanel customizableStatusComponentWrapper;

  // init

  public MapWrapper() {
    loadingDataReleasePanel = new JPanel();
    customizableStatusComponentWrapper = new JPanel();

    // add panel with "Loading a data release in memory. Please wait ..."
    setLayout(new BorderLayout());
    loadingDataReleasePanel.setLayout(new FlowLayout());
    loadingDataReleasePanel.add(new JLabel("Loading a data release in memory. Please wait..."));
    add("Center", loadingDataReleasePanel);

    customizableStatusComponentWrapper.setLayout(new BorderLayout());
  }

  // implementation of public API

  public void setMap(Map newMap) {
    // Whichever component holds the center, the old map or the placeholder, is removed first, so
    // only one child remains there after the add below.
    if (map != null) {
        customizableStatusComponentWrapper.removeAll();
        remove(map);
    }
    else {
        remove(loadingDataReleasePanel);
    }
    map = newMap;
    disabled = false;

    // newMap must be non-null, since its status component is read on the next line.
    add("Center", map);
    customizableStatusComponentWrapper.add(BorderLayout.CENTER, map.getCustomizableStatusComponent());

    revalidate();
    repaint();
  }

  public void disableCurrent() {
    if (map != null) {
      customizableStatusComponentWrapper.removeAll();
      remove(map);
    }
    map = null;
    // disabled stays true until the next setMap, so containsMapOrIsDisabled reports true without a
    // map and showActiveMap can reuse the existing frame.
    disabled = true;

    add("Center", loadingDataReleasePanel);

    revalidate();
    repaint();

    // The status wrapper is its own component tree, so after losing its child it needs a separate
    // revalidate and repaint.
    customizableStatusComponentWrapper.revalidate();
    customizableStatusComponentWrapper.repaint();
  }

  public String getMapTitle() {
    if (map != null) {
      return map.getMapTitle();
    } else {
      return "Loading a new data release ...";
    }
  }

  public boolean containsMapOrIsDisabled() {
    // False only for a fresh wrapper that has had neither setMap nor disableCurrent, since no call
    // resets disabled while map is null.
    return ((map != null) || disabled);
  }

  public Map getMap() {
    return map;
  }

  public boolean isProtectionActive() {
    if (map == null) {
        return false;
    }
    return map.isProtectionActive();
  }

  public Component getFocusedComponent() {
    if (map == null) {
        return null;
    }
    return map.getFocusedComponent();
  }

  public Component getCancelReferredComponent() {
      return null;
  }

  public Action getCancelAction() {
      return null;
  }

  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
    return map.print(graphics, pageFormat, pageIndex);
  }

  public JComponent getCustomizableStatusComponent() {
    return customizableStatusComponentWrapper;
  }

  public Action[] getActions() {
    if (map == null) {
        return null;
    }
    return map.getActions();
  }

  public JComponent getFirstFocusedComponent() {
    if (map == null) {
        return null;
    }
    return map.getFirstFocusedComponent();
  }

  public String getDisplayName() {
    if (map == null) {
        return "";
    }
    return map.getDisplayName();
  }

  public boolean canDispose() {
    if (map == null) {
        return true;
    }
    return map.canDispose();
  }

  public void dispose() {
    if (map == null) {
        return;
    }
    map.dispose();
  }

  public JPanel getComponent() {
    return this;
  }
}

/*
 * Shows a modal chooser of layers from the other maps and hands the chosen layers to the
 * subclass's copyLayers. actionPerformed reads the source map from a weak reference and lists
 * every map except it through getAvailableMaps. It preselects a map from findOtherMap, then wires
 * a LayerCopyTreePanel, a JOptionPane and a SelectedLayersListener on the OK button together. The
 * dialog is stored in the shared AtomicReference only after it is created, so until then the tree
 * panel sees null. With no other maps an information message is shown instead, and once the source
 * map has been collected the action disables itself.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.LayerTreePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapGrid;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Abstract base class for actions that copy a set of layers to a specific
 * map view.
 */
public abstract class CopyLayersAction extends ALcdAction {

  /**
   * Held weakly so this action does not keep the map alive; a cleared reference makes
   * actionPerformed disable the action.
   */
  WeakReference<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapRef;
  final ILcyLucyEnv context;

  public CopyLayersAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> map, ILcyLucyEnv env) {
    this.mapRef = new WeakReference<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>(map);
    this.context = env;

    new MapManagerListener(env, this);
  }

  /**
   * @param event an event, used to determine which component to use
   *              to parent the dialog window.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> source = mapRef.get();
    if (source != null) {

      // Filled with the dialog only after createDialog below; until then the chooser panel and its
      // listeners see null.
      AtomicReference<JDialog> owner = new AtomicReference<JDialog>(null);

      // Only the source map is excluded, so the chooser lists the other maps.
      List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> ignored = new ArrayList<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>();
      ignored.add(source);

      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> previous = findOtherMap(source);
      List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> availableMaps =
          getAvailableMaps(context, ignored);

      if (!availableMaps.isEmpty()) {
        LayerTreePanel chooser = new LayerCopyTreePanel(this,
            context,
            Language.getString("Copy layers from map: "),
            owner,
            source,
            availableMaps
        );
        // findOtherMap returns null when no other map exists, and then nothing is preselected.
        if (previous != null) {
          chooser.selectLayer(previous);
        }

        Component parent = TLcdAWTUtil.findParentFrame(event);
        JOptionPane chooserPane = new JOptionPane(chooser.getComponent(), JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, null, null);
        // The OK button is found by its text; if none matches, no listener is added and OK stays
        // enabled whatever the selection.
        JButton okButton = findOkButton(chooserPane);
        if (okButton != null) {
          chooser.addPropertyChangeListener(new SelectedLayersListener(this, okButton));
        }

        chooserPane.setComponentOrientation(parent.getComponentOrientation());
        final JDialog dialog = chooserPane.createDialog(parent, Language
            .getString("Copy layers")
        );
        owner.set(dialog);
        // The dialog from createDialog is modal, so setVisible blocks until the user closes it,
        // and the chosen value can be read afterwards.
        dialog.setVisible(true);
        dialog.dispose();

        Object selection = chooserPane.getValue();
        // getValue holds an Integer only when an option button was pressed; closing the window
        // leaves no Integer, so returnValue keeps -1 and counts as cancel.
        int returnValue = -1;
        if (selection instanceof Integer) {
          returnValue = (Integer) selection;
        }

        if (returnValue == JOptionPane.OK_OPTION) {
          // The target view is taken from the layer selected in the chooser, while the source map
          // and the selected layers are passed alongside it.
          copyLayers(
              chooser.getSelectedLayer().getView(),
              source,
              chooser.getSelectedLayers(),
              context
          );
        }
      }
      else {
        JOptionPane.showMessageDialog(
            TLcdAWTUtil.findParentFrame(event),
            Language.getString("No maps available to copy layers from"), Language.getString("Copy layers"),
            JOptionPane.INFORMATION_MESSAGE
        );
      }
    }
    else {
      setEnabled(false);
    }

  }

  /**
   * Depth-first search through the option pane's nested containers; returns the first JButton
   * whose text is exactly "OK", or null.
   */
  private JButton findOkButton(Container container) {
    for (Component child : container.getComponents()) {
      if (child instanceof JButton && "OK".equals(((JButton) child).getText())) {
        return (JButton) child;
      }
      else if (child instanceof Container) {
        JButton button = findOkButton((Container) child);
        if (button != null) {
          return button;
        }
      }
    }
    return null;
  }

  /**
   * Copies the layers from the source view into the target map.
   *
   * @param view the map view
   * @param source the source map
   * @param layers the layers to copy
   * @param env the context
   */
  protected abstract void copyLayers(ILcdView view,
                                     ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> source,
                                     List<ILcdLayer> layers,
                                     ILcyLucyEnv env);

  /**
   * Picks a map other than callingMap in order of preference: the manager's active map, then the
   * active map of each grid in turn, then the first non-null map in the manager's list; returns
   * null when every candidate is callingMap or null.
   */
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> findOtherMap(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> callingMap) {
    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> activeMap = context.getCombinedMapManager().getActiveMapComponent();
    if (activeMap != null && activeMap != callingMap) {
      return activeMap;
    }

    List<MapGrid> grids = context.getCombinedMapManager().getMapGrids();
    for (MapGrid grid : grids) {
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> activeGridMap = grid.getActiveMapComponent();
      if (activeGridMap != null && activeGridMap != callingMap) {
        return activeGridMap;
      }
    }

    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> allMaps = context.getCombinedMapManager().getMapComponents();
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> gxyFrame : allMaps) {
      if (gxyFrame != null && gxyFrame != callingMap) {
        return gxyFrame;
      }
    }

    return null;
  }

  /**
   * Removes each excluded map from the list the manager returns; List.remove drops only the first
   * match, so a map listed twice would still appear once.
   */
  static List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getAvailableMaps(ILcyLucyEnv env,
                                                                                 List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> excluded) {
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> result = env.getCombinedMapManager().getMapComponents();
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> map : excluded) {
      result.remove(map);
    }
    return result;
  }
}

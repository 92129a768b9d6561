package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.MapComponentLayerSelector;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;

/**
 * Base action that lets the user pick layers from another map and copy them to a target map.
 */
public abstract class LcyTargetedDropAction extends ALcdAction {

  /**
   * Held weakly so this action does not keep the target map component alive. It is also cleared
   * explicitly when the target is removed from the map manager.
   */
  private WeakReference<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> targetComponentRef;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new action using the given lucy_env to find the map component to copy from (but the
   * target map component is excluded from that list of map components)
   *
   * @param aTargetMapComponent Map component
   * @param aLucyEnv            The maps from this Lucy Env will be used as copy from candidates.
   */
  public LcyTargetedDropAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent, ILcyLucyEnv aLucyEnv) {
    // The CopyLayersMapManagerListener created below registers itself with the combined map
    // manager. It holds this action only weakly, so that registration does not keep the action
    // alive either.
    targetComponentRef = new WeakReference<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>(aTargetMapComponent);
    fLucyEnv = aLucyEnv;

    // Disable this action if the mapComponent is removed
    new CopyLayersMapManagerListener(aLucyEnv, this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Null when the target was collected or cleared after its removal. The action then only
    // disables itself.
    final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> targetMapComponent = targetComponentRef.get();
    if (targetMapComponent != null) {
      // A holder is needed because the double-click listener is created before the dialog exists.
      // It is filled in before the dialog is shown, so any double-click sees a non-null dialog.
      final AtomicReference<JDialog> dialog = new AtomicReference<JDialog>(null);
      ArrayList<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> genericMapComponentArrayList = new ArrayList<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>();
      // The target is the only excluded component, so a map can never copy layers onto itself.
      genericMapComponentArrayList.add(targetMapComponent);
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> defaultMapComponent = findDefaultMapComponent(targetMapComponent);
      final List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> allAvailableMapComponents = getAvailableMapComponents(fLucyEnv, genericMapComponentArrayList);

      // With nothing to copy from, an information message is shown instead of the chooser.
      if (!allAvailableMapComponents.isEmpty()) {
        final MapComponentLayerSelector layerChooserPanel = new MapComponentLayerSelector(fLucyEnv, TLcyLang.getString("Copy layers from map: ")) {
          @Override
          protected JTree createLayerTree(ILcyGenericMapComponent<?, ?> aMapComponent) {
            JTree tree = super.createLayerTree(aMapComponent);
            tree.addMouseListener(new CopyLayersDoubleClickListener(dialog, targetMapComponent, this));
            return tree;
          }

          // Returns the precomputed list so the selector offers exactly the components that
          // exclude the target.
          @Override
          protected List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getMapComponents2(ILcyLucyEnv aLucyEnv) {
            return allAvailableMapComponents;
          }
        };
        if (defaultMapComponent != null) {
          layerChooserPanel.selectMapComponent(defaultMapComponent);
        }

        // The dialog box
        java.awt.Component parentComponent = TLcdAWTUtil.findParentFrame(e);

        final JOptionPane pane = new JOptionPane(layerChooserPanel.getComponent(), JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, null, null);
        // Searched for by its text "OK". When no such button is found, no selection listener is
        // added and OK stays enabled whatever is selected.
        final JButton okButton = findOkButton(pane);
        if (okButton != null) {
          // Disable the OK button if no layer is selected
          layerChooserPanel.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
              if ("selectedLayers".equals(evt.getPropertyName())) {
                // Assumes the selector publishes a List of layers as the new value of
                // "selectedLayers".
                List<ILcdLayer> selectedLayers = (List<ILcdLayer>) evt.getNewValue();
                okButton.setEnabled(!selectedLayers.isEmpty());
              }
            }
          });
        }

        // Make sure the dialog's component orientation matches the parent
        pane.setComponentOrientation(parentComponent.getComponentOrientation());

        // Create the dialog
        final JDialog createdDialog = pane.createDialog(parentComponent, TLcyLang.getString("Copy layers"));
        dialog.set(createdDialog);
        // The dialog from JOptionPane.createDialog is modal, so this call blocks until the dialog
        // is closed or hidden. That includes the double-click listener hiding it.
        createdDialog.setVisible(true);
        createdDialog.dispose();
        // The value is an Integer only when a button was pressed. Closing the window or hiding it
        // on double-click maps to -1, so that path does not copy a second time.
        Object value = pane.getValue();
        int reply;
        if (value instanceof Integer) {
          reply = ((Integer) value).intValue();
        } else {
          reply = -1;
        }
        if (reply == JOptionPane.OK_OPTION) {
          copyLayers(layerChooserPanel.getSelectedMapComponent().getMainView(), targetMapComponent, layerChooserPanel.getSelectedLayers(), fLucyEnv);
        }
      } else {
        java.awt.Component parentComponent = TLcdAWTUtil.findParentFrame(e);
        JOptionPane.showMessageDialog(parentComponent, TLcyLang.getString("No maps available to copy layers from"), TLcyLang.getString("Copy layers"), JOptionPane.INFORMATION_MESSAGE);
      }
    } else {
      // The target is gone, so the action cannot do anything useful any more.
      this.setEnabled(false);
    }
  }

  /**
   * Depth-first search through the pane's components. It returns the first JButton whose text is
   * exactly "OK", or null if there is none.
   */
  private JButton findOkButton(Container container) {
    for (Component c1 : container.getComponents()) {
      if (c1 instanceof JButton && "OK".equals(((JButton) c1).getText())) {
        return (JButton) c1;
      } else if (c1 instanceof Container) {
        JButton ok = findOkButton((Container) c1);
        if (ok != null) {
          return ok;
        }
      }
    }
    return null;
  }

  /**
   * This method is called when the map component has been picked to copy the layers from. In the concrete implementations of
   * this method you can specify what to do with the copied layers.
   *
   * @param aTargetView         The view which will be the source of the copied layers
   * @param aTargetMapComponent The map component to which the layers will be copied
   * @param aLayers             The layers that will be copied
   * @param aLucyEnv            Lucy environment
   */
  protected abstract void copyLayers(final ILcdView aTargetView, final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent, final List<ILcdLayer> aLayers, final ILcyLucyEnv aLucyEnv);

  /**
   * Preference order: the combined active component, then each manager's active component, then
   * any component. The target is always skipped. Returns null when no other component exists.
   */
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> findDefaultMapComponent(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent) {
    ILcyGenericMapComponent activeMapComponent = fLucyEnv.getCombinedMapManager().getActiveMapComponent();
    if (activeMapComponent != null && activeMapComponent != aTargetMapComponent) {
      return activeMapComponent;
    }
    List<TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>> mapManagers = fLucyEnv.getCombinedMapManager().getMapManagers();
    for (TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer> mapManager : mapManagers) {
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = mapManager.getActiveMapComponent();
      if (mapComponent != null && mapComponent != aTargetMapComponent) {
        return mapComponent;
      }

    }
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = fLucyEnv.getCombinedMapManager().getMapComponents();
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : mapComponents) {
      if (mapComponent != null && mapComponent != aTargetMapComponent) {
        return mapComponent;
      }
    }
    return null;
  }

  /**
   * Returns all map components from the given lucy env, excluding the specified map components.
   *
   * @param aLucyEnv                The lucy environment.
   * @param aExcludedMapComponents  A list of map components which should be excluded from the list.
   *
   * @return all available map components in a lucy environment.
   */
  private static List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getAvailableMapComponents(ILcyLucyEnv aLucyEnv,
                                                                                                                 List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aExcludedMapComponents) {
    // Excluded components are removed from the list returned by getMapComponents. List.remove
    // drops only the first equal entry per excluded component.
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> allAvailableMapComponents = aLucyEnv.getCombinedMapManager().getMapComponents();
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> excludedMapComponent : aExcludedMapComponents) {
      allAvailableMapComponents.remove(excludedMapComponent);
    }
    return allAvailableMapComponents;
  }

  /**
   * Disables this action when its target map component is removed, or when no other map component
   * is left to copy from. It enables the action again when a map component is added.
   */
  private static class CopyLayersMapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    private final ILcyLucyEnv fLucyEnv;
    /**
     * Held weakly, so registering this listener does not keep the action alive. Once the action is
     * collected, the next event unregisters the listener.
     */
    private final WeakReference<LcyTargetedDropAction> actionRef;

    private CopyLayersMapManagerListener(ILcyLucyEnv aLucyEnv, LcyTargetedDropAction aCopyLayersToMapAction) {
      this.fLucyEnv = aLucyEnv;
      this.actionRef = new WeakReference<LcyTargetedDropAction>(aCopyLayersToMapAction);
      this.fLucyEnv.getCombinedMapManager().addMapManagerListener(this);
    }

    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
      LcyTargetedDropAction action = actionRef.get();
      final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> targetMapComponent = action != null ? action.targetComponentRef.get() : null;
      if (action == null || targetMapComponent == null) {
        if (action != null) {
          action.setEnabled(false);
        }

        // Stop listening to avoid memory leak.
        fLucyEnv.getCombinedMapManager().removeMapManagerListener(this);
      } else {
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = aEvent.getMapComponent();
        ArrayList<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> list = new ArrayList<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>();
        list.add(targetMapComponent);
        // a map component was removed
        if (TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED == aEvent.getId()) {
          // disable if no map components are available to copy from
          if (action.isEnabled()) {
            // Only re-evaluated while enabled, so a removal never re-enables the action.
            action.setEnabled(!getAvailableMapComponents(fLucyEnv, list).isEmpty());
          }
          // disable when the target map component itself is removed
          if (mapComponent == targetMapComponent) {
            fLucyEnv.getCombinedMapManager().removeMapManagerListener(this);
            action.setEnabled(false);
            //break the link to the map component.
            action.targetComponentRef = new WeakReference<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>(null);
          }
        } else if (TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED == aEvent.getId()) {
          // a map component was added; enable again when there is a map component to copy from
          if (!action.isEnabled()) {
            // Only re-evaluated while disabled, so an addition never disables the action.
            action.setEnabled(!getAvailableMapComponents(fLucyEnv, list).isEmpty());
          }
        }
      }
    }
  }

  private class CopyLayersDoubleClickListener extends MouseAdapter {
    private final AtomicReference<JDialog> dialogRef;
    private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> targetMapComponent;
    private final MapComponentLayerSelector layerChooserPanel;

    public CopyLayersDoubleClickListener(AtomicReference<JDialog> aDialog, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent, MapComponentLayerSelector aLayerChooserPanel) {
      dialogRef = aDialog;
      targetMapComponent = aTargetMapComponent;
      layerChooserPanel = aLayerChooserPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      // Reacts to exactly two clicks; a third click in the same burst is ignored.
      if (e.getClickCount() == 2) {
        JDialog dialog = dialogRef.get();
        // Hidden before copying so the blocking setVisible in actionPerformed returns. No button
        // was pressed, so that path does not copy again.
        dialog.setVisible(false);
        copyLayers(layerChooserPanel.getSelectedMapComponent().getMainView(), targetMapComponent, layerChooserPanel.getSelectedLayers(), fLucyEnv);
      }
    }
  }
}

/*
 * A Swing panel that shows an editor for whatever is selected in the map's main view.
 * setMapComponent registers a SelectionChangeListener on the view and a ModelChangeListener on
 * every layer model, keeping layerByModel as the model-to-layer index those listeners share.
 * Selection and layer events call scheduleRefresh, which queues an UpdateRunnable that runs
 * updateFromSelection on the event thread. updateFromSelection rebuilds the content in a fixed
 * order: first a customizer panel from customizerCache, then a label for multiple selections, then
 * a fallback customizer for a single GxyView entry, and otherwise a no-selection label. Undo
 * events from the customizer are re-fired through undoableSupport.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.gui.EventUtils;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.gui.customizer.PropertyRepaintListener;
import com.luciad.internal.lucy.map.action.ViewUtils;
import com.luciad.internal.lucy.util.CustomizerPanelFactoryCache;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ModelListener;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.SelectionListener;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.ModelResultFilter;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Component that hosts the customizer panel
 * that allows editing the selected objects.
 */
class SelectionEditorPanel extends JPanel {

  /**
   * Not final, because the trace setters below replace the logger.
   */
  private static Logger sLogger = LoggerFactory.getLogger(SelectionEditorPanel.class.getName());

  public static final String PACKAGE_NAME = "com.luciad.lucy.addons.selectioneditor";

  @Deprecated
  public static void setClassTraceOn(boolean aOn) {
    sLogger = com.luciad.internal.util.logging.TraceSupport.setClassTraceOn(sLogger, aOn);
  }

  @Deprecated
  public void setTraceOn(boolean aOn) {
    sLogger = com.luciad.internal.util.logging.TraceSupport.setInstanceTraceOn(sLogger, this, aOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Package-visible, because ModelChangeListener reads its view when building cache keys.
   */
  ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

  /**
   * Listens to selection and layer changes of the map and schedules a refresh.
   */
  private final SelectionChangeListener selectionListener = new SelectionChangeListener(this);

  private final ILcyLucyEnv lucyEnv;
  // When the selection is empty or invalid, the noSelectionLabel is shown, otherwise a customizer panel is shown.
  private final Component noSelectionLabel;
  /**
   * Shown when several entries are selected and customizerCache offers no panel for them together.
   */
  private final Component multipleSelectionLabel;
  final SelectionEditorAddOnState addOnState;

  private final PropertyChangeListener propertyListener = new PropertyRepaintListener();
  /**
   * Carries undo events with this panel as source. UndoableForwarder re-fires each customizer
   * undoable through it.
   */
  final TLcdUndoSupport undoableSupport = new TLcdUndoSupport(this);

  private final PropertyChangeListener customizerPropertyListener = new PanelPropertyListener(this);
  private final UndoableForwarder undoableForwarder = new UndoableForwarder(this);
  /**
   * Registered on every model kept in layerByModel, and removed from each one when that index is
   * cleared.
   */
  final ModelChangeListener modelListener = new ModelChangeListener(this);
  final CustomizerPanelFactoryCache customizerCache;
  /**
   * Holds only customizers taken from customizerCache. It stays null while a label or the GxyView
   * fallback customizer is shown.
   */
  private ILcyCustomizerPanel currentCustomizer;
  /**
   * Holds one layer per model. If two layers share a model, the layer put last replaces the
   * earlier one.
   */
  final Map<ILcdModel, ILcdLayer> layerByModel = new HashMap<>();

  /**
   * Starts out showing the no-selection label. The multiple-selection label is created here but
   * added only when updateFromSelection picks it.
   */
  public SelectionEditorPanel(ILcyLucyEnv aLucyEnv, SelectionEditorAddOnState aState) {
    super(new BorderLayout());

    addOnState = aState;
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JLabel label = new JLabel(Language.getString("No valid objects selected"));
    label.setHorizontalAlignment(SwingConstants.CENTER);

    noSelectionLabel = label;
    add(noSelectionLabel, BorderLayout.CENTER);

    JLabel multipleLabel = new JLabel(Language.getString("Multiple objects selected"));
    multipleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    multipleSelectionLabel = multipleLabel;

    lucyEnv = aLucyEnv;
    lucyEnv.getHelpManager().registerHelpId(this, PACKAGE_NAME);
    // Customizer panels are created through this cache, which also tracks them per layer so that
    // the listeners can release them.
    customizerCache = new CustomizerPanelFactoryCache(new CompositeCustomizerPanelFactory(lucyEnv));
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoableSupport.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoableSupport.removeUndoableListener(aUndoableListener);
  }

  public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  /**
   * Sets the map component whose selection is edited by this panel.
   *
   * @param aMapComponent a new <code>ILcyGenericMapComponent</code>, or <code>null</code>
   */
  public void setMapComponent(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // oldValue decides below whether the new content is built at once or deferred.
    final ILcyGenericMapComponent oldValue = mapComponent;

    // Only the repaint listener is detached here. The undo forwarder and the title listener stay
    // on the customizer until the next updateFromSelection removes them.
    if (currentCustomizer != null) {
      currentCustomizer.removePropertyChangeListener(propertyListener);
    }

    // Unhooks the view-level listeners before the model listeners, so that no layer event re-adds
    // a model while the index is cleared.
    if (mapComponent != null) {
      ILcdView map = mapComponent.getMainView();
      if (map instanceof ILcdLayered) {
        ((ILcdLayered) map).removeLayerListener(selectionListener);
      }
      if (map instanceof ILcdTreeLayered) {
        ((ILcdTreeLayered) map).getLayerList().removeSelectionListener((SelectionListener) selectionListener);
      }
    }

    //We are no longer listening for anything, forget all cached info:
    customizerCache.clearCache();
    // Every model listener is removed before clearing, because the models themselves would
    // otherwise keep calling back into this panel.
    for (ILcdModel context : layerByModel.keySet()) {
      context.removeModelListener(modelListener);
    }
    layerByModel.clear();

    mapComponent = aMapComponent;
    if (aMapComponent != null) {
      ILcdView map = mapComponent.getMainView();
      if (map instanceof ILcdLayered) {
        ((ILcdLayered) map).addLayerListener(selectionListener);
      }

      // Only tree-layered views get the selection listener and the initial model listeners. For a
      // merely layered view, models are picked up later as SelectionChangeListener sees layers
      // added.
      if (map instanceof ILcdTreeLayered) {
        ((ILcdTreeLayered) map).getLayerList().addSelectionListener((SelectionListener) selectionListener);

        //Listen to changes in all models:
        for (ILcdLayer layer : (List<ILcdLayer>) (List) ModelResultFilter.collectLayers(((ILcdTreeLayered) map).getLayerList(), false)) {
          layer.getModel().addModelListener(modelListener);
          layerByModel.put(layer.getModel(), layer);
        }
      }

      // A first map builds the content at once; switching maps defers it to the event queue.
      if (oldValue == null) {
        // initialization
        updateFromSelection();
      } else {
        // updating
        scheduleRefresh();
      }
    } else {
      // With no map, updateFromSelection skips the selection lookup and shows the no-selection
      // label.
      updateFromSelection();
    }
  }

  /**
   * Returns null for an empty selection, a single ShapeListEntry for one selected object, or a
   * ShapeListEntry array otherwise. For example, two selectable layers with one selected object
   * each give an array of length 2.
   */
  static Object findSelectedObject(ILcdView aMap) {
    List<ShapeListEntry> selection = new ArrayList<ShapeListEntry>();
    for (Enumeration enumeration = ViewUtils.getSelectableLayers(aMap); enumeration.hasMoreElements();) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      Enumeration selObjects = layer.selectedObjects();

      // Layers whose selection is unsupported, or that report no enumeration, add nothing.
      if (layer.isSelectableSupported() && selObjects != null) {
        while (selObjects.hasMoreElements()) {
          Object domainObject = selObjects.nextElement();
          selection.add(new ShapeListEntry(domainObject, layer.getModel(), layer, aMap));
        }
      }
    }

    switch (selection.size()) {
      case 0:
        return null;
      case 1:
        return selection.get(0);
      default:
        return selection.toArray(new ShapeListEntry[selection.size()]);
    }
  }

  /**
   * Schedules a refresh. Used to schedule a refresh on the event dispatching thread after
   * a selection change.
   */
  final void scheduleRefresh() {
    // Each call queues its own UpdateRunnable, so a burst of events leads to one rebuild per
    // event.
    EventQueue.invokeLater((new UpdateRunnable(this)));
  }

  /**
   * Updates the customizer panel according to the current selection.
   */
  final void updateFromSelection() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("updateFromSelection: ...");
    }
    // Clears the children before replaceComponent installs the new content in the center.
    removeAll();

    //detach the current customizer panel:
    Component clientComponent = noSelectionLabel;
    // All three listeners are detached, so a customizer that is no longer shown can no longer
    // forward undo events or change the title.
    if (currentCustomizer != null) {
      currentCustomizer.removeUndoableListener(undoableForwarder);
      currentCustomizer.removePropertyChangeListener(propertyListener);
      currentCustomizer.removePropertyChangeListener(customizerPropertyListener);
      currentCustomizer = null;
    }

    if (mapComponent != null) {
      Object selectedObject = findSelectedObject(mapComponent.getMainView());
      if (selectedObject != null) {
        // The cache is tried first, for single and multiple selections alike. The
        // multiple-selection label and the fallback below apply only when it cannot create a
        // panel.
        if (customizerCache.canCreateCustomizerPanel(selectedObject)) {
          //We have a new customizer.
          ILcyCustomizerPanel newCustomizer = customizerCache.createCustomizerPanel(selectedObject);
          //cache the customizer:
          ShapeListEntry[] selectionArray = selectedObject.getClass().isArray() ? (ShapeListEntry[]) selectedObject : new ShapeListEntry[]{(ShapeListEntry) selectedObject};
          // The panel is registered under each selected entry's layer. Removing that layer, or
          // changing its model, then makes the listeners release it.
          for (ShapeListEntry shapeListEntry : selectionArray) {
            customizerCache.addWeakPanel(shapeListEntry.getLayer(), newCustomizer);
          }
          newCustomizer.setObject(selectedObject);
          newCustomizer.addPropertyChangeListener(propertyListener);
          newCustomizer.addUndoableListener(undoableForwarder);
          newCustomizer.addPropertyChangeListener(customizerPropertyListener);
          currentCustomizer = newCustomizer;
          clientComponent = (Component) newCustomizer;
        } else if (selectedObject.getClass().isArray()) {
          //We detected multiple objects:
          clientComponent = multipleSelectionLabel;
        } else {
          //Fall back to the customizer offered by the menu model for Gxy views:
          ModelListener menu = lucyEnv.getCompositeObjectCustomizerFactory();
          // Only a single entry whose view is a GxyView reaches this fallback. The customizer is
          // shown but not stored in currentCustomizer, so it gets no listeners and the title falls
          // back to the map name.
          if (selectedObject instanceof ShapeListEntry
              && ((ShapeListEntry) selectedObject).getView() instanceof GxyView
              && menu.canCreateCustomizer(((ShapeListEntry) selectedObject).getDomainObject(), ((ShapeListEntry) selectedObject).getModel(), (GxyView) ((ShapeListEntry) selectedObject).getView())) {

            Customizer customizer = menu.createCustomizer((((ShapeListEntry) selectedObject).getDomainObject()), (((ShapeListEntry) selectedObject).getModel()), (GxyView) ((ShapeListEntry) selectedObject).getView());
            customizer.setObject(((ShapeListEntry) selectedObject).getDomainObject());
            clientComponent = (Component) customizer;
          }
        }
      }
    }
    // Called in every case, so the content always ends up as exactly one of the labels or
    // customizers.
    EventUtils.replaceComponent(this, clientComponent, BorderLayout.CENTER);
    // A null currentCustomizer makes updateTitle use the map-name pattern.
    addOnState.updateTitle(currentCustomizer);
  }


  /**
   * Read by SelectionEditorAddOnState right after activation to set the first title.
   */
  ILcyCustomizerPanel getCustomizerPanel() {
    return currentCustomizer;
  }

}

/*
 * Shows an editor for whatever is selected in the main view of one map component. setMapComponent
 * attaches listeners to the view for layer additions, removals and selection changes, and to the
 * models of the current layers, which it tracks in layerByModel. Selection and layer changes
 * trigger updateFromSelection, mostly deferred on the event queue. That method collects the
 * selection as contexts and picks a cached customizer panel, a GXY object customizer, or a label.
 * It reports the chosen panel to the owning SelectionEditorState for the title. Undoable edits
 * from the shown panel are re-fired to this panel's listeners, and model changes dispose cached
 * panels.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.lucy.map.action.LayerUtils;
import com.luciad.internal.lucy.util.CustomizerPanelFactoryCache;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredEvent;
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
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel that shows a customizer for the objects selected in the main view of a map component.
 */
class SelectionEditorPanel extends JPanel {

  /**
   * The field is not final because the deprecated trace setters swap in a filtered logger. Since
   * the field is static, the swap affects every panel instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SelectionEditorPanel.class.getName());

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // The help ID for selection editor panel.
  public static final String HELP_ID = "com.luciad.lucy.addons.selectioneditor";


  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

  private final ViewListener viewListener = new ViewListener();
  private final ILcyLucyEnv fLucyEnv;
  /**
   * This label is the initial content and is shown whenever no usable selection exists.
   */
  private final Component noSelectionLabel;
  /**
   * Shown when several objects are selected but no customizer panel can edit them together.
   */
  private final Component multipleSelectionLabel;
  private final SelectionEditorState activeSettable;//the associated settable
  private final PropertyChangeListener propertyListener = new PendingChangesListener();
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  private final UndoForwarder undoForwarder = new UndoForwarder();
  private final ModelChangeListener modelListener = new ModelChangeListener();
  /**
   * Panels are registered per layer so that disposeContext and removePanelsFor can drop them when
   * a layer, a model or an object goes away.
   */
  private final CustomizerPanelFactoryCache customizerPanelCache;
  /**
   * The customizer panel currently shown. It is null while a label or an object customizer fills
   * the center.
   */
  private ILcyCustomizerPanel customizerPanel;
  /**
   * Maps each model this panel listens to onto the layer it came from, so model events can find
   * the cache entries of that layer. Its keys are also the set of listeners to remove on detach.
   */
  private final Map<ILcdModel, ILcdLayer> layerByModel = new HashMap<ILcdModel, ILcdLayer>();


  /**
   * Creates a new selection editor panel.
   *
   * @param aLucyEnv       a non-null <code>ILcyLucyEnv</code> instance.
   * @param aActiveSettable the settable whose title follows the shown customizer panel.
   */
  public SelectionEditorPanel(ILcyLucyEnv aLucyEnv, SelectionEditorState aActiveSettable) {
    // The panel starts with the no-selection label and no map component. Content only follows a
    // selection after setMapComponent is called.
    super(new BorderLayout());

    activeSettable = aActiveSettable;

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    JLabel label = new JLabel(TLcyLang.getString("No valid objects selected"));
    label.setHorizontalAlignment(SwingConstants.CENTER);
    noSelectionLabel = label;
    add(noSelectionLabel, BorderLayout.CENTER);

    label = new JLabel(TLcyLang.getString("Multiple objects selected"));
    label.setHorizontalAlignment(SwingConstants.CENTER);
    multipleSelectionLabel = label;

    fLucyEnv = aLucyEnv;
    fLucyEnv.getHelpManager().putHelpIDString(this, HELP_ID);

    customizerPanelCache = new CustomizerPanelFactoryCache(new TLcyCompositeCustomizerPanelFactory(fLucyEnv));
  }


  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  /**
   * Fully detaches from the previous map component (view listeners, model listeners, cache) before
   * attaching to the new one. Passing null leaves the panel detached and showing the no-selection
   * label.
   */
  @SuppressWarnings("unchecked")
  public void setMapComponent(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> old = mapComponent;

    // Only the property listener is removed here. The undo forwarder stays on the old panel until
    // updateFromSelection replaces it.
    if (customizerPanel != null) {
      customizerPanel.removePropertyChangeListener(propertyListener);
    }

    if (mapComponent != null) {
      ILcdView view = mapComponent.getMainView();
      if (view instanceof ILcdLayered) {
        ILcdLayered layered = (ILcdLayered) view;
        layered.removeLayeredListener(viewListener);
      }
      if (view instanceof ILcdTreeLayered) {
        ((ILcdTreeLayered) view).getRootNode().removeHierarchySelectionListener(viewListener);
      }
    }

    // Cached panels belong to layers of the previous map, so they are dropped.
    customizerPanelCache.clearCache();

    Set<ILcdModel> models = layerByModel.keySet();
    for (ILcdModel model : models) {
      model.removeModelListener(modelListener);
    }
    layerByModel.clear();

    mapComponent = aMapComponent;

    if (aMapComponent != null) {
      ILcdView view = mapComponent.getMainView();
      if (view instanceof ILcdLayered) {
        ILcdLayered layered = (ILcdLayered) view;
        layered.addLayeredListener(viewListener);
      }
      if (view instanceof ILcdTreeLayered) {
        ((ILcdTreeLayered) view).getRootNode().addHierarchySelectionListener(viewListener);
        List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(((ILcdTreeLayered) view).getRootNode(), false);

        // Only layers present now are tracked. Later additions are picked up by ViewListener on
        // LAYER_ADDED.
        for (ILcdLayer layer : layers) {
          layer.getModel().addModelListener(modelListener);
          layerByModel.put(layer.getModel(), layer);
        }
      }

      // The first attachment updates synchronously so content is ready at once. Switching from one
      // map component to another defers the update to the event queue.
      if (old == null) {
        updateFromSelection();
      } else {
        scheduleUpdate();
      }
    } else {
      updateFromSelection();
    }
  }

  /**
   * Walks the layers given by LayerUtils.layersBackwardsOf and wraps each selected object of every
   * selectable layer in a context with its model, layer and view. The result is one context, an
   * array for two or more, or null for none, and callers tell these apart with
   * getClass().isArray(). For example, two selected objects in one layer and one in another give
   * an array of three.
   */
  static Object getSelectionContext(ILcdView aView) {
    List<TLcyDomainObjectContext> contexts = new ArrayList();
    Enumeration<ILcdLayer> layers = LayerUtils.layersBackwardsOf(aView);
    while (layers.hasMoreElements()) {
      ILcdLayer layer = layers.nextElement();
      Enumeration selection = layer.selectedObjects();
      //check if the layer supports selection
      if (layer.isSelectableSupported() && selection != null) {
        while (selection.hasMoreElements()) {
          Object domain_object = selection.nextElement();
          TLcyDomainObjectContext context = new TLcyDomainObjectContext(domain_object, layer.getModel(), layer, aView);
          contexts.add(context);
        }
      }
    }
    if (contexts.size() == 1) {
      return contexts.get(0);
    } else if (contexts.size() > 1) {
      return contexts.toArray(new TLcyDomainObjectContext[contexts.size()]);
    } else {
      return null;
    }
  }

  /**
   * Each call queues its own update; rapid events are not merged into one.
   */
  private void scheduleUpdate() {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        updateFromSelection();
      }
    });
  }

  /**
   * Always clears the panel and detaches the previous customizer panel first, then picks one
   * component. A cached customizer panel wins. Otherwise, several objects get the
   * multiple-selection label, and a single GXY context gets an object customizer. Everything else
   * falls back to the no-selection label. Finally the owning state retitles from the chosen panel.
   */
  private void updateFromSelection() {

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("updateFromSelection: ...");
    }

    // Clearing first keeps exactly one component in the center slot.
    removeAll();

    Component componentToSet = noSelectionLabel;

    if (customizerPanel != null) {
      customizerPanel.removeUndoableListener(undoForwarder);
      customizerPanel.removePropertyChangeListener(propertyListener);
      customizerPanel = null;
    }

    // Set up a new customizer panel from the selection
    if (mapComponent != null) {
      Object customizerObjectFromSelection = getSelectionContext(mapComponent.getMainView());
      if (customizerObjectFromSelection != null) {
        if (customizerPanelCache.canCreateCustomizerPanel(customizerObjectFromSelection)) {
          // This local variable shadows the field, which is only assigned after the listeners are
          // attached.
          ILcyCustomizerPanel customizerPanel = customizerPanelCache.createCustomizerPanel(customizerObjectFromSelection);
          TLcyDomainObjectContext[] contexts;
          if (customizerObjectFromSelection.getClass().isArray()) {
            contexts = (TLcyDomainObjectContext[]) customizerObjectFromSelection;
          } else {
            contexts = new TLcyDomainObjectContext[]{(TLcyDomainObjectContext) customizerObjectFromSelection};
          }

          // The panel is registered under every layer in the selection so that removing any of
          // those layers or models disposes it.
          for (TLcyDomainObjectContext context : contexts) {
            customizerPanelCache.registerPanel(context.getLayer(), customizerPanel);
          }

          customizerPanel.setObject(customizerObjectFromSelection);
          customizerPanel.addPropertyChangeListener(propertyListener);
          customizerPanel.addUndoableListener(undoForwarder);
          this.customizerPanel = customizerPanel;
          componentToSet = (Component) customizerPanel;
        } else if (customizerObjectFromSelection.getClass().isArray()) {
          componentToSet = multipleSelectionLabel;
        }

        // if no customizer panel available, look if a customizer (for GXY views only) is available
        else {
          ILcyObjectCustomizerFactory compositeObjectCustomizerFactory = fLucyEnv.getCompositeObjectCustomizerFactory();
          // The fallback only applies to a single context whose view is a GXY view and for which
          // the composite object customizer factory reports support.
          if (customizerObjectFromSelection instanceof TLcyDomainObjectContext &&
              ((TLcyDomainObjectContext) customizerObjectFromSelection).getView() instanceof ILcdGXYView &&
              compositeObjectCustomizerFactory.canCreateObjectCustomizer(((TLcyDomainObjectContext) customizerObjectFromSelection).getDomainObject(),
                                                                         ((TLcyDomainObjectContext) customizerObjectFromSelection).getModel(),
                                                                         (ILcdGXYView) ((TLcyDomainObjectContext) customizerObjectFromSelection).getView())
              ) {
            Customizer objectCustomizer = compositeObjectCustomizerFactory.createObjectCustomizer(((TLcyDomainObjectContext)customizerObjectFromSelection).getDomainObject(),
                                                                                                  ((TLcyDomainObjectContext)customizerObjectFromSelection).getModel(),
                                                                                                  (ILcdGXYView)((TLcyDomainObjectContext)customizerObjectFromSelection).getView());
            objectCustomizer.setObject(((TLcyDomainObjectContext)customizerObjectFromSelection).getDomainObject());
            componentToSet = (Component) objectCustomizer;
          }
        }
      }
    }
    TLcdAWTUtil.addComponent(this, componentToSet, BorderLayout.CENTER);
    // Receives null unless a customizer panel was chosen, in which case the title comes from the
    // pattern with the map name.
    activeSettable.updateTitle(customizerPanel);
  }

  ILcyCustomizerPanel getCustomizerPanel() {
    return customizerPanel;
  }

  /**
   * One instance serves both as the hierarchy selection listener and as the layered listener of
   * the current main view.
   */
  class ViewListener implements ILcdSelectionListener, ILcdLayeredListener {
    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
      scheduleUpdate();
    }

    @Override
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      // all layers changed
      if (aEvent.getID() == TLcdLayeredEvent.ALL_REMOVED) {

        // With no layers left, every model listener and all cached panels are dropped.
        Set<ILcdModel> models = layerByModel.keySet();
        for (ILcdModel model : models) {
          model.removeModelListener(modelListener);
        }
        layerByModel.clear();

        customizerPanelCache.clearCache();
        scheduleUpdate();
      }
      // a layer was removed
      else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        ILcdLayer layer = aEvent.getLayer();
        if (layer != null) {
          // The selection is read before cleanup so the update is only scheduled when the removed
          // layer had selected objects, the only case where the shown content depended on it.
          Enumeration selection = layer.selectedObjects();
          ILcdModel model = layer.getModel();
          model.removeModelListener(modelListener);
          layerByModel.remove(model);

          if (selection != null && selection.hasMoreElements()) {
            scheduleUpdate();
          }

          // Panels registered for this layer are disposed after the model is untracked.
          customizerPanelCache.disposeContext(layer);
        }
      }
      // a layer was added
      else if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        // A new layer only gets a model listener. The selection is unchanged, so no update is
        // scheduled.
        ILcdLayer layer = aEvent.getLayer();
        if (layer != null) {
          layer.getModel().addModelListener(modelListener);
          layerByModel.put(layer.getModel(), layer);
        }
      }
    }
  }


  /**
   * For events whose code has bit value 4, it builds a context for each element whose
   * retrieveChange value is 3 and drops cached panels for that context. Otherwise, when bit value
   * 8 is set, it disposes every panel registered for the model's layer. An event with both bits
   * set only takes the first branch.
   */
  class ModelChangeListener implements ILcdModelListener {
    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // domain objects of the model changed: dispose the contexts of the removed ones
      if ((aEvent.getCode() & 4) != 0) {
        Enumeration elements = aEvent.elements();
        // When the map component was detached, the context carries a null view.
        ILcdView view = mapComponent != null ? mapComponent.getMainView() : null;
        ILcdModel model = aEvent.getModel();
        // The layer is null for a model this panel does not track.
        ILcdLayer layer = layerByModel.get(model);
        while (elements.hasMoreElements()) {
          Object domainObject = elements.nextElement();

          //check if the domain object is removed from the model
          if (aEvent.retrieveChange(domainObject) == 3) {
            customizerPanelCache.removePanelsFor(new TLcyDomainObjectContext(domainObject, model, layer, view));
          }
        }
      } else if ((aEvent.getCode() & 8) != 0) {
        ILcdLayer context = layerByModel.get(aEvent.getModel());
        if (context != null) {
          customizerPanelCache.disposeContext(context);
        }
      }
    }
  }

  /**
   * Re-fires each undoable from the shown panel through undoSupport with this panel as source.
   * Listeners such as the undo manager therefore receive edits whichever panel is shown.
   */
  private class UndoForwarder implements ILcdUndoableListener {
    @Override
    public void undoableHappened(TLcdUndoableEvent aEvent) {
      undoSupport.fireUndoableHappened(aEvent.getUndoable());
    }
  }

}

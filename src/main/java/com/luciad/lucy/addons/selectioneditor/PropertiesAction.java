/*
 * An action labelled "Properties" that opens the selection editor for one map component. It is
 * enabled and visible only when the current selection of that component's main view can be shown
 * in a customizer. The state is computed once at construction and then recomputed on each
 * hierarchy selection change, but only when the main view is tree-layered; any other view keeps
 * its initial state. When performed, the action activates the editor through the add-on and brings
 * the editor's application pane to the front, logging a warning when the add-on has no state or no
 * pane for this map.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;

class PropertiesAction extends ALcdAction {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PropertiesAction.class.getName());

  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  private final TLcySelectionEditorAddOn addOn;
  private final ILcyLucyEnv fLucyEnv;

  public PropertiesAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                          TLcySelectionEditorAddOn aAddOn,
                          ILcyLucyEnv aLucyEnv) {
    super(TLcyLang.getString("Properties"));
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    addOn = aAddOn;

    updateEnabledState();

    // Only tree-layered views offer a root node for hierarchy selection listeners. The listener is
    // registered for good and never removed here.
    if (mapComponent.getMainView() instanceof ILcdTreeLayered) {
      ILcdSelectionListener listener = new ILcdSelectionListener() {
        @Override
        public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
          updateEnabledState();
        }
      };

      ((ILcdTreeLayered) mapComponent.getMainView()).getRootNode().addHierarchySelectionListener(listener);
    }

  }

  /**
   * The selection comes from SelectionEditorPanel.getSelectionContext. A null result (nothing
   * selected) disables the action. An array (two or more objects) needs a composite customizer
   * panel. A single context is enough if either a customizer panel exists or, for GXY views only,
   * an object customizer does. These are the same choices updateFromSelection uses to pick a
   * customizer instead of a label.
   */
  private void updateEnabledState() {
    Object contexts = SelectionEditorPanel.getSelectionContext(mapComponent.getMainView());
    boolean enabled;
    if (contexts == null) {
      enabled = false;
    } else {
      if (contexts.getClass().isArray()) {
        enabled = new TLcyCompositeCustomizerPanelFactory(fLucyEnv).canCreateCustomizerPanel(contexts);
      } else {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) contexts;
        enabled = new TLcyCompositeCustomizerPanelFactory(fLucyEnv).canCreateCustomizerPanel(context) ||
                  context.getView() instanceof ILcdGXYView &&
                  fLucyEnv.getCompositeObjectCustomizerFactory().canCreateObjectCustomizer(context.getDomainObject(), context.getModel(), (ILcdGXYView) context.getView());
      }
    }
    setEnabled(enabled);
    // The same flag is stored under the "Visible" key, so widgets that honour that key hide the
    // action instead of only greying it out.
    putValue("Visible", enabled);
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // Checked again because actionPerformed can be called directly even while the action is
    // disabled.
    if (isEnabled()) {
      //activate the selection editor on this map component
      addOn.setActiveOnMapComponent(true, mapComponent);
      //get the selectionEditorState
      SelectionEditorState as = addOn.getSelectionEditorActiveSettable(mapComponent);

      // A null state means the add-on has no selection editor state for this map component.
      if (as != null) {
        ILcyApplicationPane app_pane = as.getApplicationPane();
        //bring the specified selection editor panel to the front
        if (app_pane != null) {
          app_pane.bringAppToFront();
        } else {
          sLogger.warn("The selection editor is not active for this map component");
        }
      } else {
        sLogger.warn("The selection editor addon was not initialized for this map component");
      }
    }
  }
}

/*
 * A "Properties" action for one map component that opens the selection editor. Its enabled and
 * visible state follows whether the current selection can be edited. It checks this with the same
 * lookup and the same customizer factories that SelectionEditorPanel uses. Running the action
 * activates the editor through the add-on, then brings its application pane to the front, or logs
 * a warning if no pane or state is available.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.SelectionListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;

class ShowEditorAction extends ALcdAction {

  private static final Logger LOGGER = LoggerFactory.getLogger(ShowEditorAction.class.getName());

  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  private final TLcySelectionEditorAddOn addOn;
  private final ILcyLucyEnv lucyEnv;

  public ShowEditorAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, TLcySelectionEditorAddOn aAddOn, ILcyLucyEnv aEnv) {
    super(Language.getString("Properties"));

    lucyEnv = aEnv;
    mapComponent = aMapComponent;
    addOn = aAddOn;
    // Computed once before any listener exists, so the action starts with a state that matches the
    // selection.
    updateEnabledState();

    // Only ILcdTreeLayered views are listened to; for other views the enabled state stays as
    // computed at construction.
    if (mapComponent.getMainView() instanceof ILcdTreeLayered) {
      SelectionRefreshListener listener = new SelectionRefreshListener(this);
      ((ILcdTreeLayered) mapComponent.getMainView()).getLayerList().addSelectionListener(listener);
    }
  }

  /**
   * For example, an empty selection gives disabled. One entry is enabled if the composite factory
   * accepts it, or else, for a GxyView, if the object customizer factory can build a customizer.
   */
  final void updateEnabledState() {
    Object selection = SelectionEditorPanel.findSelectedObject(mapComponent.getMainView());
    boolean flag;
    if (selection == null) {
      flag = false;
    } else if (selection.getClass().isArray()) {
      // A multiple selection is checked only against the composite factory. The GxyView fallback
      // applies to single entries alone.
      flag = new CompositeCustomizerPanelFactory(lucyEnv).canCreateCustomizerPanel(selection);
    } else {
      ShapeListEntry shapeListEntry = (ShapeListEntry) selection;
      flag = new CompositeCustomizerPanelFactory(lucyEnv).canCreateCustomizerPanel(shapeListEntry) ||
             (shapeListEntry.getView() instanceof GxyView &&
              lucyEnv.getCompositeObjectCustomizerFactory().canCreateCustomizer(shapeListEntry.getDomainObject(), shapeListEntry.getModel(), (GxyView) shapeListEntry.getView()));
    }
    setEnabled(flag);
    // Setting "Visible" together with enabled also hides the action whenever it cannot edit the
    // selection.
    putValue("Visible", flag);
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // The guard stops a stale trigger from opening the editor while the selection cannot be
    // edited.
    if (isEnabled()) {
      // Activates first, so the state fetched next should already hold the pane that is brought to
      // the front.
      addOn.setSelectionEditorActive(true, mapComponent);

      SelectionEditorAddOnState addOnState = addOn.getSelectionEditorActiveSettable(mapComponent);

      if (addOnState != null) {
        ApplicationPane appPane = addOnState.getApplicationPane();
        if (appPane != null) {
          appPane.bringAppToFront();
        } else {
          LOGGER.warn("The selection editor is not active for this map component");
        }
      } else {
        LOGGER.warn("The selection editor addon was not initialized for this map component");
      }
    }
  }
}

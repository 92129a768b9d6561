/*
 * An action that turns the selection editor of one map component on or off. Activating it builds a
 * SelectionEditorPanel, wires that panel to the undo manager and the map, and wraps it in an
 * application pane. The pane is given an AppPaneDisposeListener, which on disposal clears the pane
 * and panel fields shared here. The active flag is always derived from whether a pane exists. The
 * title follows the current customizer's name, or else a pattern filled with the map name.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.internal.lucy.gui.ApplicationPaneFactory2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.gui.PaneFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.text.MessageFormat;

import javax.swing.Action;

/**
 * Action that activates the selection editor of one map component and keeps
 * track of its application pane and editor panel.
 */
class SelectionEditorAddOnState extends BaseAction {

  /**
   * A non-null pane means the editor is active. Both attachApplicationPane and
   * AppPaneDisposeListener write this field directly.
   */
  ApplicationPane applicationPane;
  private PaneFactory appLayout;
  ILcyLucyEnv fLucyEnv;
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  SelectionEditorPanel panel;
  /**
   * Changed only through updateActiveState, so that each change fires an "active" property event.
   */
  private boolean active = false;
  private final ALcyProperties actionSource;
  /**
   * Prepended to "applicationPane.appTitle" to look up the title pattern in actionSource.
   */
  private final String titleKeyPrefix;

  public SelectionEditorAddOnState(ALcyProperties aActionSource, String aTitleKeyPrefix) {
    super();
    putValue(Action.NAME, Language.getString("Editor"));
    actionSource = aActionSource;
    titleKeyPrefix = aTitleKeyPrefix;
  }

  public ApplicationPane getApplicationPane() {
    return applicationPane;
  }

  /**
   * Lets a pane created elsewhere take over. The active flag and the map-based title are
   * recomputed from it.
   */
  public void attachApplicationPane(ApplicationPane aPane) {
    applicationPane = aPane;
    updateActiveState();
    updateTitle(null);
  }

  public PaneFactory getAppLayout() {
    return appLayout;
  }

  public void setAppLayout(PaneFactory aLayout) {
    appLayout = aLayout;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap) {
    mapComponent = aMap;
    updateTitle(null);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aNewActive) {
    // Setting the current state again does nothing, so a second activation never builds a second
    // panel.
    if (isActive() != aNewActive) {
      if (aNewActive) {
        AppPaneDisposeListener disposer = new AppPaneDisposeListener(this);
        // Uses the current ILcyLucyEnv and map component, so setLucyEnv and setMapComponent must be
        // called before activating. The panel is attached to the map before the pane exists, so
        // the first title can use its customizer.
        panel = new SelectionEditorPanel(getLucyEnv(), this);
        // This undo listener is removed again by AppPaneDisposeListener when the pane goes away.
        panel.addUndoableListener(fLucyEnv.getUndoManager());
        panel.setMapComponent(mapComponent);
        applicationPane = ApplicationPaneFactory2.create(panel, actionSource, titleKeyPrefix, fLucyEnv, disposer);
        updateTitle(panel.getCustomizerPanel());
      } else {
        // The pane field is cleared only by the disposal callback. updateActiveState below
        // therefore reports inactive only once that callback has run.
        applicationPane.disposeApp();
      }
      updateActiveState();
    }
  }

  /**
   * For example, when the pane goes from null to a value, active flips to true and an event with
   * old value false and new value true is fired.
   */
  final void updateActiveState() {
    boolean newActive = applicationPane != null;
    if (newActive != active) {
      active = newActive;
      firePropertyChange("active", !active, active);
    }
  }

  /**
   * Does nothing while no pane exists.
   */
  void updateTitle(ILcyCustomizerPanel aPanel) {
    ApplicationPane pane = getApplicationPane();
    ILcyGenericMapComponent map = getMapComponent();
    if (pane != null) {
      String titlePattern = Language.getString(actionSource.getString(titleKeyPrefix + "applicationPane.appTitle", "Object Properties ({0})"));
      String newTitle;
      // Without a named customizer, the map name fills the pattern. With the default pattern left
      // unchanged by Language.getString and a map named Main, the title becomes "Object Properties
      // (Main)".
      if (aPanel == null || aPanel.getValue(Action.NAME) == null) {
        newTitle = map != null ? new MessageFormat(titlePattern).format(new Object[]{map.getMapName()}) : titlePattern;
      } else {
        newTitle = (String) aPanel.getValue(Action.NAME);
      }
      pane.setAppTitle(newTitle);
    }
  }
}

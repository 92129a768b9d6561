/*
 * Holds whether the selection editor is active for one map component, and the application pane
 * that shows it. The editor counts as active exactly while a pane is set, and each change of that
 * fires an "active" property change. Activation builds a SelectionEditorPanel wired to the undo
 * manager and wraps it in a pane. Deactivation disposes the pane, and the owner callback then
 * detaches the panel and clears the pane. setLucyEnv must be called before activation; the panel
 * binds to the map component set at that moment, and later setMapComponent calls only retitle.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.internal.lucy.gui.ApplicationPaneBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.text.MessageFormat;
import java.util.EventObject;

import javax.swing.Action;

class SelectionEditorState extends ALcyActiveSettable {
  private ILcyApplicationPane applicationPane;
  private ILcyApplicationPaneFactory applicationPaneFactory;
  private ILcyLucyEnv fLucyEnv;
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;
  private SelectionEditorPanel selectionEditorPanel;
  private boolean active = false;
  /**
   * The properties and prefix give the title pattern under prefix + "applicationPane.appTitle" and
   * also configure the pane builder.
   */
  private final ALcyProperties properties;
  private final String prefix;

  public SelectionEditorState(ALcyProperties aProperties, String aPrefix) {
    putValue(Action.NAME, TLcyLang.getString("Editor"));
    properties = aProperties;
    prefix=aPrefix;
  }

  public ILcyApplicationPane getApplicationPane() {
    return applicationPane;
  }

  /**
   * Setting a pane directly also updates the active flag and resets the title to the map-name
   * form.
   */
  public void setApplicationPane(ILcyApplicationPane aApplicationPane) {
    applicationPane = aApplicationPane;
    updateActive();
    updateTitle(null);
  }

  public ILcyApplicationPaneFactory getApplicationPaneFactory() {
    return applicationPaneFactory;
  }

  public void setApplicationPaneFactory(ILcyApplicationPaneFactory aApplicationPaneFactory) {
    applicationPaneFactory = aApplicationPaneFactory;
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

  public void setMapComponent(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    mapComponent = aMapComponent;

    updateTitle(null);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // Requesting the current state is a no-op, so a repeated setActive(true) never builds a second
    // pane.
    if (isActive() != aActive) {
      if (aActive) {
        AppPaneOwner owner = new AppPaneOwner();

        selectionEditorPanel = new SelectionEditorPanel(getLucyEnv(), this);
        selectionEditorPanel.addUndoableListener(fLucyEnv.getUndoManager());
        selectionEditorPanel.setMapComponent(mapComponent);
        applicationPane = ApplicationPaneBuilder.createApplicationPane(selectionEditorPanel, properties, prefix, fLucyEnv,owner);
        updateTitle(selectionEditorPanel.getCustomizerPanel());
      } else {
        // The flag only clears in updateActive once applicationPane is null, which AppPaneOwner
        // does when the pane reports disposal.
        applicationPane.disposeApp();
      }
      updateActive();
    }
  }

  /**
   * Active is derived from whether a pane is set, and the event fires only on a real change, with
   * the old value being the negation of the new one.
   */
  private void updateActive() {
    boolean isActive = (applicationPane != null);
    if (isActive != active) {
      active = isActive;
      firePropertyChange("active", !active, active);
    }
  }

  /**
   * Does nothing without a pane. A non-null "Name" value of the customizer panel wins. Otherwise
   * the pattern is formatted with the map name: for example, the default "Object Properties ({0})"
   * with map name "Roads" gives "Object Properties (Roads)". With neither, the raw pattern is used
   * unformatted.
   */
  void updateTitle(ILcyCustomizerPanel aCustomizerPanel) {
    ILcyApplicationPane applicationPane = getApplicationPane();
    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = getMapComponent();
    if (applicationPane != null) {
      String title = TLcyLang.getString(properties.getString(prefix + "applicationPane.appTitle", "Object Properties ({0})"));
      if (aCustomizerPanel != null && aCustomizerPanel.getValue("Name") != null) {
        title = (String) aCustomizerPanel.getValue("Name");
      } else if (mapComponent != null) {
        MessageFormat messageFormat = new MessageFormat(title);
        title = messageFormat.format(new Object[]{mapComponent.getMapName()});
      }
      applicationPane.setAppTitle(title);
    }
  }

  /**
   * On disposal it clears the pane first, then detaches the panel from its map and from the undo
   * manager. The null check keeps a repeated notification from running this twice.
   */
  private class AppPaneOwner implements ILcyApplicationPaneOwner {
    @Override
    public void applicationPaneDisposing(EventObject aEvent) {
      if (applicationPane != null) {
        applicationPane = null;
        selectionEditorPanel.setMapComponent(null);
        selectionEditorPanel.removeUndoableListener(fLucyEnv.getUndoManager());
        selectionEditorPanel = null;
        updateActive();
      }
    }
  }
}

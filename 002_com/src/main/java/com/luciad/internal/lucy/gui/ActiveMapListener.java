package com.luciad.internal.lucy.gui;

import com.luciad.gui.EdtUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* Tracks when a map gains focus and sets it as active.
*/
class ActiveMapListener extends MouseAdapter implements MapManagerListener, FocusListener, ChangeListener {

  /**
   * May be null; every use checks it first.
   */
  TLcyCombinedMapManager activeMapView;


  public TLcyCombinedMapManager getActiveMapView() {
    return this.activeMapView;
  }

  /**
   * Focus listeners are moved from the old manager's components to the new one's, so focus events
   * only come from the current manager.
   */
  public void setActiveMapView(TLcyCombinedMapManager aActiveMapView) {
    // unregister old manager
    if (this.activeMapView != null) {
      this.activeMapView.removeMapManagerListener(this);
      List tMapComponents = this.activeMapView.getMapComponents();
      for (int i = 0, iMax = tMapComponents.size(); i < iMax; ++i) {
        ILcyGenericMapComponent tMapComponent = (ILcyGenericMapComponent) tMapComponents.get(i);
        detachFocus(tMapComponent);
      }
    }

    // register new manager
    this.activeMapView = aActiveMapView;
    if (this.activeMapView != null) {
      this.activeMapView.addMapManagerListener(this);
      List tMapComponents = this.activeMapView.getMapComponents();
      for (int i = 0, iMax = tMapComponents.size(); i < iMax; ++i) {
        ILcyGenericMapComponent tMapComponent = (ILcyGenericMapComponent) tMapComponents.get(i);
        attachFocus(tMapComponent);
      }
    }
  }

  private void attachFocus(ILcyGenericMapComponent aMapComponent) {
    if (aMapComponent.getComponent() != null) {
      aMapComponent.getComponent().addFocusListener(this);
    }
    if (aMapComponent.getFocusTarget() instanceof Component) {
      ((Component) aMapComponent.getFocusTarget()).addFocusListener(this);
    }
  }


  private void detachFocus(ILcyGenericMapComponent aMapComponent) {
    if (aMapComponent.getComponent() != null) {
      aMapComponent.getComponent().removeFocusListener(this);
    }
    if (aMapComponent.getFocusTarget() instanceof Component) {
      ((Component) aMapComponent.getFocusTarget()).removeFocusListener(this);
    }
  }


  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent aEvent) {
    // Type 0 means a map was added and type 1 means one was removed.
    if (aEvent.getId() == 0) {
      // when a new map is added, make it the active map if it is still managed
      ILcyGenericMapComponent tMapComponent = aEvent.getMapComponent();
      if (!EventQueue.isDispatchThread()) {
        com.luciad.internal.lucy.gui.TabbedPaneManager.sLogger.warn("mapManagerChanged: not on dispatch thread, might cause active map property change event to occur before map component added event", this);
      }
      // Activation happens later, so it is skipped if the map was removed before the task runs.
      EdtUtil.invokeOnEdt(new DeselectMapTask(this, aEvent, tMapComponent));

      attachFocus(tMapComponent);
    }
    else if (aEvent.getId() == 1) {
      detachFocus(aEvent.getMapComponent());
      if (this.activeMapView != null) {
        this.activeMapView.findAndSetNewActiveMap();
      }
    }
  }


  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    if (aEvent.getId() == 0) {
      // when a new map is added, make it the active map if it is still managed
      ILcyMapComponent tMapComponent = aEvent.getMapComponent();
      if (!EventQueue.isDispatchThread()) {
        com.luciad.internal.lucy.gui.TabbedPaneManager.sLogger.warn("mapManagerChanged: not on dispatch thread, might cause active map property change event to occur before map component added event", this);
      }
      EdtUtil.invokeOnEdt(new DeselectMapComponentTask(this, aEvent, tMapComponent));

      attachFocus(tMapComponent);
    }
    else if (aEvent.getId() == 1) {
      detachFocus(aEvent.getMapComponent());
      if (this.activeMapView != null) {
        this.activeMapView.findAndSetNewActiveMap();
      }
    }
  }

  @Override
  public void stateChanged(ChangeEvent aChangeEvent) {
    selectMapForPane((JTabbedPane)aChangeEvent.getSource());
  }

  @Override
  public void mouseClicked(MouseEvent aEvent) {
    selectMapForPane((JTabbedPane)aEvent.getSource());
  }


  private void selectMapForPane(JTabbedPane aPane) {
    if (this.activeMapView != null) {
      Component tSelectedTab = aPane.getSelectedComponent();
      // Searches at most three levels below the selected tab for a map component.
      ILcyGenericMapComponent tMapComponent = findMapComponent(this.activeMapView, tSelectedTab, 3);

      if (tMapComponent != null) {
        this.activeMapView.setActiveMapComponent(tMapComponent);
      }
    }
  }


  /**
   * Returns the first match in depth-first order, or null once the depth runs out.
   */
  private ILcyGenericMapComponent findMapComponent(TLcyCombinedMapManager aManager, Component aComponent, int aDepth) {
    // ensure that we don't spend too much time recursing into this component tree
    if (aDepth <= 0) return null;

    // first of all, see if the current component matches any of our map components.
    List tMapComponents = aManager.getMapComponents();
    for (int i = 0, iMax = tMapComponents.size(); i < iMax; ++i) {
      if (aComponent == ((ILcyGenericMapComponent) tMapComponents.get(i)).getComponent()) {
        // we found it! Return the map component.
        return (ILcyGenericMapComponent) tMapComponents.get(i);
      }
    }

    // none of our map components matches the component we're currently checking, so let's see if its a container
    if (aComponent instanceof Container) {
      // It's a container; let's look for matches in the contents of the container
      Container tContainer = (Container) aComponent;
      for (int i = 0, iMax = tContainer.getComponentCount(); i < iMax; ++i) {
        ILcyGenericMapComponent tMapComponent = findMapComponent(aManager, tContainer.getComponent(i), aDepth - 1);
        if (tMapComponent != null) {
          // found a match at an inner level: return it
          return tMapComponent;
        }
      }
    }

    // no match found at this level
    return null;
  }

  @Override
  public void focusGained(FocusEvent aEvent) {
    if (this.activeMapView != null) {
      Object tSource = aEvent.getSource();
      List tMapComponents = this.activeMapView.getMapComponents();
      for (int i = 0, iMax = tMapComponents.size(); i < iMax; ++i) {
        ILcyGenericMapComponent tMapComponent = (ILcyGenericMapComponent) tMapComponents.get(i);
        // A focus event from the map component itself, its component, or its focus target makes
        // that map the active one.
        if (tSource == tMapComponent
            || tSource == tMapComponent.getComponent()
            || tSource == tMapComponent.getFocusTarget()) {
          this.activeMapView.setActiveMapComponent(tMapComponent);
        }
      }
    }
  }

  @Override
  public void focusLost(FocusEvent aEvent) {
  }

}

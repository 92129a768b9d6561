/*
 * Finds the vertical view component inside an application pane and hands a restored pane back to
 * the vertical view add-on. createContent walks the pane's Swing tree depth-first, matching each
 * component by identity against the manager's registered vertical view components; createOwner
 * supplies the owner type that restoreContent casts to before passing pane, owner and content to
 * the add-on.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.internal.lucy.workspace.ContentPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.awt.Component;
import java.awt.Container;

class VerticalViewWorkspace extends ContentPaneCodec {

  private TLcyVerticalViewManager verticalViewManager;
  private TLcyVerticalViewAddOn fVerticalViewAddOn;

  public VerticalViewWorkspace(String aId,
                               String aSkinPrefix,
                               ILcyLucyEnv aLucyEnv,
                               int aAppPaneLocation,
                               TLcyVerticalViewManager aVerticalViewManager,
                               TLcyVerticalViewAddOn aVerticalViewAddOn) {
    super(aId, aSkinPrefix, aLucyEnv, aAppPaneLocation);
    verticalViewManager = aVerticalViewManager;
    fVerticalViewAddOn = aVerticalViewAddOn;
  }

  @Override
  protected Object createContent(ILcyApplicationPane aPane) {
    return findVerticalViewComponent(aPane);
  }

  /**
   * Checks the candidate itself first, then recurses into container children in order, so the
   * first match in depth-first order wins; an application pane is unwrapped to its content pane.
   * Returns null when nothing matches.
   */
  private Component findVerticalViewComponent(Object aComponentCandidate) {
    if (aComponentCandidate instanceof Component) {
      Component candidate = (Component) aComponentCandidate;
      int componentIndex = indexOfVerticalView(candidate);
      if (componentIndex >= 0) {
        return candidate;
      }
    }

    if (aComponentCandidate instanceof Container) {
      Container container = (Container) aComponentCandidate;
      int count = container.getComponentCount();
      for (int i = 0; i < count; i++) {
        Component component = container.getComponent(i);
        Component verticalViewComponent = findVerticalViewComponent(component);
        if (verticalViewComponent != null) {
          return verticalViewComponent;
        }
      }
      return null;
    } else if (aComponentCandidate instanceof ILcyApplicationPane) {
      return findVerticalViewComponent(((ILcyApplicationPane) aComponentCandidate).getAppContentPane());
    } else {
      return null;
    }
  }

  /**
   * Compares by reference, not equals, and returns -1 when the component is not one of the
   * manager's vertical views, e.g. with no registered views the loop never runs.
   */
  private int indexOfVerticalView(Component aComponentCandidate) {
    int count = verticalViewManager.getVerticalViewComponentCount();
    for (int i = 0; i < count; i++) {
      if (aComponentCandidate == verticalViewManager.getVerticalViewComponent(i)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Must produce a VerticalViewPaneOwner, since restoreContent casts the owner to that type.
   */
  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    return new VerticalViewPaneOwner();
  }

  @Override
  protected void restoreContent(ILcyApplicationPane aPane,
                                    ILcyApplicationPaneOwner aOwner,
                                    Object aAppObj) {
    // The casts require that the owner was made by createOwner and that the content is a
    // component, such as the one returned by createContent.
    fVerticalViewAddOn.configureApplicationPane(aPane, (VerticalViewPaneOwner) aOwner, (Component) aAppObj);
  }
}

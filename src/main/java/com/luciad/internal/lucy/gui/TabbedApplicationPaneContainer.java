/*
 * Shows components either as the sole child of a plain container or as tabs of a tabbed pane,
 * switching as the child count changes. A current-container field records which one is in use. In
 * single-child mode, title, icon and tooltip live in fields and are handed over as tab properties
 * when tabs take over. A second add puts the tabbed pane into the plain container and moves the
 * first child into it; falling back to one tab reverses this. Both switches go through
 * collapseToSingleChild, and removals made directly on the tabbed pane are caught by a container
 * listener.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import java.awt.Component;
import java.awt.Container;
import java.awt.IllegalComponentStateException;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * <p>Provides functionality to add and remove components as tabs, using either a
 * {@link java.awt.Container} that holds a single child or a {@link javax.swing.JTabbedPane}
 * that holds multiple tabs.
 * </p>
 *
 * <p>If a component is added while the single-child container already holds one, the
 * tabbed pane is placed in the single-child container and both components are added as
 * tabs. When only one tab is left, the single-child container is used again.
 * </p>
 */
public class TabbedApplicationPaneContainer {

  /**
   * Holds either the lone child itself or, in multi-child mode, the tabbed pane as its only child.
   */
  private Container singleChildContainer;
  private JTabbedPane multiChildContainer;
  /**
   * Always the same object as one of the two containers above; most methods branch on which one it
   * is.
   */
  private Container currentContainer;

  /**
   * Tab properties of the lone child in single-child mode, kept so they can be applied when that
   * child becomes a tab.
   */
  private String singleChildTitle;
  private Icon singleChildIcon;
  private String singleChildTooltip;

  /**
   * Constructs the container.
   * <code>aSingleChildContainer</code> and <code>aMultiChildContainer</code> may not both be <code>null</code>.
   *
   * @param aSingleChildContainer a container in which only one direct child is supported or <code>null</code>.
   * @param aMultiChildContainer  a tabbed pane container in which multiple tabs can be added or <code>null</code>.
   */
  public TabbedApplicationPaneContainer(Container aSingleChildContainer, JTabbedPane aMultiChildContainer) {
    // With only one container given, no switching ever happens: collapseToSingleChild is only
    // reached when both are non-null.
    if (aSingleChildContainer == null && aMultiChildContainer == null) {
      throw new IllegalArgumentException("aSingleChildContainer and aMultiChildContainer cannot both be null");
    }
    singleChildContainer = aSingleChildContainer;
    multiChildContainer = aMultiChildContainer;
    // The plain container is preferred as the starting container when both are given.
    currentContainer = singleChildContainer != null ? singleChildContainer : multiChildContainer;
    if (multiChildContainer != null) {
      multiChildContainer.addContainerListener(new ContainerAdapter() {
        public void componentAdded(ContainerEvent e) {
        }

        // Catches tabs removed from the tabbed pane by other code than removeTab.
        public void componentRemoved(ContainerEvent e) {
          // The tabbed pane has to be collapsed to a simple container if it contains only one child.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              // Re-checked inside the deferred run because the mode or child count may have
              // changed by then; after removeTab has already switched to the plain container, this
              // does nothing.
              if (currentContainer == multiChildContainer && currentContainer.getComponentCount() == 1 && singleChildContainer != null) {
                collapseToSingleChild();
              }
            }
          });
        }
      });
    }
  }

  public Container getSingleChildContainer() {
    return singleChildContainer;
  }

  public JTabbedPane getMultiChildContainer() {
    return multiChildContainer;
  }

  public void addTab(String aTitle, Component aTabApplicationPane) {
    // Casts pick the overload with an ILcdIcon and a String tooltip for the null arguments.
    addTabWithIcon(aTitle, (ILcdIcon) null, aTabApplicationPane, (String) null);
  }

  public void addTabWithIcon(String aTitle, ILcdIcon aIcon, Component aTabApplicationPane, String aTooltip) {
    // If the current container is singleChildContainer and it already contains
    // a component, the container should switch to multiChildContainer
    if (currentContainer == singleChildContainer &&
        currentContainer.getComponentCount() == 1 &&
        multiChildContainer != null) {
      // Must run before addTabInternal, which in plain-container mode would otherwise call
      // removeAll and drop the existing child. Example: the plain container holds A; adding B
      // moves A into the tabbed pane, puts the tabbed pane in the plain container, then adds B as
      // a second tab.
      collapseToSingleChild();
    }
    // The ILcdIcon is wrapped in a Swing Icon for the tabbed pane; null stays null.
    addTabInternal(aTitle, aIcon == null ? null : new TLcdSWIcon(aIcon), aTabApplicationPane, aTooltip);
  }

  public void removeTab(Component aTabApplicationPane) {
    removeFromCurrent(aTabApplicationPane);
    // Example: tabs A and B, removeTab(A) leaves one child, so B moves back into the plain
    // container with its tab title, icon and tooltip.
    if ((currentContainer == multiChildContainer) && (currentContainer.getComponentCount() == 1) &&
        (singleChildContainer != null)) {
      collapseToSingleChild();
    }
  }

  public Component[] getTabComponents() {
    // In multi-child mode these are the tabbed pane's children, not the plain container's.
    return currentContainer.getComponents();
  }

  public boolean containsTab(Component aTabApplicationPane) {
    if (currentContainer == singleChildContainer) {
      if (singleChildContainer.getComponentCount() > 0) {
        // Compares with equals, whereas containsComponent compares by identity.
        return singleChildContainer.getComponent(0).equals(aTabApplicationPane);
      }
      return false;
    }
    return (multiChildContainer.indexOfComponent(aTabApplicationPane) != -1);
  }

  public Component getSelectedTab() {
    if (currentContainer == singleChildContainer) {
      if (currentContainer.getComponentCount() > 0) {
        return currentContainer.getComponent(0);
      }
      return null;
    }
    return multiChildContainer.getSelectedComponent();
  }

  public void setSelectedTab(Component aTabApplicationPane) {
    if (currentContainer == multiChildContainer) {
      // In plain-container mode the lone child is already the selected one, so nothing is done.
      multiChildContainer.setSelectedComponent(aTabApplicationPane);
    }
  }

  // Moves the only child over to the other container and makes that one current.
  private void collapseToSingleChild() {
    // Precondition: exactly one child, otherwise IllegalComponentStateException.
    if (currentContainer.getComponentCount() != 1) {
      throw new IllegalComponentStateException("Child count must be 1");
    }
    Component child = currentContainer.getComponent(0);
    // Title, icon and tooltip must be read before the child is removed, because the tabbed-pane
    // lookups return null once its index is -1.
    String title = getTabTitle(child);
    Icon icon = getTabIcon(child);
    String tooltip = getTabTooltip(child);
    currentContainer.remove(child);
    // The switch goes both ways: from the plain container to the tabbed pane or back.
    if (currentContainer == singleChildContainer) {
      singleChildContainer.add(multiChildContainer);
      currentContainer = multiChildContainer;
    } else {
      singleChildContainer.remove(multiChildContainer);
      currentContainer = singleChildContainer;
    }
    // Re-adds the child to the container that is now current, carrying over its title, icon and
    // tooltip.
    addTabInternal(title, icon, child, tooltip);
  }

  public void setTabEnabled(Component aTabApplicationPane, boolean aEnabled) {
    if (currentContainer == multiChildContainer) {
      int index = multiChildContainer.indexOfComponent(aTabApplicationPane);
      if (index != -1) {
        // In plain-container mode, and for components that are not tabs, the call is ignored.
        multiChildContainer.setEnabledAt(index, aEnabled);
      }
    }
  }

  public boolean isTabEnabled(Component aTabApplicationPane) {
    if (currentContainer == multiChildContainer) {
      int index = multiChildContainer.indexOfComponent(aTabApplicationPane);
      if (index != -1) {
        return multiChildContainer.isEnabledAt(index);
      }
      return false;
    }
    // A lone child in the plain container counts as enabled; in tab mode a component that is not a
    // tab counts as disabled.
    return true;
  }

  private String getTabTitle(Component aTab) {
    if (currentContainer == singleChildContainer) {
      // In plain-container mode aTab is not checked; the stored title is returned for any
      // component.
      return singleChildTitle;
    }
    int index = multiChildContainer.indexOfComponent(aTab);
    if (index != -1) {
      return multiChildContainer.getTitleAt(index);
    }
    return null;
  }

  public void setTabTitle(Component aTabApplicationPane, String aTitle) {
    if (currentContainer == singleChildContainer) {
      // Only stored in plain-container mode; it shows up once the child becomes a tab.
      singleChildTitle = aTitle;
    } else {
      int index = multiChildContainer.indexOfComponent(aTabApplicationPane);
      if (index != -1) {
        multiChildContainer.setTitleAt(index, aTitle);
      }
    }
  }

  private Icon getTabIcon(Component aTab) {
    if (currentContainer == singleChildContainer) {
      return singleChildIcon;
    }
    int index = multiChildContainer.indexOfComponent(aTab);
    if (index != -1) {
      return multiChildContainer.getIconAt(index);
    }
    return null;
  }

  public void setTabIcon(Component aTabApplicationPane, ILcdIcon aIcon) {
    // Wrapped once up front so both branches get the same Swing icon; null clears the icon.
    TLcdSWIcon icon_sw = aIcon == null ? null : new TLcdSWIcon(aIcon);
    if (currentContainer == multiChildContainer) {
      int index = multiChildContainer.indexOfComponent(aTabApplicationPane);
      if (index != -1) {
        multiChildContainer.setIconAt(index, icon_sw);
      }
    } else {
      singleChildIcon = icon_sw;
    }
  }

  private String getTabTooltip(Component aTab) {
    if (currentContainer == singleChildContainer) {
      return singleChildTooltip;
    }
    int index = multiChildContainer.indexOfComponent(aTab);
    if (index != -1) {
      return multiChildContainer.getToolTipTextAt(index);
    }
    return null;
  }

  public void setTabTooltip(Component aTabApplicationPane, String aTooltip) {
    // The component's own tooltip is set in both modes, besides the tab tooltip or the stored
    // field.
    if (aTabApplicationPane instanceof JComponent) {
      ((JComponent) aTabApplicationPane).setToolTipText(aTooltip);
    }
    if (currentContainer == multiChildContainer) {
      int index = multiChildContainer.indexOfComponent(aTabApplicationPane);
      if (index != -1) {
        multiChildContainer.setToolTipTextAt(index, aTooltip);
      }
    } else {
      singleChildTooltip = aTooltip;
    }
  }

  private void addTabInternal(String aTitle, Icon aIcon, Component aTabApplicationPane, String aTooltip) {
    if (currentContainer == singleChildContainer) {
      if (singleChildContainer.getComponentCount() > 0) {
        // Replaces any existing child, since this container takes only one.
        singleChildContainer.removeAll();
      }
      singleChildContainer.add(aTabApplicationPane);
      singleChildTitle = aTitle;
      singleChildIcon = aIcon;
      singleChildTooltip = aTooltip;
    } else {
      // A component already in the tabbed pane is removed first, so adding it again does not keep
      // the old tab.
      if (containsComponent(multiChildContainer, aTabApplicationPane)) {
        multiChildContainer.remove(aTabApplicationPane);
      }
      multiChildContainer.addTab(aTitle, aTabApplicationPane);
      multiChildContainer.addTab(aTitle, aIcon, aTabApplicationPane, aTooltip);
    }
  }

  private boolean containsComponent(Container aContainer, Component aComponentToLookFor) {
    Component[] components = aContainer.getComponents();
    for (int i = 0; i < components.length; i++) {
      Component component = components[i];
      // Identity check, so a different but equal component does not match.
      if (component == aComponentToLookFor) {
        return true;
      }
    }
    return false;
  }

  private void removeFromCurrent(Component aTabApplicationPane) {
    currentContainer.remove(aTabApplicationPane);
    // Repaints so the area of the removed child is redrawn.
    currentContainer.repaint();
  }
}

package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
 * Utilities for examining or manipulating trees of nested swing components. Such trees occur frequently e.g. in Lucy applications and samples.
 * <p>
 * The methods in this class will frequently retrieve values from Swing components by invoking methods on Components that tend to require certain threads like the event queue thread. Make sure you know what
 * thread it is in your application, it is typically not the same thread that invokes main.
 */
public final class ComponentTreeUtil {

  private ComponentTreeUtil() {
  }

  /**
   * The returned runnable blocks until aRunnable has run on the event dispatch thread, so calling
   * it from that thread itself must be supported by TLcdAWTUtil.
   */
  public static java.lang.Runnable wrapInvokeAndWait( final Runnable aRunnable ) {
    return new Runnable() {
      public void run() {
        TLcdAWTUtil.invokeAndWait( aRunnable );
      }
    };
  }

  /**
   * The returned runnable only schedules aRunnable on the event thread and returns at once.
   */
  public static java.lang.Runnable wrapInvokeLater( final Runnable aRunnable ) {
    return new Runnable() {
      public void run() {
        TLcdAWTUtil.invokeLater( aRunnable );
      }
    };
  }

  /**
   * Returns a string containing a description of the given component tree.
   *
   * @param aContainer any Component
   * @return String a tree representation of the component's descendants
   */
  public static String dumpComponentTree(final Component aContainer) {

    final StringBuilder b = new StringBuilder();

    visitComponents(aContainer, new ComponentVisitor() {
      public void visit(Component aComponent, int aDepth) {
        Dimension pref = aComponent.getPreferredSize();
        for (int i = 0; i < aDepth; ++i) {
          b.append("  ");
        }
        // Holds the fully qualified class name, not the simple name.
        String simpleName = aComponent.getClass().getName();
        b.append(String.format("%s, pref: %dx%d px, size: %dx%d px, visible: %b%n", simpleName, pref.width, pref.height, aComponent.getWidth(), aComponent.getHeight(),
                               aComponent.isVisible()));
      }
    });
    b.append(String.format("%n"));
    return b.toString();
  }

  public static interface ComponentVisitor {
    public void visit(Component aComponent, int aDepth);
  }

  public static void visitComponents(Component aComponent, ComponentVisitor aVisitor) {
    ComponentTreeUtil.visitComponentTree(aComponent, 0, aVisitor);
  }

  /**
   * Depth-first, pre-order walk: a parent is visited before its children, each child one level
   * deeper.
   */
  private static void visitComponentTree(Component aComponent, int aDepth, ComponentVisitor aVisitor) {
    aVisitor.visit(aComponent, aDepth);
    Component[] components = new Component[0];
    // Components held by this toolbar are taken from getComponentsRRI instead of getComponents.
    if (aComponent instanceof TLcyAlwaysFitJToolBar) {
      TLcyAlwaysFitJToolBar tb = (TLcyAlwaysFitJToolBar) aComponent;
      components = tb.getComponentsRRI();
    }
    else if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      components = container.getComponents();
    }
    for (Component child : components) {
      visitComponentTree(child, aDepth + 1, aVisitor);
    }
  }
}

package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import java.awt.Component;
import java.awt.Container;


/**
 * Dumps the tree of children of a given component and its descendants.
 */
public final class ComponentTreeDumper {

  private ComponentTreeDumper() {
  }

  /**
   * Wraps a Runnable so that it runs through {@code TLcdAWTUtil.invokeAndWait}.
   *
   * @param aRunnable The runnable to wrap
   * @return The wrapping Runnable
   */
  public static Runnable wrapInvokeAndWait( final Runnable aRunnable ) {
    return () -> TLcdAWTUtil.invokeAndWait( aRunnable );
  }

  /**
   * Wraps a Runnable so that it runs through {@code TLcdAWTUtil.invokeLater}.
   *
   * @param aRunnable The runnable to wrap
   * @return The wrapping Runnable
   */
  public static Runnable wrapInvokeLater( final Runnable aRunnable ) {
    return () -> TLcdAWTUtil.invokeLater( aRunnable );
  }

  /**
   * Describes a component tree.
   *
   * @param aRoot the root of the tree.
   * @return the textual tree representation.
   */
  public static String describeTree( final Component aRoot ) {
    // The trailing platform line separator ends the output; each visited component already ends
    // its own line, so a dump finishes with one empty line.
    StringBuilder builder = new StringBuilder();
    traverse( aRoot, new ComponentTextVisitor( builder ) );
    builder.append( String.format( "%n" ) );
    return builder.toString();
  }

  /**
   * Traverses the component tree of the given root component.
   *
   * @param aRoot    the root of the tree, possibly not in a window hierarchy.
   * @param aVisitor the visitor
   */
  public static void traverse( Component aRoot, ComponentVisitor aVisitor ) {
    traverse( aRoot, 0, aVisitor );
  }

  /**
   * Depth-first pre-order walk: a parent is visited before its children, each child one level
   * deeper. Recursion depth equals tree depth.
   */
  private static void traverse( Component aRoot, int aDepth, ComponentVisitor aVisitor ) {
    aVisitor.visit( aRoot, aDepth );
    Component[] list = new Component[ 0 ];
    // This toolbar type is checked before Container so its getAllComponents list is walked instead
    // of getComponents.
    if ( aRoot instanceof com.luciad.lucy.gui.ExtendedToolBar ) {
      com.luciad.lucy.gui.ExtendedToolBar c = ( com.luciad.lucy.gui.ExtendedToolBar ) aRoot;
      list = c.getAllComponents();
    } else if ( aRoot instanceof Container ) {
      list = ( ( Container ) aRoot ).getComponents();
    }
    for ( Component comp : list ) {
      traverse( comp, aDepth + 1, aVisitor );
    }

  }

}

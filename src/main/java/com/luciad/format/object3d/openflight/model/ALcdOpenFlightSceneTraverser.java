package com.luciad.format.object3d.openflight.model;

/**
 * Base class for tree traversers for OpenFlight scenes. This class makes it easy to traverse
 * a scene graph. The {@link #enterSubtree(ILcdOpenFlightNode)} method can return {@code false} to
 * avoid traversing an entire sub tree. The {@code exitSubtree} method can be used if certain
 * calculations need to take place before the results can be used in the parents.
 *
 */
public abstract class ALcdOpenFlightSceneTraverser {

  /**
   * Traverses a OpenFlightNode.
   *
   * @param aOpenFlightNode The node on which to base the traversal.
   */
  public void traverseSceneGraph( ILcdOpenFlightNode aOpenFlightNode ) {
    // Children are visited only when enterSubtree returns true, and exitSubtree runs only in that
    // case too, so a pruned node gets no matching exit call.
    if ( enterSubtree( aOpenFlightNode ) ) {
      int childCount = aOpenFlightNode.getChildCount();
      for ( int i = 0; i < childCount; i++ ) {
        // Recursion depth equals tree depth; each child is fully entered and exited before the
        // next one starts.
        traverseSceneGraph( aOpenFlightNode.getChild( i ) );
      }
      // Runs after every child subtree has finished, so results gathered from the children can be
      // combined here.
      exitSubtree( aOpenFlightNode );
    }
  }

  /**
   * Called when the specified node is traversed from its parent or when it traverses one of its children.
   *
   * @param aOpenFlightNode The node to enter.
   *
   * @return True when the traversal should go deeper, false when the loop must continue with the next node.
   */
  public abstract boolean enterSubtree( ILcdOpenFlightNode aOpenFlightNode );

  /**
   * Called when all the traversing through the specified node is finished.
   *
   * @param aOpenFlightNode The node to exit.
   */
  public abstract void exitSubtree( ILcdOpenFlightNode aOpenFlightNode );

}

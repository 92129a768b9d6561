package com.luciad.internal.view.lightspeed.layer.plots.quadtree;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.util.Collection;

/**
 * Listener for changes in the plots quad tree.
 */
public interface QuadTreeListener {
  /**
   * Single-method hook with no arguments, so it can be used as a lambda or method reference.
   */
  interface Callback {
    void onChanged();
  }

  /**
   * Notification that a node has been added to the tree.
   * @param paintGroup the newly created paint group for this node
   * @param context the current {@link TLspContext context}
   */
  void addNode( TLspPaintGroup paintGroup, TLspContext context );

  /**
   * Notification that a node is removed from the tree.
   * @param paintGroup the paint group that is contained in this node
   * @param context the current {@link TLspContext context}
   */
  void removeNode( TLspPaintGroup paintGroup, TLspContext context );

  /**
   * Notifies that the given objects which are part of the given paint group need an
   * update of their cached state, because their parent paint group has changed.
   *
   * @param objects The objects to refresh
   * @param oldPaintGroup The original paint group of these objects
   * @param newPaintGroup The updated paint group of these objects
   * @param context The context during the refresh
   */
  void updateObjects( Collection<?> objects, TLspPaintGroup oldPaintGroup, TLspPaintGroup newPaintGroup, TLspContext context );

  /**
   * Notification that all nodes have been removed from the tree.
   *
   * @param context the current {@link TLspContext context}
   */
  void removeAllNodes( TLspContext context );

  /**
   * Notification that the entire tree has changed. Listeners that cache the tree can clear their
   * caches and rebuild the tree again.
   *
   * @param context the current {@link TLspContext context}
   */
  void allObjectsChanged( TLspContext context );
}

package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.ViewNode;

import java.awt.EventQueue;
import java.lang.ref.WeakReference;

import javax.swing.Timer;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Tree model listener that passes the last inserted node to its handler after a short, coalesced delay.
 */
public abstract class AbstractTreeChangeListener<S extends ILcdView, T extends ViewNode> implements TreeModelListener {
  /**
   * Inserts arriving within this many milliseconds are collapsed into a single handler
   * notification for the last one.
   */
  public static final int COALESCE_DELAY_MS = 50;

  ILcyGenericMapComponent<S, T> handler;
  private ILcyLucyEnv fLucyEnv;
  WeakReference<T> lastNode = new WeakReference<T>(null);
  /**
   * When false, inserts are still tracked but the handler is never called.
   */
  boolean notifyEnabled;
  /**
   * Fires once per restart; each new insert pushes the deadline back.
   */
  Timer coalesceTimer = new Timer(COALESCE_DELAY_MS, new TreeChangeTimerAction(this));

  /**
   * Creates a new listener, that can either actually perform refreshes by setting aNotifyEnabled to true,
   * or can do nothing when a refresh would have been performed if aNotifyEnabled would have been true.
   */
  AbstractTreeChangeListener(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<S, T> aHandler, boolean aNotifyEnabled) {
    super();
    fLucyEnv = aLucyEnv;
    handler = aHandler;
    this.notifyEnabled = aNotifyEnabled;

    coalesceTimer.setCoalesce(true);
    coalesceTimer.setRepeats(false);
  }

  /**
   * Abstract method for determining whether the given node triggers a refresh.
   */
  public abstract boolean shouldRefresh(ViewNode aChanged, ILcyGenericMapComponent<S, T> aHandler);

  public void treeNodesChanged(TreeModelEvent aEvent) {
  }

  public void treeNodesInserted(TreeModelEvent aEvent) {
    // defer the processing of this node insert until the pending events on the event thread have been dispatched
    if (!fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
      EventQueue.invokeLater(new TreeInsertRunnable(this, aEvent));
    }
  }

  public void treeNodesRemoved(TreeModelEvent aEvent) {
  }

  public void treeStructureChanged(TreeModelEvent aEvent) {
  }
}

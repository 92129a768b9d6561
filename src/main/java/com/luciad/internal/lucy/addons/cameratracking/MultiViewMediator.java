/*
 * Registers view adapters, listens to each one, and keeps one active adapter whose location,
 * pitch, yaw, roll and view distance the others are updated to. A change event from a registered
 * adapter makes that adapter active and triggers updateViewAdapters. The fUpdating flag set around
 * each update makes events caused by that update be ignored. All public methods and the listener
 * callback synchronize on the mediator.
 */
package com.luciad.internal.lucy.addons.cameratracking;

import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps view adapters in step: the active adapter leads, and the others follow it. An adapter that changes
 * by itself becomes the active one, so each view can steer the others (the 3D camera, a map object it is
 * linked to, a view point on a 2D map).
 */
public class MultiViewMediator {

  /**
   * Registration order matters: removing the active adapter promotes the one at index 0.
   */
  private final List<ViewAdapter> fAdapters = new ArrayList<ViewAdapter>();
  private final ChangeListener fChangeListener = new ChangeListener() {
    @Override
    public void stateChanged(ChangeEvent aEvent) {
      adapterChanged((ViewAdapter) aEvent.getSource());
    }
  };
  private ViewAdapter fActiveAdapter;
  /**
   * True only while updateViewAdapter is calling update on an adapter.
   */
  private boolean fUpdating;

  /**
   * Adds an adapter; the first one becomes the active one.
   */
  public synchronized void addViewAdapter(ViewAdapter aAdapter) {
    if (!fAdapters.contains(aAdapter)) {
      fAdapters.add(aAdapter);
      aAdapter.addChangeListener(fChangeListener);
    }
    // Runs even for an adapter that was already registered. Example: adding A then B with nothing
    // active makes A lead.
    if (fActiveAdapter == null) {
      fActiveAdapter = aAdapter;
    }
  }

  /**
   * Removes an adapter; when it was the active one, the first remaining adapter takes over.
   */
  public synchronized void removeViewAdapter(ViewAdapter aAdapter) {
    fAdapters.remove(aAdapter);
    aAdapter.removeChangeListener(fChangeListener);
    if (fActiveAdapter == aAdapter) {
      // Example: adapters A, B, C with B active; removing B leaves A, C and makes A active.
      fActiveAdapter = fAdapters.isEmpty() ? null : fAdapters.get(0);
    }
  }

  public synchronized ViewAdapter getActiveViewAdapter() {
    return fActiveAdapter;
  }

  public synchronized boolean isActiveViewAdapter(ViewAdapter aAdapter) {
    return fActiveAdapter == aAdapter;
  }

  /**
   * Makes the adapter lead, and the others follow it.
   */
  public synchronized void setActiveViewAdapter(ViewAdapter aAdapter) {
    // The adapter need not be registered; null turns every following update into a no-op.
    fActiveAdapter = aAdapter;
    updateViewAdapters();
  }

  /**
   * Makes all adapters follow the active one.
   */
  public synchronized void updateViewAdapters() {
    // Iterates over a copy, so an update that adds or removes adapters on this thread does not
    // disturb the loop.
    for (ViewAdapter adapter : new ArrayList<ViewAdapter>(fAdapters)) {
      updateViewAdapter(adapter);
    }
  }

  /**
   * Makes the adapter follow the active one, unless it is the active one or it is adjusting.
   */
  public synchronized void updateViewAdapter(ViewAdapter aAdapter) {
    ViewAdapter active = fActiveAdapter;
    // Skips an adapter that is adjusting, so input from the user moving it is not overwritten.
    if (active == null || aAdapter == active || aAdapter.isAdjusting()) {
      return;
    }
    ILcdPoint location = active.getLocation();
    fUpdating = true;
    try {
      aAdapter.update(location, active.getPitch(), active.getYaw(), active.getRoll(), active.getViewDistance());
    } finally {
      fUpdating = false;
    }
  }

  private synchronized void adapterChanged(ViewAdapter aAdapter) {
    // Changes that following causes are no lead of their own.
    if (fUpdating || !fAdapters.contains(aAdapter)) {
      return;
    }
    fActiveAdapter = aAdapter;
    updateViewAdapters();
  }
}

package com.luciad.internal.lucy.addons.cameratracking;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the view adapters of a camera tracking link in step. The active adapter leads: its location,
 * pitch, yaw, roll and view distance are given to all other adapters. An adapter that changes by
 * itself (a tracked object that moves, a camera that the user turns) becomes the active one, unless
 * it is adjusting. Locations are exchanged in the model reference, lon/lat/height on WGS 84.
 */
public class TrackingModel {

  private final ILcdModelReference fModelReference = new TLcdGeodeticReference();
  private final List<ViewAdapter> fViewAdapters = new ArrayList<ViewAdapter>();
  private final ChangeListener fAdapterListener = new ChangeListener() {
    @Override
    public void stateChanged(ChangeEvent aEvent) {
      ViewAdapter source = (ViewAdapter) aEvent.getSource();
      if (!fUpdating && !source.isAdjusting() && fViewAdapters.contains(source)) {
        setActiveViewAdapter(source);
      }
    }
  };
  private ViewAdapter fActiveViewAdapter;
  private boolean fUpdating;

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public void addViewAdapter(ViewAdapter aViewAdapter) {
    if (!fViewAdapters.contains(aViewAdapter)) {
      fViewAdapters.add(aViewAdapter);
      aViewAdapter.addChangeListener(fAdapterListener);
    }
  }

  public void removeViewAdapter(ViewAdapter aViewAdapter) {
    if (fViewAdapters.remove(aViewAdapter)) {
      aViewAdapter.removeChangeListener(fAdapterListener);
    }
    if (fActiveViewAdapter == aViewAdapter) {
      fActiveViewAdapter = null;
    }
  }

  public ViewAdapter getActiveViewAdapter() {
    return fActiveViewAdapter;
  }

  /**
   * Makes the given adapter (one of this model's) lead, and updates the others with its values.
   */
  public void setActiveViewAdapter(ViewAdapter aViewAdapter) {
    fActiveViewAdapter = aViewAdapter;
    updateViewAdapters();
  }

  /**
   * Updates every adapter but the active one with the active adapter's values.
   */
  public void updateViewAdapters() {
    for (ViewAdapter adapter : new ArrayList<ViewAdapter>(fViewAdapters)) {
      updateViewAdapter(adapter);
    }
  }

  /**
   * Updates the given adapter with the active adapter's values; nothing happens without an active
   * adapter or for the active adapter itself.
   */
  public void updateViewAdapter(ViewAdapter aViewAdapter) {
    ViewAdapter active = fActiveViewAdapter;
    if (active == null || active == aViewAdapter || active.getLocation() == null) {
      return;
    }
    fUpdating = true;
    try {
      aViewAdapter.update(active.getLocation(), active.getPitch(), active.getYaw(), active.getRoll(),
                          active.getViewDistance());
    } finally {
      fUpdating = false;
    }
  }
}

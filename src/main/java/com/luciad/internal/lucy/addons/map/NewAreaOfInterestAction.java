/*
 * Creates a new area of interest, places it in the map's area-of-interest layer and records the
 * addition for undo. actionPerformed names the area, fits it to the view, adds it to the layer
 * model under a write lock and makes the filter accept it. It then defers selection and activation
 * to the event dispatch thread and fires an undoable. The undoable holds the layer and the area
 * through soft references, and it removes or re-adds the area with the same lock-then-fire
 * pattern.
 */
package com.luciad.internal.lucy.addons.map;

import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.internal.lucy.map.action.FitAoiToViewAction;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.TLcyModelObjectFilter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.ref.SoftReference;

/**
 * This action adds a new area of interest to the area of interest layer of the map component.
 */
class NewAreaOfInterestAction extends UndoableAction implements ILcdUndoableSource {

  private final ILcdGXYView gxyView;
  private final TLcyModelObjectFilter modelObjectFilter;
  private final ILcyMapComponent mapComponent;

  // Generates unique names
  private static int counter = 1;


  /**
   * Each call creates a new area; nothing checks whether an equal area already exists.
   */
  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // Create AOI
    AreaOfInterest area_of_interest = new AreaOfInterest();
    // The counter is static, so numbering runs across all instances: the first two areas get the
    // suffixes (1) and (2). Feature 0 holds the translated "New" plus that number, and feature 1
    // holds a translated description.
    area_of_interest.setFeature(0, TLcyLang.getString("New") + "(" + counter++ + ")");
    area_of_interest.setFeature(1, TLcyLang.getString("New Area of Interest"));

    // Fit AOI to view and add to the layer and model
    TLcyAreaOfInterestLayer aoi_layer = mapComponent.getAreaOfInterestLayer();
    // The layer is inserted only when the main view lacks it. Fitting, by contrast, uses the view
    // passed to the constructor.
    if (!mapComponent.getMainGXYView().containsLayer(aoi_layer)) {
      mapComponent.insertGXYLayer(aoi_layer);
    }
    FitAoiToViewAction.fitAoiToView(area_of_interest, aoi_layer, gxyView);
    // The change is collected while the lock is held and is fired by fireCollectedModelChanges
    // only after try-with-resources has released the lock.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(aoi_layer.getModel())) {
      aoi_layer.getModel().addElement(area_of_interest, 1);
    }
    aoi_layer.getModel().fireCollectedModelChanges();

    // Make sure the new AOI is visible
    modelObjectFilter.changeFilter(area_of_interest, true);

    // Update the view with the new AOI
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // Selection is cleared in every layer of the view first, so afterwards only the new area
        // is selected.
        for (int i = 0; i < gxyView.layerCount(); i++) {
          gxyView.getLayer(i).clearSelection(0);
        }
        aoi_layer.selectObject(area_of_interest, true, 0);
        aoi_layer.setActiveAreaOfInterest(area_of_interest);
      }
    };
    // Selection and activation run later on the event dispatch thread, so they happen after the
    // undoable has been fired.
    EventQueue.invokeLater(runnable);

    // Add to undo list and fire
    AddAreaOfInterestUndoable undoable = new AddAreaOfInterestUndoable(getUndoName(), area_of_interest, aoi_layer);
    fireUndoableHappened(undoable);
  }

  public NewAreaOfInterestAction(ILcdGXYView aGXYView,
                                 TLcyModelObjectFilter aFilter,
                                 ILcyMapComponent aMapComponent) {
    this.gxyView = aGXYView;
    this.modelObjectFilter = aFilter;
    this.mapComponent = aMapComponent;
  }

  /**
   * Used to undo/redo the addition of an area of interest.
   */
  private static class AddAreaOfInterestUndoable extends ALinUndoable {

    /**
     * The layer and the area may be reclaimed under memory pressure. getLayer and getObject then
     * throw instead of passing null on.
     */
    private final SoftReference<ILcdLayer> layerRef;
    private final SoftReference<Object> objectRef;

    public AddAreaOfInterestUndoable(String aDisplayName, Object aObject, ILcdLayer aLayer) {
      super(aDisplayName);
      objectRef = new SoftReference<Object>(aObject);
      layerRef = new SoftReference<ILcdLayer>(aLayer);
    }

    @Override
    protected void undoImpl() throws TLcdCannotUndoRedoException {
      ILcdLayer layer = getLayer();
      Object domain_object = getObject();
      // The layer is made visible so that the undone change can be seen.
      if (!layer.isVisible()) {
        layer.setVisible(true);
      }
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(layer.getModel())) {
        layer.getModel().removeElement(domain_object, 1);
      }
      layer.getModel().fireCollectedModelChanges();
    }

    @Override
    protected void redoImpl() throws TLcdCannotUndoRedoException {
      final ILcdLayer layer = getLayer();
      final Object domain_object = getObject();
      if (!layer.isVisible()) {
        layer.setVisible(true);
      }
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(layer.getModel())) {
        layer.getModel().addElement(domain_object, 1);
      }
      layer.getModel().fireCollectedModelChanges();
      // Redo selects the area again, but unlike actionPerformed it neither clears other selections
      // nor makes the area active.
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          layer.selectObject(domain_object, true, 0);
        }
      };
      EventQueue.invokeLater(runnable);
    }

    private ILcdLayer getLayer() {
      ILcdLayer layer = layerRef.get();
      if (layer == null) {
        throw UndoUtil.layerMissingException();
      }
      return layer;
    }

    private Object getObject() {
      Object domain_object = objectRef.get();
      if (domain_object == null) {
        // A cleared area reference throws the same missing-layer exception as a cleared layer
        // reference.
        throw UndoUtil.layerMissingException();
      }
      return domain_object;
    }
  }

}

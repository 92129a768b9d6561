package com.luciad.view.lightspeed.controller.manipulation;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.snapping.ILspSnapper;
import com.luciad.view.lightspeed.editor.snapping.ILspSnapperProvider;
import com.luciad.view.lightspeed.editor.snapping.TLspSnapOperation;
import com.luciad.view.lightspeed.editor.snapping.TLspSnapperStyler;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for support of Handle.
 * <p>
 * To allow the user to snap a vertex to another position nearby,
 * set a {@link com.luciad.view.lightspeed.editor.snapping.ILspSnapperProvider}
 * using {@link #setSnapperProvider}.
 * <p>
 * You can style the visual representation of the snapper using
 * {@link #setSnapperStyler(com.luciad.view.lightspeed.style.styler.ILspStyler)}.
 * The sensitivity of the snapper can be changed using
 * {@link #setSensitivity(double)}.
 */

class ALspHandleSupport {

  protected ALspController controller;
  private ILspSnapperProvider snapperProvider;
  /**
   * The default is 9 pixels.
   */
  private static final double DEFAULT_SENSITIVITY = 9;
  private double sensitivity = DEFAULT_SENSITIVITY;
  private TLspShapePainter snapperPainter;
  private final TLspLayer snapperLayer;

  ALspHandleSupport(ALspController aControllerToSupport) {
    controller = aControllerToSupport;
    //This snapper layer is used to show all the selected geometries for the user to snap to. It is a dummy layer
    //Which is not actually part of a view. We use it only to render the snapper elements at the same time as handles
    TLcdVectorModel snappers = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("Snapper Layer", "Snapper Layer", "Snapper Layer"));
    snapperLayer = new TLspLayer(snappers, "Snapper Layer", ILspLayer.LayerType.EDITABLE) {
      @Override
      public boolean isVisible() {
        //Show this layer only if there's something we want to snap to
        return super.isVisible() && snappers.elements().hasMoreElements();
      }
    };
    //Style for the snapper elements
    ILspStyler snapperStyler = new TLspSnapperStyler();
    //Shape painter for the snapper layer
    snapperPainter = new TLspShapePainter();
    // The styler is set only for the REGULAR paint state, and no other state gets one here.
    snapperPainter.setStyler(TLspPaintState.REGULAR, snapperStyler);
    //We paint the snapper elements in the handle paint representation
    snapperLayer.addPaintRepresentation(TLspPaintRepresentation.HANDLE);
    snapperLayer.setPainter(TLspPaintRepresentation.HANDLE, snapperPainter);
  }

  /**
   * Filters the non-{@link ILspEditor#canEdit editable} objects out of the collection of
   * geometries.
   *
   * @param aGeometries     the list of objects to be considered.
   * @param aEditor         the editor to use to test every object.
   * @param aEditContext    the edit context to use when calling {@link ILspEditor#canEdit}.
   *
   * @return the new list of editable objects.
   */
  public static List<Object> filterEditable(Collection<Object> aGeometries, ILspEditor aEditor, TLspEditContext aEditContext) {
    // The edit context is copied so that setGeometry does not modify the context passed in by the
    // caller.
    TLspEditContext editContext = new TLspEditContext(aEditContext);
    // A null collection yields an empty list, never null.
    List<Object> geometriesWeCanHandle = new ArrayList<Object>(aGeometries == null ? 0 : aGeometries.size());
    if (aGeometries != null) {
      for (Object nextObject : aGeometries) {
        editContext.setGeometry(nextObject);
        // aEditor must be non-null whenever there is at least one geometry. The kept objects stay
        // in their original order.
        boolean canEdit = aEditor.canEdit(editContext);
        if (canEdit) {
          geometriesWeCanHandle.add(nextObject);
        }
      }
      return geometriesWeCanHandle;
    } else {
      return geometriesWeCanHandle;
    }
  }

  protected ALspController getController() {
    return controller;
  }

  /**
   * Sets the snapper styler. When a handle is picked for edit, the styler draws
   * the vertices of nearby objects.
   *
   * @param aStyler the styler to use when drawing potential snapper targets.
   */
  public void setSnapperStyler(ILspStyler aStyler) {
    // This replaces only the REGULAR-state styler, so it is the same one that getSnapperStyler
    // returns.
    snapperPainter.setStyler(TLspPaintState.REGULAR, aStyler);
  }

  /**
   * Returns the snapper styler.
   * @return the snapper styler.
   */
  public ILspStyler getSnapperStyler() {
    return snapperPainter.getStyler(TLspPaintState.REGULAR);
  }

  /**
   * Sets the snapper provider. This provider offers a list of potential snapper targets.
   *
   * @param aSnapperProvider the provider of potential snapper targets
   */
  public void setSnapperProvider(ILspSnapperProvider aSnapperProvider) {
    snapperProvider = aSnapperProvider;
  }

  /**
   * Returns the snapper provider.
   * @return the snapper provider.
   */
  public ILspSnapperProvider getSnapperProvider() {
    return snapperProvider;
  }

  /**
   * Returns a snapper for the current mouse position.
   *
   *
   * @param aEvent   the current mouse or touch event
   * @param aContext the view context
   *
   * @return a new {@link ILspSnapper snapper} for this movement, or <code>null</code>
   * when there isn't any.
   */
  public ILspSnapper getSnapper(AWTEvent aEvent, TLspContext aContext) {
    // Without a provider, snapping is disabled and no snapper is ever returned.
    if (snapperProvider == null) {
      return null;
    }

    return snapperProvider.getSnapper(aEvent, aContext);
  }

  /**
   * Returns the sensitivity used to recognize when the mouse is sufficiently
   * close to an edge.
   *
   * @return the sensitivity in pixels.
   */
  public double getSensitivity() {
    return sensitivity;
  }

  /**
   * Sets the sensitivity used to recognize whether the mouse is sufficiently
   * close to an edge.
   *
   * @param aSensitivity the sensitivity in pixels.
   */
  public void setSensitivity(double aSensitivity) {
    // Only negative values are rejected, so zero is accepted.
    if (aSensitivity < 0) {
      throw new IllegalArgumentException("Sensitivity must be positive! (given value: " + aSensitivity + ")");
    }
    sensitivity = aSensitivity;
  }

  /**
   * Returns the layer for the visual representation of potential snapper targets. Do not add any elements to the layer
   * yourself. Elements added will be removed upon the next update. You can, however, change the style of the
   * layer's shape painter.
   *
   * @return The layer for the visual representation of potential snapper targets
   */
  public TLspLayer getSnapperLayer() {
    return snapperLayer;
  }

  /**
   * With aClearSnapperLayer false, the new operations are added to those already shown. The given
   * list is only read here.
   */
  protected void updateSnappers(boolean aClearSnapperLayer, List<TLspSnapOperation> aSnapperVisualComponentsSFCT) {
    ILcdModel snapperModel = getSnapperLayer().getModel();
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(snapperModel)) {
      // The collected changes are fired together after the lock is released
      if (aClearSnapperLayer) {
        snapperModel.removeAllElements(1);
      }
      for (TLspSnapOperation o : aSnapperVisualComponentsSFCT) {
        snapperModel.addElement(o, 1);
      }
    }
    // This runs after the try block, so listeners are notified only once the write lock has been
    // released.
    snapperModel.fireCollectedModelChanges();
  }

  /**
   * This pairs an event with the undoables generated while it was handled. The list is stored as
   * given.
   */
  static class ProcessedEvent {
    private final AWTEvent processedEvent;
    private final List<ILcdUndoable> generatedUndoables;

    ProcessedEvent(AWTEvent aProcessedAWTEvent, final List<ILcdUndoable> aGeneratedUndoables) {
      processedEvent = aProcessedAWTEvent;
      generatedUndoables = aGeneratedUndoables;
    }

    AWTEvent getEvent() {
      return processedEvent;
    }

    List<ILcdUndoable> getUndoables() {
      return generatedUndoables;
    }
  }

  /**
   * Events arriving while acceptance is off are dropped, and acceptance starts off.
   */
  protected class MyUndoableCollector implements ILcdUndoableListener {
    private boolean acceptNewUndoables = false;
    private List<TLcdUndoableEvent> collectedUndoables = new LinkedList<TLcdUndoableEvent>();

    public void undoableHappened(TLcdUndoableEvent aEvent) {
      if (acceptNewUndoables) {
        collectedUndoables.add(aEvent);
      }
    }

    public void setAcceptNewUndoables(boolean aAcceptNewUndoables) {
      acceptNewUndoables = aAcceptNewUndoables;
    }

    /**
     * This discards the collected events without changing whether new ones are accepted.
     */
    public void flush() {
      collectedUndoables.clear();
    }

    public List<TLcdUndoableEvent> getCollectedUndoables() {
      // A copy is returned, so later additions or a flush do not affect the caller's list.
      return new ArrayList<TLcdUndoableEvent>(collectedUndoables);
    }
  }
}

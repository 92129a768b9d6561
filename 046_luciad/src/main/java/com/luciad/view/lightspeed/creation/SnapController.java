/*
 * Gives a controller its own editable paint layer, backed by a geodetic vector model, whose
 * elements are SnapCandidates drawn with a snap style. Snapper lookup is delegated to a pluggable
 * SnapperFactory, dispatched on whether the wrapped input event is AWT or JavaFX. Sensitivity is a
 * non-negative value that defaults to 9. Callers refresh the layer through replaceElements, which
 * edits the model under a write lock and fires the collected changes afterwards.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.model.BasicVectorModel;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.Locks;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditHandler;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.snapping.SnapCandidates;
import com.luciad.view.lightspeed.snapping.Snapper;
import com.luciad.view.lightspeed.snapping.SnapperFactory;
import com.luciad.view.lightspeed.snapping.SnapStyleProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.event.Event;

/**
 * Keeps a layer that displays snap information for a controller.
 */
class SnapController<T extends ALspController> {

  private static final double DEFAULT_SENSITIVITY = 9;
  private T handle;
  private SnapperFactory snapperProvider;
  private double sensitivity = DEFAULT_SENSITIVITY;
  private RenderingDelegate styleMap;
  private final ManagedPaintLayer layer;

  SnapController(T handle) {
    this.handle = handle;
    BasicVectorModel model = new BasicVectorModel(new TLcdGeodeticReference(), new com.luciad.model.ILcdModelDescriptor("Snapper Layer", "Snapper Layer", "Snapper Layer"));
    layer = new ManagedPaintLayer(model, "Snapper Layer", LayerType.EDITABLE);
    SnapStyleProvider styleProvider = new SnapStyleProvider();
    styleMap = new RenderingDelegate();
    // Only the REGULAR paint state gets a styler. setSnapperStyler overwrites this default and
    // getSnapperStyler reads it back.
    styleMap.paint(TLspPaintState.REGULAR, styleProvider);
    layer.addPaintRepresentation(TLspPaintRepresentation.HANDLE);
    layer.setPainter(TLspPaintRepresentation.HANDLE, styleMap);
  }

  /**
   * Returns a new list of the candidates the handler reports as editable, in their input order.
   * Each candidate is tested by setting it as the geometry of one copy of aContext, built once,
   * rather than of aContext itself. A null collection yields an empty list.
   */
  public static List<Object> filterEditable(Collection<Object> aCandidates, EditHandler aHandler, TLspEditContext aContext) {
    TLspEditContext context = new TLspEditContext(aContext);
    List<Object> editableCandidates = new ArrayList<>(aCandidates == null ? 0 : aCandidates.size());
    if (aCandidates != null) {
      for (Object candidate : aCandidates) {
        context.setGeometry(candidate);
        if (aHandler.canEdit(context)) {
          editableCandidates.add(candidate);
        }
      }
    }
    return editableCandidates;
  }

  protected T getHandle() {
    return handle;
  }

  public void setSnapperStyler(ILspStyler aStyler) {
    styleMap.paint(TLspPaintState.REGULAR, aStyler);
  }

  public ILspStyler getSnapperStyler() {
    return styleMap.getRepresentation(TLspPaintState.REGULAR);
  }

  public void setSnapperProvider(SnapperFactory aProvider) {
    snapperProvider = aProvider;
  }

  public SnapperFactory getSnapperProvider() {
    return snapperProvider;
  }

  public Snapper getSnapper(EventWrapper event, TLspContext aLayer) {
    // Without a factory there is no snapper, so callers must handle a null result.
    if (snapperProvider == null) {
      return null;
    } else {
      // The two lambdas handle an AWT event and a JavaFX event. Each casts its argument so the
      // matching getSnapper overload is called.
      return EventWrapper.mapEvent(event,
                                   o -> snapperProvider.getSnapper((AWTEvent) o, aLayer),
                                   o -> snapperProvider.getSnapper((Event) o, aLayer));
    }
  }

  public double getSensitivity() {
    return sensitivity;
  }

  public void setSensitivity(double aSnapperSensitivity) {
    // Zero is accepted; only negative values throw.
    if (aSnapperSensitivity < 0){
      throw new IllegalArgumentException("Sensitivity must be positive! (given value: " + aSnapperSensitivity + ")");
    }
    sensitivity = aSnapperSensitivity;
  }

  public ManagedPaintLayer getLayer2() {
    return layer;
  }

  protected void replaceElements(boolean clearLayer, List<SnapCandidates> aCandidates) {
    ILcdModel model = getLayer2().getModel();
    // Clearing and adding happen inside one write-lock scope. The collected change events are
    // fired only after the try block has closed the lock.
    try (LockHandle transaction = Locks.writeLock(model)) {
      if (clearLayer) {
        // When clearLayer is false, the new candidates are appended to the elements the layer
        // already holds.
        model.removeAllElements(1);
      }
      // An empty list with clearLayer true simply empties the layer.
      for (SnapCandidates snapCandidate : aCandidates) {
        model.addElement(snapCandidate, 1);
      }
    }
    model.fireCollectedModelChanges();
  }

  protected static final TLspPaintRepresentation HANDLE_LABEL_TYPE = TLspPaintRepresentation.getInstance("HANDLE_LABEL", 310);
}

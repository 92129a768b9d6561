/*
 * Computes intersection points in the background and then adds them to the layer chosen by
 * IntersectionAction. doInBackground pairs every selected object with every later one across all
 * layers. It asks the intersector for the points between each shape of the first object and each
 * shape of the second, and makes a new point domain object for every point. done runs on the Swing
 * event thread: it clears all selections, adds and selects the points layer by layer, and reports
 * one composite undoable through the action, or disposes of it when it cannot be undone.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.f.b_2;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.map.V;
import com.luciad.lucy.util.language.TLcyLang;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

final class IntersectionWorker<S extends com.luciad.view.ILcdLayered & com.luciad.view.ILcdView> extends SwingWorker {

  /**
   * Uses IntersectionAction's name, so the action and this worker log to the same logger.
   */
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(IntersectionAction.class.getName());
  private final IntersectionAction<S> intersectionAction;
  private final Map<com.luciad.view.ILcdLayer, List<SelectedEntry>> candidatesByLayer;
  private final b_2 intersector;
  private final com.luciad.view.ILcdLayer layer;
  private final TLcyDrawingAddOn addOn;
  private final String progressTitle;

  IntersectionWorker(IntersectionAction<S> intersectionAction, Map<com.luciad.view.ILcdLayer, List<SelectedEntry>> candidatesByLayer, b_2 intersector,
                     com.luciad.view.ILcdLayer layer, TLcyDrawingAddOn addOn, String progressTitle) {
    this.intersectionAction = intersectionAction;
    this.candidatesByLayer = candidatesByLayer;
    this.intersector = intersector;
    this.layer = layer;
    this.addOn = addOn;
    this.progressTitle = progressTitle;
  }

  /**
   * Runs on the worker thread. The call in the finally block runs even when pairing or
   * intersecting throws.
   */
  protected V computeIntersections() throws Exception {
    com.luciad.util.bh progressBar = com.luciad.util.bg.b(addOn.getLucyEnv(), this, TLcyLang.getString("Performing intersection calculations"));
    try {
      List<CandidatePair> candidatePairs = collectCandidatePairs();

      return buildResultMap(candidatePairs);
    } finally {
      progressBar.ZN(TLcyLang.getString("Intersection calculations finished"));
    }
  }

  /**
   * Merges all layers' entries into one list and forms each unordered pair once. Entries from the
   * same layer are paired too, and no entry is paired with itself. Example: 4 entries give 4·3/2 =
   * 6 pairs: (0,1), (0,2), (0,3), (1,2), (1,3) and (2,3).
   */
  private List<CandidatePair> collectCandidatePairs() {
    List<SelectedEntry> entries = new ArrayList<SelectedEntry>();
    for (List<SelectedEntry> selectedEntries : candidatesByLayer.values()) {
      entries.addAll(selectedEntries);
    }

    List<CandidatePair> result = new ArrayList<CandidatePair>();
    for (int i = 0; i < entries.size(); i++) {
      SelectedEntry entry1 = entries.get(i);
      for (int j = i + 1; j < entries.size(); j++) {
        SelectedEntry entry2 = entries.get(j);
        result.add(new CandidatePair(entry1, entry2));
      }
    }
    return result;
  }

  /**
   * Tests every shape of the first entry against every shape of the second. Example: entries
   * flattened into 2 and 3 shapes make 6 intersector calls for that pair. A null array adds
   * nothing. Each returned point becomes a new point object for the target layer's model and is
   * passed, with that layer, to the result.
   */
  private V buildResultMap(List<CandidatePair> candidatePairs) {
    V result = new V();
    for (CandidatePair candidatePair : candidatePairs) {
      List<com.luciad.shape.ILcdShape> shapes1 = candidatePair.first.shapes;
      List<com.luciad.shape.ILcdShape> shapes2 = candidatePair.second.shapes;

      for (com.luciad.shape.ILcdShape s1 : shapes1) {
        for (com.luciad.shape.ILcdShape s2 : shapes2) {
          com.luciad.shape.ILcdPoint[] intersections = intersector.j(s1, s2);
          if (intersections != null) {
            for (com.luciad.shape.ILcdPoint intersection : intersections) {
              Object model = createPointObject(intersection, layer.getModel());
              result.k(model, layer);
            }
          }
        }
      }
    }
    return result;
  }

  @Override
  protected void done() {
    // Any failure in the background computation arrives as an ExecutionException and is only
    // logged, so no points are added and the user sees no message.
    try {
      applyResults();
    } catch (InterruptedException ex) {
      logger.error(ex.getMessage(), ex);
    } catch (ExecutionException ex) {
      logger.error(ex.getMessage(), ex);
    }
  }

  private void applyResults() throws InterruptedException, ExecutionException {
    // get does not block here, because done is called after the background work has ended.
    V result = (V) get();
    if (result.size() > 0) {
      TLcdCompositeUndoable commandGroup = CommandFactory.createEmptyGroup(progressTitle);
      commandGroup.eO(false);
      // Every layer's selection is cleared first, so afterwards only the new points are selected.
      clearSelections();
      Enumeration layers = result.layers();

      List objects = new ArrayList();
      while (layers.hasMoreElements()) {
        com.luciad.view.ILcdLayer targetLayer = (com.luciad.view.ILcdLayer) layers.nextElement();
        Enumeration elements = result.bX(targetLayer);
        // The list is reused for each layer. It is copied into an array for the undoable before it
        // is cleared for the next layer.
        objects.clear();
        while (elements.hasMoreElements()) {
          Object element = elements.nextElement();
          objects.add(element);

          targetLayer.getModel().addElement(element, 1);
          targetLayer.selectObject(element, true, 1);
        }
        // One undoable per layer holds all points added to it, so undo and redo touch each point once.
        commandGroup.addUndoable(new com.luciad.internal.lucy.undo.AddObjectsUndoable("", objects.toArray(new Object[objects.size()]), targetLayer));
        // A layer's model and selection events are fired only after all of its points have been
        // added.
        targetLayer.getModel().fireCollectedModelChanges();
        targetLayer.fireCollectedSelectionChanges();
      }

      commandGroup.finish();
      // The group is reported as an undo step only when it can be undone. Otherwise it is disposed
      // of with die.
      if (commandGroup.canUndo()) {
        intersectionAction.fireUndoableHappened(commandGroup);
      } else {
        commandGroup.die();
      }
    } else if (logger.isTraceEnabled()) {
      logger.trace("No intersection points found.");
    }
  }

  private void clearSelections() {
    for (int i = 0; i < intersectionAction.getView().layerCount(); i++) {
      intersectionAction.getView().getLayer(i).clearSelection(0);
    }
  }

  /**
   * Creates a new domain object from the format's supplier with ID "point" for the given model,
   * adapts it to an editable 3D point and moves it to the intersection. The object is returned
   * without being added to any model.
   */
  private Object createPointObject(com.luciad.shape.ILcdPoint point, com.luciad.model.ILcdModel model) {
    com.luciad.shape.ILcdShape shape = addOn.getDrawingFormat().getDomainObjectSupplierWithID("point").createDomainObject(model);
    addOn.getDrawingFormat().getDomainObjectConverter().adapt(shape, model, com.luciad.shape.shape3D.ILcd3DEditablePoint.class).move3D(point);
    return shape;
  }

  @Override
  protected Object doInBackground() throws Exception {
    return computeIntersections();
  }
}

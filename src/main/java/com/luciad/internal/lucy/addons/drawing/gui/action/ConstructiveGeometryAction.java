/*
 * Keeps this action enabled only while the format bar's target layer is editable and the view's
 * current selection suits the chosen operation, and when triggered converts the selected objects
 * into shapes of the target layer's model and hands them to a background worker. Two listeners,
 * one on the view's layer tree selection and one on the format bar's "layer" property, rerun the
 * same availability check. The undo support is passed to each worker, so undoables it fires reach
 * listeners registered on this action. If conversion fails, the failure is only logged at trace
 * level and no worker is started.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Performs a constructive geometry operation on the selected shapes.
 *
 * @param <T> The type of ILcdView.
 */
public class ConstructiveGeometryAction<T extends ILcdTreeLayered & ILcdView> extends ALcdAction implements ILcdUndoableSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ConstructiveGeometryAction.class);

  private final TLcyDrawingAddOn drawingAddOn;
  private final ALcyFormatBar formatBar;
  private final T view;
  /**
   * Built once from the enum value. It supplies the display name, the minimum selection size, the
   * per-shape support test and the computation itself.
   */
  private final ConstructiveGeometryAction2 operation;
  /**
   * Uses this action as the undo source. It is shared with every worker this action starts.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * Creates an action that performs the given operation with the given type.
   * @param aDrawingAddOn The drawing add-on needed to behave correctly.
   * @param aFormatBar The format bar that indicates the layer onto which the objects should be added.
   * @param aView The view on which this action can be performed.
   * @param aOperation The type of operation that will be performed.
   */
  public ConstructiveGeometryAction(TLcyDrawingAddOn aDrawingAddOn,
                                    ALcyFormatBar aFormatBar,
                                    T aView,
                                    OperationType aOperation) {
    drawingAddOn = aDrawingAddOn;
    formatBar = aFormatBar;
    view = aView;
    // The operation must exist before the name is set and before updateEnabled runs, because both
    // read from it.
    operation = ConstructiveGeometryAction2.create(aOperation, aDrawingAddOn.getDrawingFormat());

    setName(operation.getDisplayName());
    setShortDescription(operation.getDisplayName());

    // Both listeners are registered before the first updateEnabled call, which sets the initial
    // enabled state from the current selection and layer.
    registerSelectionListener();
    registerLayerListener();
    updateEnabled();
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    try {
      // The selection is gathered again when the action fires rather than cached from the last
      // enablement check.
      List<TLcyDomainObjectContext> currentViewSelection = getSelectedDomainObjects();
      List<ILcdShape> shapes = convertSelectionToShapes(currentViewSelection);
      // The target layer is read from the format bar now, so the worker keeps adding to this layer
      // even if the format bar switches layers while it runs.
      ConstructiveGeometryWorker<T> worker = new ConstructiveGeometryWorker<>(operation, shapes, formatBar.getLayer(), view, undoSupport, drawingAddOn.getLucyEnv());
      // Returns at once; the result is applied later in the worker's done method.
      worker.execute();
    } catch (TLcdOutOfBoundsException | IllegalArgumentException outOfBoundsException) {
      // Any shape that cannot be converted aborts the whole action, and the user sees nothing.
      LOGGER.trace(() -> "Shapes could not be converted to drawing shapes", outOfBoundsException);
    }
  }

  /**
   * The result keeps selection order: layers in the order the layer tree lists them, then each
   * layer's selection enumeration order. It needs a non-null format bar layer, which the enabled
   * check normally ensures.
   */
  private List<ILcdShape> convertSelectionToShapes(List<TLcyDomainObjectContext> currentViewSelection) throws TLcdOutOfBoundsException, IllegalArgumentException {
    List<ILcdShape> result = new ArrayList<ILcdShape>(currentViewSelection.size());
    for (TLcyDomainObjectContext domainObjectContext : currentViewSelection) {
      // First converts the object from its own model into a domain object of the target layer's
      // model.
      Object domainObjectForTargetLayer = getDomainObjectConverter().convert(domainObjectContext.getDomainObject(),
                                                                            domainObjectContext.getModel(),
                                                                            formatBar.getLayer().getModel(),
                                                                            ILcdShape.class);
      // Then adapts the converted object to a shape in the target model, which is what the
      // operation consumes.
      ILcdShape shape = getDomainObjectConverter().adapt(domainObjectForTargetLayer, formatBar.getLayer().getModel(), ILcdShape.class);
      result.add(shape);
    }
    return result;
  }

  /**
   * Listen to changes in the selection on the view, and update the enabled status accordingly.
   */
  private void registerSelectionListener() {
    // Listening on the root node reports selection changes in any layer of the tree, not just one.
    view.getRootNode().addHierarchySelectionListener(
        new ILcdSelectionListener() {
          @Override
          public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
            updateEnabled();
          }
        });
  }

  /**
   * Listen to changes in the target layer, and update the enabled status accordingly.
   */
  private void registerLayerListener() {
    formatBar.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Other format bar properties are ignored, since only the target layer affects
        // availability.
        if ("layer".equals(evt.getPropertyName())) {
          updateEnabled();
        }
      }
    });
  }

  /**
   * Update the enabled status of this action.
   */
  private void updateEnabled() {
    setEnabled(isActionAvailable());
  }

  /**
   * The order matters: hasEditableTargetLayer must run first, because the reference and conversion
   * checks dereference the format bar layer without a null check.
   */
  private boolean isActionAvailable() {
    // There should be an editable target layer.
    if (!hasEditableTargetLayer()) {
      return false;
    }
    // The required amount of shapes should be selected.
    List<TLcyDomainObjectContext> currentViewSelection = getSelectedDomainObjects();
    // Only a minimum is enforced; selecting more shapes than the minimum never disables the action
    // here.
    if (currentViewSelection.size() < operation.getMinShapeCount()) {
      return false;
    }
    // All shapes should be supported by the operation
    return allSelectionSupported(currentViewSelection);
  }

  private List<TLcyDomainObjectContext> getSelectedDomainObjects() {
    // Collects from every layer in the view, skipping layers that are not selectable.
    List<ILcdLayer> allLayersInView = TLcdLayerTreeNodeUtil.getLayers(view.getRootNode());
    List<TLcyDomainObjectContext> selectedDomainObjects = new ArrayList<TLcyDomainObjectContext>();
    for (ILcdLayer layer : allLayersInView) {
      if (isLayerSelectable(layer)) {
        Enumeration selectedObjects = layer.selectedObjects();
        while (selectedObjects.hasMoreElements()) {
          Object selectedObject = selectedObjects.nextElement();
          // Each context keeps the object together with its model, layer and view, which later
          // conversion needs.
          selectedDomainObjects.add(new TLcyDomainObjectContext(selectedObject, layer.getModel(), layer, view));
        }
      }
    }
    return selectedDomainObjects;
  }

  /**
   * Fails on the first object that cannot be used. Only when all objects pass are interpolations
   * compared.
   */
  private boolean allSelectionSupported(List<TLcyDomainObjectContext> aSelectedObjectsInView) {
    for (TLcyDomainObjectContext domainObjectContext : aSelectedObjectsInView) {
      if (!canUseObject(domainObjectContext.getDomainObject(), domainObjectContext.getLayer())) {
        return false;
      }
    }
    return interpolationsConsistent(aSelectedObjectsInView);
  }

  /**
   * An empty string marks that no curve has been seen yet. The first non-curve shape ends the
   * check with true. Only a mismatch between curves can fail. For example, two curves with
   * different interpolations give size 2, so true; three curves where the second differs from the
   * first give size 3, so false.
   */
  private boolean interpolationsConsistent(List<TLcyDomainObjectContext> aSelectedObjectsInView) {
    String previousInterpolation = "";
    for (TLcyDomainObjectContext objectContext : aSelectedObjectsInView) {
      Object domainObject = objectContext.getDomainObject();
      if (domainObject instanceof ILcdShape) {
        if (!(domainObject instanceof ILcdCurve)) {
          return true;
        } else if (previousInterpolation.equals("")) {
          previousInterpolation = ((ILcdCurve) domainObject).getInterpolation();
        } else if (!previousInterpolation.equals(((ILcdCurve) domainObject).getInterpolation())) {
          return aSelectedObjectsInView.size() <= 2;
        }
      }
    }
    return true;
  }

  /**
   * Checks run cheapest first and stop at the first failure: same reference, then convertibility
   * to the target model, then operation support.
   */
  private boolean canUseObject(Object aDomainObject, ILcdLayer aLayerOfObject) {
    if (!hasSameReference(aLayerOfObject)) {
      return false;
    }
    if (!canConvertObject(aDomainObject, aLayerOfObject)) {
      return false;
    }
    return isShapeSupported(aDomainObject);
  }

  private boolean canConvertObject(Object aObjectToConvert, ILcdLayer aLayerOfObject) {
    return getDomainObjectConverter().canConvert(aObjectToConvert, aLayerOfObject.getModel(),
                                                 formatBar.getLayer().getModel(), ILcdShape.class);
  }

  /**
   * Layers whose reference differs from the target layer's reference for transformation purposes
   * make their objects unusable.
   */
  private boolean hasSameReference(ILcdLayer aLayer) {
    // Shapes from a different reference are not supported.
    return TLinReferenceUtil.equalForTransformation(aLayer.getModel().getModelReference(),
                                                    formatBar.getLayer().getModel().getModelReference());
  }

  private boolean isShapeSupported(Object aShape) {
    // Non-shape objects are rejected before the operation is asked.
    if (!(aShape instanceof ILcdShape)) {
      return false;
    }
    return operation.isShapeSupported((ILcdShape) aShape);
  }

  private boolean isLayerSelectable(ILcdLayer aLayer) {
    // A layer must both support selection and have it switched on.
    return aLayer.isSelectableSupported() && aLayer.isSelectable();
  }

  private boolean hasEditableTargetLayer() {
    ILcdLayer layer = formatBar.getLayer();
    return layer != null && isLayerEditable(layer);
  }

  private boolean isLayerEditable(ILcdLayer aLayer) {
    // As with selection, editing must be both supported and enabled.
    return aLayer.isEditableSupported() && aLayer.isEditable();
  }

  /**
   * Looked up from the drawing format on each call rather than stored.
   */
  private ALcyDomainObjectConverter getDomainObjectConverter() {
    return drawingAddOn.getDrawingFormat().getDomainObjectConverter();
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    // Listeners added here receive the undoables that workers fire through the shared undo
    // support.
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  /**
   * The possible operation types that can be performed.
   */
  public static enum OperationType {
    /**
     * The chosen constant is handed to ConstructiveGeometryAction2.create, which builds the
     * matching operation.
     */
    INTERSECTION,
    UNION,
    DIFFERENCE,
    INVERTED_DIFFERENCE,
    SYMMETRIC_DIFFERENCE,
    CONVEX_HULL,
  }
}

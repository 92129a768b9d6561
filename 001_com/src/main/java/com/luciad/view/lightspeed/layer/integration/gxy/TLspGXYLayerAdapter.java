/*
 * Lets a GXY layer live in a Lightspeed view by forwarding visibility, selection, editing, label,
 * icon and model state to the wrapped ILcdGXYLayer, with setters locking on that layer. Painting
 * and queries go through one inner LayerPainter, used for both body and labels, whose
 * PaintQuerySupport calls back into its private bounds and touch methods. Those methods run inside
 * GXYLayerRenderer.renderLayer, which supplies a TLcdGXYContext in which the GXY painters and
 * label painters compute view bounds or touch results. Results are then converted from GXY view
 * coordinates into Lightspeed world or view bounds, by a separate path for 2D and 3D views. The
 * layer-level query method walks the query's paint representation states and feeds each candidate
 * object or label to the painter.
 */
package com.luciad.view.lightspeed.layer.integration.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lightspeed.view.layer.TLinViewBoundsInfo;
import com.luciad.internal.lightspeed.view.layer.TLinWorldBoundsInfo;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.view.lightspeed.layer.GXYLayerEditor;
import com.luciad.internal.view.lightspeed.layer.GXYLayerRenderer;
import com.luciad.internal.view.lightspeed.layer.query.QueryPoint;
import com.luciad.internal.view.lightspeed.query.ALinPaintQuerySupport;
import com.luciad.internal.view.lightspeed.query.TLinPaintQueryUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.TLcdLayer;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.editor.snapping.ILspSnappable;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspEditingSupport;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspViewTouchInfo;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>Adapter that allows an {@link ILcdGXYLayer} to be added to an {@link ILspView}.</p>
 *
 * <p>A TLspGXYLayerAdapter delegates all rendering to the wrapped {@link ILcdGXYLayer}.</p>
 */
public class TLspGXYLayerAdapter extends ALspLayer implements ILspSnappable, ILspInteractivePaintableLayer {

  /**
   * The wrapped GXY layer that holds all layer state; every setter below synchronizes on this
   * instance, so other code locking the same layer cannot interleave with them.
   */
  private ILcdGXYLayer gxyLayer;
  /**
   * One shared transformation instance, reconfigured with the current model and view references on
   * every getModelXYZWorldTransformation call rather than created per view.
   */
  private ILcdModelXYZWorldTransformation modelXYZWorldTransformation;
  private ILspLayer.LayerType layerType;
  /**
   * Returned as is for the SELECTED paint state by getObjectsWithPaintState.
   */
  private ILcdCollection<Object> selectedObjects;
  /**
   * A copy-on-write list, so listeners can be added or removed while another thread iterates it.
   */
  private CopyOnWriteArrayList<ILcdSelectionListener<Object>> selectionListeners;
  /**
   * Runs a GXYPaintFunction against a TLcdGXYContext for a Lightspeed context; bounds, touch and
   * layer queries all go through it via renderLayer.
   */
  private GXYLayerRenderer layerRenderer;
  /**
   * The single painter handed out for both BODY and LABEL representations; the layer query also
   * calls its package-level query overload directly.
   */
  private TLspGXYLayerAdapter.LayerPainter layerPainter;
  private GXYLayerEditor layerEditor;
  /**
   * Backs the EDITED paint state: its object collection, edited-object notifications and editing
   * state listeners.
   */
  private TLspEditingSupport editingSupport;
  /**
   * Reported by isSnapTarget; no method here changes it.
   */
  private boolean snapTarget;

  @Override
  public LayerType getLayerType() {
    return layerType;
  }

  @Override
  public String toString() {
    // Produces the GXY layer's label followed by the inherited ALspLayer string in square
    // brackets.
    return getLabel() + " [" + super.toString() + "]";
  }

  /**
   * Returns the wrapped GXY layer.
   * @return the wrapped GXY layer
   */
  public ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  @Override
  public boolean isSnapTarget() {
    return snapTarget;
  }

  @Override
  public void fireStatusEvent(TLcdStatusEvent<ILspLayer> aStatusEvent) {
    super.fireStatusEvent(aStatusEvent);
  }

  /**
   * Returns the {@link ILspPainter} for the given paint representation.<br>
   * This method returns a single painter for both the body and label paint
   * representation of the layer, if the inner GXY layer supports labels.
   * @param aPaintRepresentation the paint representation
   * @return an ILspPainter
   */
  @Override
  public ILspPainter getPainter(TLspPaintRepresentation aPaintRepresentation) {
    // Throws IllegalArgumentException before any checks if the representation is not one of this
    // layer's paint representations.
    checkPaintRepresentation(aPaintRepresentation);
    // BODY always gets the painter; LABEL gets it only when the GXY layer supports labels, so for
    // a layer without label support the LABEL call returns null.
    if ((aPaintRepresentation != TLspPaintRepresentation.BODY) &&
        !(aPaintRepresentation == TLspPaintRepresentation.LABEL && gxyLayer.isLabeledSupported())) {
      return null;
    }
    return layerPainter;
  }

  /**
   * Returns the {@link ILspEditor} for the given paint representation.<br>
   * Only body and labels supports editing.
   * @param aPaintRepresentation the paint representation
   * @return an ILspEditor
   */
  @Override
  public ILspEditor getEditor(TLspPaintRepresentation aPaintRepresentation) {
    checkPaintRepresentation(aPaintRepresentation);
    // Editing labels needs a layer that implements ILcdGXYEditableLabelsLayer and reports label
    // editing as supported; a plain ILcdGXYLayer therefore has an editor for BODY only.
    if ((aPaintRepresentation != TLspPaintRepresentation.BODY) &&
        !(aPaintRepresentation == TLspPaintRepresentation.LABEL && gxyLayer instanceof ILcdGXYEditableLabelsLayer &&
          ((ILcdGXYEditableLabelsLayer) gxyLayer).isLabelsEditableSupported())) {
      return null;
    }
    return layerEditor;
  }

  @Override
  public boolean isVisible(TLspPaintRepresentation aPaintRepresentation) {
    checkPaintRepresentation(aPaintRepresentation);
    // Label visibility follows the GXY layer's labeled flag, while the body counts as visible for
    // this check regardless of the layer's overall visibility, which isVisible() reports
    // separately.
    if (aPaintRepresentation == TLspPaintRepresentation.LABEL) {
      return gxyLayer.isLabeled();
    } else {
      return aPaintRepresentation == TLspPaintRepresentation.BODY;
    }
  }

  @Override
  public void setVisible(boolean aVisible) {
    // Holds the GXY layer's monitor while changing it, the same lock used by the other setters and
    // the selection methods.
    synchronized (gxyLayer) {
      gxyLayer.setVisible(aVisible);
    }
  }

  @Override
  public boolean isVisible() {
    return gxyLayer.isVisible();
  }

  @Override
  public void setVisible(TLspPaintRepresentationState aPaintRepresentationState, boolean aVisible) {
    checkPaintRepresentation(aPaintRepresentationState.getPaintRepresentation());
    // EDITED is rejected outright; for REGULAR and SELECTED the call falls through to the
    // per-representation setter, which itself throws for BODY, so only LABEL visibility can
    // change.
    if (aPaintRepresentationState.getPaintState() != TLspPaintState.EDITED) {
      setVisible(aPaintRepresentationState.getPaintRepresentation(), aVisible);
    } else {
      throw new UnsupportedOperationException("Only REGULAR and SELECTED paint states are supported");
    }
  }

  /**
   * Paint states make no visual difference here, so visibility is answered per paint
   * representation and the state part is ignored.
   */
  @Override
  public boolean isVisible(TLspPaintRepresentationState aPaintRepresentationState) {
    // we don't support visual differences between paint states
    return (isVisible(aPaintRepresentationState.getPaintRepresentation()));
  }

  @Override
  public void setVisible(TLspPaintRepresentation aPaintRepresentation, boolean aVisible) {
    checkPaintRepresentation(aPaintRepresentation);
    // Only label visibility can be toggled, and it does so through the GXY layer's labeled flag;
    // body visibility is controlled with setVisible(boolean).
    if (aPaintRepresentation == TLspPaintRepresentation.LABEL) {
      synchronized (gxyLayer) {
        gxyLayer.setLabeled(aVisible);
      }
    } else {
      throw new UnsupportedOperationException("Only LABEL paint representations are supported");
    }
  }

  /**
   * Sets the editable state for the given paint representation.
   * @param aPaintRepresentation the PaintRepresentation
   * @param aEditable the new editable state
   */
  @Override
  public void setEditable(TLspPaintRepresentation aPaintRepresentation, boolean aEditable) {
    checkPaintRepresentation(aPaintRepresentation);
    // BODY editing is switched on the GXY layer only when it reports editing as supported; a BODY
    // call on a layer without that support falls to the last branch and throws.
    if (aPaintRepresentation == TLspPaintRepresentation.BODY && gxyLayer.isEditableSupported()) {
      synchronized (gxyLayer) {
        gxyLayer.setEditable(aEditable);
      }
    } else if (aPaintRepresentation == TLspPaintRepresentation.LABEL && gxyLayer instanceof ILcdGXYEditableLabelsLayer &&
               ((ILcdGXYEditableLabelsLayer) gxyLayer).isLabelsEditableSupported()) {
      ((ILcdGXYEditableLabelsLayer) gxyLayer).setLabelsEditable(aEditable);
    } else {
      throw new UnsupportedOperationException("Unsupported paint representation");
    }
  }

  @Override
  public boolean isEditable(TLspPaintRepresentation aPaintRepresentation) {
    checkPaintRepresentation(aPaintRepresentation);
    if (aPaintRepresentation == TLspPaintRepresentation.BODY) {
      // Both flags must hold, so a layer with editable set but no editing support still reports
      // false.
      return gxyLayer.isEditable() && gxyLayer.isEditableSupported();
    } else if (aPaintRepresentation == TLspPaintRepresentation.LABEL) {
      return gxyLayer instanceof ILcdGXYEditableLabelsLayer && ((ILcdGXYEditableLabelsLayer) gxyLayer).isLabelsEditable();
    } else {
      return false;
    }
  }

  @Override
  public void setFilter(ILcdDynamicFilter aFilter) {
    synchronized (gxyLayer) {
      // Filtering needs the wrapped layer to be a TLcdLayer; for other GXY layers setting a filter
      // throws and getFilter returns null.
      if (gxyLayer instanceof TLcdLayer) {
        ((TLcdLayer) gxyLayer).setFilter(aFilter);
      } else {
        throw new UnsupportedOperationException("You can only set a filter on the TLspGXYLayerAdapter when " +
                                                "the inner GXY layer is a TLcdLayer");
      }
    }
  }

  @Override
  public ILcdDynamicFilter getFilter() {
    synchronized (gxyLayer) {
      return (gxyLayer instanceof TLcdLayer ? (ILcdDynamicFilter) ((TLcdLayer) gxyLayer).getFilter() : null);
    }
  }

  @Override
  public ILcdCollection<Object> getObjectsWithPaintState(TLspPaintState aState) {
    // REGULAR has no object collection of its own, so it is rejected rather than answered with all
    // objects.
    if (aState == TLspPaintState.REGULAR) {
      throw new IllegalArgumentException("Not supported for regular state");
    }
    if (aState == TLspPaintState.SELECTED) {
      return selectedObjects;
    } else if (aState == TLspPaintState.EDITED) {
      return editingSupport.getObjects();
    } else {
      throw new IllegalArgumentException("Unsupported paint state: " + aState);
    }
  }

  @Override
  public void editedObjectChanged(Object aObject) {
    editingSupport.editedObjectChanged(aObject);
  }

  @Override
  public void editedObjectsChanged(Collection<Object> aObjectList) {
    editingSupport.editedObjectsChanged(aObjectList);
  }

  @Override
  public void addEditingStateListener(ILspEditingStateListener aListener) {
    editingSupport.addEditingStateListener(aListener);
  }

  @Override
  public void removeEditingStateListener(ILspEditingStateListener aListener) {
    editingSupport.removeEditingStateListener(aListener);
  }

  @Override
  public Collection<TLspPaintRepresentation> getPaintRepresentations() {
    return super.getPaintRepresentations();
  }

  /**
   * The returned object is shared, so a caller holding it from an earlier call with another view
   * sees its references replaced by this call.
   */
  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation(ILspView aView) {
    modelXYZWorldTransformation.setModelReference(getModel().getModelReference());
    modelXYZWorldTransformation.setXYZWorldReference(aView.getXYZWorldReference());
    return modelXYZWorldTransformation;
  }

  @Override
  public boolean isSelectable() {
    return gxyLayer.isSelectable();
  }

  @Override
  public void setSelectable(boolean aSelectable) {
    synchronized (gxyLayer) {
      gxyLayer.setSelectable(aSelectable);
    }
  }

  @Override
  public boolean isSelectableSupported() {
    return gxyLayer.isSelectableSupported();
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener<Object> aSelectionListener) {
    selectionListeners.add(aSelectionListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener<Object> aSelectionListener) {
    selectionListeners.remove(aSelectionListener);
  }

  @Override
  public void clearSelection(int aDispatchEventMode) {
    synchronized (gxyLayer) {
      gxyLayer.clearSelection(aDispatchEventMode);
    }
  }

  @Override
  public void fireCollectedSelectionChanges() {
    synchronized (gxyLayer) {
      gxyLayer.fireCollectedSelectionChanges();
    }
  }

  @Override
  public void selectObjects(Collection<Object> aObjects, boolean aSelection, int aDispatchEventMode) {
    // The whole loop runs under one lock, so no other code synchronizing on the layer sees a
    // partially applied multi-object selection; each object is passed to the GXY layer with the
    // same dispatch mode.
    synchronized (gxyLayer) {
      for (Object parObject : aObjects) {
        gxyLayer.selectObject(parObject, aSelection, aDispatchEventMode);
      }
    }
  }

  @Override
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
    synchronized (gxyLayer) {
      gxyLayer.selectObject(aObject, aSelection, aDispatchEventMode);
    }
  }

  @Override
  public boolean isSelected(Object aObject) throws IllegalArgumentException {
    return gxyLayer.isSelected(aObject);
  }

  @Override
  public int getSelectionCount() {
    return gxyLayer.getSelectionCount();
  }

  @Override
  public Enumeration<Object> selectedObjects() {
    return gxyLayer.selectedObjects();
  }

  @Override
  public ILcdModel getModel() {
    return gxyLayer.getModel();
  }

  /**
   * The model belongs to the wrapped layer; getModel reads it from there, and changes have to be
   * made on that layer.
   */
  @Override
  public void setModel(ILcdModel aModel) {
    throw new UnsupportedOperationException("Model can only be set on the underlying ILcdGXYLayer directly");
  }

  @Override
  public boolean isEditableSupported() {
    return gxyLayer.isEditableSupported();
  }

  @Override
  public void setEditable(boolean aEditable) {
    synchronized (gxyLayer) {
      gxyLayer.setEditable(aEditable);
    }
  }

  @Override
  public boolean isEditable() {
    return gxyLayer.isEditable();
  }

  @Override
  public String getLabel() {
    return gxyLayer.getLabel();
  }

  @Override
  public void setLabel(String aLabel) {
    synchronized (gxyLayer) {
      gxyLayer.setLabel(aLabel);
    }
  }

  @Override
  public ILcdIcon getIcon() {
    return gxyLayer.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    synchronized (gxyLayer) {
      gxyLayer.setIcon(aIcon);
    }
  }

  private void checkPaintRepresentation(TLspPaintRepresentation aPaintRepresentation) {
    // Shared guard of the representation-based methods: any representation outside
    // getPaintRepresentations throws IllegalArgumentException.
    if (!getPaintRepresentations().contains(aPaintRepresentation)) {
      throw new IllegalArgumentException("Unsupported paint representation " + aPaintRepresentation);
    }
  }

  /**
   * Adapts the GXY painting of the outer layer to ILspPainter. There is no per-layer painting
   * state, so register, unregister and commit do nothing, and change preparation completes at
   * once.
   */
  private class LayerPainter implements ILspPainter {

    private PaintQuerySupport paintQuerySupport;
    /**
     * Back-reference to the adapter, used to reach its GXY layer, selection state, renderer and
     * bounds conversions.
     */
    TLspGXYLayerAdapter layerAdapter;

    @Override
    public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
      // Delegates to PaintQuerySupport, which calls back into bounds and touchInfo through its
      // getBounds and isTouched overrides.
      return paintQuerySupport.query(aPaintGroups, aQuery, aPaintRepresentationState, aContext);
    }

    <T> boolean query(TLinPaintQueryUtil.GeneralQuery<T> aGeneralQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
      // Per-object entry used by the adapter's layer query, which has already chosen the candidate
      // object or label identifier.
      return paintQuerySupport.query(aGeneralQuery, aObject, aPaintRepresentationState, aContext);
    }

    @Override
    public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    }

    @Override
    public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    }

    @Override
    public TLspOpenGLProfile getRequiredOpenGLProfile() {
      return TLspOpenGLProfile.FRAMEBUFFER_OBJECT;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      // Property listeners are attached to the wrapped GXY layer, so they receive that layer's
      // property changes.
      layerAdapter.gxyLayer.addPropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      layerAdapter.gxyLayer.removePropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {
      // Nothing needs preparing, so the callback is told right away that the changes for this
      // event id are ready; a null callback is allowed and simply skipped.
      if (aCallback != null) {
        aCallback.changesReady(aEventId);
      }
    }

    @Override
    public void commitChanges(Object aEventId) {
    }

    /**
     * Computes the bounds of one object or label by running the GXY painters inside a render pass.
     * BODY bounds become world bounds; LABEL bounds become view bounds. The result is null when
     * there is no painter, no bounds, no painted label, or no conversion.
     */
    private ALspBoundsInfo bounds(Object aObject, final TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
      // A one-element array, because the anonymous paint function cannot assign to a local
      // variable of the enclosing method.
      final ALspBoundsInfo[] result = new ALspBoundsInfo[1];
      // A label identifier is reduced to its domain object, which is the object passed to the
      // label painter and stored in the resulting bounds info.
      final Object domainObject = aObject instanceof TLcdLabelIdentifier ?
                                  ((TLcdLabelIdentifier) aObject).getDomainObject() : aObject;

      // The bounds can only be computed inside this callback, where the renderer supplies a GXY
      // context tied to this Lightspeed context.
      layerAdapter.renderLayer(aContext, new GXYLayerRenderer.GXYPaintFunction() {
        @Override
        public void paint(TLcdGXYContext aGXYContext, Graphics aGraphics) {
          ILcdGXYView gxyView = aGXYContext.getGXYView();
          Graphics graphics = gxyView.getGraphics();
          TLcdXYBounds viewBounds = new TLcdXYBounds();

          if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.BODY) {

            ILcdGXYPainter painter = layerAdapter.gxyLayer.getGXYPainter(aObject);
            if (painter == null) {
              return;
            }
            // Body bounds use mode 32 for a selected object and 1 otherwise, and depend on the
            // object's current selection rather than on the requested paint state.
            int touchMode = (layerAdapter.isSelected(aObject) ? 32 : 1);

            try {
              // Fills viewBounds in GXY view coordinates; a painter with no bounds for the object
              // ends the callback with no result.
              painter.boundsSFCT(graphics, touchMode, aGXYContext, viewBounds);
            } catch (TLcdNoBoundsException ex) {
              return;
            }

          } else if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.LABEL) {

            ILcdGXYLabelPainter gxyLabelPainter = layerAdapter.gxyLayer.getGXYLabelPainter(domainObject);
            // Label bounds need label locations, so they are only computed when the GXY layer is
            // an ILcdGXYEditableLabelsLayer; otherwise no label bounds are filled in.
            if (gxyLabelPainter != null && layerAdapter.gxyLayer instanceof ILcdGXYEditableLabelsLayer) {

              // A TLinHandyLabelPainter wraps the GXY label painter so the label index, sublabel
              // index and location can be set before each bounds call.
              TLinHandyLabelPainter gxyLabelPainter2 = new TLinHandyLabelPainter(gxyLabelPainter);
              ILcdGXYEditableLabelsLayer editableGXYLayer = (ILcdGXYEditableLabelsLayer) layerAdapter.gxyLayer;
              ALcdLabelLocations labelLocations = editableGXYLayer.getLabelLocations();
              TLcdLabelLocation labelLocation = labelLocations.createLabelLocation();
              Rectangle viewBoundsRect = new Rectangle();

              // Base mode for label painting
              int gxyMode = 1;
              // Worked values: REGULAR gives 1 | 16 = 17, and any other state gives 1 | 32 = 33.
              gxyMode |= (aPaintRepresentationState.getPaintState() == TLspPaintState.REGULAR ? 16 : 32);

              // A label identifier names one label, so only that label's bounds are taken; a plain
              // domain object means the union of all its painted labels.
              if (aObject instanceof TLcdLabelIdentifier) {

                int labelIndex = ((TLcdLabelIdentifier) aObject).getLabelIndex();
                int subLabelIndex = ((TLcdLabelIdentifier) aObject).getSubLabelIndex();
                labelLocations.getLabelLocationSFCT(domainObject, labelIndex, subLabelIndex, gxyView, labelLocation);
                gxyLabelPainter2.setLabelIndex(labelIndex);
                gxyLabelPainter2.setSubLabelIndex(subLabelIndex);
                gxyLabelPainter2.setLabelLocation(labelLocation);
                try {
                  gxyLabelPainter2.labelBoundsSFCT(gxyView.getGraphics(), gxyMode, aGXYContext, viewBoundsRect);
                  viewBounds = new TLcdXYBounds(viewBoundsRect); // In this case we do not need an accumulated union
                } catch (TLcdNoBoundsException ex) {
                  return;
                }

              } else {

                // viewBounds starts as null so that an object with no painted labels yields no
                // result instead of empty bounds.
                int labelCount = gxyLabelPainter2.getLabelCount(gxyView.getGraphics(), aGXYContext);
                viewBounds = null;

                for (int i = 0; i < labelCount; i++) {
                  int subLabelCount = gxyLabelPainter2.getSubLabelCount(i);
                  for (int j = 0; j < subLabelCount; j++) {
                    if (labelLocations.isPainted(aObject, i, j, gxyView)) {
                      labelLocations.getLabelLocationSFCT(aObject, i, j, gxyView, labelLocation);
                      gxyLabelPainter2.setLabelIndex(i);
                      gxyLabelPainter2.setSubLabelIndex(j);
                      gxyLabelPainter2.setLabelLocation(labelLocation);

                      // Accumulate the bounds of all painted labels
                      try {
                        // The first painted label creates the bounds and later labels widen them;
                        // for example, rectangles at x 0 to 10 and x 20 to 30 with the same y
                        // range give a union from x 0 to 30.
                        if (viewBounds == null) {
                          gxyLabelPainter2.labelBoundsSFCT(gxyView.getGraphics(), gxyMode, aGXYContext, viewBoundsRect);
                          viewBounds = new TLcdXYBounds(viewBoundsRect);
                        } else {
                          gxyLabelPainter2.labelBoundsSFCT(gxyView.getGraphics(), gxyMode, aGXYContext, viewBoundsRect);
                          viewBounds.setTo2DUnion(viewBoundsRect.x, viewBoundsRect.y, viewBoundsRect.width, viewBoundsRect.height);
                        }
                      } catch (TLcdNoBoundsException ex) {
                        // One label without bounds ends the whole computation, so a partial union
                        // is never returned.
                        return;
                      }
                    }
                  }
                }
              }
            }
          }

          // BODY bounds are reported in Lightspeed world coordinates and LABEL bounds in
          // Lightspeed view coordinates, matching the two bounds info types built here.
          if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.BODY) {
            TLcdXYZBounds bounds = layerAdapter.toWorldBounds(viewBounds, aContext, aGXYContext);
            if (bounds != null) {
              result[0] = new TLinWorldBoundsInfo(domainObject, bounds);
            }
          } else if (viewBounds != null) {
            // Reached only with non-null view bounds, which for a plain domain object means at
            // least one painted label was found.
            TLcdXYZBounds bounds = layerAdapter.toViewBounds(viewBounds, aContext, aGXYContext);
            if (bounds != null) {
              result[0] = new TLinViewBoundsInfo(domainObject, bounds, false);
            }
          }
        }
      });

      // Stays null if the callback returned early or a conversion failed.
      return result[0];
    }

    /**
     * Tests whether the query point touches one object or label using the GXY painters' touch
     * checks, returning touch info at the query point or null.
     */
    private ALspTouchInfo touchInfo(QueryPoint aQuery, Object aObject, final TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
      final Object domainObject = aObject instanceof TLcdLabelIdentifier ?
                                  ((TLcdLabelIdentifier) aObject).getDomainObject() : aObject;
      // Touch tests are only done in 2D views; in a 3D view every object and label is reported as
      // not touched.
      if (layerAdapter.is3D(aContext)) {
        return null;
      }

      // A one-element array so the anonymous paint function can pass its answer back.
      final boolean[] touched = new boolean[]{false};
      layerAdapter.renderLayer(aContext, new GXYLayerRenderer.GXYPaintFunction() {
        @Override
        public void paint(TLcdGXYContext aGXYContext, Graphics aGraphics) {
          // now we know we are in 2D
          aGXYContext.setSensitivity((int) Math.max(aQuery.getSensitivityX(), aQuery.getSensitivityY()));
          ILcdGXYView gxyView = aGXYContext.getGXYView();
          // Point and sensitivity are truncated to int for the GXY context; for example,
          // sensitivities 3.7 and 2.0 give a sensitivity of 3, and the point (10.8, 5.2) becomes
          // (10, 5).
          aGXYContext.setX((int) aQuery.getX());
          aGXYContext.setY((int) aQuery.getY());
          TLspPaintState paintState = aPaintRepresentationState.getPaintState();

          if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.BODY) {

            ILcdGXYPainter gxyPainter = layerAdapter.gxyLayer.getGXYPainter(aObject);
            // Only REGULAR and SELECTED states are tested for the body; an EDITED state or a
            // missing painter leaves touched false.
            if (gxyPainter == null ||
                (paintState != TLspPaintState.REGULAR && paintState != TLspPaintState.SELECTED)) {
              return;
            }
            int gxyMode = 1;
            // Unlike body bounds, the touch mode follows the requested paint state: 17 for REGULAR
            // and 33 for SELECTED.
            gxyMode |= paintState == TLspPaintState.REGULAR ? 16 : 32;
            touched[0] = gxyPainter.isTouched(gxyView.getGraphics(), gxyMode, aGXYContext);

          } else if (aPaintRepresentationState.getPaintRepresentation() == TLspPaintRepresentation.LABEL) {

            ILcdGXYLabelPainter gxyLabelPainter = layerAdapter.gxyLayer.getGXYLabelPainter(domainObject);
            if (gxyLabelPainter != null && layerAdapter.gxyLayer instanceof ILcdGXYEditableLabelsLayer) {
              TLinHandyLabelPainter gxyLabelPainter2 = new TLinHandyLabelPainter(gxyLabelPainter);
              ILcdGXYEditableLabelsLayer editableGXYLayer = (ILcdGXYEditableLabelsLayer) layerAdapter.gxyLayer;
              ALcdLabelLocations labelLocations = editableGXYLayer.getLabelLocations();
              TLcdLabelLocation labelLocation = labelLocations.createLabelLocation();

              // A label identifier checks just that label; otherwise every painted label of the
              // object is tried in order.
              if (aObject instanceof TLcdLabelIdentifier) {
                TLcdLabelIdentifier identifier = (TLcdLabelIdentifier) aObject;
                gxyLabelPainter2.setLabelIndex(identifier.getLabelIndex());
                gxyLabelPainter2.setSubLabelIndex(identifier.getSubLabelIndex());
                labelLocations.getLabelLocationSFCT(domainObject, identifier.getLabelIndex(),
                                                    identifier.getSubLabelIndex(), gxyView, labelLocation);
                gxyLabelPainter2.setLabelLocation(labelLocation);
                int gxyMode = 1;
                gxyMode |= (aPaintRepresentationState.getPaintState() == TLspPaintState.REGULAR ? 16 : 32);
                touched[0] = gxyLabelPainter2.isLabelTouched(gxyView.getGraphics(), gxyMode, aGXYContext);

              } else {

                // Labels are checked label by label and sublabel by sublabel, skipping any not
                // painted in this view.
                int labelCount = gxyLabelPainter2.getLabelCount(gxyView.getGraphics(), aGXYContext);
                for (int i = 0; i < labelCount; i++) {
                  int subLabelCount = gxyLabelPainter2.getSubLabelCount(i);
                  for (int j = 0; j < subLabelCount; j++) {
                    if (labelLocations.isPainted(aObject, i, j, gxyView)) {
                      labelLocations.getLabelLocationSFCT(aObject, i, j, gxyView, labelLocation);
                      gxyLabelPainter2.setLabelIndex(i);
                      gxyLabelPainter2.setSubLabelIndex(j);
                      gxyLabelPainter2.setLabelLocation(labelLocation);

                      // Base mode for label painting
                      int gxyMode = 1;
                      gxyMode |= (aPaintRepresentationState.getPaintState() == TLspPaintState.REGULAR ? 16 : 32);
                      touched[0] = gxyLabelPainter2.isLabelTouched(gxyView.getGraphics(), gxyMode, aGXYContext);
                      // Stops at the first touched label, so later labels cannot reset the flag to
                      // false.
                      if (touched[0]) {
                        return;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      });
      // The touch info reports the domain object and the original, untruncated query point.
      if (touched[0]) {
        return new TLspViewTouchInfo(domainObject, new TLcdXYPoint(aQuery.getX(), aQuery.getY()), false);
      } else {
        return null;
      }
    }

    @Override
    public ILspStyler getStyler(TLspPaintState aPaintState) {
      return null;
    }

    /**
     * Plugs the painter's bounds and touch methods into the generic paint query handling of
     * ALinPaintQuerySupport.
     */
    private class PaintQuerySupport extends ALinPaintQuerySupport {

      TLspGXYLayerAdapter.LayerPainter parentPainter;

      @Override
      protected ALspTouchInfo isTouched(TLinPaintQueryUtil.GeneralQuery aQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
        // Only the query's touch point reaches touchInfo; bounds requests ignore the query and
        // depend on the object and paint representation state alone.
        return parentPainter.touchInfo(aQuery.getTouchQuery(), aObject, aPaintRepresentationState, aContext);
      }

      @Override
      protected ALspBoundsInfo getBounds(TLinPaintQueryUtil.GeneralQuery aQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
        return parentPainter.bounds(aObject, aPaintRepresentationState, aContext);
      }

    }

  }

  /**
   * Converts GXY view bounds into Lightspeed view bounds. In 2D the two coordinate systems are
   * used as the same, so the bounds are copied; in 3D they go through world coordinates and are
   * projected back into the Lightspeed view.
   */
  private TLcdXYZBounds toViewBounds(ILcdBounds aViewbounds, TLspContext aContext, TLcdGXYContext aGXYContext) {
    if (!is3D(aContext)) {
      return new TLcdXYZBounds(aViewbounds);
    }

    // A failed world conversion makes the whole view conversion return null.
    TLcdXYZBounds worldBounds = toWorldBounds(aViewbounds, aContext, aGXYContext);
    if (worldBounds == null) {
      return null;
    }

    TLcdXYZBounds viewBounds = new TLcdXYZBounds();
    aContext.getViewXYZWorldTransformation().worldBounds2viewSFCT(worldBounds, viewBounds);
    return viewBounds;
  }

  /**
   * Converts GXY view bounds into Lightspeed world bounds; the result is null only when the 3D geo
   * reference conversion has no bounds.
   */
  private TLcdXYZBounds toWorldBounds(ILcdBounds aViewBounds, TLspContext aContext, TLcdGXYContext aGXYContext) {
    TLcdXYZBounds result = new TLcdXYZBounds();
    // In 2D the Lightspeed view transformation maps the bounds straight into world coordinates.
    if (!is3D(aContext)) {
      aContext.getViewXYZWorldTransformation().viewBounds2worldSFCT(aViewBounds, result);
    } else {
      // In 3D the GXY view's own transformation first gives 2D bounds in the GXY world reference.
      TLcdXYBounds worldBounds2D = new TLcdXYBounds();
      aGXYContext.getGXYView().getGXYViewXYWorldTransformation().viewXYBounds2worldSFCT(aViewBounds, worldBounds2D);

      // Both world references are cast to ILcdGeoReference, so a world reference of another type
      // makes this throw ClassCastException.
      TLcdGeoReference2GeoReference tr = new TLcdGeoReference2GeoReference(
          (ILcdGeoReference) aGXYContext.getGXYView().getXYWorldReference(),
          (ILcdGeoReference) aContext.getXYZWorldReference()
      );

      try {
        tr.sourceBounds2destinationSFCT(worldBounds2D, result);
      } catch (TLcdNoBoundsException e) {
        result = null;
      }
    }
    return result;
  }

  /**
   * Every GXY painter call in this class goes through here, so it runs with the GXY context and
   * graphics that the renderer sets up.
   */
  private void renderLayer(TLspContext aContext, GXYLayerRenderer.GXYPaintFunction aFunction) {
    layerRenderer.renderLayer(aContext, aFunction);
  }

  /**
   * A view counts as 3D only when its world transformation is a TLspViewXYZWorldTransformation3D;
   * that choice selects the conversion path and disables touch tests.
   */
  private boolean is3D(TLspContext aContext) {
    return aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  public ILspStyler getStyler(TLspPaintRepresentationState aPaintRepresentationState) {
    return null;
  }

  /**
   * Runs a Lightspeed paint query against the GXY layer: for each paint representation state named
   * by the query, candidate objects or labels are found through GXY and handed one by one to the
   * layer painter, which adds to the query's result.
   */
  @Override
  public <T> T query(final ALspPaintQuery<T> aQuery, final TLspContext aContext) {
    // States whose representation this layer lacks, or that has no painter, are skipped.
    for (final TLspPaintRepresentationState prs : TLinPaintQueryUtil.getPaintRepresentationStates(aQuery)) {
      final TLspPaintRepresentation paintRepresentation = prs.getPaintRepresentation();
      if (!getPaintRepresentations().contains(paintRepresentation)) {
        continue;
      }
      final ILspPainter painter = getPainter(paintRepresentation);
      if (painter == null) {
        continue;
      }

      renderLayer(aContext, new GXYLayerRenderer.GXYPaintFunction() {
        @Override
        public void paint(TLcdGXYContext aGXYContext, Graphics aGraphics) {
          final ILcdGXYLayer layer = aGXYContext.getGXYLayer();
          final ILcdGXYView gxyView = aGXYContext.getGXYView();

          // Any object passed to object() as a label identifier is reduced to its domain object
          // first, so the inherited handling only ever deals with domain objects.
          final TLinPaintQueryUtil.GeneralQuery<T> query = new TLinPaintQueryUtil.GeneralQuery<T>(aQuery, aContext) {
            @Override
            public boolean object(Object parObject) {
              return super.object(parObject instanceof TLcdLabelIdentifier ?
                                  ((TLcdLabelIdentifier) parObject).getDomainObject() : parObject);
            }
          };

          // When the query names its own domain objects, each one is tested in turn until the
          // painter query returns false.
          Collection domainObjects = query.getDomainObjects();
          if (domainObjects != null) {
            for (Object object : domainObjects) {
              if (!layerPainter.query(query, object, prs, aContext)) {
                break;
              }
            }
          } else if (paintRepresentation == TLspPaintRepresentation.BODY) {
            // The GXY view area is widened by the sensitivity on each side; for example, an 800 by
            // 600 view with sensitivity 3 gives a rectangle from (-3, -3) that is 806 wide and 606
            // high.
            int sensitivity = (int) query.getSensitivity();
            // bounds of current view
            Rectangle rectangle = new Rectangle(-sensitivity, -sensitivity,
                                                gxyView.getWidth() + (2 * sensitivity),
                                                gxyView.getHeight() + (2 * sensitivity));
            // A skipped object returns true so the GXY iteration goes on; otherwise the painter
            // query's answer decides whether iteration continues.
            layer.applyOnInteract(parObject -> !isSelectedOrAllowed(parObject, layer) || layerPainter.query(query, parObject, prs, aContext),
                                  rectangle, false, gxyView);
          } else if (layer instanceof ILcdGXYEditableLabelsLayer) {
            ((ILcdGXYEditableLabelsLayer) layer).getLabelLocations().applyOnPaintedLabelLocations(
                gxyView, new ALcdLabelLocations.LabelLocationFunction() {
              @Override
              public boolean applyOnLabelLocation(Object parObject, int aLabelIndex, int aSubLabelIndex,
                                                  ILcdView aView, TLcdLabelLocation aLocation) {
                // Each painted label is wrapped in a TLcdLabelIdentifier so the painter handles it
                // as a LABEL object with its label and sublabel indices.
                return !isSelectedOrAllowed(parObject, layer) || layerPainter.query(query,
                                                                                    new TLcdLabelIdentifier(layer, parObject,
                                                                                                            aLabelIndex, aSubLabelIndex),
                                                                                    prs,
                                                                                    aContext);
              }
            });
          }
        }

        // False only when the SELECTED state is queried and the object is not selected; for
        // REGULAR or EDITED every object is allowed.
        private boolean isSelectedOrAllowed(Object parObject, ILcdGXYLayer layer) {
          return !(prs.getPaintState() == TLspPaintState.SELECTED && !layer.isSelected(parObject));
        }

      });
    }
    // The render callbacks above only add to the query; the result is read from the query once all
    // paint representation states have been processed.
    return aQuery.getResult();
  }

}

/*
 * Lets the user drag single labels of a Lightspeed view to new places and records each finished
 * drag as an undoable step. The editor hands out one cached move handle per editable label ID. A
 * handle follows mouse or touch gestures, turns the pointer position into a new stamp label
 * location and emits move descriptors. The editor's edit method takes those descriptors, remembers
 * the label's location at the first step of a move, and writes each new location into the view's
 * label placer under a model write lock. On the finishing step it returns an undoable holding the
 * start and final locations, while the rotation-clearing and sticky flags on the editor are read
 * by the handles.
 */
package com.luciad.internal.view.lightspeed.editor.label;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.samples.common.CursorHolder;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.lightspeed.controller.manipulation.TLinEditContextAccessorProvider;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.MouseGestureMatcher;
import com.luciad.internal.view.lightspeed.painter.label.LabelCache;
import com.luciad.internal.view.lightspeed.painter.label.CurvedLabelPainter;
import com.luciad.internal.view.label.placement.ObjectStyleCache;
import com.luciad.internal.view.label.placement.ObjectStyleCacheManager;
import com.luciad.internal.view.lightspeed.painter.label.LabelAnchors;
import com.luciad.internal.view.lightspeed.painter.label.location.TLinStampLabelLocationUtil;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.ALspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALsp3StepEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspNextCreateStepEvent;
import com.luciad.view.lightspeed.editor.label.ALspLabelEditFilter;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspLabelMoveDescriptor;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ALspStampLabelLocation;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.painter.label.location.TLspPathLabelLocation;
import com.luciad.view.lightspeed.painter.label.location.TLspStampLabelLocation;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class StampLabelEditor extends ALspEditor {

  /**
   * When true, adjustLocation keeps the rotation at 0 and adjustStampLocation skips the rotation
   * reference point, so a dragged label is laid out unrotated; handles read it through
   * isClearRotation.
   */
  private boolean clearRotation = false;
  /**
   * Stickiness written into the new stamp location on every drag step in process; at deactivation
   * the handle instead copies the stickiness of the label's press-time location.
   */
  private boolean sticky = true;

  /**
   * Identity key under which this editor's handle cache is stored in the view's multi-key cache; a
   * fresh Object per editor keeps the caches of separate editor instances apart.
   */
  private final Object cacheKey = new Object();

  /**
   * The location of each label at the start of a move, used to create the undoable.
   */
  private Map<TLspLabelID, ALspLabelLocation> startLocations = new IdentityHashMap<TLspLabelID, ALspLabelLocation>(1);
  /**
   * Consulted in getEditHandles for each label ID to decide whether a handle is offered; a null
   * filter lets every label through.
   */
  private ALspLabelEditFilter labelEditFilter;

  /**
   * Installs an anonymous filter that overrides nothing, so labels are judged by
   * ALspLabelEditFilter's own canEditLabel.
   */
  public StampLabelEditor() {
    labelEditFilter = new ALspLabelEditFilter() {
    };
  }


  public boolean isClearRotation() {
    return clearRotation;
  }

  /**
   * Accepts only objects on an interactive paintable layer whose painter for the edited paint
   * representation is a stamp location label painter; getEditHandles casts the layer and painter
   * on that basis.
   */
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    if (!(aContext.getObjectContext().getLayer() instanceof ILspInteractivePaintableLayer)) {
      return false;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aContext.getObjectContext().getLayer();
    ILspPainter painter = layer.getPainter(aContext.getObjectPaintRepresentation());
    return painter instanceof ILspStampLocationLabelPainter;
  }

  /**
   * Labels are not created through an editor: there is no create handle.
   *
   * @return {@code null}, the value {@link com.luciad.view.lightspeed.editor.ILspEditor#getCreateHandle} returns for an
   *         operation that is not supported
   */
  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    return null;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    // Without a label placer there are no label locations to move, so no handles are returned
    // (null, not an empty list).
    ILspLabelPlacer placer = aContext.getObjectContext().getView().getLabelPlacer();
    if (placer == null) {
      return null;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aContext.getObjectContext().getLayer();
    ILspStampLocationLabelPainter painter = (ILspStampLocationLabelPainter) layer.getPainter(aContext.getObjectPaintRepresentation());
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    // Label IDs are asked for the EDITED state of the object's paint representation, the same
    // paint state the handles use for all anchor and bounds queries.
    TLspPaintRepresentationState paintRepresentationState = TLspPaintRepresentationState.getInstance(aContext.getObjectPaintRepresentation(), TLspPaintState.EDITED);
    Iterable<TLspLabelID> identifiers = painter.getLabelIDs(aContext.getObject(),
                                                            paintRepresentationState,
                                                            aContext.getObjectContext());
    for (TLspLabelID identifier : identifiers) {
      if (labelEditFilter == null || labelEditFilter.canEditLabel(identifier, aContext)) {
        StampLabelMoveHandle handle = getOrCreateHandle(identifier, painter, aContext);
        handles.add(handle);
      }
    }
    return handles;
  }

  /**
   * Returns the same handle for a label ID on repeated calls as long as the view's multi-key cache
   * keeps the entry, so gesture state such as the press point, drag flag and touch track lasts
   * between getEditHandles calls during a drag. The LabelCache for this editor is created on first
   * use and stored under cacheKey.
   */
  private StampLabelMoveHandle getOrCreateHandle(TLspLabelID identifier, ILspStampLocationLabelPainter aPainter, TLspEditContext aContext) {
    ILcdMultiKeyCache multiKeyCache = aContext.getObjectContext().getView().getServices().getMultiKeyCache();
    LabelCache<StampLabelMoveHandle> cache = (LabelCache<StampLabelMoveHandle>) multiKeyCache.get(cacheKey);
    if (cache == null) {
      cache = new LabelCache<StampLabelMoveHandle>();
      multiKeyCache.put(cacheKey, cache);
    }
    StampLabelMoveHandle handle = cache.get(identifier);
    if (handle == null) {
      // A new handle keeps the painter and view it was created with; later calls for the same ID
      // reuse it unchanged.
      handle = new StampLabelMoveHandle(identifier, aPainter, aContext.getObjectContext().getView());
      cache.put(identifier, handle);
    }
    return handle;
  }

  /**
   * Handles only MOVE_LABEL operations. The first call for a label stores its current placer
   * location as the undo start, each call applies the target through editLocked, and the FINISHED
   * call consumes the stored start and returns an undoable. An operation without a move descriptor
   * changes nothing and still reports SUCCESS.
   */
  @Override
  public TLspEditOperationResult edit(final TLspEditOperation aOperation,
                                      final ELspInteractionStatus aInteractionStatus,
                                      final TLspEditContext aContext) {
    ILspLabelPlacer placer = aContext.getObjectContext().getView().getLabelPlacer();
    if (placer == null) {
      return TLspEditOperationResult.FAILED;
    }

    TLspLabelMoveDescriptor _labelMoveDescriptor =
        (TLspLabelMoveDescriptor) aOperation.getProperties().get(TLspEditOperationType.MOVE_LABEL.getPropertyKey());
    if (_labelMoveDescriptor != null) {
      ALspLabelLocation _newLocation = _labelMoveDescriptor.getTargetLabelLocation();
      ALspLabelLocation _oldLocation = _labelMoveDescriptor.getStartLabelLocation();
      TLspLabelID labelID = _labelMoveDescriptor.getLabelID();

      if (labelID == null || _newLocation == null || _oldLocation == null) {
        return TLspEditOperationResult.FAILED;
      }

      // The start is captured before editLocked overwrites the placer location; a clone is stored
      // so the undoable holds its own copy rather than the placer's object.
      if (!startLocations.containsKey(labelID)) {
        ALspLabelLocations locations = placer.getLabelLocations();
        startLocations.put(labelID, locations.getLabelLocation(aContext.getObjectContext().getView(), labelID).getLocation().clone());
      }
      // The target is applied before any undoable is built, so at FINISHED the label already sits
      // at its final place and the undoable only has to record it.
      editLocked(aOperation, aInteractionStatus, aContext);
      if (aInteractionStatus.equals(ELspInteractionStatus.FINISHED) && startLocations.containsKey(labelID)) {
        ALspLabelLocations locations = placer.getLabelLocations();

        // Removing the entry means the next drag of the same label records a fresh start location
        // instead of reusing this one.
        ALspLabelLocation beforeUndoLocation = startLocations.remove(labelID);
        ILcdUndoable undoable = new LabelMoveUndoable(
            "Move Label",
            labelID,
            locations,
            aContext.getObjectContext().getView(),
            beforeUndoLocation,
            _newLocation.clone(),
            TLinEditContextAccessorProvider.getAccessor(aContext).getStringTranslator()
        );
        // The edit controller gathers the undoable from the result and hands it to its listeners.
        return new TLspEditOperationResult(true, false, undoable);
      }
    }
    // Reached for non-final steps and for operations that carry no move descriptor.
    return TLspEditOperationResult.SUCCESS;
  }

  /**
   * Apply the given edit operation while holding a write lock on the model of the edited object.
   */
  private void editLocked(TLspEditOperation aEvent,
                          ELspInteractionStatus aInteractionStatus,
                          TLspEditContext aContext) {
    ILcdModel model = aContext.getObjectContext().getModel();
    // try-with-resources releases the write lock even when editImpl throws.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
      editImpl(aEvent, aInteractionStatus, aContext);
    }
  }

  /**
   * Checks the placer and descriptor on its own, then stores the target as the label's location
   * and invalidates the view so the label is repainted there. Unlike edit, a missing descriptor
   * here gives FAILED.
   */
  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    ILspLabelPlacer placer = aContext.getObjectContext().getView().getLabelPlacer();
    if (placer == null) {
      return TLspEditOperationResult.FAILED;
    }
    TLspLabelMoveDescriptor _labelMoveDescriptor =
        (TLspLabelMoveDescriptor) aOperation.getProperties().get(TLspEditOperationType.MOVE_LABEL.getPropertyKey());
    if (_labelMoveDescriptor != null) {
      ALspLabelLocation _newLocation = _labelMoveDescriptor.getTargetLabelLocation();
      ALspLabelLocation _oldLocation = _labelMoveDescriptor.getStartLabelLocation();
      TLspLabelID labelID = _labelMoveDescriptor.getLabelID();
      if (labelID == null || _newLocation == null || _oldLocation == null) {
        return TLspEditOperationResult.FAILED;
      }
      ALspLabelLocations locations = placer.getLabelLocations();
      // The three singleton lists line up by index: the label, its new location and the Boolean
      // true for that same label.
      locations.updateLabelLocations(Collections.singletonList(labelID), Collections.singletonList(_newLocation), Collections.singletonList(true), aContext.getObjectContext().getView());
      aContext.getObjectContext().getView().invalidate(true, this, "Label Edited");
    } else {
      return TLspEditOperationResult.FAILED;
    }
    return TLspEditOperationResult.SUCCESS;
  }

  /**
   * Undo and redo each write one stored location for one label back into the same
   * ALspLabelLocations of the view: the start captured by edit for undo, the target cloned at
   * FINISHED for redo.
   */
  private static class LabelMoveUndoable extends ALcdUndoable {

    private final ILspView view;
    private final ALspLabelLocations labelLocations;
    private final TLspLabelID labelID;
    private final ALspLabelLocation originalLocation;
    private ALspLabelLocation newLocation;

    public LabelMoveUndoable(String aDisplayName,
                             TLspLabelID aLabel,
                             ALspLabelLocations aLabelLocations,
                             ILspView aView,
                             ALspLabelLocation aOriginalLocation,
                             ALspLabelLocation aNewLocation,
                             ILcdStringTranslator aStringTranslator) {
      super(aDisplayName, aStringTranslator);
      view = aView;
      labelLocations = aLabelLocations;
      labelID = aLabel;
      originalLocation = aOriginalLocation;
      newLocation = aNewLocation;
    }

    protected void undoImpl() throws TLcdCannotUndoRedoException {
      // Puts back the location the label had before the first step of the drag.
      labelLocations.updateLabelLocations(Collections.singletonList(labelID), Collections.singletonList(originalLocation), Collections.singletonList(true), view);
    }

    protected void redoImpl() throws TLcdCannotUndoRedoException {
      // Puts back the final location of the drag.
      labelLocations.updateLabelLocations(Collections.singletonList(labelID), Collections.singletonList(newLocation), Collections.singletonList(true), view);
    }

  }

  /**
   * Three-step handle: canActivate and onActivate start a gesture on a press or touch down,
   * canProcess and process follow drags, and canDeactivate and onDeactivate end it on release. It
   * is an inner class so it can read the editor's clearRotation and sticky settings. During a
   * gesture stampLocation is the location being built, currentLocation the press-time location,
   * and the anchor offsets tie the label to the pointer.
   */
  private class StampLabelMoveHandle extends ALsp3StepEditHandle {

    /**
     * Decides which mouse events count as press, drag and release for this handle.
     */
    private final MouseGestureMatcher mouseSupport = new MouseGestureMatcher();
    /**
     * ID and last seen location of the touch point that started the gesture; null when no touch
     * gesture is active, which canActivate requires before accepting a new touch.
     */
    private TLinTouchHandleSupport.TouchTrackInfo touchTrack;

    private TLspLabelID labelID;
    private ILspStampLocationLabelPainter painter;
    private TLspContext paintContext;
    private TLspStampLabelLocation stampLocation;
    private ALspLabelLocation currentLocation;
    /**
     * Difference between the label's anchor point and the press point in view coordinates, so the
     * label keeps its grip point under the pointer. Example: anchor (100, 50) pressed at (110, 55)
     * gives (-10, -5); a drag to (200, 80) then puts the anchor at (190, 75).
     */
    private double anchorOffsetX;
    private double anchorOffsetY;

    /**
     * Set when the start location or the anchor geometry cannot be computed; canProcess then
     * refuses drags and canDeactivate ends the gesture on the next event.
     */
    private boolean outOfBounds;
    private double pressX;
    private double pressY;
    /**
     * Becomes true once the pointer has moved at least a pixel from the press point; onDeactivate
     * only emits a move descriptor when it is set.
     */
    private boolean dragged;

    /**
     * The context is built once from the label's layer and the view, then reused for every painter
     * and layer query this handle makes.
     */
    private StampLabelMoveHandle(TLspLabelID aLabel, ILspStampLocationLabelPainter aViewPainter, ILspView aView) {
      super(null);
      this.labelID = aLabel;
      this.painter = aViewPainter;
      this.paintContext = new TLspContext(aLabel.getLayer(), aView);

      // The handle ensures the correct cursor appears to indicate it can be clicked to start dragging the label.
      // Apps can overwrite this by calling setCursor().
      MoveCursors.applyMoveCursor(new CursorHolder() {
        @Override
        public void setCursor(Cursor aCursor) {
          StampLabelMoveHandle.this.setCursor(aCursor);
        }

        @Override
        public Cursor getCursor() {
          return StampLabelMoveHandle.this.getCursor();
        }
      });
    }

    /**
     * Returns a fresh clone of the placer's location for this label on each call, or null when the
     * view has no label placer.
     */
    private ALspLabelLocation currentLocation() {
      ILspLabelPlacer placer = paintContext.getView().getLabelPlacer();
      if (placer == null) {
        return null;
      }
      ALspLabelLocations locations = placer.getLabelLocations();
      return locations.getLabelLocation(paintContext.getView(), labelID).getLocation().clone();
    }

    /**
     * Records the press-time location and the anchor-to-pointer offset, then builds a new stamp
     * location marked as edited by the editor. Missing location or no-bounds anchor geometry marks
     * the gesture out of bounds instead of throwing.
     */
    private void startMove(double aX, double aY) {
      currentLocation = currentLocation();
      if (currentLocation == null) {
        outOfBounds = true;
        return;
      }
      try {
        TLspPaintState paintState = TLspPaintState.EDITED;
        ALspLabelLocations labelLocations = paintContext.getView().getLabelPlacer().getLabelLocations();
        ILcd3DEditablePoint anchorPoint = new TLcdXYZPoint();
        // The painter writes the label's current anchor point, in view coordinates, into
        // anchorPoint.
        painter.labelAnchorPointSFCT(labelID, currentLocation, labelLocations, paintState, paintContext, anchorPoint);
        pressX = aX;
        pressY = aY;
        anchorOffsetX = anchorPoint.getX() - aX;
        anchorOffsetY = anchorPoint.getY() - aY;
        stampLocation = new TLspStampLabelLocation();
        stampLocation.setEditedByEditor(true);
        // Passing the unmoved anchor fills stampLocation with the label's present position
        // expressed as a stamp location.
        adjustLocation(anchorPoint.getX(), anchorPoint.getY(), currentLocation);
        outOfBounds = false;
      } catch (TLcdNoBoundsException e) {
        outOfBounds = true;
        return;
      }
    }

    /**
     * Shifts the pointer by the stored offset to get the new anchor point and recomputes
     * stampLocation from it; a no-bounds failure marks the gesture out of bounds.
     */
    private void updateMove(double aX, double aY) {
      try {
        double anchorPointX = aX + anchorOffsetX;
        double anchorPointY = aY + anchorOffsetY;
        // This local fetches the placer's location again rather than using the press-time field of
        // the same name.
        ALspLabelLocation currentLocation = currentLocation();
        adjustLocation(anchorPointX, anchorPointY, currentLocation);
      } catch (TLcdNoBoundsException e) {
        outOfBounds = true;
        return;
      }
    }

    /**
     * Decides how the new anchor point is stored: as a view offset for labels at an absolute view
     * location, through world geometry for stamp or path locations, and otherwise as an offset
     * from the object's view anchor. Rotation is measured on the press-time location held in the
     * field, while the location kind is taken from the parameter.
     */
    private void adjustLocation(double aAnchorPointX, double aAnchorPointY, ALspLabelLocation aCurrentLocation) throws TLcdNoBoundsException {
      TLspPaintState paintState = TLspPaintState.EDITED;
      ALspLabelLocations labelLocations = paintContext.getView().getLabelPlacer().getLabelLocations();

      //Rotation
      double rotation = 0;
      if (!isClearRotation()) {
        ILcd3DEditableBounds bounds = new TLcdXYZBounds();
        // labelBoundsSFCT returns the label's rotation; the bounds it fills are not used further.
        rotation = painter.labelBoundsSFCT(labelID,
                                           currentLocation,
                                           labelLocations,
                                           paintState,
                                           paintContext,
                                           bounds);
      }
      stampLocation.setRotation(rotation);

      // View space label location.
      boolean absoluteLocation = LabelAnchors.isAbsoluteViewLocation(labelID,
                                                                           painter,
                                                                           aCurrentLocation,
                                                                           labelLocations,
                                                                           paintState,
                                                                           paintContext,
                                                                           false);
      stampLocation.setAbsoluteViewLocation(absoluteLocation);
      if (absoluteLocation) {
        // For an absolute view location the anchor's view coordinates are the stored offset as
        // they stand.
        stampLocation.setViewOffset(aAnchorPointX, aAnchorPointY);
      } else if (aCurrentLocation instanceof ALspStampLabelLocation) {
        // Stamp world label location.
        ALspStampLabelLocation location = (ALspStampLabelLocation) aCurrentLocation;
        adjustStampLocation(aAnchorPointX, aAnchorPointY, rotation, location);
      } else if (aCurrentLocation instanceof TLspPathLabelLocation) {
        // Path oriented world label location.
        TLspPathLabelLocation pathLabelLocation = (TLspPathLabelLocation) aCurrentLocation;
        adjustPathLocation(aAnchorPointX, aAnchorPointY, rotation, pathLabelLocation);
      } else { //Label with undefined location
        //at least we can move it relative to the view object.
        adjustToViewObject(aAnchorPointX, aAnchorPointY);
      }
    }

    /**
     * Stores the anchor as an offset from the object's view anchor point. Example: object anchor
     * (300, 200) and label anchor (320, 180) give a view offset of (20, -20).
     */
    private void adjustToViewObject(double aAnchorPointX, double aAnchorPointY) throws TLcdNoBoundsException {
      TLspPaintState paintState = TLspPaintState.EDITED;
      ALspLabelLocations labelLocations = paintContext.getView().getLabelPlacer().getLabelLocations();
      ILcd3DEditablePoint objectAnchorPoint = new TLcdXYZPoint();
      painter.viewObjectAnchorPointSFCT(labelID, labelLocations, paintState, paintContext, objectAnchorPoint);
      stampLocation.setViewOffset(aAnchorPointX - objectAnchorPoint.getX(), aAnchorPointY - objectAnchorPoint.getY());
    }

    /**
     * Finds where the label currently sits on its path as a world reference point, then lets the
     * location utility derive the stamp location from the object anchor, that reference, the new
     * view anchor and the rotation. Any no-bounds failure along the way falls back to a view
     * object offset.
     */
    private void adjustPathLocation(double aAnchorPointX, double aAnchorPointY, double aRotation, TLspPathLabelLocation aCurrentLocation) throws TLcdNoBoundsException {
      try {
        TLspPaintState paintState = TLspPaintState.EDITED;
        //world object anchor point
        ALspLabelLocations labelLocations = paintContext.getView().getLabelPlacer().getLabelLocations();
        TLcdXYZPoint worldObjectAnchorPoint = new TLcdXYZPoint();
        painter.worldObjectAnchorPointSFCT(labelID, labelLocations, paintState, paintContext, worldObjectAnchorPoint);

        //need to know the world point for reference point 0
        ObjectStyleCacheManager stylerDataRetriever = new ObjectStyleCacheManager();
        ILspStyler styler = painter.getStyler(paintState);
        ObjectStyleCache stylerData = stylerDataRetriever.getOrCreate(labelID.getDomainObject(), styler, paintContext);
        List<ALspStyle> styles = stylerData.getStylesFor(labelID);
        TLcdXYZPoint worldReferencePoint = new TLcdXYZPoint();
        boolean suppressHalo = false;
        // A curved label painter is built only to compute the label's place on the path; its
        // result is written into worldReferencePoint.
        CurvedLabelPainter curvedLabelPainterSupport = new CurvedLabelPainter(painter, suppressHalo, false);
        curvedLabelPainterSupport.placeLabelOnPath(labelID, aCurrentLocation, paintState, styles, paintContext, false, worldReferencePoint);
        Object rootAnchor = LabelAnchors.getRootAnchor(labelID, painter, paintState, paintContext, false);
        // Tells the utility whether the label's root anchor is painted in view space, which
        // changes how the world points are converted.
        boolean paintInView = LabelAnchors.isPaintInView(rootAnchor, paintContext);
        TLinStampLabelLocationUtil.adjustLocationFromAnchorPointSFCT(worldObjectAnchorPoint, worldReferencePoint, aAnchorPointX, aAnchorPointY, aRotation, paintInView, paintContext, stampLocation);
      } catch (TLcdNoBoundsException e) {
        // Fall back to an offset relative to the view object anchor point.
        adjustToViewObject(aAnchorPointX, aAnchorPointY);
      }
    }

    /**
     * The world reference point is the object's world anchor plus the location's world offset.
     * Example: anchor (10, 20, 0) and offset (1, 2, 0) give (11, 22, 0). When rotation is kept and
     * the location data has a rotation offset, a second point is passed as well so the utility can
     * account for rotation. A no-bounds failure falls back to a view object offset.
     */
    private void adjustStampLocation(double aAnchorPointX, double aAnchorPointY, double aRotation, ALspStampLabelLocation aCurrentLocation) throws TLcdNoBoundsException {
      TLspPaintState paintState = TLspPaintState.EDITED;
      ALspLabelLocations labelLocations = paintContext.getView().getLabelPlacer().getLabelLocations();
      try {
        //world object anchor point
        ILcd3DEditablePoint worldObjectAnchorPoint = new TLcdXYZPoint();
        painter.worldObjectAnchorPointSFCT(labelID, labelLocations, paintState, paintContext, worldObjectAnchorPoint);

        Dimension dimension = new Dimension();
        painter.labelDimensionSFCT(labelID, paintState, paintContext, dimension);
        //world reference point is worldObjectAnchorPoint + anchor point offset + offset
        ILcd2DEditablePoint labelAnchorPointOffset = new TLcdXYPoint();
        painter.labelAnchorPointOffsetSFCT(labelID, dimension, paintState, paintContext, labelAnchorPointOffset);
        ALspStampLabelLocation.LocationData locationData = new ALspStampLabelLocation.LocationData();
        aCurrentLocation.getLocationData(labelID, labelLocations, painter, paintState, paintContext, locationData);
        ILcd3DEditablePoint worldReferencePoint = new TLcdXYZPoint();
        locationData.getWorldOffset(worldReferencePoint);
        worldReferencePoint.translate3D(worldObjectAnchorPoint.getX(), worldObjectAnchorPoint.getY(), worldObjectAnchorPoint.getZ());
        Object rootAnchor = LabelAnchors.getRootAnchor(labelID, painter, paintState, paintContext, false);
        boolean paintInView = LabelAnchors.isPaintInView(rootAnchor, paintContext);
        TLcdXYZPoint worldReferencePoint2 = new TLcdXYZPoint();
        // getWorldRotationOffset reports whether such an offset exists and, if so, writes it into
        // worldReferencePoint2.
        if (!isClearRotation() && locationData.getWorldRotationOffset(worldReferencePoint2)) {
          // The rotation offset is relative to the reference point, so it is translated by it to
          // become an absolute world point.
          worldReferencePoint2.translate3D(worldReferencePoint.getX(), worldReferencePoint.getY(), worldReferencePoint.getZ());
          TLinStampLabelLocationUtil.adjustLocationFromAnchorPointSFCT(worldObjectAnchorPoint, worldReferencePoint, worldReferencePoint2, aAnchorPointX, aAnchorPointY, aRotation, paintInView, paintContext, stampLocation);
        } else {
          TLinStampLabelLocationUtil.adjustLocationFromAnchorPointSFCT(worldObjectAnchorPoint, worldReferencePoint, aAnchorPointX, aAnchorPointY, aRotation, paintInView, paintContext, stampLocation);
        }
      } catch (TLcdNoBoundsException e) {
        adjustToViewObject(aAnchorPointX, aAnchorPointY);
      }
    }

    /**
     * Called at deactivation so the next gesture starts without a leftover location.
     */
    private void resetLocation() {
      stampLocation = null;
      currentLocation = null;
    }

    /**
     * An active handle keeps focus for every event; an idle one asks for it only for mouse events
     * over its label, so touch and other events never request it while idle.
     */
    @Override
    public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (isActive()) {
        return true;
      }
      if (!(aEvent instanceof MouseEvent)) {
        return false;
      }
      MouseEvent event = (MouseEvent) aEvent;
      return isTouched((int) TLinHandleSupport.getXForAWT(event),
                       (int) TLinHandleSupport.getYForAWT(event),
                       aEditContext.getSensitivity());
    }

    /**
     * Touch: records the touch ID and position, starts the move and returns the event with that
     * touch point consumed. Mouse: starts the move and returns no remaining event. Any other
     * event, such as a next-create-step event, passes through without starting a move.
     */
    @Override
    protected TLspEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      AWTEvent processedAWTEvent;

      if (aEvent instanceof TLcdTouchEvent) {
        TLcdTouchPoint modifiedTouchPoint = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
        ILcd2DEditablePoint location = new TLcdXYPoint(
            TLinHandleSupport.getXForAWT(aEvent),
            TLinHandleSupport.getYForAWT(aEvent)
        );
        touchTrack = new TLinTouchHandleSupport.TouchTrackInfo(modifiedTouchPoint.getID(), location);
        startMove(TLinHandleSupport.getXForAWT(aEvent), TLinHandleSupport.getYForAWT(aEvent));
        processedAWTEvent = TLinTouchHandleSupport.consumeTouchPoint((TLcdTouchEvent) aEvent, modifiedTouchPoint);
      } else if (aEvent instanceof MouseEvent) {
        MouseEvent event = (MouseEvent) aEvent;
        startMove(TLinHandleSupport.getXForAWT(event), TLinHandleSupport.getYForAWT(event));
        processedAWTEvent = null;
      } else {
        processedAWTEvent = aEvent;
      }

      return TLinHandleUtil.createNoOpResult(processedAWTEvent, ELspInteractionStatus.IN_PROGRESS);
    }

    /**
     * Copies the press-time stickiness into the built location, builds the final descriptor, then
     * clears all gesture state so the handle is ready for the next press.
     */
    @Override
    protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (stampLocation != null && currentLocation != null) {
        stampLocation.setSticky(currentLocation.isSticky());
      }
      // A press and release without movement gives a null descriptor, so no move is reported. The
      // descriptor is built before resetLocation clears the fields it refers to.
      TLspLabelMoveDescriptor labelMoveDescriptor = dragged ? new TLspLabelMoveDescriptor(labelID, currentLocation, stampLocation) : null;

      touchTrack = null;
      dragged = false;
      resetLocation();

      AWTEvent processedAWTEvent;

      if (aEvent instanceof TLcdTouchEvent) {
        TLcdTouchEvent event = (TLcdTouchEvent) aEvent;
        processedAWTEvent = TLinTouchHandleSupport.consumeTouchPoint(event, event.getModifiedTouchPoint());
      } else {
        processedAWTEvent = null;
      }

      return TLinHandleUtil.createLabelMovingEditHandleResult(this, labelMoveDescriptor,
                                                              processedAWTEvent, ELspInteractionStatus.FINISHED);
    }

    /**
     * Touch: finds the tracked point, scales its location by the graphics density and updates only
     * on a MOVED state at a new position. Mouse: every drag event updates. A descriptor is emitted
     * only while in bounds and after the drag threshold is passed.
     */
    @Override
    protected TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (aEvent instanceof TLcdTouchEvent) {
        TLcdTouchEvent touchEvent = (TLcdTouchEvent) aEvent;
        TLcdTouchPoint touchPoint = null;
        for (TLcdTouchPoint p : touchEvent.getTouchPoints()) {
          if (p.getID() == touchTrack.fID) {
            touchPoint = p;
            break;
          }
        }

        if (touchPoint == null) {
          // canProcess only lets through touch events that contain the tracked ID, so reaching
          // here means the point was expected.
          throw new IllegalArgumentException("Tracked point (id: " + touchTrack.fID + ") not found!");
        }

        TLspLabelMoveDescriptor moveDescriptor = null;
        // Example: a factor of 2 turns a touch at (50.4, 30) into (100, 60), since 100.8 is
        // truncated to an int.
        double densityFactor = TLinViewUtil.graphicsDensityFactor(touchEvent.getSource());
        int x = (int) (touchPoint.getLocation().x * densityFactor);
        int y = (int) (touchPoint.getLocation().y * densityFactor);
        if (touchPoint.getState() == TLcdTouchPoint.State.MOVED &&
            (touchTrack.fTrackedLocation.getX() != x || touchTrack.fTrackedLocation.getY() != y)) {
          touchTrack.fTrackedLocation.move2D(x, y);
          updateMove(x, y);
          // Each step reports the press-time location as start and the freshly built stamp
          // location as target, with the editor's sticky flag applied.
          if (!outOfBounds && updateDragged(x, y)) {
            stampLocation.setSticky(sticky);
            moveDescriptor = new TLspLabelMoveDescriptor(labelID, currentLocation, stampLocation);
          }
        }

        return TLinHandleUtil.createLabelMovingEditHandleResult(this, moveDescriptor,
                                                                TLinTouchHandleSupport.consumeTouchPoint(touchEvent, touchPoint), ELspInteractionStatus.IN_PROGRESS);
      } else if (aEvent instanceof MouseEvent) {
        MouseEvent event = (MouseEvent) aEvent;
        int x = (int) TLinHandleSupport.getXForAWT(event);
        int y = (int) TLinHandleSupport.getYForAWT(event);
        updateMove(x, y);
        TLspLabelMoveDescriptor moveDescriptor = null;
        if (!outOfBounds && updateDragged(x, y)) {
          stampLocation.setSticky(sticky);
          moveDescriptor = new TLspLabelMoveDescriptor(labelID, currentLocation, stampLocation);
        }
        return TLinHandleUtil.createLabelMovingEditHandleResult(this, moveDescriptor, null,
                                                                ELspInteractionStatus.IN_PROGRESS);
      }

      // Events that are neither touch nor mouse change nothing and keep the gesture in progress.
      return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }

    private boolean updateDragged(double aX, double aY) {
      if (!dragged) {
        // A move counts as a drag once the pointer is at least one pixel from the press point
        // along either axis, using the larger of the two differences. For example, press (10, 10)
        // and move (10, 11) gives 1, so it is a drag. It stays set until the gesture ends.
        double dist = Math.max(Math.abs(aX - pressX), Math.abs(aY - pressY));
        if (dist >= 1) {
          dragged = true;
        }
      }
      return dragged;
    }

    /**
     * Touch needs no active track and an unconsumed DOWN point over the label. Mouse needs a
     * matching press over the label. A next-create-step event always activates.
     */
    @Override
    protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (aEvent instanceof TLcdTouchEvent) {
        TLcdTouchPoint modifiedTouchPoint = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
        return touchTrack == null &&
               !modifiedTouchPoint.isConsumed() &&
               modifiedTouchPoint.getState() == TLcdTouchPoint.State.DOWN &&
               isTouched((int) TLinHandleSupport.getXForAWT(aEvent),
                         (int) TLinHandleSupport.getYForAWT(aEvent),
                         aEditContext.getSensitivity());
      } else if (aEvent instanceof MouseEvent) {
        MouseEvent me = (MouseEvent) aEvent;
        // A press whose click count is 2 or more, as in a double click, never starts a drag.
        if (me.getClickCount() > 1 && me.getID() == MouseEvent.MOUSE_PRESSED) {
          return false;
        }
        return mouseSupport.matchesPress(me, true) &&
               isTouched((int) TLinHandleSupport.getXForAWT(me), (int) TLinHandleSupport.getYForAWT(me), aEditContext.getSensitivity());
      } else {
        return aEvent instanceof TLspNextCreateStepEvent;
      }
    }

    /**
     * Out of bounds ends the gesture on any event. Touch ends only when the tracked point goes UP;
     * mouse ends on a matching release.
     */
    @Override
    protected boolean canDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (outOfBounds) {
        return true;
      }
      if (aEvent instanceof TLcdTouchEvent) {
        TLcdTouchPoint modifiedTouchPoint = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
        return touchTrack != null &&
               modifiedTouchPoint.getID() == touchTrack.fID &&
               modifiedTouchPoint.getState() == TLcdTouchPoint.State.UP;
      } else if (aEvent instanceof MouseEvent) {
        return mouseSupport.matchesRelease((MouseEvent) aEvent, true);
      } else {
        return aEvent instanceof TLspNextCreateStepEvent;
      }
    }

    /**
     * STATIONARY touch points are accepted, but process only updates on MOVED ones, so those
     * events keep the gesture alive without moving the label.
     */
    @Override
    protected boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (outOfBounds) {
        return false;
      }
      if (aEvent instanceof TLcdTouchEvent) {
        TLcdTouchEvent touchEvent = (TLcdTouchEvent) aEvent;
        if (touchTrack != null) {
          for (TLcdTouchPoint touchPoint : touchEvent.getTouchPoints()) {
            if (touchPoint.getID() == touchTrack.fID) {
              return touchPoint.getState() == TLcdTouchPoint.State.MOVED ||
                     touchPoint.getState() == TLcdTouchPoint.State.STATIONARY;
            }
          }
        }
        return false;
      } else if (aEvent instanceof MouseEvent) {
        return mouseSupport.matchesDrag((MouseEvent) aEvent, true);
      } else {
        return false;
      }
    }

    /**
     * Hit test is delegated to the label's layer as an is-touched query for this label at the
     * pointer, within the edit context's sensitivity; labels on layers that are not interactive
     * paintable never count as touched.
     */
    private boolean isTouched(int aX, int aY, double aSensitivity) {
      if (!(labelID.getLayer() instanceof ILspInteractivePaintableLayer)) {
        return false;
      }
      ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) labelID.getLayer();
      return layer.query(new TLspIsTouchedQuery(labelID, new TLcdXYPoint(aX, aY), aSensitivity), paintContext).booleanValue();
    }

    /**
     * The handle provides no style target providers for any geometry type.
     */
    @Override
    public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
      return Collections.emptyList();
    }
  }
}

/*
 * Drives creation and editing of curve drawing objects by passing nearly every controller callback
 * (create, edit, commit, cancel, paint, snapping, cursor, undo listeners) to a CurveEditController
 * built in the constructor, with this instance set as its parent model. It holds the object in
 * progress through a weak reference, so that a shape-id change arriving through the
 * CurveTypeCoordinator can rebuild that object's composite curve. The current shape id selects a
 * CurveSupplier from the group unwrapped from the domain object supplier, and each change is
 * announced as a "curveType" property event. One SetCurveTypeAction per domain object supplier of
 * the drawing format is registered with the coordinator as a producer. These actions are inserted
 * in the map component's action bars on create and removed on commit or cancel. The public methods
 * ending in Super skip the delegate and run the inherited DrawingObjectController behaviour
 * directly.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.internal.lucy.addons.drawing.gui.action.SetCurveTypeAction;
import com.luciad.internal.lucy.addons.drawing.format.CurveShapeSupplierGroup;
import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.addons.drawing.util.CurveConnectionHelper;
import com.luciad.internal.lucy.addons.drawing.util.CurveTypeCoordinator;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class CurveTypeController extends DrawingObjectController implements CurveTypeCoordinator.ShapeIdController {

  /**
   * Backs the property-change methods at the end of the class; setCurrentShapeId fires "curveType"
   * through it.
   */
  private PropertyChangeSupport fPropertyChangeSupport;
  /**
   * Curve suppliers, looked up by shape id in createCurve and acceptsShapeId; unwrapped from the
   * domain object supplier in the constructor.
   */
  private CurveShapeSupplierGroup curveSupplierRegistry;
  private CurveConnectionHelper curveConnectorUtil;
  private CurveTypeCoordinator curveTypeUtil;
  /**
   * Delegate that receives almost every controller callback; its parent model is this instance.
   */
  private CurveEditController curveEditController;
  /**
   * Shape id of the curve type used by createCurve; while it is null, createCurve returns null.
   */
  private String currentShapeId;

  /**
   * Weak, so this controller does not keep an object alive after its edit ends. It starts empty,
   * is set by create and edit, and is cleared by commit and cancel; setShapeId only rebuilds a
   * curve while it still refers to an object.
   */
  private WeakReference<Object> lastObjectRef = new WeakReference<Object>(null);
  private String domainObjectId;
  private TLcyDrawingAddOn drawingAddOn2;
  private ILcyMapComponent mapComponent;
  /**
   * One action per domain object supplier, filled once by createCurveTypeActions; the same list is
   * inserted in and removed from the action bars.
   */
  ArrayList<ILcyActiveSettable> activeSettables = new ArrayList<ILcyActiveSettable>();

  public CurveTypeController(ALcyDomainObjectSupplier aDomainObjectSupplier,
                             TLcyDrawingAddOn aDrawingAddOn,
                             ALcyFormatBar aFormatBar,
                             ILcyMapComponent aMapComponent,
                             CurveTypeCoordinator aCurveTypeUtil,
                             TLcyCreateGXYLayerAction aCreateLayerAction) {
    super(aDomainObjectSupplier, aDrawingAddOn, aFormatBar, aMapComponent, aCreateLayerAction);
    mapComponent = aMapComponent;

    // The supplier group must be unwrapped first, because the connection helper below takes its
    // connector, editor and painter providers from it.
    curveSupplierRegistry = CurveConnectionHelper.unwrapShapeSupplier(aDomainObjectSupplier);
    curveTypeUtil = aCurveTypeUtil;
    domainObjectId = aDomainObjectSupplier.getDomainObjectID();

    drawingAddOn2 = aDrawingAddOn;
    fPropertyChangeSupport = new PropertyChangeSupport(this);
    curveConnectorUtil = new CurveConnectionHelper(
        curveSupplierRegistry.getCurveConnectorProvider(),
        curveSupplierRegistry.getEditorProvider(),
        curveSupplierRegistry.getPainterProvider());
    // Must come after curveConnectorUtil is built, since the default createController hands that
    // helper to the new delegate.
    curveEditController = this.createController();
    curveEditController.setParentModel(this);
    // Runs last because it reads drawingAddOn2, domainObjectId and curveTypeUtil, all set above.
    createCurveTypeActions();
  }

  /**
   * Hook for subclasses to supply another delegate; the default passes null for the first two
   * arguments together with the shared connection helper.
   */
  protected CurveEditController createController() {
    return new CurveEditController(null, null, this.getCurveConnectorUtil());
  }

  protected CurveEditController getController() {
    return curveEditController;
  }

  protected CurveConnectionHelper getCurveConnectorUtil() {
    return curveConnectorUtil;
  }

  /**
   * Inserts the curve-type actions in the action bars before delegating, then remembers the new
   * object weakly so a later setShapeId can rebuild its curve.
   */
  @Override
  public Object create(int aEditCount,
                       Graphics aGraphics,
                       MouseEvent aMouseEvent,
                       ILcdGXYLayerSubsetList aSnappables,
                       ILcdGXYContext aContext) {
    this.addActionBarItems();
    Object object = curveEditController.create(aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
    lastObjectRef = new WeakReference<Object>(object);
    return object;
  }

  @Override
  public CreationStatus getCreationStatus(Object aObject,
                                          int aEditCount,
                                          Graphics aGraphics,
                                          MouseEvent aMouseEvent,
                                          ILcdGXYLayerSubsetList aSnappables,
                                          ILcdGXYContext aContext) {
    return curveEditController.getCreationStatus(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * The delegate's result becomes the object that setShapeId will rebuild.
   */
  @Override
  public Object edit(Object aObject,
                     int aEditCount,
                     Graphics aGraphics,
                     MouseEvent aMouseEvent,
                     ILcdGXYLayerSubsetList aSnappables,
                     ILcdGXYContext aContext) {
    Object result = curveEditController.edit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
    lastObjectRef = new WeakReference<Object>(result);
    return result;
  }

  @Override
  public boolean shouldCommit(Object aObject,
                              int aEditCount,
                              Graphics aGraphics,
                              MouseEvent aMouseEvent,
                              ILcdGXYLayerSubsetList aSnappables,
                              ILcdGXYContext aContext) {
    return curveEditController.shouldCommit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public boolean shouldEdit(Object aObject,
                            int aEditCount,
                            Graphics aGraphics, MouseEvent aMouseEvent,
                            ILcdGXYLayerSubsetList aSnappables,
                            ILcdGXYContext aContext) {
    return curveEditController.shouldEdit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public boolean shouldUndo(Object aObject,
                            int aEditCount,
                            Graphics aGraphics,
                            MouseEvent aMouseEvent,
                            ILcdGXYLayerSubsetList aSnappables,
                            ILcdGXYContext aContext) {
    return curveEditController.shouldUndo(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * Clearing the weak reference first means a shape-id change after the edit has ended leaves the
   * committed object alone; the actions are then taken out of the action bars before delegating.
   */
  @Override
  public void commit(Object aObject,
                     int aEditCount,
                     Graphics aGraphics,
                     MouseEvent aMouseEvent,
                     ILcdGXYLayerSubsetList aSnappables,
                     ILcdGXYContext aContext) {
    lastObjectRef = new WeakReference<Object>(null);
    this.removeActionBarItems();
    curveEditController.commit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * Same cleanup order as commit, so a cancelled object is neither rebuilt nor left with its
   * actions showing.
   */
  @Override
  public void cancel(Object aObject,
                     int aEditCount,
                     Graphics aGraphics,
                     MouseEvent aMouseEvent,
                     ILcdGXYLayerSubsetList aSnappables,
                     ILcdGXYContext aContext) {
    lastObjectRef = new WeakReference<Object>(null);
    this.removeActionBarItems();
    curveEditController.cancel(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public void paint(Object aObject,
                    int aEditCount,
                    Graphics aGraphics,
                    MouseEvent aMouseEvent,
                    ILcdGXYLayerSubsetList aSnappables,
                    ILcdGXYContext aContext) {
    curveEditController.paint(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * The commit undoable, the snap target and the cursor all come from the delegate, not from the
   * inherited implementations.
   */
  @Override
  protected ILcdUndoable createCommitUndoable(Object aObject,
                                              int aEditCount,
                                              Graphics aGraphics,
                                              MouseEvent aMouseEvent,
                                              ILcdGXYLayerSubsetList aSnappables,
                                              ILcdGXYContext aContext) {
    return curveEditController.createCommitUndoable(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  protected SnapTargetInfo snapTarget(Object aObjectToSnap,
                                      int aEditCount,
                                      Graphics aGraphics,
                                      MouseEvent aMouseEvent,
                                      ILcdGXYLayerSubsetList aSnappables,
                                      ILcdGXYContext aContext) {
    return curveEditController.snapTarget(aObjectToSnap, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  @Override
  public Cursor mouseCursor(Object aObject,
                            int aEditCount,
                            Graphics aGraphics,
                            MouseEvent aMouseEvent,
                            ILcdGXYLayerSubsetList aSnappables,
                            ILcdGXYContext aContext) {
    return curveEditController.mouseCursor(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * Undo listeners are registered on the delegate, not on the inherited listener list;
   * addUndoableListenerSuper reaches the inherited one.
   */
  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    curveEditController.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    curveEditController.removeUndoableListener(aListener);
  }

  /**
   * Only calls super; fireUndoableHappenedSuper does the same thing.
   */
  @Override
  protected void fireUndoableHappened(ILcdUndoable aILcdUndoable) {
    super.fireUndoableHappened(aILcdUndoable);
  }

  /**
   * Returns a new curve from the supplier for currentShapeId, built in the current layer's model.
   * It returns null when there is no layer, no shape id or no supplier for that id, or when the
   * supplier cannot create a shape in that model. In the last case the shape id is also reset to
   * null, which fires a "curveType" change.
   */
  protected ILcdCurve createCurve() {
    ILcdGXYLayer layer = this.getCurrentLayer();
    if (layer == null) {
      return null;
    }
    // Makes this instance the coordinator's active consumer and refreshes its producers before the
    // lookup; the call after the lookup clears the active consumer again.
    setCreatingCurve(true);
    ILcdCurve ret = null;
    if (currentShapeId != null) {
      CurveSupplier curveSupplier = curveSupplierRegistry.findSupplierByShapeId(currentShapeId);
      if (curveSupplier != null) {
        if (curveSupplier.canCreateShape(layer.getModel())) {
          ret = curveSupplier.createCurve(layer.getModel());
        } else {
          // Drops an id that the current model cannot serve, so listeners see curveType become
          // null and the next createCurve returns null without a lookup.
          setCurrentShapeId(null);
        }
      }
    }
    setCreatingCurve(false);
    return ret;
  }

  // From CurveTypeCoordinator.ShapeIdController
  @Override
  public String getShapeId() {
    return currentShapeId;
  }

  // From CurveTypeCoordinator.ShapeIdController
  @Override
  public boolean acceptsShapeId(String aShapeId) {
    // Accepts only a non-null id that has a supplier in the group, when the current layer and its
    // model exist and that supplier can create a shape in the model. Any other case returns false.
    if (aShapeId == null) {
      return false;
    }
    CurveSupplier curveSupplier = curveSupplierRegistry.findSupplierByShapeId(aShapeId);
    if (curveSupplier == null) {
      return false;
    }

    ILcdGXYLayer layer = this.getCurrentLayer();
    if (layer == null) {
      // If we can't get a layer, we can't create a shape either
      return false;
    }
    ILcdModel model = layer.getModel();
    if (model == null) {
      return false;
    }
    if (!curveSupplier.canCreateShape(model)) {
      return false;
    }
    return true;
  }

  // From CurveTypeCoordinator.ShapeIdController
  @Override
  public void setShapeId(String aShapeId) {
    // A rejected id is ignored without notice and the current id stays.
    if (!acceptsShapeId(aShapeId)) {
      return;
    }
    // If we try to set the same shape id as before, do nothing.
    if (currentShapeId != null && currentShapeId.equals(aShapeId)) {
      return;
    }

    // Change current shape id
    setCurrentShapeId(aShapeId);

    // With an object in progress, its composite curve is rebuilt for the new type in the current
    // layer's model reference. acceptsShapeId has just checked that this layer and its model
    // exist.
    Object currObject = lastObjectRef.get();
    if (currObject == null) {
      return;
    }
    // Recreate object if needed
    curveEditController.recreateCurve(DelegatingDrawingController.LonLatShapeType.DUMMY, this.getCompositeCurve(currObject),
                                      this.getCurrentLayer().getModel().getModelReference());
  }

  /**
   * Fires "curveType" with the old and new ids; PropertyChangeSupport sends no event when both are
   * equal and non-null.
   */
  private void setCurrentShapeId(String aShapeId) {
    String aOldCurrentShapeId = currentShapeId;
    currentShapeId = aShapeId;
    firePropertyChange("curveType", aOldCurrentShapeId, currentShapeId); //NON-NLS
  }

  /**
   * true makes this instance the coordinator's active consumer and refreshes the producers; false
   * only clears the consumer.
   */
  private void setCreatingCurve(boolean aCreatingCurve) {
    curveTypeUtil.setActiveConsumer(aCreatingCurve ? this : null);
    if (aCreatingCurve) {
      curveTypeUtil.updateProducers();
    }
  }

  protected ILcdCompositeCurve getCompositeCurve(Object aObject) {
    return CurveConnectionHelper.getCompositeCurve(aObject);
  }

  /**
   * Uses the Lucy environment's action bar manager and the add-on's preferences to place each
   * action in the action bars configured for this map component.
   */
  protected void addActionBarItems() {
    TLcyActionBarManager actionBarManager = drawingAddOn2.getLucyEnv().getUserInterfaceManager().getActionBarManager();
    // Add actions to the configured action bars of the map component
    for (ILcyActiveSettable as : activeSettables) {
      TLcyActionBarUtil.insertInConfiguredActionBars(as, mapComponent, actionBarManager, drawingAddOn2.getPreferences());
    }
  }

  /**
   * Counterpart of addActionBarItems over the same list, so each action inserted on create is
   * removed on commit or cancel.
   */
  protected void removeActionBarItems() {
    TLcyActionBarManager actionBarManager = drawingAddOn2.getLucyEnv().getUserInterfaceManager().getActionBarManager();
    // Remove actions from action bars
    for (ILcyActiveSettable as : activeSettables) {
      TLcyActionBarUtil.removeFromConfiguredActionBars(as, mapComponent, actionBarManager, drawingAddOn2.getPreferences());
    }
  }

  /**
   * Builds one action per domain object supplier. For domainObjectId "line" and supplier id "arc",
   * the id is "TLcyDrawingAddOn.line.curveTypeActiveSettable.arc", which is used as both the map
   * action id and the help id.
   */
  private void createCurveTypeActions() {
    Collection domainObjectSuppliers = drawingAddOn2.getDrawingFormat().getDomainObjectSuppliers();
    for (Object o : domainObjectSuppliers) {
      // Every element is cast to ALcyDomainObjectSupplier; any other type throws
      // ClassCastException.
      ALcyDomainObjectSupplier supplier = (ALcyDomainObjectSupplier) o;
      String setActionId = "TLcyDrawingAddOn." + domainObjectId + ".curveTypeActiveSettable." //NON-NLS
                           + supplier.getDomainObjectID();
      SetCurveTypeAction setActiveSettable = new SetCurveTypeAction(curveTypeUtil, supplier.getDomainObjectID());
      setActiveSettable.putValue("LuciadMapActionID", setActionId);
      setActiveSettable.putValue("HelpID", setActionId);
      activeSettables.add(setActiveSettable);
      // As a registered producer, the action is included when setCreatingCurve calls
      // updateProducers.
      curveTypeUtil.addProducer(setActiveSettable);
    }
  }

  /**
   * Listeners added here receive the "curveType" changes fired by setCurrentShapeId.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(String propertyName,
                                        PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  public void removePropertyChangeListener(String propertyName,
                                           PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    fPropertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Runs DrawingObjectController.create directly, which makes a domain object from the context
   * layer's model and listens to its styles. The create override above does not call it.
   */
  public Object createSuper(int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return super.create(aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * Exposes the inherited layer lookup, which this class does not override.
   */
  public ILcdGXYLayer getLayerSuper(Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return super.getGXYLayer(aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * Registers on the inherited listener list, unlike addUndoableListener, which registers on the
   * delegate.
   */
  public void addUndoableListenerSuper(ILcdUndoableListener aILcdUndoableListener) {
    super.addUndoableListener(aILcdUndoableListener);
  }

  /**
   * Runs the inherited commit, which releases the style listener and may activate the selection
   * editor. The commit override above does not call it.
   */
  public void commitSuper(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    super.commit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  public Object editSuper(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return super.edit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * Equivalent to fireUndoableHappened, which only calls super as well.
   */
  protected void fireUndoableHappenedSuper(ILcdUndoable aILcdUndoable) {
    super.fireUndoableHappened(aILcdUndoable);
  }

  public CreationStatus getCreationStatusSuper(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return super.getCreationStatus(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  public Cursor mouseCursorSuper(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return super.mouseCursor(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  public void paintSuper(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    super.paint(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  public void removeUndoableListenerSuper(ILcdUndoableListener aILcdUndoableListener) {
    super.removeUndoableListener(aILcdUndoableListener);
  }

  public boolean shouldCommitSuper(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return super.shouldCommit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  public boolean shouldEditSuper(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return super.shouldEdit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  public boolean shouldUndoSuper(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return super.shouldUndo(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * Runs the inherited cancel, which releases the style listener; the cancel override above leaves
   * that to the delegate.
   */
  public void cancelSuper(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    super.cancel(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  public ILcdUndoable createCommitUndoableSuper(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return super.createCommitUndoable(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * Inherited snap-target lookup, bypassing the delegate used by snapTarget.
   */
  public SnapTargetInfo snapTargetSuper(Object aObjectToSnap, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return super.snapTarget(aObjectToSnap, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

}

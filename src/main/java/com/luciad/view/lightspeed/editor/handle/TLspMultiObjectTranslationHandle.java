package com.luciad.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.view.lightspeed.editor.EditContextFactory;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.TLspMultiObjectEditContext;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Subclass of {@link ALspMultiObjectHandle} that makes it possible to drag multiple objects.
 */
public class TLspMultiObjectTranslationHandle extends ALspMultiObjectHandle {

  /**
   * Written as a side effect of each isAnyObjectTouched call. The delegate uses it to decide which
   * object a drag acts on, so a touch test must run before activation.
   */
  private TLspEditContext currentEditContext = null;

  // Translation mode uses a TLspObjectTranslationHandle for which we override the functionality that checks whether or not to start a drag operation.
  private final ObjectHandleDelegate delegate = new ObjectHandleDelegate();

  /**
   * Creates a new <code>TLspMultiObjectTranslationHandle</code>.
   *
   * @param aDomainObjectContextList The list of domain object contexts
   */
  public TLspMultiObjectTranslationHandle(Collection<TLspDomainObjectContext> aDomainObjectContextList) {
    // Labels are removed before the collection is stored, so getObjects() never returns label
    // contexts.
    super(filterLabels(aDomainObjectContextList));
    // Ranks above the single-object translation handle, whose priority is 10, and above the
    // default of 60.
    setPriority(70);
  }

  /**
   * Removes the labels from the list of domain object contexts.
   *
   * @param aDomainObjectContextList The list of domain object contexts
   * @return The filtered list of domain object contexts with no labels.
   */
  private static Collection<TLspDomainObjectContext> filterLabels(Collection<TLspDomainObjectContext> aDomainObjectContextList) {
    List<TLspDomainObjectContext> filteredObjects = new ArrayList<>();

    for (TLspDomainObjectContext domainObjectContext : aDomainObjectContextList) {
      if (TLinHandleSupport.isLabel(domainObjectContext)) {
        continue;
      }
      filteredObjects.add(domainObjectContext);
    }
    return filteredObjects;
  }

  @Override
  public boolean isActive() {
    // Active state lives only in the delegate; this class keeps none of its own.
    return delegate.isActive();
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aHandleGeometryType) {
    return Collections.emptyList();
  }

  /**
   * Returns whether a the AWT event contains modifiers in conformance with the allowed modifiers.
   *
   * @param aEvent the event to check.
   * @return <code>true</code> if the allowed modifiers are met, <code>false</code> otherwise.
   */
  private boolean hasAllowedModifiers(MouseEvent aEvent) {
    int keyMask = ~(InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK);
    keyMask &= InputEvent.ALT_DOWN_MASK | ModifierKeys.getPlatformModifierMask() | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;
    int keyModifier = aEvent.getModifiersEx() & keyMask;
    return keyModifier != InputEvent.ALT_DOWN_MASK && keyModifier != ModifierKeys.getPlatformModifierMask() && keyModifier != InputEvent.SHIFT_DOWN_MASK && keyModifier != InputEvent.ALT_GRAPH_DOWN_MASK;
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspMultiObjectEditContext aEditContext) {
    // If we're active, then someone wants focus. We can only deny this to ourselves.
    if (isActive()) {
      return true;
    }

    // Mouse events with disallowed modifiers are not of interest
    if (aEvent instanceof MouseEvent && !hasAllowedModifiers((MouseEvent) aEvent)) {
      return false;
    }

    // Translation request focus only if it's painted at the touch point
    return (aEvent instanceof MouseEvent && isAnyObjectTouched((int) TLinHandleSupport.getXForAWT(aEvent), (int) TLinHandleSupport.getYForAWT(aEvent), aEditContext));
  }

  private boolean isAnyObjectTouched(int aX, int aY, TLspMultiObjectEditContext aEditContext) {
    // The first touched object in the context's iteration order wins, even if objects overlap.
    for (Object object : aEditContext.getObjects()) {
      TLspEditContext editContext = EditContextFactory.getSingleObjectEditContext(aEditContext, object);
      if (isContextTouched(aX, aY, editContext)) {
        currentEditContext = editContext;
        return true;
      }
    }
    // Cleared on a miss, so the delegate's callbacks return a no-op result instead of acting on a
    // stale object.
    currentEditContext = null;
    return false;
  }

  private boolean isContextTouched(int aX, int aY, TLspEditContext aEditContext) {
    double sensitivity = aEditContext.getSensitivity();
    TLcdXYPoint viewPoint = new TLcdXYPoint(aX, aY);

    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer();
    TLspPaintRepresentation paintRepresentation = aEditContext.getObjectPaintRepresentation();

    // Only objects of an editable paint representation that has an editor can be touched
    return hasEditor(layer, paintRepresentation) && layer.query(new TLspIsTouchedQuery(aEditContext.getObject(), paintRepresentation, viewPoint, sensitivity), aEditContext.getObjectContext());
  }

  /**
   * A layer must be editable for this representation and have a non-null editor, otherwise the
   * object cannot be picked.
   */
  private boolean hasEditor(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    if (!aLayer.isEditable(aPaintRepresentation)) {
      return false;
    }

    ILspEditor editor = aLayer.getEditor(aPaintRepresentation);
    return editor != null;
  }

  @Override
  public Cursor getCursor() {
    return delegate.getCursor();
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspMultiObjectEditContext aEditContext) {
    delegate.setMultiObjectEditContext(aEditContext);
    // The delegate ignores the single-object context it is given and uses currentEditContext, so
    // null is passed here on purpose.
    TLspEditHandleResult editHandleResult = delegate.handleAWTEvent(aEvent, null);
    // Cleared afterwards so the multi-object context is only used during this call.
    delegate.setMultiObjectEditContext(null);
    return editHandleResult;
  }

  /**
   * Because a ALspMultiObjectHandle operates on multiple objects, we delegate to a single object variant of the ObjectTranslationHandle.
   * This single object variant requires a TLspMultiObjectEditContext in order to compute the actual edit context of the object selected by the
   * movement. The multi object edit context is set in {@link TLspMultiObjectTranslationHandle#handleAWTEvent(AWTEvent, TLspMultiObjectEditContext)}.
   */
  private class ObjectHandleDelegate extends TLspObjectTranslationHandle {

    private TLspMultiObjectEditContext multiObjectEditContext;

    public ObjectHandleDelegate() {
      // Passing null is fine here because the delegate never reads its own geometry; its
      // overridden callbacks work on currentEditContext.
      super(null);
    }

    public void setMultiObjectEditContext(TLspMultiObjectEditContext aMultiObjectEditContext) {
      this.multiObjectEditContext = aMultiObjectEditContext;
    }

    /**
     * Touch points are consumed even without a target object, so other handles do not act on a
     * touch that fell outside every object.
     */
    private TLspEditHandleResult createNoOpResult(AWTEvent aEvent) {
      if (aEvent instanceof TLcdTouchEvent) {
        TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
        AWTEvent awtEvent = TLinTouchHandleSupport.consumeTouchPoint((TLcdTouchEvent) aEvent, mp);
        return TLinHandleUtil.createNoOpResult(awtEvent, ELspInteractionStatus.IN_PROGRESS);
      } else {
        return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
      }
    }

    @Override
    protected TLspEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (currentEditContext != null) {
        return super.onActivate(aEvent, currentEditContext);
      } else {
        return createNoOpResult(aEvent);
      }
    }

    @Override
    protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (currentEditContext != null) {
        return super.onDeactivate(aEvent, currentEditContext);
      } else {
        return createNoOpResult(aEvent);
      }
    }

    @Override
    protected TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (currentEditContext != null) {
        return super.process(aEvent, currentEditContext);
      } else {
        return createNoOpResult(aEvent);
      }
    }

    @Override
    protected boolean isObjectTouched(int aX, int aY, TLspEditContext aEditContext) {
      // Ignores aEditContext and tests every object instead, which also updates currentEditContext
      // as a side effect. This depends on multiObjectEditContext having been set by handleAWTEvent
      // first.
      return isAnyObjectTouched(aX, aY, multiObjectEditContext);
    }

  }
}

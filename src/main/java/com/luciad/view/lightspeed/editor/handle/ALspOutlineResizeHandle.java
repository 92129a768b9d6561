/*
 * Turns pointer or touch events on an outline into a series of property change results. Each event
 * is mapped to a model point, the subclass picks a reference point for it, and the distance
 * between the two becomes the new value of the subclass's property. lastValue carries the previous
 * value so each result has an old and a new value. onDeactivate clears it, so the next drag starts
 * again from null.
 */
package com.luciad.view.lightspeed.editor.handle;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

/**
 * A handle on the outline of a shape that resizes it: dragging the outline gives, as a property
 * change of {@link #getPropertyName()}, the distance from a reference point (such as the centre
 * of a circle) to the point under the cursor.
 */
public abstract class ALspOutlineResizeHandle extends ALspObjectTranslationHandle {

  /**
   * Null before the first measured event of a drag and after deactivation. Two events measuring 10
   * and then 12 give descriptors (null, 10) and then (10, 12).
   */
  private Double lastValue;

  protected ALspOutlineResizeHandle(Object aGeometry) {
    super(aGeometry);
  }

  /**
   * The name of the property that the resize changes, such as a radius.
   */
  protected abstract String getPropertyName();

  /**
   * The point the new size is measured from, for the model point under the cursor.
   *
   * @param aModelPoint   the point under the cursor, in model coordinates
   * @param aObject       the edited geometry
   * @param aContext      the context of the edited object
   * @return the reference point, or null if there is none, in which case nothing changes
   */
  protected abstract ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aObject, TLspContext aContext);

  @Override
  protected TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Without resize-on-drag, the press that starts the drag changes nothing.
    if (aEvent instanceof MouseEvent && !isTranslateOnDrag() && aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
      // The event is swallowed with no remaining event, and lastValue is left as it was.
      return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
    }
    TLspContext context = aEditContext.getObjectContext();
    // Null when the event cannot be mapped to the model; the reference point lookup is then
    // skipped.
    ILcdPoint modelPoint = TLinHandleSupport.calculateModelPoint(aEvent, context);
    ILcdPoint referencePoint = modelPoint == null ? null : calculateClosestReferencePoint(modelPoint, getGeometry(), context);
    // Runs before the null check, so even a no-op result hands back the touch points this handle
    // did not use. Mouse events leave nothing over.
    AWTEvent remainingEvent = aEvent instanceof TLcdTouchEvent ?
                              TLinTouchHandleSupport.consumeTouchPoint((TLcdTouchEvent) aEvent, ((TLcdTouchEvent) aEvent).getModifiedTouchPoint()) :
                              null;
    if (referencePoint == null) {
      // lastValue is kept, so the next measured event reports its change from the last real value.
      return TLinHandleUtil.createNoOpResult(remainingEvent, ELspInteractionStatus.IN_PROGRESS);
    }
    // Geodetic references give a geodesic distance on the ellipsoid; any other reference gives a
    // plain 2D distance in model units.
    double newValue = distance(referencePoint, modelPoint, context.getModelReference());
    TLspPropertyChangeDescriptor<Double> descriptor = new TLspPropertyChangeDescriptor<Double>(getPropertyName(), lastValue, newValue);
    // Updated only after the descriptor is built, so the descriptor holds the previous value as
    // its old value.
    lastValue = newValue;
    return TLinHandleUtil.createPropertyEditHandleResult(this, descriptor, remainingEvent, ELspInteractionStatus.IN_PROGRESS);
  }

  /**
   * The resized geometry is the style target of the outline geometry type; other types have none.
   */
  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // Without a geometry there is nothing to style, so no provider is returned.
    if (aType != TLspHandleGeometryType.OUTLINE || getGeometry() == null) {
      return Collections.emptyList();
    }
    return Collections.<ALspStyleTargetProvider>singletonList(new ALspStyleTargetProvider() {
      @Override
      public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
        // aObject and aContext are ignored; the provider always adds this handle's geometry, read
        // at styling time.
        aResultSFCT.add(getGeometry());
      }
    });
  }

  @Override
  protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Cleared before delegating, so a later drag does not report a stale old value.
    lastValue = null;
    return super.onDeactivate(aEvent, aEditContext);
  }

  /**
   * The geodesic distance on the ellipsoid of a geodetic reference, else the cartesian distance.
   */
  private static double distance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdGeodeticReference) {
      // The ellipsoid comes from the reference's geodetic datum.
      return ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid().geodesicDistance(aPoint1, aPoint2);
    }
    return TLcdCartesian.distance2D(aPoint1, aPoint2);
  }
}

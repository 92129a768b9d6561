/*
 * Holds the single Accessor through which internal code reaches the engine operations of label
 * painters. Each operation takes the painter it acts on as its first argument, so one accessor
 * serves every painter instance. The field is static and volatile, so a value written by register
 * on one thread is visible to other threads.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.internal.view.label.placement.ObjectStyleCache;
import com.luciad.internal.view.label.placement.ObjectStyleCacheManager;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;

/**
 * Gives internal code access to the engine behind a {@code TLspLabelPainter}: the painter
 * registers its accessor when its class is loaded.
 */
public final class LabelPainterAccessors {

  /**
   * The operations on the engine of a label painter.
   */
  public interface Accessor {
    void setDistanceEffectExaggerated(TLspLabelPainter aLabelPainter, boolean aExaggerated);

    /**
     * Fills aAnchorPointSFCT with the anchor point of the label at the given location, using the
     * TempData the caller passes in; it may throw TLcdNoBoundsException instead.
     */
    void anchorPointSFCT(TLspLabelPainter aLabelPainter, TLspLabelID aLabel, ALspLabelLocation aLabelLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted,
                         boolean aAddViewDisplacement, ILcd3DEditablePoint aAnchorPointSFCT, LabelAnchors.TempData aTempData) throws TLcdNoBoundsException;

    Object anchorObject(TLspLabelPainter aLabelPainter, TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted, LabelAnchors.TempData aTempData) throws TLcdNoBoundsException;

    ObjectStyleCache visualRepresentation(TLspLabelPainter aLabelPainter, Object aObject, TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState, TLspContext aContext);

    ObjectStyleCacheManager stylerDataRetriever(TLspLabelPainter aLabelPainter);
  }

  private static volatile Accessor accessor;

  private LabelPainterAccessors() {
  }

  /**
   * Registers the accessor of the label painter class; it can be registered once.
   */
  public static void register(Accessor aAccessor) {
    // Only the nullness of the field is checked, so a second call fails even when it passes the
    // same accessor.
    if (accessor != null) {
      throw new IllegalStateException("The label painter accessor is already registered");
    }
    accessor = aAccessor;
  }
}

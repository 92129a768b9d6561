package com.luciad.view.gxy;

import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

/**
 * <p>Implementation of the <code>ILcdGXYLabelPainterProvider</code>, the <code>ILcdGXYLabelPainter</code>
 * and the <code>ILcdGXYLabelPainter2</code> that generates a halo around the painted label to increase
 * the contrast between maps.</p>
 *
 * <p>This painter uses an inner painter to paint a label with a halo.
 * Use the <code>setDelegateLabelPainter</code> method to specify the underlying painter to use by
 * default. If an <code>ILcdGXYLabelPainterProvider</code> instance is set as a delegate,
 * then each time <code>getGXYLabelPainter</code> is called, the painter it returns is used as the
 * underlying painter for the requested label. The underlying painter must be an
 * <code>ILcdGXYLabelPainter2</code>.
 * </p>
 * <p>To enable the use of the image cache, the <code>setUseImageCache</code> method must be
 * called with <code>true</code> as a parameter.
 * </p>
 * <p>To clear the cache for only one object, pass this label object to
 * <code>clearImageCache(Object aObject)</code>. Changing the halo settings or the delegate
 * clears the cache automatically.
 * </p>
 */
public class TLcdGXYHaloLabelPainter2 extends TLcdGXYHaloLabelPainter implements ILcdGXYLabelPainter2 {

  /**
   * Create a new halo painter for the given <code>ILcdGXYLabelPainter2</code>
   * and with white halo of 1 pixel wide.
   *
   * @param aLabelPainter2 a labelpainter
   */
  public TLcdGXYHaloLabelPainter2(ILcdGXYLabelPainter2 aLabelPainter2) {
    super(aLabelPainter2);
  }

  /**
   * Create a new halo painter for the given <code>ILcdGXYLabelPainter2</code>
   * and with given halo attributes.
   *
   * @param aLabelPainter2 a <code>ILcdGXYLabelPainter2</code>
   * @param aHaloColor     the halo color.
   * @param aHaloThickness the halo thickness.
   */
  public TLcdGXYHaloLabelPainter2(ILcdGXYLabelPainter2 aLabelPainter2, Color aHaloColor, int aHaloThickness) {
    super(aLabelPainter2, aHaloColor, aHaloThickness);
  }

  /**
   * Create a new halo painter using the given <code>ILcdGXYLabelPainterProvider</code>
   * and with white halo of 1 pixel wide.
   *
   * @param aLabelPainter2Provider a <code>ILcdGXYLabelPainterProvider</code>
   */
  public TLcdGXYHaloLabelPainter2(ILcdGXYLabelPainterProvider aLabelPainter2Provider) {
    super(aLabelPainter2Provider);
  }

  /**
   * Create a new halo painter using the given <code>ILcdGXYLabelPainterProvider</code>
   * and with given halo attributes.
   *
   * @param aLabelPainter2Provider a <code>ILcdGXYLabelPainterProvider</code>
   * @param aHaloColor             the halo color.
   * @param aHaloThickness         the halo thickness.
   */
  public TLcdGXYHaloLabelPainter2(ILcdGXYLabelPainterProvider aLabelPainter2Provider, Color aHaloColor, int aHaloThickness) {
    super(aLabelPainter2Provider, aHaloColor, aHaloThickness);
  }

  @Override
  public void setDelegateLabelPainter(ILcdGXYLabelPainter aDelegateLabelPainter) {
    super.setDelegateLabelPainter(aDelegateLabelPainter);
  }

  @Override
  public void setDelegateLabelPainterProvider(ILcdGXYLabelPainterProvider aDelegateLabelPainterProvider) {
    super.setDelegateLabelPainterProvider(aDelegateLabelPainterProvider);
  }

  /**
   * Label and sublabel indices are cache keys, so each sublabel of an object keeps its own image.
   * A placement from a label location adds its index, coordinates and rotation as validation
   * values, so any of them changing invalidates the cached image.
   */
  @Override
  void collectCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationListSFCT) {
    aKeysSFCT.add(aGXYContext.getGXYView(), false);
    aKeysSFCT.add(getLabelIndex());
    aKeysSFCT.add(getSubLabelIndex());
    // When there is no explicit label location, only the location index decides whether the cached
    // image is still valid, as in the base class.
    if (getLabelLocation() != null) {
      aValidationListSFCT.add(getLabelLocation().getLocationIndex());
      aValidationListSFCT.add(getLabelLocation().getLocationX());
      aValidationListSFCT.add(getLabelLocation().getLocationY());
      aValidationListSFCT.add(getLabelLocation().getRotation());
    } else {
      aValidationListSFCT.add(getLocationIndex());
    }
  }

  // implementation of ILcdGXYLabelPainter2

  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    getActivePainter2().setLabelLocation(aLabelLocation);
  }

  public TLcdLabelLocation getLabelLocation() {
    return getActivePainter2().getLabelLocation();
  }

  public boolean isLabelTouched(
      Graphics aGraphics,
      int aMode,
      ILcdGXYContext aGXYContext) {

    return getActivePainter2().isLabelTouched(aGraphics, aMode, aGXYContext);
  }

  public void labelAnchorPointSFCT(
      Graphics aGraphics,
      int aMode,
      ILcdGXYContext aGXYContext,
      Point aPointSFCT) throws TLcdNoBoundsException {

    getActivePainter2().labelAnchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  public boolean supportLabelSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return getActivePainter2().supportLabelSnap(aGraphics, aGXYContext);
  }

  public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return getActivePainter2().labelSnapTarget(aGraphics, aGXYContext);
  }

  public Cursor getLabelCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return getActivePainter2().getLabelCursor(aGraphics, aMode, aGXYContext);
  }

  public String getDisplayName() {
    return getActivePainter2().getDisplayName();
  }

  /**
   * Every ILcdGXYLabelPainter2 call goes through this check. A delegate or provider painter that
   * is not an ILcdGXYLabelPainter2 is accepted when set and fails only at use. A null active
   * painter causes a NullPointerException when the message is built.
   */
  private ILcdGXYLabelPainter2 getActivePainter2() {
    ILcdGXYLabelPainter labelPainter = getActivePainter();
    if (labelPainter instanceof ILcdGXYLabelPainter2) {
      return (ILcdGXYLabelPainter2) labelPainter;
    }
    throw new RuntimeException("TLcdGXYHaloLabelPainter2 needs an ILcdGXYLabelPainter2 to delegate to, but got " + labelPainter.getClass());
  }
}

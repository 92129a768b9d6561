package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Graphics;
import java.util.Enumeration;

/**
 * This GXY label painter does the prioritization on a per layer basis. The prioritization is done between the
 * labels of the different elements inside one layer.
 */
public class TLcdGXYLayerLabelPainter implements ILcdCloneable, ILcdGXYLayerLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYLayerLabelPainter.class.getName());

  /**
   * Quality values are compared by identity, so only these two instances are meaningful; the
   * private constructor prevents others.
   */
  public static final Quality LOW = new Quality(0);
  public static final Quality HIGH = new Quality(1);

  // By default, the low quality painter is used.
  private GXYLabelManager painter = new LowQualityGXYLabelManager();
  private Quality quality = LOW;

  /**
   *
   * @return the quality mode of this labelpainter
   */
  public Quality getQuality() {
    return quality;
  }

  /**
   *
   * @param aQuality HIGH or LOW quality mode
   */
  public void setQuality(Quality aQuality) {
    // Setting the same quality again keeps the current manager and its cached state untouched.
    if (quality != aQuality){
      quality = aQuality;
      // The old manager is kept so its settings can be copied onto the replacement below.
      GXYLabelManager oldPainter = painter;
      painter.invalidateCache();

      // A quality other than LOW or HIGH (only possible as null) keeps the old manager, which is
      // still reconfigured from itself.
      if (quality == LOW) {
        painter = new LowQualityGXYLabelManager();
      } else if (quality == HIGH) {
        painter = new HighQualityGXYLabelManager();
      }

      // Every setting must be carried over here, or switching quality would silently reset it to
      // the new manager's defaults.
      painter.setLabelPriorityProvider(oldPainter.getLabelPriorityProvider()); // keep pp reference
      painter.setForcedPaintingThresholdPriority(oldPainter.getForcedPaintingThresholdPriority());
      painter.setSelectionLabeled(oldPainter.isSelectionLabeled());
      painter.setAllowedCluttering(oldPainter.getAllowedCluttering());
      painter.setFineTuning(oldPainter.isFineTuning());
      painter.setSomewhatOverlapping(oldPainter.isSomewhatOverlapping());
      painter.setReusePreviousLocation(oldPainter.isReusePreviousLocation());
    }
  }

  /**
   * Paints all labels of the given <code>aGXYLayer</code> at the given view
   *
   * @param aGraphics the graphics used for painting
   * @param aGXYLayer the layer to paint
   * @param aGXYView the view on which to paint
   * @param aLayerLabelPainterMode the mode this layer should be painted into
   */
  public synchronized void paintLabel(Graphics aGraphics, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, int aLayerLabelPainterMode) throws CloneNotSupportedException {
    // The layer is wrapped as a one-element enumeration so the manager's multi-layer API
    // prioritizes labels within this layer only.
    painter.paintLabel(aGraphics,new SingleElementEnumeration(aGXYLayer),aGXYView,aLayerLabelPainterMode);
  }

  /**
   * Yields its element exactly once; calling nextElement again still returns it and does not throw
   * NoSuchElementException.
   */
  class SingleElementEnumeration implements Enumeration {
    private Object element;
    private boolean hasMore = true;

    /**
     * Creates a new <code>SingleElementEnumeration</code> that returns the given element.
     */
    public SingleElementEnumeration(Object aObject) {
      element = aObject;
    }

    public final boolean hasMoreElements() {
      return hasMore;
    }

    public final Object nextElement() {
      hasMore = false;
      return element;
    }
  }


  /**
   * Returns <code>true</code> if some fine tuning is applied to obtain a better painting result.
   *
   * @return <code>true</code> if fine tuning is applied; <code>false</code> otherwise.
   */
  public boolean isFineTuning() {
    return painter.isFineTuning();
  }

  /**
   * Set to <code>true</code> if some fine tuning should happen.
   *
   * @param aFineTune if <code>true</code> some fine tuning happens
   */
  public synchronized void setFineTuning(boolean aFineTune) {
    painter.setFineTuning(aFineTune);
  }

  /**
   * Returns <code>true</code> if labels are allowed to overlap somewhat.
   *
   * @return <code>true</code> if overlapping is allowed; <code>false</code> otherwise.
   */
  public boolean isSomewhatOverlapping() {
    return painter.isSomewhatOverlapping();
  }

  /**
   * Set to <code>true</code> if some slightly overlapping labels are allowed.
   *
   * @param aOverlap if <code>true</code> some slightly overlap is allowed
   */
  public synchronized void setSomewhatOverlapping(boolean aOverlap) {
    painter.setSomewhatOverlapping(aOverlap);
  }


  /**
   * Returns the allowed cluttering of labels.
   *
   * @return the allowed cluttering
   */
  public double getAllowedCluttering() {
    return painter.getAllowedCluttering();
  }

  /**
   * Sets the allowed cluttering of labels.
   *
   * @param aCluttering the allowed cluttering
   */
  public synchronized void setAllowedCluttering(double aCluttering) {
    painter.setAllowedCluttering(aCluttering);
  }

  /**
   * Enables reuse of the previous label location.
   *
   * @param aReusePreviousLocation if <code>true</code> then the label painter will reuse the previous label location
   */
  public synchronized void setReusePreviousLocation(boolean aReusePreviousLocation) {
    painter.setReusePreviousLocation(aReusePreviousLocation);
  }

  /**
   * Indicates whether the label painter will reuse the previous label location or not.
   * @return <code>true</code> if this label painter will reuse the previous label location;<code>false</code> otherwise
   */
  public boolean isReusePreviousLocation() {
    return painter.isReusePreviousLocation();
  }

  public synchronized void setSelectionLabeled(boolean aSelectionLabeled) {
    painter.setSelectionLabeled(aSelectionLabeled);
  }

  public boolean isSelectionLabeled() {
    return painter.isSelectionLabeled();
  }

  public void setLabelPriorityProvider(ILcdGXYLabelPriorityProvider aLabelPriorityProvider) {
    painter.setLabelPriorityProvider(aLabelPriorityProvider);
  }

  public ILcdGXYLabelPriorityProvider getLabelPriorityProvider() {
    return painter.getLabelPriorityProvider();
  }

  /**
   * Sets the forced painting threshold priority.
   * @param aPriority the threshold priority
   */
  public void setForcedPaintingThresholdPriority(int aPriority) {
    painter.setForcedPaintingThresholdPriority(aPriority);
  }

  /**
   * Returns the priority threshold value.
   * @return priority threshold
   */
  public int getForcedPaintingThresholdPriority() {
    return painter.getForcedPaintingThresholdPriority();
  }



  /**
   * The clone gets its own fresh manager instead of sharing the original's, so label caches are
   * never shared between copies.
   */
  public Object clone() {
    try {
      TLcdGXYLayerLabelPainter tMe = (TLcdGXYLayerLabelPainter) super.clone();
      tMe.painter = new LowQualityGXYLabelManager();
      tMe.quality = LOW;
      tMe.setAllowedCluttering(getAllowedCluttering());
      tMe.setFineTuning(isFineTuning());
      tMe.setSomewhatOverlapping(isSomewhatOverlapping());
      tMe.setReusePreviousLocation(isReusePreviousLocation());
      tMe.setLabelPriorityProvider(getLabelPriorityProvider());
      tMe.setForcedPaintingThresholdPriority(getForcedPaintingThresholdPriority());
      tMe.setSelectionLabeled(isSelectionLabeled());
      // Quality is applied last: setQuality copies the settings made above onto the HIGH manager
      // when needed.
      tMe.setQuality(getQuality());
      return tMe;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }

  /**
   * Acts as a typed constant; level is only set, never read.
   */
  public static class Quality {
    private int level;

    private Quality(int aLevel) {
      level = aLevel;
    }
  }
}

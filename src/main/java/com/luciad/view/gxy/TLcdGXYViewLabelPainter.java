package com.luciad.view.gxy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Graphics;
import java.util.Enumeration;

/**
 * This class is a utility class that paints the labels of a GXYView. The actual
 * painting is delegated to a strategy that depends on the selected {@link Quality}.
 *
 * @see ILcdGXYViewLabelPainter
 */
public class TLcdGXYViewLabelPainter implements ILcdGXYViewLabelPainter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewLabelPainter.class.getName());

  /**
   * Quality object used with the {@link #setQuality(Quality)} method.
   */
  public static final Quality LOW = new Quality(0);

  /**
   * Quality object used with the {@link #setQuality(Quality)} method.
   */
  public static final Quality HIGH = new Quality(1);

  /**
   * The internal strategy implementation - default is LOW quality.
   */
  private LabelPainterStrategy strategy = new LowQualityLabelPainter();

  /**
   * The current label quality - default is LOW.
   */
  private Quality quality = LOW;

  /**
   * Creates a new TLcdGXYViewLabelPainter instance object.
   */
  public TLcdGXYViewLabelPainter() {
  }

  /**
   * Copy constructor.
   */
  public TLcdGXYViewLabelPainter(TLcdGXYViewLabelPainter aGXYViewLabelPainter) {
    // Chaining to the default constructor installs a fresh LOW strategy first, so the copy never
    // shares the strategy object of aGXYViewLabelPainter.
    this();
    // The plain settings are copied before setQuality so that they land on the current strategy;
    // setQuality then carries over only the priority provider and the forced painting threshold.
    setAllowedCluttering(aGXYViewLabelPainter.getAllowedCluttering());
    setFineTuning(aGXYViewLabelPainter.isFineTuning());
    setSomewhatOverlapping(aGXYViewLabelPainter.isSomewhatOverlapping());
    setReusePreviousLocation(aGXYViewLabelPainter.isReusePreviousLocation());
    // When the source is HIGH, this swaps in a new HighQualityLabelPainter, and cluttering,
    // fine-tuning, overlapping and reuse settings set above are not carried into it.
    setQuality(aGXYViewLabelPainter.getQuality());
    // The priority provider and threshold are set after setQuality so that they go to the strategy
    // that ends up in use.
    setLabelPriorityProvider(aGXYViewLabelPainter.getLabelPriorityProvider());
    setForcedPaintingThresholdPriority(aGXYViewLabelPainter.getForcedPaintingThresholdPriority());
    setSelectionLabeled(aGXYViewLabelPainter.isSelectionLabeled());
  }

  /**
   * Returns the quality that was set on this painter.
   * @return The current quality.
   */
  public Quality getQuality() {
    return quality;
  }

  /**
   * Quality of a view label painter. Two options are currently supported,
   * {@link #LOW LOW} and {@link #HIGH HIGH}.
   * Switching the quality replaces the internal strategy; the label priority provider and
   * the forced painting threshold priority are carried over.
   * @param aQuality LOW or HIGH
   * @see #getQuality()
   */
  public void setQuality(Quality aQuality) {
    // Quality objects are compared by identity, so setting the same quality again keeps the
    // existing strategy and its cache.
    if (quality != aQuality) {
      quality = aQuality;

      // Backup the current priority provider and pixel threshold.
      ILcdGXYLabelPriorityProvider label_priority_provider = strategy.getLabelPriorityProvider();
      // Only these two settings survive a quality switch; the other strategy settings fall back to
      // whatever the new strategy starts with.
      int force_painting_priority_threshold = strategy.getForcedPaintingThresholdPriority();

      // The old strategy's cache is cleared before the strategy is dropped, so it holds no stale
      // label state.
      strategy.invalidateCache();
      // A Quality other than LOW or HIGH changes the stored quality but leaves the previous
      // strategy in place.
      if (quality == LOW) {
        strategy = new LowQualityLabelPainter();
      } else if (quality == HIGH) {
        strategy = new HighQualityLabelPainter();
      }
      // The backed-up provider and threshold are applied to whichever strategy is now current,
      // including when neither branch above ran.
      strategy.setLabelPriorityProvider(label_priority_provider);
      strategy.setForcedPaintingThresholdPriority(force_painting_priority_threshold);
    }
  }

  // Implementations for ILcdGXYViewLabelPainter.

  /**
   * Iterates over the layers of the view, back to front, and draws the labels of their objects.
   * The aViewLabelPainterMode parameter governs under which conditions objects are labeled.
   * @param aGraphics a Graphics object to draw with
   * @param aGXYView a GXYView. The layers in this view should be painted using the painter
   *                 provider that is associated with this view label painter object
   * @param aViewLabelPainterMode the mode of this view label painting pass
   */
  @Override
  public synchronized void paintLabel(Graphics aGraphics,
                                      ILcdGXYView aGXYView,
                                      int aViewLabelPainterMode) throws CloneNotSupportedException {
    // Layers are passed back to front, as given by layersBackwards.
    strategy.paintLabel(aGraphics, aGXYView.layersBackwards(), aGXYView, aViewLabelPainterMode);
  }

  @Override
  public synchronized void paintLabel(Graphics aGraphics,
                                      Enumeration aGXYLayerEnumeration,
                                      ILcdGXYView aGXYView,
                                      int aViewLabelPainterMode) throws CloneNotSupportedException {
    // The caller decides the layer order here; the strategy paints in the order the enumeration
    // gives.
    strategy.paintLabel(aGraphics, aGXYLayerEnumeration, aGXYView, aViewLabelPainterMode);
  }

  /**
   * Indicates if the painter tries to fine-tune the locations of the labels.
   * @return The current fine-tuning setting.
   */
  public boolean isFineTuning() {
    // Every property getter and setter forwards to the current strategy, so values set before a
    // quality switch may not be kept across it.
    return strategy.isFineTuning();
  }

  /**
   * Sets whether the painter fine-tunes the location of a label upon conflicts.
   * @param aFineTune The new fine-tuning setting.
   */
  public synchronized void setFineTuning(boolean aFineTune) {
    strategy.setFineTuning(aFineTune);
  }

  /**
   * Indicates if the somewhat overlapping labeling property is on.
   * @return The current setting.
   * @see ILcdGXYViewLabelPainter#setSomewhatOverlapping(boolean)
   */
  public boolean isSomewhatOverlapping() {
    return strategy.isSomewhatOverlapping();
  }

  /**
   * Sets whether labels are allowed to overlap somewhat.
   *
   * @param aOverlap the new value for somewhat overlapping
   */
  public synchronized void setSomewhatOverlapping(boolean aOverlap) {
    strategy.setSomewhatOverlapping(aOverlap);
  }

  /**
   * Sets the allowed amount of overlapping between labels.
   * @param aCluttering a weight
   * @see #getAllowedCluttering()
   */
  public synchronized void setAllowedCluttering(double aCluttering) {
    strategy.setAllowedCluttering(aCluttering);
  }

  /**
   * Returns the allowed amount of overlapping between labels.
   * @return the weight
   */
  public double getAllowedCluttering() {
    return strategy.getAllowedCluttering();
  }

  /**
   * Sets whether the previous label location is reused or not.
   * @param aReusePreviousLocation whether the previous label location is reused
   */
  public synchronized void setReusePreviousLocation(boolean aReusePreviousLocation) {
    strategy.setReusePreviousLocation(aReusePreviousLocation);
  }

  /**
   * Returns whether the previous label location is reused or not.
   * @return whether the previous label location is reused or not
   */
  public boolean isReusePreviousLocation() {
    return strategy.isReusePreviousLocation();
  }

  /**
   * Sets whether labels of selected objects in the view are painted or not.
   * @param aSelectionLabeled Whether labels of selected objects in the view are painted.
   */
  public synchronized void setSelectionLabeled(boolean aSelectionLabeled) {
    strategy.setSelectionLabeled(aSelectionLabeled);
  }

  /**
   * Returns whether the labels of selection objects are drawn.
   * @return whether the labels of selection objects are drawn
   */
  public boolean isSelectionLabeled() {
    return strategy.isSelectionLabeled();
  }

  /**
   * Sets the priority provider that decides on objects that need to be labeled.
   * @param aLabelPriorityProvider The priority provider used to check whether an object must be labeled.
   */
  public void setLabelPriorityProvider(ILcdGXYLabelPriorityProvider aLabelPriorityProvider) {
    // Unlike most other setters this one is not synchronized, so it can run while a paintLabel
    // call holds the lock.
    strategy.setLabelPriorityProvider(aLabelPriorityProvider);
  }

  /**
   * Returns the label priority provider used to check whether an object must be labeled.
   * @return The label priority provider used to check whether an object must be labeled.
   */
  public ILcdGXYLabelPriorityProvider getLabelPriorityProvider() {
    return strategy.getLabelPriorityProvider();
  }

  /**
   * Sets the priority provider threshold for applying the "always label" heuristic.
   * @param aPriority The threshold for applying the "always label" heuristic
   */
  public void setForcedPaintingThresholdPriority(int aPriority) {
    strategy.setForcedPaintingThresholdPriority(aPriority);
  }

  /**
   * Returns the priority provider threshold for applying the "always label" heuristic.
   * @return The priority provider threshold for applying the "always label" heuristic
   */
  public int getForcedPaintingThresholdPriority() {
    return strategy.getForcedPaintingThresholdPriority();
  }

  /**
   * Invalidates the internal state of this painter, so subsequent painting is as if nothing
   * has been painted before on this view. Note that this method does <b>not</b> trigger a repaint.
   */
  public synchronized void invalidate() {
    // The painter does not repaint by itself; the caller has to request a repaint after this.
    strategy.invalidateCache();
  }


  @Override
  public Object clone() {
    try {
      // super.clone makes a shallow copy, so the strategy field is replaced next to keep the clone
      // from sharing the original's strategy.
      TLcdGXYViewLabelPainter clone = (TLcdGXYViewLabelPainter) super.clone();
      clone.strategy = new LowQualityLabelPainter();
      // quality is reset to LOW to match the fresh strategy; otherwise setQuality below would see
      // no change and keep the LOW strategy for a HIGH source.
      clone.quality = LOW;
      clone.setAllowedCluttering(getAllowedCluttering());
      clone.setFineTuning(isFineTuning());
      clone.setSomewhatOverlapping(isSomewhatOverlapping());
      clone.setReusePreviousLocation(isReusePreviousLocation());
      clone.setLabelPriorityProvider(getLabelPriorityProvider());
      clone.setForcedPaintingThresholdPriority(getForcedPaintingThresholdPriority());
      clone.setSelectionLabeled(isSelectionLabeled());
      // Quality is applied last, so a HIGH clone gets a new strategy that keeps only the provider
      // and threshold from the ones set above.
      clone.setQuality(getQuality());
      return clone;
    } catch (CloneNotSupportedException e) {
      // The class implements clone through Object.clone, so this exception is rethrown unchecked
      // to fit the signature without a throws clause.
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }



  /**
   * Quality object acting as a typesafe enum.
   */

  public static class Quality {
    /**
     * Instances are compared by identity only; level is kept for distinction and is not read in
     * this class.
     */
    private int level;

    /**
     * The private constructor means LOW and HIGH are the only instances.
     */
    private Quality(int aLevel) {
      level = aLevel;
    }
  }
}

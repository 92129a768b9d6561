package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Graphics;
import java.util.Enumeration;

/**
 * Label painter that delegates its work to a labeling implementation chosen
 * by the cluttering mode.
 */
@Deprecated
public class ClutteringLabeler implements GXYPainter2 {

  private static Logger sLogger = LoggerFactory.getLogger(ClutteringLabeler.class.getName());

  /**
   * Default cluttering mode.
   */
  public static final ClutteringMode CLUTTERING_DEFAULT = new ClutteringMode(0);

  /**
   * Alternative cluttering mode.
   */
  public static final ClutteringMode CLUTTERING_ALTERNATIVE = new ClutteringMode(1);

  private LabelPainterSettings labelingImpl = new NoOverlapLabelPainter();

  private ClutteringMode clutteringMode = CLUTTERING_DEFAULT;

  public ClutteringLabeler() {
  }

  /**
   * Copies the settings before the mode, but setClutteringMode keeps only the priority model and
   * threshold, so the other settings fall back to the defaults once the mode differs from the
   * default.
   */
  public ClutteringLabeler(ClutteringLabeler aLabeler) {
    this();
    setAllowedCluttering(aLabeler.getAllowedClutteringInternal());
    setSomewhatOverlapping(aLabeler.isSomewhatOverlappingInternal());
    setFineTuning(aLabeler.isFineTuningInternal());
    setSomewhatOverlappingDeprecated(aLabeler.isSomewhatOverlapping());
    setClutteringMode(aLabeler.getClutteringMode());
    setClutteringPriorityModel(aLabeler.getClutteringPriorityModel());
    setForcedPaintingThresholdPriority(aLabeler.getForcedPaintingThresholdPriority());
    setSelectionLabeled(aLabeler.isSelectionLabeled());
  }

  public ClutteringMode getClutteringMode() {
    return clutteringMode;
  }

  /**
   * Switches to a new labeling implementation when the mode changes; only the
   * priority model and the forced painting threshold priority are carried over.
   */
  public void setClutteringMode(ClutteringMode aClutteringMode) {
    // Modes are compared by identity, so only the two shared constants select an implementation.
    if (clutteringMode != aClutteringMode) {
      clutteringMode = aClutteringMode;
      // Reads these values before the implementation is replaced; every other setting returns to
      // the defaults of the new implementation.
      LabelCounter model = labelingImpl.getClutteringPriorityModel();
      int priority = labelingImpl.getForcedPaintingThresholdPriority();
      // Clears the cache of the old implementation so that it keeps no stale labels after being
      // dropped.
      labelingImpl.invalidateCache();

      if (clutteringMode == CLUTTERING_DEFAULT) {
        labelingImpl = new NoOverlapLabelPainter();
      } else if (clutteringMode == CLUTTERING_ALTERNATIVE) {
        labelingImpl = new NoOverlapViewLabelPainter();
      }
      labelingImpl.setClutteringPriorityModel(model);
      labelingImpl.setForcedPaintingThresholdPriority(priority);
    }
  }

  /**
   * Paints the labels of all layers of the given view.
   */
  @Override
  public synchronized void paintBackground(Graphics g, ILcdGXYView aGXYView, int mode) throws CloneNotSupportedException {
    labelingImpl.paintLabels(g, aGXYView.getLayerEnumeration(), aGXYView, mode);
  }

  /**
   * Paints the labels of the given layers.
   */
  @Override
  public synchronized void paintLayers(Graphics g, Enumeration aSelection, ILcdGXYView aGXYView, int mode) throws CloneNotSupportedException {
    labelingImpl.paintLabels(g, aSelection, aGXYView, mode);
  }

  /**
   * Returns the internal <code>somewhatOverlapping</code> property.
   *
   * @see #setSomewhatOverlapping
   */
  public boolean isSomewhatOverlappingInternal() {
    return labelingImpl.isClipLabels();
  }

  /**
   * Sets the internal <code>somewhatOverlapping</code> property.
   */
  public synchronized void setSomewhatOverlapping(boolean aSomewhatOverlapping) {
    labelingImpl.setClipLabels(aSomewhatOverlapping);
  }

  /**
   * Returns the internal <code>fineTuning</code> property.
   */
  public boolean isFineTuningInternal() {
    return labelingImpl.isKeepInView();
  }

  /**
   * Sets the internal <code>fineTuning</code> property.
   */
  public synchronized void setFineTuning(boolean aFineTuning) {
    labelingImpl.setKeepInView(aFineTuning);
  }

  /**
   * Returns the internal <code>allowedCluttering</code> property.
   *
   * @see #setAllowedCluttering
   */
  public double getAllowedClutteringInternal() {
    return labelingImpl.getMaxCoverage();
  }

  /**
   * Sets the internal <code>allowedCluttering</code> property.
   */
  public synchronized void setAllowedCluttering(double aAllowedCluttering) {
    labelingImpl.setMaxCoverage(aAllowedCluttering);
  }

  /**
   * Sets the deprecated <code>somewhatOverlapping</code> property.
   */
  @Deprecated
  public synchronized void setSomewhatOverlappingDeprecated(boolean aSomewhatOverlapping) {
    labelingImpl.setInteracting(aSomewhatOverlapping);
  }

  /**
   * The getter that corresponds to the setter
   * <code>setSomewhatOverlappingDeprecated</code>.
   */
  @Deprecated
  public boolean isSomewhatOverlapping() {
    return labelingImpl.isInteracting();
  }

  public synchronized void setSelectionLabeled(boolean aLabelSelection) {
    labelingImpl.setSelectionLabeled(aLabelSelection);
  }

  public boolean isSelectionLabeled() {
    return labelingImpl.isSelectionLabeled();
  }

  public void setClutteringPriorityModel(LabelCounter aLabelCounter) {
    labelingImpl.setClutteringPriorityModel(aLabelCounter);
  }

  public LabelCounter getClutteringPriorityModel() {
    return labelingImpl.getClutteringPriorityModel();
  }

  public void setForcedPaintingThresholdPriority(int aValue) {
    labelingImpl.setForcedPaintingThresholdPriority(aValue);
  }

  public int getForcedPaintingThresholdPriority() {
    return labelingImpl.getForcedPaintingThresholdPriority();
  }

  /**
   * Invalidates the cache of the labeling implementation.
   */
  public synchronized void invalidate() {
    labelingImpl.invalidateCache();
  }

  /**
   * Creates a copy of this labeler with the same label priority model.
   *
   * @return a copy of this labeler with the same label priority model.
   */
  @Override
  public Object clone() {
    try {
      ClutteringLabeler result = (ClutteringLabeler) super.clone();

      // Gives the clone its own implementation; a shallow copy would otherwise share the same
      // labeling object with the original.
      result.labelingImpl = new NoOverlapLabelPainter();
      result.clutteringMode = CLUTTERING_DEFAULT;
      result.setAllowedCluttering(getAllowedClutteringInternal());
      result.setSomewhatOverlapping(isSomewhatOverlappingInternal());
      result.setFineTuning(isFineTuningInternal());
      result.setSomewhatOverlappingDeprecated(isSomewhatOverlapping());
      result.setClutteringPriorityModel(getClutteringPriorityModel());
      result.setForcedPaintingThresholdPriority(getForcedPaintingThresholdPriority());
      result.setSelectionLabeled(isSelectionLabeled());

      // Sets the mode last, with the same loss of the other settings as in the copy constructor.
      result.setClutteringMode(getClutteringMode());
      return result;
    } catch (CloneNotSupportedException e) {
      // Wrapped as unchecked because clone declares no checked exception.
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }

}

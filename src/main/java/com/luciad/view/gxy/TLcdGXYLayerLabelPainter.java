package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Graphics;
import java.util.Enumeration;

/**
 * A layer label painter that supports two qualities: LOW and HIGH.
 * Painting is delegated to a label painter strategy matching the current quality;
 * switching the quality carries the current settings over to the new strategy.
 */
public class TLcdGXYLayerLabelPainter
    implements ILcdCloneable, ILcdGXYLayerLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYLayerLabelPainter.class.getName() );

  public static final Quality LOW = new Quality( 0 );

  public static final Quality HIGH = new Quality( 1 );

  private LabelPainterStrategy painter = new LowQualityLabelPainter();

  private Quality quality = LOW;

  public TLcdGXYLayerLabelPainter() {}

  /**
   * Each setting is applied to the default LOW strategy first. setQuality then carries those
   * settings over if the source uses HIGH, so the order of these calls does not lose any value.
   */
  public TLcdGXYLayerLabelPainter( TLcdGXYLayerLabelPainter aGXYLayerLabelPainter ) {
    this();
    setAllowedCluttering( aGXYLayerLabelPainter.getAllowedCluttering() );
    setFineTuning( aGXYLayerLabelPainter.isFineTuning() );
    setSomewhatOverlapping( aGXYLayerLabelPainter.isSomewhatOverlapping() );
    setReusePreviousLocation( aGXYLayerLabelPainter.isReusePreviousLocation() );
    setQuality( aGXYLayerLabelPainter.getQuality() );
    setLabelPriorityProvider( aGXYLayerLabelPainter.getLabelPriorityProvider() );
    setForcedPaintingThresholdPriority( aGXYLayerLabelPainter.getForcedPaintingThresholdPriority() );
    setSelectionLabeled( aGXYLayerLabelPainter.isSelectionLabeled() );
  }

  public Quality getQuality() {
    return quality;
  }

  /**
   * Does nothing when the quality is unchanged. Otherwise the old strategy's cache is invalidated,
   * a strategy for the new quality is created, and every setting is copied onto it. LOW and HIGH
   * are the only instances, since the Quality constructor is private.
   */
  public void setQuality( Quality aQuality ) {
    if ( quality != aQuality ) {
      quality = aQuality;
      // The old strategy must stay reachable after painter is reassigned, because the settings are
      // read back from it below.
      LabelPainterStrategy oldPainter = painter;
      painter.invalidateCache();
      if ( quality == LOW ) {
        painter = new LowQualityLabelPainter();
      }
      else if ( quality == HIGH ) {
        painter = new HighQualityLabelPainter();
      }
      // The settings live only in the strategy. Without these copies, switching quality would
      // reset them to the new strategy's defaults.
      painter.setLabelPriorityProvider( oldPainter.getLabelPriorityProvider() );
      painter.setForcedPaintingThresholdPriority( oldPainter.getForcedPaintingThresholdPriority() );
      painter.setSelectionLabeled( oldPainter.isSelectionLabeled() );
      painter.setAllowedCluttering( oldPainter.getAllowedCluttering() );
      painter.setFineTuning( oldPainter.isFineTuning() );
      painter.setSomewhatOverlapping( oldPainter.isSomewhatOverlapping() );
      painter.setReusePreviousLocation( oldPainter.isReusePreviousLocation() );
    }
  }

  @Override
  public synchronized void paintLabel( Graphics aGraphics, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, int aLayerLabelPainterMode ) throws CloneNotSupportedException {
    // The strategy paints an enumeration of layers, so the single layer is wrapped in a
    // one-element enumeration.
    painter.paintLabel( aGraphics, new SingleElementEnumeration( aGXYLayer ), aGXYView, aLayerLabelPainterMode );
  }

  /**
   * Enumeration that yields its one element. hasMoreElements turns false after the first
   * nextElement call.
   */
  class SingleElementEnumeration
      implements Enumeration {
    private Object element;

    private boolean hasMore = true;

    public SingleElementEnumeration( Object aObject ) {
      element = aObject;
    }

    @Override
    public final boolean hasMoreElements() {
      return hasMore;
    }

    @Override
    public final Object nextElement() {
      hasMore = false;
      return element;
    }
  }

  /**
   * Returns whether or not the labels are painted using a fine tuning algorithm.
   * @return True if fine tuning is used, false if not.
   */
  public boolean isFineTuning() {
    return painter.isFineTuning();
  }

  /**
   * Sets whether or not the labels are painted using a fine tuning algorithm.
   * @param aFineTune True to use fine tuning, false to use no fine tuning.
   */
  public synchronized void setFineTuning( boolean aFineTune ) {
    painter.setFineTuning( aFineTune );
  }

  /**
   * Returns whether or not the painter allows labels to somewhat overlap.
   * @return true if overlapping is allowed; false otherwise.
   */
  public boolean isSomewhatOverlapping() {
    return painter.isSomewhatOverlapping();
  }

  /**
   * Sets whether or not the painter allows some labels to somewhat overlap.
   * @param aOverlap True to allow overlapping labels, false to disallow somewhat overlapping.
   */
  public synchronized void setSomewhatOverlapping( boolean aOverlap ) {
    painter.setSomewhatOverlapping( aOverlap );
  }

  /**
   * Returns the maximum allowed cluttering.
   *
   * @return the maximum allowed cluttering.
   */
  public double getAllowedCluttering() {
    return painter.getAllowedCluttering();
  }

  /**
   * Sets the maximum allowed cluttering of labels.
   *
   * @param aCluttering The allowed cluttering (as a fraction) between a new label and already painted labels.
   */
  public synchronized void setAllowedCluttering( double aCluttering ) {
    painter.setAllowedCluttering( aCluttering );
  }

  /**
   * Determines if the previous location of a label is to be reused.
   * @param aReusePreviousLocation if true, the previous location is to be reused.
   */
  public synchronized void setReusePreviousLocation( boolean aReusePreviousLocation ) {
    painter.setReusePreviousLocation( aReusePreviousLocation );
  }

  /**
   * Returns whether or not the previous location of a label is reused.
   * @return true if the previous location is to be reused, false otherwise.
   */
  public boolean isReusePreviousLocation() {
    return painter.isReusePreviousLocation();
  }

  /**
   * Sets whether or not the currently selected object is labeled (set to true) or not (set to false).
   * @param aSelectionLabeled The new selection labeled state.
   */
  public synchronized void setSelectionLabeled( boolean aSelectionLabeled ) {
    painter.setSelectionLabeled( aSelectionLabeled );
  }

  /**
   * Returns whether or not the currently selected object is labeled.
   * @return true if the currently selected object is labeled; false otherwise.
   */
  public boolean isSelectionLabeled() {
    return painter.isSelectionLabeled();
  }

  /**
   * Sets the label priority provider, used to decide which labels are to be shown first.
   *
   * @param aLabelPriorityProvider A provider for priorities for each element
   */
  public void setLabelPriorityProvider( ILcdGXYLabelPriorityProvider aLabelPriorityProvider ) {
    painter.setLabelPriorityProvider( aLabelPriorityProvider );
  }

  /**
   * Returns the current label priority provider.
   * @return the current label priority provider
   */
  public ILcdGXYLabelPriorityProvider getLabelPriorityProvider() {
    return painter.getLabelPriorityProvider();
  }

  /**
   * Forces the painting of all labels that have priority greater than or equal the given threshold.
   *
   * @param aPriority The minimum priority to force labels painting.
   */
  public void setForcedPaintingThresholdPriority( int aPriority ) {
    painter.setForcedPaintingThresholdPriority( aPriority );
  }

  /**
   * Returns the threshold priority for forced painting.
   * @return the threshold priority for forced painting.
   */
  public int getForcedPaintingThresholdPriority() {
    return painter.getForcedPaintingThresholdPriority();
  }

  /**
   * Drops the cached state of the current strategy.
   */
  public synchronized void invalidate() {
    painter.invalidateCache();
  }

  @Override
  public Object clone() {
    try {
      // super.clone() leaves the clone sharing this instance's strategy. A fresh LOW strategy
      // gives the clone its own settings.
      TLcdGXYLayerLabelPainter clone = (TLcdGXYLayerLabelPainter) super.clone();
      clone.painter = new LowQualityLabelPainter();
      // Resetting to LOW makes the setQuality call below build a HIGH strategy when this painter
      // is HIGH. The settings copied before that call are carried over.
      clone.quality = LOW;
      clone.setAllowedCluttering( getAllowedCluttering() );
      clone.setFineTuning( isFineTuning() );
      clone.setSomewhatOverlapping( isSomewhatOverlapping() );
      clone.setReusePreviousLocation( isReusePreviousLocation() );
      clone.setLabelPriorityProvider( getLabelPriorityProvider() );
      clone.setForcedPaintingThresholdPriority( getForcedPaintingThresholdPriority() );
      clone.setSelectionLabeled( isSelectionLabeled() );
      clone.setQuality( getQuality() );
      return clone;
    }
    catch ( CloneNotSupportedException e ){
      // Wrapped in an unchecked exception so that clone() declares no checked exception.
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }

  /**
   * Compared by identity in setQuality. The private constructor limits the instances to LOW and
   * HIGH.
   */
  public static class Quality {
    private int level;

    private Quality( int aLevel ) {
      level = aLevel;
    }
  }
}

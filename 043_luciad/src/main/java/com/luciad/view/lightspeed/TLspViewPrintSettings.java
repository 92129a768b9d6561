package com.luciad.view.lightspeed;

import com.luciad.util.ILcdStatusListener;

import java.awt.Rectangle;

/**
 * Print settings for a view.
 */
public class TLspViewPrintSettings {

  /**
   * Instances are immutable apart from the Rectangle, which is shared with the builder and the
   * caller rather than copied.
   */
  private final Rectangle printBounds;
  private final double featureScale;
  private final ILcdStatusListener statusListener;

  /**
   * Creates a new builder for {@code TLspViewPrintSettings} instances.
   * @return a new builder for {@code TLspViewPrintSettings} instances.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  private TLspViewPrintSettings( Builder aBuilder  ) {
    printBounds = aBuilder.printBounds;
    featureScale= aBuilder.featureScale;
    statusListener = aBuilder.statusListener;
  }

  /**
   * Returns the section of the view that needs to be printed.
   *
   * @return the section of the view that needs to be printed.
   */
  public Rectangle getPrintBounds(){
    return printBounds;
  }

  /**
   * Returns the scaling of the features at printing time.
   *
   * @return the scaling of the features at printing time
   */
  public double getFeatureScale() {
    return featureScale;
  }

  /**
   * Returns a status listener that will be alerted about the progress of printing.
   *
   * @return a status listener
   */
  public ILcdStatusListener getStatusListener(){
    return statusListener;
  }

  /**
   * A builder of {@link TLspViewPrintSettings} instances.
   */
  public static class Builder {

    /**
     * Null by default; the builder does not check whether the bounds are null, so what null means
     * is left to the printing code.
     */
    private Rectangle printBounds = null;
    /**
     * A default of 1 keeps features at their normal size; values are not range-checked, so zero or
     * negative are stored as is.
     */
    private double featureScale = 1;
    private ILcdStatusListener statusListener = null;

    /**
     * The region that must be printed.
     *
     * @param aClip the region that must be printed, in pixels.
     * @return this builder.
     */
    public Builder printBounds( Rectangle aClip ) {
      printBounds = aClip;
      return this;
    }

    /**
     * Sets the scaling of the features at printing time.
     *
     * @param aFeatureScale the scale factor
     * @return this builder.
     */
    public Builder featureScale( double aFeatureScale ) {
      featureScale = aFeatureScale;
      return this;
    }

    /**
     * Sets a status listener that will be alerted about the progress of printing.
     *
     * @param aStatusListener a status listener.
     * @return this builder.
     */
    public Builder statusListener( ILcdStatusListener aStatusListener ) {
      statusListener = aStatusListener;
      return this;
    }

    /**
     * Builds a new {@code TLspViewPrintSettings} instance.
     * @return a new {@code TLspViewPrintSettings} instance.
     */
    public TLspViewPrintSettings build() {
      // The builder can be reused after build; each call snapshots the current field values into a
      // new instance.
      return new TLspViewPrintSettings( this );
    }
  }

}

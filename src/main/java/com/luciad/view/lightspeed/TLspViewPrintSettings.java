package com.luciad.view.lightspeed;

import com.luciad.util.ILcdStatusListener;

import java.awt.Rectangle;

/**
 * Immutable settings for printing a view, created through newBuilder().
 */
public class TLspViewPrintSettings {

  private final Rectangle printBounds;
  private final double featureScale;
  private final ILcdStatusListener statusListener;

  public static Builder newBuilder() {
    return new Builder();
  }

  private TLspViewPrintSettings(Builder aBuilder) {
    printBounds = aBuilder.printBounds;
    featureScale = aBuilder.featureScale;
    statusListener = aBuilder.statusListener;
  }

  public Rectangle getPrintBounds() {
    return printBounds;
  }

  public double getFeatureScale() {
    return featureScale;
  }

  public ILcdStatusListener getStatusListener() {
    return statusListener;
  }

  public static class Builder {

    /**
     * Null bounds and a feature scale of 1 are the defaults, kept when the setters below are not
     * called.
     */
    private Rectangle printBounds = null;
    private double featureScale = 1;
    private ILcdStatusListener statusListener = null;

    /**
     * Sets the area of the graphics to print the view in.
     */
    public Builder printBounds(Rectangle aPrintBounds) {
      printBounds = aPrintBounds;
      return this;
    }

    /**
     * Sets the factor by which features (icons, lines, labels) are scaled when printed.
     */
    public Builder featureScale(double aFeatureScale) {
      featureScale = aFeatureScale;
      return this;
    }

    /**
     * Sets the listener that is informed of the progress of the printing.
     */
    public Builder statusListener(ILcdStatusListener aStatusListener) {
      statusListener = aStatusListener;
      return this;
    }

    public TLspViewPrintSettings build() {
      return new TLspViewPrintSettings(this);
    }

  }

}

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
     * Null bounds and a feature scale of 1 are the defaults; the builder exposes no setters, so
     * these are the values every build carries.
     */
    private Rectangle printBounds = null;
    private double featureScale = 1;
    private ILcdStatusListener statusListener = null;

    public TLspViewPrintSettings build() {
      return new TLspViewPrintSettings(this);
    }

  }

}

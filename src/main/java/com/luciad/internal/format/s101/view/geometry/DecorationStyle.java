package com.luciad.internal.format.s101.view.geometry;

/**
 * Mode and value are fixed. Extra stays null until set, and flag defaults to false.
 */
public final class DecorationStyle {
  private final OffsetMode mode;
  private final double value;
  private Double extra = null;
  private boolean flag = false;

  public DecorationStyle(OffsetMode mode, double value) {
    this.mode = mode;
    this.value = value;
  }

  public OffsetMode getMode() {
    return mode;
  }

  public double getValue() {
    return value;
  }

  public Double getExtra() {
    return extra;
  }

  public void setExtra(Double extra) {
    this.extra = extra;
  }

  public boolean isFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }
}

/*
 * Holds optional JPEG 2000 encoder settings as boxed values, where null means "not set". Setters
 * box their primitive arguments, so once a value is set it cannot be cleared back to null. Getters
 * return null for values never set, and the panel listeners then fall back to the encoder's own
 * value.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder;

class EncoderSettings {
  private Boolean lossless;
  private Integer levelCount;
  private Float ratio;
  private Integer qualityLayers;
  private Integer tileHeight;
  private Integer tileWidth;

  /**
   * Copies only the values that are set, so every other option keeps the encoder's current value;
   * with only tileWidth set, setTileWidth is the single call made.
   */
  public void applyTo(TLcdJPEG2000ModelEncoder encoder) {
    if (lossless != null) {
      encoder.setLossless(lossless);
    }
    if (levelCount != null) {
      encoder.setLevelCount(levelCount);
    }
    if (ratio != null) {
      encoder.setRatio(ratio);
    }
    if (qualityLayers != null) {
      encoder.setQualityLayers(qualityLayers);
    }
    if (tileHeight != null) {
      encoder.setTileHeight(tileHeight);
    }
    if (tileWidth != null) {
      encoder.setTileWidth(tileWidth);
    }
  }

  public Integer getLevelCount() {
    return levelCount;
  }

  public Boolean getLossless() {
    return lossless;
  }

  public Float getRatio() {
    return ratio;
  }

  public Integer getQualityLayers() {
    return qualityLayers;
  }

  public Integer getTileHeight() {
    return tileHeight;
  }

  public Integer getTileWidth() {
    return tileWidth;
  }

  public void setLevelCount(int levelCount) {
    this.levelCount = Integer.valueOf(levelCount);
  }

  public void setLossless(boolean lossless) {
    this.lossless = Boolean.valueOf(lossless);
  }

  public void setRatio(float ratio) {
    this.ratio = Float.valueOf(ratio);
  }

  public void setQualityLayers(int qualityLayers) {
    this.qualityLayers = Integer.valueOf(qualityLayers);
  }

  public void setTileHeight(int tileHeight) {
    this.tileHeight = Integer.valueOf(tileHeight);
  }

  public void setTileWidth(int tileWidth) {
    this.tileWidth = Integer.valueOf(tileWidth);
  }
}

/*
 * Collects a location, height and tropopause type, and on each build call copies the ones that are
 * set into a new tropopause data object, skipping null fields. StylePainterFactory gives such
 * objects the blank painter and its shape label painter.
 */
package com.luciad.internal.format.bufrview.builder;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.format.bufr.style.TropopauseType;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Fluent builder to produce tropopause data objects.
 */
public class LevelBuilder extends DataObjectBuilder {

  private ILcd2DEditablePoint position;
  private Integer level;
  private TropopauseType unit;

  /**
   * Returns a new {@link LevelBuilder}.
   *
   * @return a new {@link LevelBuilder}
   */
  public static LevelBuilder create() {
    return new LevelBuilder();
  }

  /**
   * Private, so create() is the only way to get a builder.
   */
  private LevelBuilder() {
  }

  public LevelBuilder setPosition(ILcd2DEditablePoint position) {
    this.position = position;
    return this;
  }

  public LevelBuilder setLevel(Integer level) {
    this.level = level;
    return this;
  }

  public LevelBuilder setUnit(TropopauseType unit) {
    this.unit = unit;
    return this;
  }

  @Override
  public ILcdDataObject build() {
    ILcdDataObject obj = SigwxDataModel.tropopauseType.newInstance();
    setIfPresent(obj, SigwxDataModel.tropopauseLocationProperty, position);
    // level fills the height property and unit fills the tropopause type property.
    setIfPresent(obj, SigwxDataModel.tropopauseHeightProperty, level);
    setIfPresent(obj, SigwxDataModel.tropopauseTypePropertyProperty, unit);
    return obj;
  }
}

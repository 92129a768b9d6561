/*
 * Collects a name, storm type and location, and on each build call copies the ones that are set
 * into a new storm data object, skipping null fields.
 */
package com.luciad.internal.format.bufrview.builder;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.format.bufr.style.StormType;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Fluent builder to produce storm data objects.
 */
public class SiteBuilder extends DataObjectBuilder {

  private String code;
  private StormType category;
  private ILcd2DEditablePoint position;

  /**
   * Returns a new {@link SiteBuilder}.
   *
   * @return a new {@link SiteBuilder}
   */
  public static SiteBuilder create() {
    return new SiteBuilder();
  }

  /**
   * Private, so create() is the only way to get a builder.
   */
  private SiteBuilder() {
  }

  public SiteBuilder setCode(String code) {
    this.code = code;
    return this;
  }

  public SiteBuilder setCategory(StormType category) {
    this.category = category;
    return this;
  }

  public SiteBuilder setPosition(ILcd2DEditablePoint position) {
    this.position = position;
    return this;
  }

  @Override
  public ILcdDataObject build() {
    ILcdDataObject obj = SigwxDataModel.stormType.newInstance();
    // code fills the storm name property and category fills the storm type property;
    // StylePainterFactory builds a fresh storm icon from such objects on each lookup.
    setIfPresent(obj, SigwxDataModel.stormNamePropertyProperty, code);
    setIfPresent(obj, SigwxDataModel.stormTypePropertyProperty, category);
    setIfPresent(obj, SigwxDataModel.stormLocationProperty, position);
    return obj;
  }
}

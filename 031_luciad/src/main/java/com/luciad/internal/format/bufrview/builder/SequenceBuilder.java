/*
 * Collects a path and an ordered list of wind symbols, and copies them into a new jet stream data
 * object on each build call. Each addItem call makes its wind symbol object right away, so the
 * list holds finished objects in the order they were added.
 */
package com.luciad.internal.format.bufrview.builder;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder to produce jet stream data objects.
 */
public class SequenceBuilder extends DataObjectBuilder {

  private ILcd2DEditablePolyline location;

  private List<ILcdDataObject> items;

  /**
   * Returns a new {@link SequenceBuilder}.
   *
   * @return a new {@link SequenceBuilder}
   */
  public static SequenceBuilder create() {
    return new SequenceBuilder();
  }

  private SequenceBuilder() {
  }

  public SequenceBuilder setLocation(ILcd2DEditablePolyline location) {
    this.location = location;
    return this;
  }

  public SequenceBuilder addItem(ILcd2DEditablePoint position,
                                 Integer height,
                                 Double speed,
                                 Integer height80KnotsLow,
                                 Integer height80KnotsHigh) {
    // The list is created on the first addItem; if none is added it stays null, and build leaves
    // the wind symbols property unset.
    if (items == null) {
      items = new ArrayList<>();
    }
    ILcdDataObject item = SigwxDataModel.windSymbolType.newInstance();
    // A null argument leaves that wind symbol property unset, so a symbol can, for example, have a
    // position but no speed.
    setIfPresent(item, SigwxDataModel.windSymbolHeightProperty, height);
    setIfPresent(item, SigwxDataModel.windSymbolLocationProperty, position);
    setIfPresent(item, SigwxDataModel.windSymbolSpeedProperty, speed);
    setIfPresent(item, SigwxDataModel.windSymbolHeight80KnotsLowProperty, height80KnotsLow);
    setIfPresent(item, SigwxDataModel.windSymbolHeight80KnotsHighProperty, height80KnotsHigh);
    items.add(item);
    return this;
  }

  @Override
  public ILcdDataObject build() {
    ILcdDataObject obj = SigwxDataModel.jetStreamType.newInstance();
    // StylePainterFactory passes the whole jet stream object to TrackPointRenderer and gives it no
    // label painter.
    setIfPresent(obj, SigwxDataModel.jetStreamPathProperty, location);
    setIfPresent(obj, SigwxDataModel.jetStreamWindSymbolsProperty, items);
    return obj;
  }
}

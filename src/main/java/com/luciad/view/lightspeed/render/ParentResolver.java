package com.luciad.view.lightspeed.render;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.painter.ILspPainter;

/**
 * Resolves the parent object and location of an object.
 */
public interface ParentResolver extends ILspPainter {

  /**
   * Find label objects for a given type of parent objects.
   *
   * @param parent required
   * @param representationState required
   * @param layerViewRef required
   * @return the label objects
   */
  Iterable<TLspLabelID> findObjects(Object parent, TLspPaintRepresentationState representationState, TLspContext layerViewRef);

  /**
   * Retrieve the style for a given label object (the defaultStyle is passed).
   *
   * @param label label object
   * @param defaultStyle default style for the representation
   * @param layerViewRef view information
   * @return the style to use for painting
   * @throws PlacementException when the style cannot be resolved
   */
  Object resolveStyle(TLspLabelID label, TLspPaintState defaultStyle, TLspContext layerViewRef) throws TLcdNoBoundsException;

  /**
   * Returns the bounds of the label object to place.
   *
   * @param label label object
   * @param options label options
   * @param placement placement parameters
   * @param labelStyle style to use
   * @param layerViewRef view information
   * @param boundsShape the bounds of the label
   * @throws PlacementException when the label cannot be measured
   */
  double measure(TLspLabelID label, LabelOptions options, ALspLabelLocations placement, TLspPaintState labelStyle, TLspContext layerViewRef, ILcd3DEditableBounds boundsShape) throws TLcdNoBoundsException;

  /**
   * @param label label object
   * @param options label options
   * @param positionInfo placement parameters
   * @param labelStyle style to use
   * @param layerViewRef view information
   * @param movable3D the point to paint at
   * @throws PlacementException when the label cannot be painted
   */
  void paint(TLspLabelID label, LabelOptions options, ALspLabelLocations positionInfo, TLspPaintState labelStyle, TLspContext layerViewRef, ILcd3DEditablePoint movable3D) throws TLcdNoBoundsException;
}

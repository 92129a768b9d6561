package com.luciad.view.lightspeed.painter.label.location;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.awt.geom.Dimension2D;

/**
 * Interface for painters that paint stamp labels.
 *
 * <p>Provides several additional methods to extract required information.</p>
 *
 */
public interface ILspStampLocationLabelPainter extends ILspLabelPainter {

  /**
   * Return the dimensions of the label.
   *
   * @param aLabel       The label for which the size is requested.
   * @param aPaintState  The current paint state.
   * @param aLspContext  The context.
   * @param aDimensionSFCT The dimension that will be filled with the dimensions.
   * @throws TLcdNoBoundsException If no size can be calculated.
   */
  void labelDimensionSFCT( TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aLspContext, Dimension2D aDimensionSFCT ) throws TLcdNoBoundsException;

  /**
   * Return the offset to the anchor point for a label rectangle with dimensions as
   * defined by the {@link #labelDimensionSFCT(com.luciad.view.lightspeed.painter.label.TLspLabelID, com.luciad.view.lightspeed.layer.TLspPaintState, com.luciad.view.lightspeed.TLspContext, java.awt.geom.Dimension2D)}
   * method.
   *
   * @param aLabel       The label for which the anchor is requested.
   * @param aLabelSize   The dimension of the label.
   * @param aPaintState  The current paint state.
   * @param aLspContext  The context.
   * @param aAnchorOffsetSFCT The offset that will be filled with the anchor point offset.
   */
  void labelAnchorPointOffsetSFCT( TLspLabelID aLabel, Dimension2D aLabelSize, TLspPaintState aPaintState, TLspContext aLspContext, ILcd2DEditablePoint aAnchorOffsetSFCT );

  /**
   * Returns the anchor point in world space.
   *
   * @param aLabel            The label for which the anchor is requested.
   * @param aLabelLocations   The locations.
   * @param aPaintState       The current state of the layer for which the anchor location will be fetched.
   * @param aLspContext       The context.
   * @param aAnchorSFCT The target world point
   * @throws TLcdNoBoundsException if it was not possible to calculate the anchor point.
   */
  void worldObjectAnchorPointSFCT( TLspLabelID aLabel, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aLspContext, ILcd3DEditablePoint aAnchorSFCT ) throws TLcdNoBoundsException;

  /**
   * Returns the anchor point in view space.
   *
   * @param aLabel            The label for which the anchor is requested.
   * @param aLabelLocations   The locations.
   * @param aPaintState       The current state of the layer for which the anchor location will be fetched.
   * @param aLspContext       The context.
   * @param aAnchorSFCT The target view point
   * @throws TLcdNoBoundsException if it was not possible to calculate the anchor point.
   */
  void viewObjectAnchorPointSFCT( TLspLabelID aLabel, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aLspContext, ILcd3DEditablePoint aAnchorSFCT ) throws TLcdNoBoundsException;
}

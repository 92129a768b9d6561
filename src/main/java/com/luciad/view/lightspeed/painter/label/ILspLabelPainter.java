package com.luciad.view.lightspeed.painter.label;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspPainter;

/**
 * {@code ILspLabelPainter} is a {@link com.luciad.view.lightspeed.painter.ILspPainter} responsible for
 * painting labels in LightSpeed.
 * <p>
 * A layer using a {@code ILspLabelPainter} uses it to paint labels on the objects it paints. It also
 * allows to query for label ids to be used to obtain other properties of a label.
 * </p>
 */
public interface ILspLabelPainter extends ILspPainter {

  /**
   * Returns all ids for the labels that must be painted for the given object in this layer.
   * @param aObject the object for which the labels must be looked for.
   * @param aPaintRepresentationState the {@link TLspPaintRepresentationState} of the object.
   * @param aContext the {@code TLspContext} for which a paint is being requested.
   * @return an iterable with all the ids for the given object in this layer.
   */
  Iterable<TLspLabelID> getLabelIDs( Object aObject,
                                     TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext );

  /**
   * Computes the bounds of the label painted for the given label id, taking into account the passed <code>ALspLabelLocation</code>
   * and <code>ALspLabelLocations</code>.
   * @param aLabel a label id
   * @param aLabelLocation the label location to use
   * @param aLocations defines the locations as input for algorithms
   * @param aPaintState the {@link TLspPaintState}
   * @param aContext the current {@code TLspContext}
   * @param aBoundsSFCT the bounds object that receives the result
   * @return a value computed together with the bounds
   */
  double labelBoundsSFCT( TLspLabelID aLabel, ALspLabelLocation aLabelLocation, ALspLabelLocations aLocations, TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException;

  /**
   * Computes the anchor point of the label for the given label id, taking into account the passed <code>ALspLabelLocation</code>
   * and <code>ALspLabelLocations</code>.
   * @param aLabel a label id
   * @param aLabelLocation the label location to use
   * @param aLabelLocations defines the locations as input for algorithms
   * @param aPaintState the {@link TLspPaintState}
   * @param aContext the current {@code TLspContext}
   * @param aAnchorPointSFCT the point that receives the resulting anchor point
   */
  void labelAnchorPointSFCT( TLspLabelID aLabel, ALspLabelLocation aLabelLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditablePoint aAnchorPointSFCT ) throws TLcdNoBoundsException;

  /**
   * Returns the anchor object for the given label id
   * @param aLabel a label id
   * @param aPaintState the {@link TLspPaintState}
   * @param aContext the current {@code TLspContext}
   * @return the anchor object of the label
   */
  Object getAnchorObject( TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext ) throws TLcdNoBoundsException;
}

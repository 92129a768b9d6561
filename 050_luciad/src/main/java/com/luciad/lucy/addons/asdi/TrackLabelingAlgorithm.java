package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDITrack;
import com.luciad.realtime.gxy.labeling.TLcdGXYContinuousLabelingAlgorithm;
import com.luciad.util.aL;
import com.luciad.view.ae;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class computes a label offset for ASDI tracks based on the track heading.
 */
class TrackLabelingAlgorithm extends TLcdGXYContinuousLabelingAlgorithm {

  /**
   * Together with the -90 applied below, this rotates the heading by a net 30 degrees.
   */
  private static final int ANGLE_OFFSET = 120;
  /**
   * Length of the offset in pixels.
   */
  private static final int LABEL_DISTANCE = 10;

  public TrackLabelingAlgorithm() {
  }

  /**
   * Scratch rectangle that labelBoundsSFCT fills again on every call.
   */
  private Rectangle labelBounds = new Rectangle();

  @Override
  protected void retrieveDesiredLabelLocation( Graphics aGraphics, com.luciad.view.gxy.o aLabelContext, Object aObject, int aLabelIndex, int aSubLabelIndex, Point aPoint ) {
    computeHeadingLabelLocation( aGraphics, aLabelContext, aObject, aLabelIndex, aSubLabelIndex, aPoint );
  }

  /**
   * Computes a location for the label based on the track heading.
   * When the heading or the label bounds are not available, this method falls back to
   * the default placement algorithm in its entirety.
   * @param aGraphics A graphics for which to apply the label location.
   * @param aLabelContext The context of the label.
   * @param aObject The domain object to be labeled.
   * @param aLabelIndex The label index for the the domain object.
   * @param aSubLabelIndex The sublabel index.
   * @param aPoint The data structure in which the desired label location is to be stored in pixel coordinates,
   * relative to the label location filled in by the label location provider.
   */
  protected void computeHeadingLabelLocation(
          Graphics aGraphics,
          com.luciad.view.gxy.o aLabelContext,
          Object aObject,
          int aLabelIndex,
          int aSubLabelIndex,
          Point aPoint ) {
    TLcdASDITrack track = (TLcdASDITrack) aObject;
    // NaN means no heading is available. Every fallback path in this method delegates to
    // retrieveDesiredLabelLocation.
    double heading = com.luciad.internal.lucy.addons.c.h.a( track, aLabelContext.getGXYLayer().getModel().getModelReference() );
    if ( !Double.isNaN( heading ) ) {
      com.luciad.view.gxy.w painter = aLabelContext.getGXYLayer().getGXYLabelPainter( aObject );
      if ( painter instanceof com.luciad.view.gxy.x ) {

        // React only if we can alter the stored label offset.

        try {

          // Use the text label painter to derive the label bounds.

          com.luciad.view.gxy.x textPainter = (com.luciad.view.gxy.x) painter;
          if ( aLabelContext.getGXYLayer() instanceof com.luciad.view.gxy.q ) {
            com.luciad.view.gxy.q layer = (com.luciad.view.gxy.q) aLabelContext.getGXYLayer();
            ae label = layer.getLabelLocations().createLabelLocation();
            layer.getLabelLocations().getLabelLocationSFCT( aObject, aLabelIndex, aSubLabelIndex, aLabelContext.getGXYView(), label );
            label.setLocationIndex( -1 );
            // Sets the painter to this label before measuring it, because labelBoundsSFCT measures
            // whatever label the painter is set to.
            textPainter.setLabelIndex( aLabelIndex );
            textPainter.setSubLabelIndex( aSubLabelIndex );
            textPainter.setLabelLocation( label );
            // Fills labelBounds with the label size used for the left/up shift below.
            textPainter.labelBoundsSFCT( aGraphics, 1, aLabelContext, labelBounds );

            // Compute an offset based on  the heading direction.

            heading += ANGLE_OFFSET;
            heading -= 90;
            // Example: heading 0 gives 30 degrees and the point (8, 5) after int truncation.
            // Heading 180 gives 210 degrees and (-8, -5) before the shift.
            double angle = Math.toRadians( heading );

            // This will extend the location by the given distance in the direction derived from the track
            // heading.

            int distance = LABEL_DISTANCE;
            aPoint.x = (int) ( distance * Math.cos( angle ) );
            aPoint.y = (int) ( distance * Math.sin( angle ) );

            // Shift the label by its own size when the offset points left or up.

            if ( aPoint.x <= 0 ) {
              aPoint.x -= labelBounds.width;
            }
            if ( aPoint.y <= 0 ) {
              aPoint.y -= labelBounds.height;
            }
          }
          else {
            // Layers that are not of type q get the default placement, as in the other fallback
            // branches.
            super.retrieveDesiredLabelLocation( aGraphics, aLabelContext, aObject, aLabelIndex, aSubLabelIndex, aPoint );
          }
        }
        catch ( aL ee ) {

          // Fall back to the default placement if the label bounds cannot be computed.

          super.retrieveDesiredLabelLocation( aGraphics, aLabelContext, aObject, aLabelIndex, aSubLabelIndex, aPoint );
        }
      }
      else {

        // Not a GXY text label painter.

        super.retrieveDesiredLabelLocation( aGraphics, aLabelContext, aObject, aLabelIndex, aSubLabelIndex, aPoint );
      }
    }
    else {

      // Heading is NaN.

      super.retrieveDesiredLabelLocation( aGraphics, aLabelContext, aObject, aLabelIndex, aSubLabelIndex, aPoint );
    }
  }
}

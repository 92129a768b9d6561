package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYFloatBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZFloatPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.map.model.profile.FlightDynamicModel;
import selveria.cfmu.map.model.profile.FlightTrackPoint;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.view.gxyview.painter.style.ProfilePaintFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;

/**
 * Painter used for drawing Current Position Marker Cache
 */

public class FlightTrackPainter extends ALcdGXYPainter {

    private static final long serialVersionUID = 4183306254124513792L;
    
    private static final Logger LOG = new Logger(FlightTrackPainter.class);
    
    private Stroke trackStoke = new BasicStroke(2);

    private ILcdEllipsoid ellipsoid = new TLcdEllipsoid();

    private Point trackAWTPoint = new Point();

    // Temporary object
    private ILcd3DEditablePoint trackWorld = new TLcdXYZFloatPoint();

    /**
     * Flight whose current position marker is painted
     */
    private FlightTrajectory flight;

    private Color aircraftInnerColor;

    /**
     * Gets a Color used as inner color for the current position marker
     *
     * @return the inner color
     */
    public Color getAircraftInnerColor() {
        return aircraftInnerColor;
    }

    /**
     * Sets Color used as inner color for the current position marker
     *
     * @param aircraftInnerColor a new inner color
     */
    public void setAircraftInnerColor(final Color aircraftInnerColor) {
        this.aircraftInnerColor = aircraftInnerColor;
    }

    /*
     * (non-Javadoc)
     * @see ALcdGXYPainter#setObject(Object)
     */
    @Override
    public void setObject(final Object aObject) {
        // Any other object type is ignored, so the previously set flight stays in place and is
        // what gets painted next.
        if (aObject instanceof FlightTrajectory) {
            // Stores reference to the model object to be rendered
            this.flight = (FlightTrajectory) aObject;
        }
    }

    /*
     * (non-Javadoc)
     * @see ALcdGXYPainter#getObject()
     */
    @Override
    public Object getObject() {
        return this.flight;
    }

    /* (non-Javadoc)
    * @see ALcdGXYPainter#boundsSFCT(java.awt.Graphics, int, ILcdGXYContext, ILcd2DEditableBounds)
    */
    @Override
    public void boundsSFCT(final Graphics aGraphics, final int i, final ILcdGXYContext aGXYContext,
                           final ILcd2DEditableBounds aILcd2DEditableBounds) throws TLcdNoBoundsException {

        final FlightDynamicModel model = (FlightDynamicModel) aGXYContext.getGXYLayer().getModel();
        // The painter holds only the trajectory; the position to draw comes from the layer model's
        // display cache, so a flight with no cached track has no bounds and is not painted.
        final FlightTrackPoint flightTrack = (FlightTrackPoint) model.getDisplayCache(this.flight);
        if (flightTrack != null) {
            final ILcdPoint point = flightTrack.getCurrentPoint();

            // Retrieves an instance of GXY pen object from the context
            final ILcdGXYPen pen = aGXYContext.getGXYPen();
            // A fixed 40x40 pixel box centred on the marker, e.g. pen at (100, 60) gives bounds
            // from (80, 40) to (120, 80), which covers the 40x10 triangle drawn in paint.
            int width = 40;
            int height = 40;

            try {
                // Sets pen location
                pen.moveTo(point, aGXYContext.getModelXYWorldTransformation(), aGXYContext
                        .getGXYViewXYWorldTransformation());
                // Sets bounds
                aILcd2DEditableBounds.move2D(pen.getX() - width / 2, pen.getY() - height / 2);
                aILcd2DEditableBounds.setWidth(width);
                aILcd2DEditableBounds.setHeight(height);
            } catch (final TLcdOutOfBoundsException oobe) {
                // A point that cannot be projected into the view is reported as having no bounds,
                // so callers such as isTouched treat it as not hit.
                throw new TLcdNoBoundsException();
            }
        } else {
            throw new TLcdNoBoundsException();
        }
    }

    /* (non-Javadoc)
    * @see ALcdGXYPainter#isTouched(java.awt.Graphics, int, ILcdGXYContext)
    */
    @Override
    public boolean isTouched(final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext) {
        // Hit testing reuses the same box as boundsSFCT, so a click anywhere in the 40x40 square
        // counts, not only on the triangle itself.
        try {
            // Creates bounds instance
            final ILcd2DEditableBounds bounds = new TLcdXYFloatBounds();
            // Retrieves bounds
            boundsSFCT(aGraphics, aMode, aGXYContext, bounds);
            // Returns true if X and Y fall into the bounds rectangle, false otherwise
            return bounds.contains2D(aGXYContext.getX(), aGXYContext.getY());
        } catch (final TLcdNoBoundsException e) {
            // Reaching this point means object is not painted or something went wrong
            return false;
        }
    }

    /**
     * Renders the Current Position Marker
     * @see ALcdGXYPainter#paint(java.awt.Graphics, int, ILcdGXYContext)
     */
    @Override
    public void paint(final Graphics aGraphics, final int aState, final ILcdGXYContext aGXYContext) {

        final FlightDynamicModel model = (FlightDynamicModel) aGXYContext.getGXYLayer().getModel();
        final FlightTrackPoint flightTrack = (FlightTrackPoint) model.getDisplayCache(this.flight);
        if (flightTrack != null) {
            // Bit 0x20 of the paint mode is read as the highlighted state; highlighted tracks are
            // drawn in yellow instead of the flight's preference paint.
            final boolean highlighted = (aState & 0x20) != 0;
            // -- Selects colors --
            if (!highlighted) {
                Paint paint;
                final PreferenceKey<Color> colorPropertyName = flight.getColorPropertyName();
                paint = ProfilePaintFactory.getProfilePaint(colorPropertyName);
                ((Graphics2D) aGraphics).setPaint(paint);
            } else {
                // -- Highlight --
                aGraphics.setColor(Color.yellow);
            }

            // calculates azimuth (orientation) of the plane track

            final double azimuth = ellipsoid.forwardAzimuth2D(flightTrack.getCurrentPoint(), flightTrack.getNextPoint());

            try {
                // On failure the exception is logged and nothing is painted, since trackWorld is a
                // shared field that would still hold the previous call's point.
                aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(flightTrack.getCurrentPoint(), trackWorld);
            } catch (final TLcdOutOfBoundsException ex) {
                LOG.fail(ex);
                return;
            }

            aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(trackWorld, trackAWTPoint);

            // rotates the graphics along the calculated azimuth
            final Graphics2D grap2d = (Graphics2D) aGraphics;
            grap2d.setStroke(trackStoke);
            // The rotation is about the marker's view position so the triangle's apex (drawn
            // pointing up, -10 in y) follows the azimuth from the current to the next point.
            grap2d.rotate(azimuth, trackAWTPoint.getX(), trackAWTPoint.getY());

            // draws the shape of the plane
            final Polygon p = new Polygon();
            // Triangle 40 pixels wide along the base and 10 pixels tall, with the base centred on
            // the track point.
            p.addPoint(trackAWTPoint.x - 20, trackAWTPoint.y);
            p.addPoint(trackAWTPoint.x + 20, trackAWTPoint.y);
            p.addPoint(trackAWTPoint.x, trackAWTPoint.y - 10);

            aGraphics.drawPolygon(p);
            // fills the shape of the plane
            if (getAircraftInnerColor() != null) {
                // This replaces the outline colour on the graphics, so the outline must be drawn
                // before the fill.
                aGraphics.setColor(getAircraftInnerColor());
                aGraphics.fillPolygon(p);
            }
            // rotates the graphics back
            grap2d.rotate(-azimuth, trackAWTPoint.getX(), trackAWTPoint.getY());
        }
    }

}

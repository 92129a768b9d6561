/*
 * Builds one paint per segment of a flight trajectory's main profile. Every segment starts blue,
 * and the segments inside each of the trajectory's invalid portions are then overwritten with red.
 * createPaintArray casts its argument to FlightTrajectory, so only flight trajectories can be
 * passed to it.
 */
package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.FlightTrajectory;

import java.awt.Color;
import java.awt.Paint;

/**
 * A flight main profile renderer.
 *
 */
public class FlightMainProfileRenderer extends AbstractBasicTrajectoryMainProfileRenderer {

    /**
     * Paint used for valid segment.
     */
    private static final Paint DEFAULT_PAINT = Color.blue;
    /**
     * Paint used for invalid segment.
     */
    private static final Paint INVALID_PAINT = Color.red;

    /**
     * Constructor.
     *
     * @param aFlightTrajectory FlightTrajectory
     */
    public FlightMainProfileRenderer(FlightTrajectory aFlightTrajectory) {
        super(aFlightTrajectory);
    }

    /**
     * @see selveria.cfmu.map.vertical.renderer.AbstractBasicTrajectoryMainProfileRenderer#createPaintArray(selveria.cfmu.map.model.profile.BasicTrajectory)
     */
    Paint[] createPaintArray(BasicTrajectory aTrajectory) {
        Paint[] paintArray;

        FlightTrajectory trajectory = (FlightTrajectory) aTrajectory;
        // One paint per segment between consecutive points, so 5 points give 4 segments. A
        // trajectory with no points makes the size negative, and the allocation throws.
        int segmentCount = trajectory.getPointCount() - 1;
        paintArray = new Paint[segmentCount];

        for (int index = 0; index < segmentCount; index++) {
            paintArray[index] = DEFAULT_PAINT;
        }

        // Fill invalid portions
        int invalidCount = trajectory.getInvalidPortionCount();
        for (int invalidIndex = 0; invalidIndex < invalidCount; invalidIndex++) {
            // The stop index is exclusive: a portion from 1 to 3 turns segments 1 and 2 red.
            // Overlapping portions simply set the same entries again.
            for (int segmentIndex = trajectory.getInvalidPortionStartIndex(invalidIndex); segmentIndex < trajectory.getInvalidPortionStopIndex(invalidIndex); segmentIndex++) {
                paintArray[segmentIndex] = INVALID_PAINT;
            }
        }

        return paintArray;
    }
}

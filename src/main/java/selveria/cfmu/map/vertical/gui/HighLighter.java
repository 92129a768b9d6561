/*
 * Follows mouse movement over a vertical-view panel and highlights the point closest to the cursor
 * in an x-axis renderer and a profile renderer. Collaborators are supplied through setters, and
 * setVVJPanel attaches the mouse-motion listener. No highlighting happens until a trajectory is
 * set. On each move it asks the coordinate calculator for the closest point index. Only when that
 * index changes does it pass it to the renderers and invalidate the panel, if that panel is a
 * VvLayeredJPanel.
 */
package selveria.cfmu.map.vertical.gui;

import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.vertical.layered.TVVModelCoordinateCalculator;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.renderer.HighLightProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.TVVFlightXAxisRenderer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * HighLighter is a convenience class that highlights the point closest to the mouse
 * on the vertical displays.
 */
public class HighLighter {


    private TVVModelCoordinateCalculator modelCoordinateCalculator;
    private MyMouseMotionListener mouseMotionListener;
    private TLcdVVJPanel vvJPanel;
    private BasicTrajectory flightTrajectory;
    private TVVFlightXAxisRenderer vvFlightXAxisRenderer;
    private HighLightProfilesRenderer vvFlightRenderer;
    /**
     * Starts at -1, so the first index computed, unless it is -1, triggers an update.
     */
    private int lastClosestPointIndex = -1;

    /**
     * Construct a new HighLighter with a specific ModelCoordinateCalculator.
     */
    public HighLighter(TVVModelCoordinateCalculator aModelCoordinateCalculator) {
        mouseMotionListener = new MyMouseMotionListener();
        modelCoordinateCalculator = aModelCoordinateCalculator;
    }

    /**
     * Set the VVJPanel for this HighLighter.
     */
    public void setVVJPanel(TLcdVVJPanel aVVJPanel) {
        // Moves the listener from the previous panel so that only one panel drives the highlight.
        if (vvJPanel != null) {
            vvJPanel.removeMouseMotionListener(mouseMotionListener);
        }
        vvJPanel = aVVJPanel;
        // aVVJPanel must not be null, or this call throws.
        vvJPanel.addMouseMotionListener(mouseMotionListener);
    }

    /**
     * Set the Flight Model for this HighLighter.
     */
    public void setMapFlight(BasicTrajectory aFlightTrajectory) {
        flightTrajectory = aFlightTrajectory;
    }

    /**
     * Set the VVPointListRenderer for this HighLighter.
     */
    public void setVVPointListRenderer(HighLightProfilesRenderer aVVFlightRenderer) {
        vvFlightRenderer = aVVFlightRenderer;
    }

    /**
     * Set the TVVFlightXAxisRenderer for this HighLighter.
     */
    public void setFlightXAxisRenderer(TVVFlightXAxisRenderer aVVFlightXAxisRenderer) {
        vvFlightXAxisRenderer = aVVFlightXAxisRenderer;
    }

    /**
     * Dispose this HighLighter.
     */
    public void dispose() {
        flightTrajectory = null;
        modelCoordinateCalculator = null;
        vvFlightRenderer = null;
        vvFlightXAxisRenderer = null;
        if (vvJPanel != null) {
            vvJPanel.removeMouseMotionListener(mouseMotionListener);
            vvJPanel = null;
        }
        mouseMotionListener = null;
    }

    private void updateForPosition(int aX, int aY) {
        // The trajectory only acts as a switch here; the index comes from the calculator and the
        // panel.
        if (flightTrajectory != null) {
            int closestPointIndex =
                modelCoordinateCalculator.getClosestModelPointIndex(vvJPanel, aX, aY);
            // A move that stays nearest the same point causes no renderer update and no repaint.
            if (closestPointIndex != lastClosestPointIndex) {
                lastClosestPointIndex = closestPointIndex;
                if (vvFlightXAxisRenderer != null) {
                    vvFlightXAxisRenderer.setPointIndexToHighLight(closestPointIndex);
                }
                if (vvFlightRenderer != null) {
                    vvFlightRenderer.setPointIndexToHighLight(closestPointIndex);
                }
                // Only layered panels are invalidated here; other panel types are not repainted by
                // this class.
                if (vvJPanel instanceof VvLayeredJPanel) {
                    ((VvLayeredJPanel) vvJPanel).invalidate(true);
                }
            }
        }
    }

    private class MyMouseMotionListener extends MouseMotionAdapter {

        public void mouseMoved(MouseEvent e) {
            updateForPosition(e.getX(), e.getY());
        }
    }

}

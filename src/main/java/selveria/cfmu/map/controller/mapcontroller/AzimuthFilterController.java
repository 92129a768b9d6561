/*
 * Configures the Luciad azimuth range controller as an unfilled, unlabelled picker drawn in yellow
 * from the pressed point, and saves the chosen start azimuth and range as map preferences on every
 * property change. Each mouse handler drops right-button events and passes the rest to the
 * superclass. The paint flag is raised on press and lowered on release, so the range is drawn only
 * while a non-right button is held, and the view is repainted on release to clear the last
 * drawing.
 */
package selveria.cfmu.map.controller.mapcontroller;

import com.luciad.gui.ILcdGraphicsSetup;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.view.map.TLcdAzimuthRangeController;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.view.MapIcons;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Azimuth Filter Controller.<br>
 * <br>
 */
public class AzimuthFilterController extends TLcdAzimuthRangeController {

    private static final long serialVersionUID = 51010428641525922L;

    /** whether or not to paint the slider */
    private boolean paint = false;

    public AzimuthFilterController() {

        this.setName("Azimuth");
        this.setShortDescription("Azimuth range mouse behaviour");
        this.setIcon(new TLcdImageIcon(MapIcons
                .toLcdIconPath("/selveria/cfmu/chmi/view/icon/azimuth16.gif")));

        // Set general, behavioural properties:
        this.setEventOnMouseDrag(false);
        this.setStartFromCenter(true);
        this.setPixelLengthForZeroAngle(120);
        this.setPixelLengthForArcRadius(60);
        this.setFilled(false);

        // Set up labels and styling:
        this.setCenterAzimuthLineStyle(new ILcdGraphicsSetup() {
            public void setupGraphics(Graphics aGraphics) {
                aGraphics.setColor(Color.yellow);
                TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, 2);
            }
        });
        this.setOuterAzimuthLineStyle(new ILcdGraphicsSetup() {
            public void setupGraphics(Graphics aGraphics) {
                aGraphics.setColor(Color.yellow);
                TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, 2);
            }
        });
        // The arc gets a 1-pixel stroke, while the centre and outer azimuth lines above get 2
        // pixels, all in yellow.
        this.setArcLineStyle(new ILcdGraphicsSetup() {
            public void setupGraphics(Graphics aGraphics) {
                aGraphics.setColor(Color.yellow);
                TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, 1);
            }
        });

        // Labels are switched off here, so the yellow-on-blue label colours set next show only if
        // labelling is turned on later.
        this.setLabeled(false);
        this.setLabelFilled(false);
        this.setLabelFrame(false);
        this.setLabelColor(Color.yellow);
        this.setLabelBackgroundColor(Color.blue);

        // Store Azimuth changes as preference
        this.addPropertyChangeListener(new PropertyChangeListener() {
            // Fires for any property change of this controller, not only azimuth ones, and each
            // time writes all three preferences, marking azimuth filtering as on and storing the
            // current start azimuth and range.
            public void propertyChange(PropertyChangeEvent evt) {
                PreferenceService.setValue(MapPreferences.AzimuthFiltering,
                        Boolean.TRUE);
                PreferenceService.setValue(MapPreferences.StartAzimuth,
                        new Double(getStartAzimuth()));
                PreferenceService.setValue(MapPreferences.AzimuthRange,
                        new Double(getAzimuthRange()));
            }
        });
    }

    /**
     * Right-clicks return before the superclass sees them, so they never change the azimuth range.
     */
    public void mouseClicked(MouseEvent mouseEvent) {
        if (SwingUtilities.isRightMouseButton(mouseEvent)) {
            return;
        }
        super.mouseClicked(mouseEvent);
    }

    public void mousePressed(MouseEvent mouseEvent) {
        if (SwingUtilities.isRightMouseButton(mouseEvent)) {
            return;
        }
        // Set before the superclass handles the press, so any paint done during the press already
        // draws the range.
        this.paint = true;
        super.mousePressed(mouseEvent);
    }

    public void mouseReleased(MouseEvent mouseEvent) {
        if (SwingUtilities.isRightMouseButton(mouseEvent)) {
            return;
        }
        // Cleared before the superclass release and followed by a repaint, so the range drawn
        // during the drag is wiped from the view.
        this.paint = false;
        super.mouseReleased(mouseEvent);
        this.getGXYView().repaint();
    }

    public void mouseDragged(MouseEvent mouseEvent) {
        if (SwingUtilities.isRightMouseButton(mouseEvent)) {
            return;
        }
        super.mouseDragged(mouseEvent);
    }

    public void mouseMoved(MouseEvent mouseEvent) {
        if (SwingUtilities.isRightMouseButton(mouseEvent)) {
            return;
        }
        super.mouseMoved(mouseEvent);
    }

    /**
     * Draws only between a non-right press and its release.
     */
    public void paint(Graphics graphics) {
        if (this.paint) {
            super.paint(graphics);
        }
    }
}

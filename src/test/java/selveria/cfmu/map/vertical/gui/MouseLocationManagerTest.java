/*
 * Drives MouseLocationManager with a stub calculator that maps every pixel to 3.5W 10.25S, then
 * reads the label text.
 */
package selveria.cfmu.map.vertical.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import org.junit.jupiter.api.Test;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.map.vertical.layered.TVVModelCoordinateCalculator;

/**
 * The position label under the vertical view: a point away from a trajectory is shown as degrees,
 * minutes and seconds with its hemisphere letters.
 */
class MouseLocationManagerTest {

  @Test
  void southWesternPointIsShownWithoutSigns() {
    MouseLocationManager manager = new MouseLocationManager(new TVVModelCoordinateCalculator() {
      @Override
      public ILcdPoint getModelPoint(TLcdVVJPanel aVVJPanel, int aX, int aY) {
        return new TLcdLonLatPoint(-3.5, -10.25);
      }
    });
    TLcdVVJPanel panel = new TLcdVVJPanel();
    manager.setVvJPanel(panel);

    // The manager's motion listener is taken to be the last one registered on the panel, added by
    // setVvJPanel; the stub ignores the event position.
    MouseMotionListener[] listeners = panel.getMouseMotionListeners();
    listeners[listeners.length - 1].mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 10, 10, 0, false));

    // 10.25 is 10°15'00'' and 3.5 is 3°30'00''; both get three-digit degrees, latitude comes
    // first, and a third field follows as 000.
    assertEquals("010\u00b0 15' 00'' S / 003\u00b0 30' 00'' W / 000", manager.getUI().getText());
  }
}

/*
 * Sends click events straight to a CentreMapController on a 400 by 400 view using a stereographic
 * projection, so the centre pixel is (200,200). lonLat reads the place under a pixel with a
 * TLcdMapLocation, so a test can compare the place clicked before with the place at the centre
 * after. It checks the left click moves that place to the centre, makes it the projection origin
 * and keeps the scale, and that a right click leaves the view's reference unchanged.
 */
package selveria.cfmu.map.controller.mapcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.TLcdStereographic;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.map.TLcdMapLocation;

/**
 * The "Center" mouse mode of the map (CentreMapController): a click moves the clicked place to
 * the middle of the view at the same scale, with the projection's origin on it; a right click (the
 * popup menu) leaves the view as it is.
 */
class CentreMapControllerTest {

  /**
   * The projection starts with its origin at lon 4, lat 50.
   */
  private static TLcdGXYViewJPanel view() {
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    view.setSize(400, 400);
    view.setXYWorldReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdStereographic(4, 50)));
    view.setScale(1e-4); // 10 km a pixel
    view.setGXYController(new CentreMapController());
    return view;
  }

  private static MouseEvent click(TLcdGXYViewJPanel aView, int aX, int aY, int aModifiers) {
    // Only modifiers are given, no button argument, so the click is told apart by its modifier
    // mask.
    return new MouseEvent(aView, MouseEvent.MOUSE_CLICKED, 0, aModifiers, aX, aY, 1, false);
  }

  /** Lon/lat under a view pixel. */
  private static double[] lonLat(TLcdGXYViewJPanel aView, int aX, int aY) {
    // A map location fed a mouse move on the view reports the lon/lat under that pixel.
    TLcdMapLocation location = new TLcdMapLocation();
    location.mouseMoved(new MouseEvent(aView, MouseEvent.MOUSE_MOVED, 0, 0, aX, aY, 0, false));
    return new double[]{location.getLon(), location.getLat()};
  }

  @Test
  void clickedPlaceBecomesTheCentre() {
    TLcdGXYViewJPanel view = view();
    // Read before the click, while the view still has its old centre.
    double[] clicked = lonLat(view, 300, 120);

    ((CentreMapController) view.getGXYController()).mouseClicked(click(view, 300, 120, InputEvent.BUTTON1_MASK));

    double[] centre = lonLat(view, 200, 200);
    assertEquals(clicked[0], centre[0], 1e-3);
    assertEquals(clicked[1], centre[1], 1e-3);
    // The projection is read back as azimuthal and its origin compared with a tight delta, whereas
    // the pixel-based readings allow 1e-3.
    ILcdAzimuthal projection = (ILcdAzimuthal) ((ILcdGridReference) view.getXYWorldReference()).getProjection();
    assertEquals(clicked[0], projection.getOriginLon(), 1e-9);
    assertEquals(clicked[1], projection.getOriginLat(), 1e-9);
    assertEquals(1e-4, view.getScale(), 1e-12, "same scale");
  }

  @Test
  void rightClickLeavesTheView() {
    TLcdGXYViewJPanel view = view();
    // The very same reference object must remain, so the right click did not replace the
    // projection.
    Object reference = view.getXYWorldReference();
    double[] centre = lonLat(view, 200, 200);

    ((CentreMapController) view.getGXYController()).mouseClicked(click(view, 300, 120, InputEvent.BUTTON3_MASK));

    assertSame(reference, view.getXYWorldReference());
    // Delta 0: the view must be exactly as before, not merely close.
    assertEquals(centre[0], lonLat(view, 200, 200)[0], 0);
    assertEquals(centre[1], lonLat(view, 200, 200)[1], 0);
  }
}

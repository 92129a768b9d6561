/*
 * Shows, in a label, where the mouse pointer is over a vertical view panel. A motion listener that
 * setVvJPanel installs calls updateForPosition on every move. When closest mode is on and a
 * trajectory is set, the calculator picks the nearest trajectory point index, and the trajectory
 * supplies that point plus, depending on its type, a time and a flight level. Otherwise the
 * calculator turns the pixel into a model point. The text is the point's business id or its
 * latitude and longitude in degrees, minutes and seconds, then the altitude padded to three
 * digits, then the formatted date when one is known.
 */
package selveria.cfmu.map.vertical.gui;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.chmi.model.IIdentified;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.Trajectory;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.vertical.layered.TVVModelCoordinateCalculator;
import selveria.cfmu.swingsupport.text.SimpleDateFormatter;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.ParseException;

import javax.swing.JLabel;

public class MouseLocationManager {

  private static Logger log = new Logger(MouseLocationManager.class);
  private TVVModelCoordinateCalculator modelCoordinateCalculator;
  private MyMouseMotionListener mouseMotionListener = new MyMouseMotionListener();
  private TLcdVVJPanel vvJPanel;
  private BasicTrajectory flightTrajectory;
  private JLabel positionLabel = new JLabel("  ");
  /**
   * Nothing in this class changes the flag, so the nearest-trajectory-point branch is used
   * whenever a trajectory is set.
   */
  private boolean closestMode = true;

  /**
   * Shared by every instance and built once in the static block below with a year-to-seconds
   * pattern.
   */
  private static SimpleDateFormatter simpleDateFormatter;

  static {
    try {
      simpleDateFormatter = new SimpleDateFormatter("yyyy/MM/dd HH:mm:ss");
    } catch (ParseException e) {
    }
  }

  public MouseLocationManager(TVVModelCoordinateCalculator aModelCoordinateCalculator) {
    modelCoordinateCalculator = aModelCoordinateCalculator;
  }

  /**
   * Moves the single motion listener from the previous panel to the new one, so this manager never
   * registers it twice on a panel; a null argument throws at addMouseMotionListener.
   */
  public void setVvJPanel(TLcdVVJPanel aVVJPanel) {
    if (vvJPanel != null) {
      vvJPanel.removeMouseMotionListener(mouseMotionListener);
    }
    vvJPanel = aVVJPanel;
    vvJPanel.addMouseMotionListener(mouseMotionListener);
  }
  public void setMapFlight(BasicTrajectory aFlightTrajectory) {
    flightTrajectory = aFlightTrajectory;
  }

  public JLabel getUI() {
    return positionLabel;
  }
  
  public void dispose() {
    flightTrajectory = null;
    modelCoordinateCalculator = null;
    if (vvJPanel != null) {
      vvJPanel.removeMouseMotionListener(mouseMotionListener);
      vvJPanel = null;
    }
    mouseMotionListener = null;  
  }

  private class MyMouseMotionListener extends MouseMotionAdapter {

    @Override
    public void mouseMoved(MouseEvent e) {
      updateForPosition(e.getX(), e.getY());
    }
  }

  /**
   * Altitude starts at Integer.MIN_VALUE as a marker for no flight level found; only a
   * FlightTrajectory replaces it, otherwise the point's Z is used further down.
   */
  private void updateForPosition(int aX, int aY) {
    DateTime date = null;
    int altitude = Integer.MIN_VALUE;
    ILcdPoint point;
    if ((closestMode) && (flightTrajectory != null)) {
      // One index reads the point, its time and its flight level, so all three describe the same
      // trajectory point.
      int index = modelCoordinateCalculator.getClosestModelPointIndex(vvJPanel, aX, aY);
      point = flightTrajectory.getPoint(index);
      if (flightTrajectory instanceof FlightTrajectory) {
        date = ((FlightTrajectory) flightTrajectory).getDateOver(index);
        altitude = ((FlightTrajectory) flightTrajectory).getFLOver(index);
      } else if (flightTrajectory instanceof Trajectory) {
        // A plain Trajectory has a single date, shown for whichever point is nearest; other
        // trajectory types give neither date nor flight level.
        date = ((Trajectory) flightTrajectory).getDate();
      }
    } else {
      point = modelCoordinateCalculator.getModelPoint(vvJPanel, aX, aY);
    }
    // A null point from either lookup replaces the whole text, skipping altitude and date.
    if (point == null) {
      positionLabel.setText("Outside vertical view.");
      return;
    }

    if (altitude == Integer.MIN_VALUE) {
      // The cast truncates toward zero, so a Z of 350.9 shows as 350.
      altitude = (int) point.getZ();
    }

    // compose message to be displayed
    StringBuffer buffer = new StringBuffer();
    if (point instanceof IIdentified) {
      buffer.append(((IIdentified) point).getBusinessId());
    } else {
      appendPointSFCT(point, buffer);
    }
    buffer.append(" / ");
    // Padded to three digits, e.g. 45 becomes 045.
    addIntSFCT(altitude, 3, buffer);
    if (date != null) {
      // The separator is appended before formatting, so if formatting fails the label ends with "
      // / " and the failure is only logged.
      try {
        buffer.append(" / ");
        buffer.append(simpleDateFormatter.valueToString(date));
      }
      catch (ParseException ex) {
        log.fail("Error occured while creating the string for the date [" + date + "].");
      }
    }
    positionLabel.setText(buffer.toString());
  }

  private static void appendPointSFCT(ILcdPoint aPoint, StringBuffer aStringBufferSFCT) {
    double lon = aPoint.getX();
    double lat = aPoint.getY();
    // Latitude comes first, then longitude, both as absolute values with a hemisphere letter for
    // the sign, e.g. latitude 50.5 gives 050° 30' 00'' N.
    addIntSFCT(getDegrees(Math.abs(lat)), 3, aStringBufferSFCT);
    aStringBufferSFCT.append("\u00b0 ");
    addIntSFCT(getMinutes(Math.abs(lat)), 2, aStringBufferSFCT);
    aStringBufferSFCT.append("' ");
    addIntSFCT(getSeconds(Math.abs(lat)), 2, aStringBufferSFCT);
    aStringBufferSFCT.append("'' ");
    aStringBufferSFCT.append(getNSHemisphere(lat));
    aStringBufferSFCT.append(" / ");
    addIntSFCT(getDegrees(Math.abs(lon)), 3, aStringBufferSFCT);
    aStringBufferSFCT.append("\u00b0 ");
    addIntSFCT(getMinutes(Math.abs(lon)), 2, aStringBufferSFCT);
    aStringBufferSFCT.append("' ");
    addIntSFCT(getSeconds(Math.abs(lon)), 2, aStringBufferSFCT);
    aStringBufferSFCT.append("'' ");
    aStringBufferSFCT.append(getEWHemisphere(lon));
  }

  // Appends the value, left-padded with zeros up to the target length.
  private static void addIntSFCT(int aValue, int aTargetLength, StringBuffer aStringBufferSFCT) {
    // The post-increment adds one zero per missing digit: 7 with target 3 appends 0, 0, then 7,
    // giving 007; values already at or past the target are appended unpadded.
    int valueLength = length(aValue);
    while (valueLength++ < aTargetLength){
       aStringBufferSFCT.append(0);
    }
    aStringBufferSFCT.append(aValue);
  }

  /**
   * Counts decimal digits by repeated division by ten: 350 goes to 35, 3, 0, giving 3; zero is
   * special-cased to 1, and a negative value skips the loop and gives 0.
   */
  private static int length(int aValue) {
    if (aValue == 0)
      return 1;
    int count = 0;
    int tempValue = aValue;
    while (tempValue > 0){
      tempValue = tempValue / 10;
      count++;
    }
    return count;
  }

  private static String getNSHemisphere(double aTime) {
    // Only strictly positive values give N; zero and negatives give S.
    return aTime > 0 ? "N" : "S";
  }

  private static int getSeconds(double aTime) {
    // Callers pass absolute values, e.g. 50.5 gives 50 degrees, 30 minutes and (50.5 - 50 - 30/60)
    // * 3600 = 0 seconds.
    return (int) ((aTime - getDegrees(aTime) - getMinutes(aTime) / 60.0) * 3600);
  }

  private static int getMinutes(double aTime) {
    // The fraction of a degree times 60, truncated: 50.75 gives 45.
    return (int) ((aTime - getDegrees(aTime)) * 60);
  }

  private static int getDegrees(double aTime) {
    return (int) aTime;
  }

  private static String getEWHemisphere(double aTime) {
    // Only strictly positive values give E; zero and negatives give W.
    return aTime > 0 ? "E" : "W";
  }
}

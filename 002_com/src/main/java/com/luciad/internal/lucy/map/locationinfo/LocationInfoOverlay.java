/*
 * Transparent overlay that draws the text for the map point under the mouse: one location line
 * with the elevation appended, then measure lines, capped at MAX_LINES. Mouse events store the
 * pixel, and updateLocation resolves it through the locator into a geodetic point. It formats the
 * location text at once and gives the point to the LocationUpdateScheduler, which runs a
 * subclass-made retrieve task on a one-thread executor. Results come back on the event thread
 * through updateElevationText and updateMeasures, followed by a repaint. Subclasses must call
 * setLocator before mouse updates arrive, because updateLocation dereferences it.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.gui.HaloIcon;
import com.luciad.gui.IconStyle;
import com.luciad.internal.gui.overlay.BaseOverlayComponent;
import com.luciad.internal.lucy.addons.viewlocation.ViewLocationProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.HaloAlgorithm;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * This overlay component show the <code>Cursor</code> <b>Geographic position</b> and <b>Elevation</b> .<p/>
 */
abstract class LocationInfoOverlay extends BaseOverlayComponent implements MouseListener, MouseMotionListener {

  /**
   * This one object is returned by the minimum, preferred and maximum size getters. updateIcon
   * resizes it in place.
   */
  private final Dimension size;

  private static final int PREFERRED_WIDTH = 300;
  private static final int PREFERRED_HEIGHT = 20;

  //maximum number of lines, if there are too many lines we replace the last one with an ellipsis
  private static final int MAX_LINES = 10;

  private final ILcyLucyEnv lucyEnv;
  /**
   * Located points, elevations and measure requests are all expressed in this geodetic reference.
   */
  private final ILcdModelReference pointReference = new TLcdGeodeticReference(new Ellipsoid());

  private ViewLocationProvider locator;
  private LocationUpdateScheduler updater = null;

  private final CoordinateFormatter formatter;

  /**
   * At most one thread, started on demand and stopped after one idle second, with a queue of one
   * task. While that thread is busy and a task is already waiting, further tasks are rejected, and
   * the scheduler ignores the rejection. Each task reads the newest pending point when it starts,
   * so only intermediate positions are skipped.
   */
  final ThreadPoolExecutor retrieveExecutor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
                                                                     new LinkedBlockingQueue<Runnable>(1),
                                                                     runnable -> {
                                                                       Thread thread = new Thread(runnable, "Mouse Location Retrieve Elevation Thread");
                                                                       thread.setPriority(Thread.MIN_PRIORITY);
                                                                       // The thread is a daemon at minimum priority, so it
                                                                       // never keeps the JVM running and yields to
                                                                       // painting.
                                                                       thread.setDaemon(true);
                                                                       return thread;
                                                                     });
  private final HaloIcon haloIcon;

  private IconStyle icon = IconStyle.newBuilder().build();
  private Point mousePoint;
  private boolean pointActive; // whether the last update was a valid point or not
  /**
   * True after a located point was scheduled. A later pixel without a location then repaints once
   * and resets it.
   */
  private boolean resultShown;

  private final ILcdView view;
  /**
   * Read by ElevationRetrieveTask to decide whether the retrieve task runs on the event thread.
   */
  final boolean synchronous;
  private String elevationText;
  private String locationText;
  private List<String> measureLines = new ArrayList<String>();

  public LocationInfoOverlay(ILcdView aView, ILcyLucyEnv aEnv) {
    this(false, aView, aEnv);
  }

  public LocationInfoOverlay(boolean aSynchronous, ILcdView aView, ILcyLucyEnv aEnv) {
    view = aView;
    updater = new LocationUpdateScheduler(this);
    lucyEnv = aEnv;
    formatter = new CoordinateFormatter(aEnv, pointReference);

    size = new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);

    haloIcon = new HaloIcon(icon, Color.BLACK, 1);
    haloIcon.setUseImageCache(false);
    haloIcon.setHaloAlgorithm(HaloAlgorithm.STANDARD);

    // A non-opaque component with a fully transparent background lets the map show through around
    // the text.
    setOpaque(false);
    setBackground(new Color(0, 0, 0, 0));
    setEnabled(false);
    setSize(size);
    synchronous = aSynchronous;
  }

  public ILcdView getView() {
    return view;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  protected ILcdModelReference getPointReference() {
    return pointReference;
  }

  protected void setLocator(ViewLocationProvider aLocator) {
    this.locator = aLocator;
  }

  protected LocationUpdateScheduler getUpdater() {
    return updater;
  }

  protected void setMousePoint(Point aPoint) {
    this.mousePoint = aPoint;
  }

  public void setHaloColor(Color aColor) {
    haloIcon.setHaloColor(aColor);
  }

  public void setColor(Color aColor) {
    updateIcon(icon.asBuilder().color(aColor).build());
  }

  public void setLabelFont(Font aFont) {
    updateIcon(icon.asBuilder().font(aFont).build());
  }

  public void setHaloEnabled(boolean aFlag) {
    haloIcon.setHaloEnabled(aFlag);
  }

  /**
   * The size changes only when the icon's dimensions differ from the current size and both are
   * positive, so an empty icon keeps the previous size. revalidate makes the layout pick up the
   * new size.
   */
  private void updateIcon(IconStyle aIcon) {
    icon = aIcon;
    haloIcon.setIcon(icon);

    int iconWidth = icon.getIconWidth();
    int iconHeight = icon.getIconHeight();
    if ((size.height != iconHeight || size.width != iconWidth) &&
        iconWidth > 0 && iconHeight > 0) {
      size.setSize(iconWidth, iconHeight);
      revalidate();
    }
  }

  @Override
  public void paint(Graphics aGraphics) {
    // The icon is rebuilt from the current text on every paint and measured for this Graphics, so
    // the component size follows the text.
    updateIcon(icon.asBuilder().lines(getTextLines()).buildFor(aGraphics));
    haloIcon.paintIcon(this, aGraphics, 0, 0);
  }

  // MouseListener methods
  @Override
  public void mouseClicked(MouseEvent e) {
    // not used
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // not used
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    // not used
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    // Only stores the pixel; the first move or view change produces the text.
    mousePoint = e.getPoint();
  }

  @Override
  public void mouseExited(MouseEvent e) {
    // Clearing the point makes updateLocation empty the text and repaint once.
    mousePoint = null;
    updateLocation();
  }

  // MouseMotionListener methods
  @Override
  public void mouseDragged(MouseEvent e) {
    mouseMoved(e);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    mousePoint = e.getPoint();
    updateLocation();
  }

  protected void updateLocation() {
    // While hidden, nothing is resolved or scheduled.
    if (!isVisible()) {
      return;
    }

    // Reads mousePoint once into a local, so the null check and its use see the same value.
    Point point = mousePoint;
    if (point != null) {
      pointActive = true;
      ILcdPoint location = locator.locate(view, point.x, point.y);

      // The location text is set before the retrieve is scheduled. A null location clears all text
      // and marks the point as cleared.
      updateLocationText(location);
      if (location != null) {
        updater.scheduleRetrieve(location);
        resultShown = true;
      } else if (resultShown) {
        repaint();
        resultShown = false;
      }
    } else if (pointActive) {
      // After the mouse has left, the text is cleared and repainted once. Further calls do nothing
      // until a point is active again.
      updateLocationText(null);
      repaint();
      pointActive = false;
    }
  }

  protected abstract Runnable createRetrieveTask(ILcdPoint aLocation);

  protected void updateLocationText(ILcdPoint aLocation) {
    if (aLocation == null) {
      locationText = "";
      // pointCleared makes showMeasures drop any result that arrives after the text was cleared. A
      // valid location resets it so later results are shown.
      updater.pointCleared = true;
      updateElevationText(Double.NaN);
      updateMeasures((TLcdISO19103Measure[]) null);
    } else {
      locationText = formatter.formatLocation(aLocation);
      updater.pointCleared = false;
    }
  }

  protected void updateElevationText(double aElevation) {
    if (Double.isNaN(aElevation)) {
      elevationText = "";
    } else {
      Point point = mousePoint;
      if (point == null) {
        elevationText = "";
        return;
      }

      // The elevation is formatted against the location at the current mouse pixel, not the point
      // the retrieve used. The ", " prefix joins it to the location line.
      ILcdPoint location = locator.locate(view, point.x, point.y);
      if (location == null) {
        elevationText = "";
      } else {
        try {
          elevationText = ", " + formatter.formatElevation(aElevation, location);
        } catch (NotVisibleException e) {
          elevationText = "";
        }
      }
    }
  }

  protected void updateMeasures(TLcdISO19103Measure[] measures) {
    if (measures == null || measures.length == 0 || mousePoint == null) {
      // null stands for no measure lines. getTextLines and combinedText both accept null.
      measureLines = null;
    } else {
      measureLines = MeasureConverter.convertMeasures(measures);
    }
  }

  @Override
  public Dimension getMinimumSize() {
    return size;
  }

  @Override
  public Dimension getPreferredSize() {
    return size;
  }

  @Override
  public Dimension getMaximumSize() {
    return size;
  }

  @Override
  public boolean isEnabled() {
    // Always reports disabled, whatever setEnabled was given.
    return false;
  }

  String getLocationText() {
    return locationText;
  }

  String getElevationText() {
    return elevationText;
  }

  /**
   * Example: a combined line plus 12 measure lines gives 13 lines. Each line gets a trailing
   * space, then limitLines keeps the first 10 and adds "..." (without a space) as the 11th.
   */
  List<String> getTextLines() {
    //first determine the number of lines so we can initialize the list
    int measureCount = measureLines == null ? 0 : measureLines.size();
    String combined = combinedText();

    //combine everything into one list. We will trim the list to MAX_LINES at the end
    List<String> lines = new ArrayList<String>(measureCount + (combined == null ? 0 : 1));
    if (combined != null && !combined.isEmpty()) {
      lines.add(combined);
    }
    if (measureLines != null && !measureLines.isEmpty()) {
      lines.addAll(measureLines);
    }

    //There is an added space on every line.
    List<String> addedSpaces = lines.stream().map(line -> line + " ").collect(Collectors.toList());
    return limitLines(addedSpaces);
  }

  private List<String> limitLines(List<String> lines) {
    if (lines.size() <= LocationInfoOverlay.MAX_LINES) {
      return lines;
    }

    List<String> result = new ArrayList<String>(LocationInfoOverlay.MAX_LINES);
    result.addAll(lines.subList(0, LocationInfoOverlay.MAX_LINES));
    result.add("...");
    return result;
  }

  private String combinedText() {
    // Both texts start as null. The result is null only while both are null, and an empty result
    // is skipped by getTextLines.
    if (locationText != null && elevationText != null) {
      return locationText + elevationText;
    } else if (locationText != null) {
      return locationText;
    } else {
      return elevationText;
    }
  }
}

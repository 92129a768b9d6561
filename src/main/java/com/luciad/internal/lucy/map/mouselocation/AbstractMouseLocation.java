/*
 * Overlay component that shows the location under the mouse, its elevation and extra measure lines
 * as haloed text. Mouse events store the cursor position and call refreshMouseLocation. That
 * method converts the position through the location adapter, formats the location and hands the
 * point to MouseLocationUpdater. The updater runs an ElevationRetrieveTask on a one-thread
 * executor, which runs the subclass's createElevationTask either on that thread or on the event
 * thread. Tasks can hand results to publishElevation, which updates the altitude and extra texts
 * on the event thread. paint rebuilds the text icon from the current strings on every call. The
 * adapter is used without a null check, so a subclass sets it before mouse events arrive.
 */
package com.luciad.internal.lucy.map.mouselocation;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdHaloIcon;
import com.luciad.gui.TLcdTextIcon;
import com.luciad.internal.gui.swing.TLinTransparentJPanel;
import com.luciad.internal.lucy.addons.gridcoordinate.ViewLocationProvider;
import com.luciad.internal.lucy.text.ModelPointFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Subclasses supply the location adapter and the elevation task; this class handles mouse
 * tracking, throttling, text building and painting.
 */
abstract class AbstractMouseLocation extends TLinTransparentJPanel implements MouseListener, MouseMotionListener {

  private static final int PREFERRED_WIDTH = 300;
  private static final int PREFERRED_HEIGHT = 20;
  /**
   * Output is cut to this many lines plus a trailing "..." line, so at most 11 lines are painted.
   */
  private static final int MAX_LINES = 10;

  private final ILcyLucyEnv fLucyEnv;
  private final Dimension preferredSize;
  /**
   * Geodetic reference with a default datum; the formatter transforms altitudes out of it into the
   * display reference.
   */
  private final ILcdModelReference pointReference = new TLcdGeodeticReference( new TLcdGeodeticDatum());
  private final TLcdHaloIcon haloIcon;

  private ViewLocationProvider locationAdapter;
  private MouseLocationUpdater updater = null;
  private final MouseLocationFormatter formatter;
  /**
   * No core threads, at most one worker, and a queue of one. This allows one task to run and one
   * to wait; a third execute call is rejected, and submitModelPoint ignores that. The single
   * worker is a low-priority daemon thread that ends after one idle second.
   */
  private final ThreadPoolExecutor elevationExecutor = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1),
                                                                              r -> {
                                                                                Thread thread = new Thread(r, "Mouse Location Retrieve Elevation Thread");
                                                                                thread.setPriority(Thread.MIN_PRIORITY);
                                                                                thread.setDaemon(true);
                                                                                return thread;
                                                                              });

  /**
   * Replaced rather than changed in place: every style or text update builds a new icon and passes
   * it to updateIcon.
   */
  private TLcdTextIcon textIcon = TLcdTextIcon.newBuilder().build();

  private Point cursorPosition;
  /**
   * Together with hadModelPoint, records what was last shown so that clearing repaints only once
   * per transition.
   */
  private boolean locationShown;
  private boolean hadModelPoint;
  private final ILcdView view;
  private final boolean retrieveElevationOnEdt;

  private String altitudeText;
  private String positionText;
  private List<String> extraStrings = new ArrayList<>();

  public AbstractMouseLocation(ILcdView aView, ILcyLucyEnv aLucyEnv) {
    this(false, aView, aLucyEnv);
  }

  /**
   * The component is fully transparent and reports itself disabled through both setEnabled and the
   * isEnabled override.
   */
  public AbstractMouseLocation(boolean aRetrieveElevationOnEDT, ILcdView aView, ILcyLucyEnv aLucyEnv) {
    view = aView;
    this.updater = new MouseLocationUpdater();
    this.fLucyEnv = aLucyEnv;
    this.formatter = new MouseLocationFormatter(aLucyEnv, pointReference);
    this.preferredSize = new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    this.haloIcon = new TLcdHaloIcon(textIcon, Color.BLACK, 1);
    this.haloIcon.setUseImageCache(false);
    this.haloIcon.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
    setOpaque(false);
    setBackground(new Color(0, 0, 0, 0));
    setEnabled(false);
    setSize(preferredSize);
    this.retrieveElevationOnEdt = aRetrieveElevationOnEDT;
  }

  public ILcdView getView() {
    return view;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  protected ILcdModelReference getPointReference() {
    return pointReference;
  }

  protected void setLocationAdapter(ViewLocationProvider aMouseLocationAdapter) {
    this.locationAdapter = aMouseLocationAdapter;
  }

  protected MouseLocationUpdater getUpdater() {
    return updater;
  }

  protected void setCursorPosition(Point aCursorPosition) {
    cursorPosition = aCursorPosition;
  }

  public void setHaloColor(Color aHaloColor) {
    haloIcon.setHaloColor(aHaloColor);
  }

  public void setColor(Color aColor) {
    updateIcon(textIcon.asBuilder().foreground(aColor).build());
  }

  public void setTextFont(Font aFont) {
    updateIcon(textIcon.asBuilder().font(aFont).build());
  }

  public void setHaloEnabled( boolean aHaloEnabled ) {
    haloIcon.setHaloEnabled(aHaloEnabled);
  }

  private void updateIcon(TLcdTextIcon aIcon) {
    textIcon = aIcon;
    haloIcon.setIcon(textIcon);
    int width = textIcon.getIconWidth();
    int height = textIcon.getIconHeight();
    // preferredSize is the same object returned for minimum, preferred and maximum size, so
    // changing it resizes all three; an empty icon with zero width or height leaves the last size
    // in place.
    if ((preferredSize.height != height || preferredSize.width != width) && width > 0 && height > 0) {
      preferredSize.setSize(width, height);
      revalidate();
    }
  }

  @Override
  public void paint(Graphics g) {
    // The text is rebuilt from the current strings on each paint, so other code only needs to
    // update the strings and call repaint.
    updateIcon(textIcon.asBuilder().lines(getDisplayStrings()).build());
    haloIcon.paintIcon(this, g, 0, 0);
  }

  @Override
  public void mouseClicked(MouseEvent e) { }

  @Override
  public void mousePressed(MouseEvent e) { }

  @Override
  public void mouseReleased(MouseEvent e) { }

  @Override
  public void mouseEntered(MouseEvent e) {
    // Store the position
    cursorPosition = e.getPoint();
  }

  @Override
  public void mouseExited(MouseEvent e) {
    // Forget the position
    cursorPosition = null;
    refreshMouseLocation();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    // Dragging is treated exactly like moving.
    mouseMoved(e);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // Store the position
    cursorPosition = e.getPoint();
    refreshMouseLocation();
  }

  /**
   * Update the displayed mouse location.
   */
  protected void refreshMouseLocation() {
    if (!isVisible()) {
      return;
    }

    // The field is copied to a local, so the null check and the conversion below use the same
    // point.
    Point cursorPosition = this.cursorPosition;
    if (cursorPosition != null) {
      locationShown = true;
      // A null result means no location was found under the cursor.
      ILcdPoint modelPoint = locationAdapter.getViewLocation(view, cursorPosition.x, cursorPosition.y);
      updatePositionText(modelPoint);

      // A non-null point triggers no repaint here; the elevation task schedules one. A null point
      // repaints only on the first miss after a hit.
      if (modelPoint != null) {
        updater.submitModelPoint(modelPoint);
        hadModelPoint = true;
      } else if (hadModelPoint) {
        repaint();
        hadModelPoint = false;
      }
    } else if (locationShown) {
      // Clear the displayed location
      updatePositionText(null);
      repaint();
      locationShown = false;
    }
  }

  protected abstract Runnable createElevationTask(ILcdPoint aPoint);

  /**
   * Generates the string presenting the position where the mouse is currently hovering over.
   *
   * @param aWorldPoint The hovered position, or {@code null} to clear the texts
   */
  protected void updatePositionText(ILcdPoint aWorldPoint) {
    // Setting cleared makes publishElevation drop any elevation result still in flight for the
    // previous location.
    if (aWorldPoint == null) {
      positionText = "";
      updater.cleared = true;
      updateAltitudeText(Double.NaN);
      updateExtraStrings((TLcdISO19103Measure[]) null);
    } else {
      positionText = " " + formatter.formatLocation(aWorldPoint);
      updater.cleared = false;
    }
  }

  /**
   * Generates the string presenting the elevation.
   *
   * @param aElevation The elevation at the current cursor position, or NaN to clear it
   */
  protected void updateAltitudeText(double aElevation) {
    if (Double.isNaN(aElevation)) {
      altitudeText = "";
    } else {
      // The world point is looked up again from the current cursor, so the altitude is formatted
      // for where the mouse is now.
      Point cursorPosition = this.cursorPosition;
      if (cursorPosition == null) {
        altitudeText = "";
        return;
      }
      ILcdPoint worldPoint = locationAdapter.getViewLocation(view, cursorPosition.x, cursorPosition.y);
      if (worldPoint == null) {
        altitudeText = "";
      } else {
        try {
          String altitude = formatter.formatAltitude(aElevation, worldPoint);
          altitudeText = ", " + altitude;
        } catch (TLcdOutOfBoundsException e) {
          altitudeText = "";
        }
      }
    }
  }

  /**
   * Updates the extra strings that indicate measure details at the hovered location.
   * @param aMeasures an array of measures.
   */
  protected void updateExtraStrings(TLcdISO19103Measure[] aMeasures){
    // Extra lines are dropped when there are no measures or the cursor has left the view.
    if(aMeasures == null || aMeasures.length == 0 || cursorPosition == null){
      this.extraStrings = null;
    } else {
      this.extraStrings = MeasureFormatter.formatMeasures(aMeasures);
    }
  }

  @Override
  public Dimension getMinimumSize() {
    return preferredSize;
  }

  @Override
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  @Override
  public Dimension getMaximumSize() {
    return preferredSize;
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  String getPositionText() {
    return positionText;
  }

  String getAltitudeText() {
    return altitudeText;
  }

  /**
   * Order is the combined position and altitude line, then the extra lines. For example, 12 extras
   * give 13 lines, which truncateLines cuts to the first 10 plus "...".
   */
  List<String> getDisplayStrings() {
    int extraStrings = this.extraStrings == null ? 0 : this.extraStrings.size();
    String regularString = buildCombinedPositionText();
    List<String> allStrings = new ArrayList<>(extraStrings + (regularString == null ? 0 : 1));
    if (regularString != null) {
      allStrings.add(regularString);
    }
    if(this.extraStrings != null && !this.extraStrings.isEmpty()){
      allStrings.addAll(this.extraStrings);
    }

    if (TLcdSystemPropertiesUtil.isJava11()) {
      // Append a space to every line when running on Java 11
      allStrings = allStrings.stream().map(s -> s + " ").collect(Collectors.toList());
    }

    return truncateLines(allStrings);
  }

  private List<String> truncateLines(List<String> strings) {
    if (strings.size() <= MAX_LINES) {
      return strings;
    } else {
      List<String> result = new ArrayList<>(10);
      result.addAll(strings.subList(0, MAX_LINES)); // First 10
      result.add("..."); // Last line
      return result;
    }
  }

  /**
   * Both texts are null until the first update, and the result is then null, which
   * getDisplayStrings leaves out.
   */
  private String buildCombinedPositionText() {
    if (positionText != null && altitudeText != null) {
      return positionText + altitudeText;
    } else {
      return positionText != null ? positionText : altitudeText;
    }
  }

  protected class MouseLocationUpdater {

    private boolean cleared;
    private ILcdPoint pendingModelPoint;
    private final Object pointLock = new Object();

    /**
     * Stores the newest point under the lock and then tries to schedule a task; when one is
     * already waiting, the rejection is harmless because that task reads this point when it
     * starts.
     */
    protected synchronized void submitModelPoint(ILcdPoint aModelPoint) {
      synchronized (pointLock) {
        pendingModelPoint = aModelPoint;
      }
      try {
        elevationExecutor.execute(new ElevationRetrieveTask());
      } catch (RejectedExecutionException e) {
        // Ignored while a retrieval is already pending
      }
    }

    /**
     * Runs on the event thread; results arriving after the display was cleared are discarded.
     */
    protected void publishElevation(double aElevation, TLcdISO19103Measure[] aExtraValues) {
      EventQueue.invokeLater(() -> {
        if (!cleared) {
          updateAltitudeText(aElevation);
          updateExtraStrings(aExtraValues);
          repaint();
        }
      });
    }

    private class ElevationRetrieveTask implements Runnable {
      private static final int SLEEP_MILLIS = 50; // Max 20 updates/sec

      @Override
      public void run() {
        // Always capture the latest point
        ILcdPoint lastModelPoint;
        // Reading at the start of run means a task that waited in the queue uses the most recent
        // point, not the one current when it was submitted.
        synchronized (pointLock) {
          lastModelPoint = pendingModelPoint;
        }

        Runnable elevationRunnable = createElevationTask(lastModelPoint);
        // On the event thread, invokeAndWait blocks the worker until the task finishes, so the
        // repaint below comes after it.
        if (!retrieveElevationOnEdt) {
          elevationRunnable.run();
        } else {
          TLcdAWTUtil.invokeAndWait(elevationRunnable);
        }

        // Now schedule the repaint at the end of all scheduled events
        TLcdAWTUtil.invokeLater(AbstractMouseLocation.this::repaint);

        // Limit updates to 20/sec
        try {
          // The sleep holds the only worker, so the next queued task starts at least 50 ms later;
          // an interrupt just ends the pause early.
          Thread.sleep(SLEEP_MILLIS);
        } catch (InterruptedException e1) {
        }
      }
    }
  }

  private static class MouseLocationFormatter {
    private final TLcdGeoReference2GeoReference geoTransform;
    private ModelPointFormat pointFormatter = new ModelPointFormat();
    private TLcdAltitudeFormat altitudeFormat;

    private MouseLocationFormatter(ILcyLucyEnv aLucyEnv, ILcdModelReference aPointReference) {
      // The destination is left null here and set on first use in formatAltitude.
      this.geoTransform = new TLcdGeoReference2GeoReference((ILcdGeoReference) aPointReference, null);
      this.pointFormatter.setLonLatPointFormat(aLucyEnv.getDefaultLonLatPointFormat());
      this.pointFormatter.setDisplayReference(aLucyEnv.getDefaultModelReference());
      this.altitudeFormat = aLucyEnv.getDefaultAltitudeFormat();
      // The listener updates this formatter whenever the environment's default formats or display
      // reference change.
      aLucyEnv.addPropertyChangeListener(new FormatChangeListener(aLucyEnv, this));
    }

    public String formatLocation(ILcdPoint aLocation) {
      return pointFormatter.format(aLocation);
    }

    public String formatAltitude(double aAltitude, ILcdPoint aWorldPoint) throws TLcdOutOfBoundsException {
      // Without a display reference the raw elevation is formatted. Otherwise a 3D point at that
      // elevation is transformed into the display reference, and its Z value is formatted.
      if (pointFormatter.getDisplayReference() == null) {
        return altitudeFormat.format(aAltitude);
      } else {
        ILcd3DEditablePoint worldPoint = aWorldPoint.cloneAs3DEditablePoint();
        worldPoint.move3D(worldPoint.getX(), worldPoint.getY(), aAltitude);
        ILcdModelReference displayModelReference = pointFormatter.getDisplayReference();
        // The destination is replaced only when the display reference object has changed, compared
        // by identity.
        if (geoTransform.getDestinationReference() != displayModelReference) {
          geoTransform.setDestinationReference(displayModelReference);
        }
        TLcdXYZPoint transformed_point = new TLcdXYZPoint();
        geoTransform.sourcePoint2destinationSFCT(worldPoint, transformed_point);
        return altitudeFormat.format(transformed_point.getZ());
      }
    }

    private static class FormatChangeListener extends ALcdWeakPropertyChangeListener<MouseLocationFormatter> {
      private final ILcyLucyEnv fLucyEnv;

      private FormatChangeListener(ILcyLucyEnv aLucyEnv, MouseLocationFormatter aMouseLocationFormatter) {
        super(aMouseLocationFormatter);
        this.fLucyEnv = aLucyEnv;
      }

      protected void handleChange(MouseLocationFormatter aMouseLocationFormatter, PropertyChangeEvent aPropertyChangeEvent) {
        String propertyName = aPropertyChangeEvent.getPropertyName();
        if ("defaultLonLatPointFormat".equals(propertyName)) {
          aMouseLocationFormatter.pointFormatter.setLonLatPointFormat(fLucyEnv.getDefaultLonLatPointFormat());
        }
        // Either property refreshes the altitude format from the environment default.
        if ("defaultAltitudeFormat".equals(propertyName) || "defaultUserAltitudeUnit".equals(propertyName)) {
          aMouseLocationFormatter.altitudeFormat = fLucyEnv.getDefaultAltitudeFormat();
        }
        if ("defaultModelReference".equals(propertyName)) {
          aMouseLocationFormatter.pointFormatter.setDisplayReference(fLucyEnv.getDefaultModelReference());
        }
      }

      @Override
      protected void propertyChangeImpl(MouseLocationFormatter aMouseLocationFormatter, PropertyChangeEvent aPropertyChangeEvent) {
        handleChange(aMouseLocationFormatter, aPropertyChangeEvent);
      }
    }
  }

}

/*
 * Draws a flight trajectory on the map in three layers: first the regulations attached to the
 * flight (airspaces, sets of aerodromes, aerodromes, significant points), then the trajectory line
 * when track painting is on, then the flight track on top. Each regulation kind has one reusable
 * shape painter and one label painter, which are pointed at each regulation with setObject just
 * before they paint, measure or count locations. Labels use one flat index: the trajectory's own
 * labels come first, then the regulation labels, and doPaintLabel, getPossibleLocationCount and
 * labelBoundsSFCT all walk that same layout. setObject must have received a FlightTrajectory
 * before any paint or label call, because those calls read the stored trajectory.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.map.model.atfm.aerodrome.FlightAerodromeRegulation;
import selveria.cfmu.map.model.atfm.airspace.FlightAirSpaceRegulation;
import selveria.cfmu.map.model.atfm.az.FlightSetOfAerodromeRegulation;
import selveria.cfmu.map.model.atfm.sigpoint.FlightSigPointRegulation;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmAerodromePainter;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmAirspacePainter;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmSetOfAerodromePainter;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmSigPointPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmAerodromeLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmAirspaceLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmSetOfAerodromeLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmSigPointLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.style.FlightEntryExitIconFactory;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ProfilePaintFactory;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Extends the trajectory painter with regulation layers, entry/exit icons at points, per-segment
 * colours for invalid and hidden portions, and a distinct stroke before the CPR point.
 */
public class FlightPainter extends TrajectoryPainter {

  private static final long serialVersionUID = -8278583717013107734L;
  /**
   * Shared by all instances; a plain 2-pixel stroke used for segments whose index is below the
   * trajectory's CPR point index.
   */
  private static final Stroke STRAIGHT_STROKE = new BasicStroke(2.0f);

  /**
   * Returned for segments inside an invalid portion; checked before visibility, so an invalid
   * segment is red even when it is visible.
   */
  private Paint invalidPortionPaint = Color.RED;
  /**
   * Returned for segments that are neither invalid nor visible according to
   * FlightTrajectory.isVisible.
   */
  private Paint notVisiblePortionPaint = Color.RED;

  private FlightEntryExitIconFactory entryExitIconFactory = new FlightEntryExitIconFactory();
  /**
   * Passed to the icon factory for every point icon; no setter changes it here.
   */
  private ScaledIconSizes iconSize = ScaledIconSizes.DEFAULT_SIZE;
  private boolean displayRestrictionEntryExit = true;
  private boolean paintRegulations = true;
  private boolean paintRegulationLabels = true;
  private boolean paintTrack = true;

  /**
   * The last FlightTrajectory given to setObject. Other object types leave it unchanged, so paint
   * and label calls keep using the previous trajectory; it is null until the first
   * FlightTrajectory arrives.
   */
  private FlightTrajectory flightTrajectory;
  /**
   * Receives every object passed to setObject, whatever its type, and is painted after everything
   * else.
   */
  private FlightTrackPainter flightTrackPainter = new FlightTrackPainter();

  /**
   * One icon painter reused for all points; its object, icon and selection icon are reset before
   * each paint.
   */
  private TLcdGXYIconPainter entryExitPainter = new TLcdGXYIconPainter();

  private AtfcmAerodromePainter atfcmAerodromePainter;
  private AtfcmSigPointPainter atfcmSigPointPainter;
  private AtfcmAirspacePainter atfcmAirSpacePainter;
  private AtfcmSetOfAerodromePainter atfcmSetOfAerodromePainter;

  private AtfcmAerodromeLabelPainter atfcmAerodromeLabelPainter;
  private AtfcmSigPointLabelPainter atfcmSigPointLabelPainter;
  private AtfcmAirspaceLabelPainter atfcmAirSpaceLabelPainter;
  private AtfcmSetOfAerodromeLabelPainter atfcmSetOfAerodromeLabelPainter;

  /**
   * All eight regulation painters start in StateType.UNKNOWN and share the same settings object;
   * the four label painters also get false as a third argument.
   */
  public FlightPainter(PointStyle aPointStyle,
                       AtfcmPainterSettings aAtfcmPainterSettings) {
    super(aPointStyle);

    atfcmAerodromePainter = new AtfcmAerodromePainter(StateType.UNKNOWN,
                                                      aAtfcmPainterSettings);
    atfcmSigPointPainter = new AtfcmSigPointPainter(StateType.UNKNOWN,
                                               aAtfcmPainterSettings);
    atfcmAirSpacePainter = new AtfcmAirspacePainter(StateType.UNKNOWN,
                                                    aAtfcmPainterSettings);
    atfcmSetOfAerodromePainter = new AtfcmSetOfAerodromePainter(StateType.UNKNOWN,
                                                                aAtfcmPainterSettings);

    atfcmAerodromeLabelPainter = new AtfcmAerodromeLabelPainter(StateType.UNKNOWN,
                                                                aAtfcmPainterSettings, false);
    atfcmSigPointLabelPainter = new AtfcmSigPointLabelPainter(StateType.UNKNOWN,
                                                              aAtfcmPainterSettings, false);
    atfcmAirSpaceLabelPainter = new AtfcmAirspaceLabelPainter(StateType.UNKNOWN,
                                                              aAtfcmPainterSettings, false);
    atfcmSetOfAerodromeLabelPainter = new AtfcmSetOfAerodromeLabelPainter(StateType.UNKNOWN,
                                                                          aAtfcmPainterSettings, false);
  }

  public boolean isDisplayRestrictionEntryExit() {
    return displayRestrictionEntryExit;
  }

  public void setDisplayRestrictionEntryExit(boolean displayRestrictionEntryExit) {
    this.displayRestrictionEntryExit = displayRestrictionEntryExit;
  }

  public boolean isPaintRegulationLabels() {
    return paintRegulationLabels;
  }

  public void setPaintRegulationLabels(boolean paintRegulationLabels) {
    this.paintRegulationLabels = paintRegulationLabels;
  }

  public boolean isPaintRegulations() {
    return paintRegulations;
  }

  public void setPaintRegulations(boolean paintRegulations) {
    this.paintRegulations = paintRegulations;
  }

  public boolean isPaintTrack() {
    return paintTrack;
  }

  public void setPaintTrack(boolean paintTrack) {
    this.paintTrack = paintTrack;
  }

  /**
   * The aircraft colour lives only in the track painter; this class keeps no copy of it.
   */
  public Color getAircraftInnerColor() {
    return flightTrackPainter.getAircraftInnerColor();
  }

  public void setAircraftInnerColor(Color aircraftInnerColor) {
    flightTrackPainter.setAircraftInnerColor(aircraftInnerColor);
  }

  public FlightTrackPainter getFlightTrackPainter() {
    return flightTrackPainter;
  }

  /**
   * The cast happens only for FlightTrajectory, but the object still goes to the track painter and
   * the superclass in every case.
   */
  public void setObject(Object object) {
    if (object instanceof FlightTrajectory) {
      flightTrajectory =  (FlightTrajectory)object;
    }
    flightTrackPainter.setObject(object);
    super.setObject(object);
  }

  public void paint(Graphics aGraphics,
                    int aMode,
                    ILcdGXYContext aGXYContext) {
    // The mode and context are recorded so that later calls without a context, such as
    // getPossibleLocationCount, can reuse them.
    setLastUsedMode(aMode);
    setLastUsedContext(aGXYContext);
    
    // Regulations are drawn first, so the trajectory line and the track painted afterwards land on
    // top of them.
    if (paintRegulations) {
      // A null array means that kind has no regulations and is skipped; flightTrajectory itself
      // must not be null here.
      FlightAirSpaceRegulation[] airSpaces = flightTrajectory.getAirSpaceRegulations();
      if (airSpaces != null)
        for (int index = 0; index < airSpaces.length; ++index) {
          FlightAirSpaceRegulation airSpaceRegulation = airSpaces[index];
          // The same painter is re-targeted for each regulation, so it only holds the current one
          // during its paint call.
          atfcmAirSpacePainter.setObject(airSpaceRegulation);
          atfcmAirSpacePainter.paint(aGraphics, aMode, aGXYContext);
        }

      FlightSetOfAerodromeRegulation[] setOfAerodromes = flightTrajectory.getSetOfAerodromeRegulations();
      if (setOfAerodromes != null)
        for (int index = 0; index < setOfAerodromes.length; ++index) {
          FlightSetOfAerodromeRegulation setOfAerodromeRegulation = setOfAerodromes[index];
          atfcmSetOfAerodromePainter.setObject(setOfAerodromeRegulation);
          atfcmSetOfAerodromePainter.paint(aGraphics, aMode, aGXYContext);
        }

      FlightAerodromeRegulation[] aerodromes = flightTrajectory.getAerodromeRegulations();
      if (aerodromes != null)
        for (int index = 0; index < aerodromes.length; ++index) {
          FlightAerodromeRegulation aerodromeRegulation = aerodromes[index];
          atfcmAerodromePainter.setObject(aerodromeRegulation);
          atfcmAerodromePainter.paint(aGraphics, aMode, aGXYContext);
        }

      FlightSigPointRegulation[] sigPoints = flightTrajectory.getPointRegulations();
      if (sigPoints != null)
        for (int index = 0; index < sigPoints.length; ++index) {
          FlightSigPointRegulation sigPointRegulation = sigPoints[index];
          atfcmSigPointPainter.setObject(sigPointRegulation);
          atfcmSigPointPainter.paint(aGraphics, aMode, aGXYContext);
        }
    }

    // Turning paintTrack off hides only the trajectory line and its point icons; the flight track
    // below is still painted.
    if (isPaintTrack())
      super.paint(aGraphics, aMode, aGXYContext);

    // Painted last and regardless of any flag, so it always sits above the regulations and the
    // line.
    flightTrackPainter.paint(aGraphics, aMode, aGXYContext);
  }

  /**
   * Draws the superclass point icon first, then overlays the restriction entry/exit icon for the
   * same point when that option is on.
   */
  protected void drawPointIcon(Graphics aGraphics,
                               int aMode,
                               ILcdGXYContext aGXYContext,
                               ILcdPoint aPoint,
                               int aPointIndex,
                               ILcdPointList aPointList) {
    super.drawPointIcon(aGraphics, aMode, aGXYContext, aPoint, aPointIndex, aPointList);

    if (displayRestrictionEntryExit) {
      // The point list is cast to FlightTrajectory, so this only works when the painted trajectory
      // is a flight; the factory picks the icon from the point index.
      ILcdIcon icon = entryExitIconFactory.getIcon(aPointIndex, (FlightTrajectory) aPointList, iconSize);
      entryExitPainter.setObject(aPoint);
      entryExitPainter.setIcon(icon);
      // The same icon is used as the selection icon, so selected points show the same entry/exit
      // marker.
      entryExitPainter.setSelectionIcon(icon);
      entryExitPainter.paint(aGraphics, aMode, aGXYContext);
    }
  }

  /**
   * The count is the superclass labels plus one label per regulation when regulation labels are
   * on. For example, with 2 trajectory labels, 3 airspaces, no aerodromes and 1 significant point
   * it returns 6; null arrays add nothing.
   */
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    setLastUsedContext(aGXYContext);
    
    int labelCount = super.getLabelCount(aGraphics, aGXYContext);

    if (paintRegulationLabels) {
      FlightAirSpaceRegulation[] airSpaces = flightTrajectory.getAirSpaceRegulations();
      if (airSpaces != null)
        labelCount += airSpaces.length;

      FlightSetOfAerodromeRegulation[] setOfAerodromes = flightTrajectory.getSetOfAerodromeRegulations();
      if (setOfAerodromes != null)
        labelCount += setOfAerodromes.length;

      FlightAerodromeRegulation[] aerodromes = flightTrajectory.getAerodromeRegulations();
      if (aerodromes != null)
        labelCount += aerodromes.length;

      FlightSigPointRegulation[] sigPoints = flightTrajectory.getPointRegulations();
      if (sigPoints != null)
        labelCount += sigPoints.length;
    }
    return labelCount;
  }

  /**
   * Maps the current label index onto the layout counted by getLabelCount. For example, with 2
   * trajectory labels and 3 airspaces, index 4 gives regulationIndex 2, which is airspace [2];
   * index 5 gives 3, so the base moves to 5 and set of aerodromes [0] is painted.
   */
  protected void doPaintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    setLastUsedMode(aMode);
    setLastUsedContext(aGXYContext);

    int labelIndex = getLabelIndex();
    // This starts as the number of trajectory labels and then works as a running offset, growing
    // by each kind's length as the search moves past it.
    int paintedLabelsBefore = super.getLabelCount(aGraphics, aGXYContext);

    // Trajectory labels come first, then the regulation labels in the order
    // airspaces, sets of aerodromes, aerodromes, significant points.
    if (labelIndex < paintedLabelsBefore) {
      super.doPaintLabel(aGraphics, aMode, aGXYContext);
    }
    else if (paintRegulationLabels) {
      FlightAirSpaceRegulation[] airSpaces = flightTrajectory.getAirSpaceRegulations();
      if (airSpaces != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        // Same as regulationIndex < length; regulationIndex cannot be negative here because
        // labelIndex is already at or above the base.
        if ((regulationIndex  - airSpaces.length) < 0) {
          atfcmAirSpaceLabelPainter.setObject(airSpaces[regulationIndex]);
          atfcmAirSpaceLabelPainter.paintLabel(aGraphics, aMode, aGXYContext);
          // Returning at once stops the later kinds from also matching the same index.
          return;
        }
        // A null array adds no slots, matching getLabelCount, so the indexes of later kinds do not
        // shift.
        paintedLabelsBefore += airSpaces.length;
      }

      FlightSetOfAerodromeRegulation[] setOfAerodromes = flightTrajectory.getSetOfAerodromeRegulations();
      if (setOfAerodromes != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - setOfAerodromes.length) < 0) {
          atfcmSetOfAerodromeLabelPainter.setObject(setOfAerodromes[regulationIndex]);
          atfcmSetOfAerodromeLabelPainter.paintLabel(aGraphics, aMode, aGXYContext);
          return;
        }
        paintedLabelsBefore += setOfAerodromes.length;
      }

      FlightAerodromeRegulation[] aerodromes = flightTrajectory.getAerodromeRegulations();
      if (aerodromes != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - aerodromes.length) < 0) {
          atfcmAerodromeLabelPainter.setObject(aerodromes[regulationIndex]);
          atfcmAerodromeLabelPainter.paintLabel(aGraphics, aMode, aGXYContext);
          return;
        }
        paintedLabelsBefore += aerodromes.length;
      }

      // If the index lies beyond every kind, or regulation labels are off, nothing is painted.
      FlightSigPointRegulation[] sigPoints = flightTrajectory.getPointRegulations();
      if (sigPoints != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - sigPoints.length) < 0) {
          atfcmSigPointLabelPainter.setObject(sigPoints[regulationIndex]);
          atfcmSigPointLabelPainter.paintLabel(aGraphics, aMode, aGXYContext);
          return;
        }
        paintedLabelsBefore += sigPoints.length;
      }
    }
  }

  /**
   * Sent to all four regulation label painters as well as the superclass, so whichever label is
   * selected next uses the same placement.
   */
  public void setLocationIndex(int index) {
    atfcmSigPointLabelPainter.setLocationIndex(index);
    atfcmSetOfAerodromeLabelPainter.setLocationIndex(index);
    atfcmAerodromeLabelPainter.setLocationIndex(index);
    atfcmAirSpaceLabelPainter.setLocationIndex(index);
    super.setLocationIndex(index);
  }

  /**
   * Takes no context, so it uses the context recorded by an earlier paint, label or bounds call.
   * It follows the same index layout as doPaintLabel and returns 1 when no label matches or
   * regulation labels are off.
   */
  public int getPossibleLocationCount(Graphics aGraphics) {
    int labelIndex = getLabelIndex();
    // If no context has been recorded yet, the superclass count is computed with whatever
    // getLastUsedContext returns.
    int paintedLabelsBefore = super.getLabelCount(aGraphics, getLastUsedContext());

    if (labelIndex < paintedLabelsBefore) {
      return super.getPossibleLocationCount(aGraphics);
    }

    else if (paintRegulationLabels) {
      FlightAirSpaceRegulation[] airSpaces = flightTrajectory.getAirSpaceRegulations();
      if (airSpaces != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - airSpaces.length) < 0) {
          atfcmAirSpaceLabelPainter.setObject(airSpaces[regulationIndex]);
          return atfcmAirSpaceLabelPainter.getPossibleLocationCount(aGraphics);
        }
        paintedLabelsBefore += airSpaces.length;
      }

      FlightSetOfAerodromeRegulation[] setOfAerodromes = flightTrajectory.getSetOfAerodromeRegulations();
      if (setOfAerodromes != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - setOfAerodromes.length) < 0) {
          atfcmSetOfAerodromeLabelPainter.setObject(setOfAerodromes[regulationIndex]);
          return atfcmSetOfAerodromeLabelPainter.getPossibleLocationCount(aGraphics);
        }
        paintedLabelsBefore += setOfAerodromes.length;
      }

      FlightAerodromeRegulation[] aerodromes = flightTrajectory.getAerodromeRegulations();
      if (aerodromes != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - aerodromes.length) < 0) {
          atfcmAerodromeLabelPainter.setObject(aerodromes[regulationIndex]);
          return atfcmAerodromeLabelPainter.getPossibleLocationCount(aGraphics);
        }
        paintedLabelsBefore += aerodromes.length;
      }

      FlightSigPointRegulation[] sigPoints = flightTrajectory.getPointRegulations();
      if (sigPoints != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - sigPoints.length) < 0) {
          atfcmSigPointLabelPainter.setObject(sigPoints[regulationIndex]);
          return atfcmSigPointLabelPainter.getPossibleLocationCount(aGraphics);
        }
        paintedLabelsBefore += sigPoints.length;
      }
    }
    // A single location is reported when the index matches no label.
    return 1;
  }

  /**
   * Fills aRectangleSFCT through whichever painter owns the current label index. It returns that
   * painter's value, or 0 with the rectangle left as is when nothing matches.
   */
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    setLastUsedMode(aMode);
    setLastUsedContext(aGXYContext);

    int labelIndex = getLabelIndex();
    // Uses the passed context to count trajectory labels, so the split between trajectory and
    // regulation labels matches the one used for painting.
    int paintedLabelsBefore = super.getLabelCount(aGraphics, aGXYContext);

    if (labelIndex < paintedLabelsBefore) {
      return super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    }
    else if (paintRegulationLabels) {
      FlightAirSpaceRegulation[] airSpaces = flightTrajectory.getAirSpaceRegulations();
      if (airSpaces != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - airSpaces.length) < 0) {
          atfcmAirSpaceLabelPainter.setObject(airSpaces[regulationIndex]);
          return atfcmAirSpaceLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
        }
        paintedLabelsBefore += airSpaces.length;
      }

      FlightSetOfAerodromeRegulation[] setOfAerodromes = flightTrajectory.getSetOfAerodromeRegulations();
      if (setOfAerodromes != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - setOfAerodromes.length) < 0) {
          atfcmSetOfAerodromeLabelPainter.setObject(setOfAerodromes[regulationIndex]);
          return atfcmSetOfAerodromeLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
        }
        paintedLabelsBefore += setOfAerodromes.length;
      }

      FlightAerodromeRegulation[] aerodromes = flightTrajectory.getAerodromeRegulations();
      if (aerodromes != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - aerodromes.length) < 0) {
          atfcmAerodromeLabelPainter.setObject(aerodromes[regulationIndex]);
          return atfcmAerodromeLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
        }
        paintedLabelsBefore += aerodromes.length;
      }

      FlightSigPointRegulation[] sigPoints = flightTrajectory.getPointRegulations();
      if (sigPoints != null) {
        int regulationIndex = labelIndex - paintedLabelsBefore;
        if ((regulationIndex  - sigPoints.length) < 0) {
          atfcmSigPointLabelPainter.setObject(sigPoints[regulationIndex]);
          return atfcmSigPointLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
        }
        paintedLabelsBefore += sigPoints.length;
      }
    }
    return 0;
  }

  /**
   * The superclass gets the first choice. Otherwise airspace and set-of-aerodrome regulations are
   * handed their re-targeted painters, and every other object gets null.
   */
  public ILcdGXYPainter getGXYPainter(Object object) {
    ILcdGXYPainter painter = super.getGXYPainter(object);
    if (painter != null) {
      return painter;
    }
    else if (object instanceof FlightAirSpaceRegulation) {
      atfcmAirSpacePainter.setObject(object);
      return atfcmAirSpacePainter;
    }
    else if (object instanceof FlightSetOfAerodromeRegulation) {
      atfcmSetOfAerodromePainter.setObject(object);
      return atfcmSetOfAerodromePainter;
    }
    return null;
  }

  /**
   * Segment n joins points n and n+1. AO_ESTIMATED trajectories take the preference colour for
   * every segment; otherwise the order is invalid portion, then visible, then not visible.
   */
  protected Paint getPaintForSegmentIndex(BasicTrajectory trajectory, int segmentIndex) {
    if (trajectory.getType() == TrajectoryType.AO_ESTIMATED) {
      return ProfilePaintFactory.getProfilePaint(CommonPreferences.IFPS_AO_PROFILE_COLOR);
    }
    // The cast assumes that any trajectory other than AO_ESTIMATED is a FlightTrajectory.
    FlightTrajectory flightTrajectory = (FlightTrajectory) trajectory;
    int leftPointIndex = segmentIndex;
    int rightPointIndex = segmentIndex + 1;
    // A segment is invalid when both of its points lie within one invalid portion.
    boolean found = false;
    // The loop stops at the first portion that holds the segment. For example, with a portion from
    // 3 to 6, segment 5 (points 5 and 6) is invalid, but segment 6 (points 6 and 7) is not.
    for (int index = 0; !found && index < flightTrajectory.getInvalidPortionCount(); ++index) {
      if (leftPointIndex >= flightTrajectory.getInvalidPortionStartIndex(index) &&
          rightPointIndex <= flightTrajectory.getInvalidPortionStopIndex(index)) {
        found = true;
      }
    }
    if (found) {
      return invalidPortionPaint;
    }
    else if (flightTrajectory.isVisible(segmentIndex)) {
        // Visible segments take the colour named by the trajectory's own preference key, resolved
        // through ProfilePaintFactory.
        PreferenceKey<Color> colorPropertyName = flightTrajectory.getColorPropertyName();
        return ProfilePaintFactory.getProfilePaint(colorPropertyName);
      }

     return notVisiblePortionPaint;
  }

  protected Stroke getStrokeForSegmentIndex(BasicTrajectory trajectory, int aSegmentIndex) {
    FlightTrajectory flightTrajectory = (FlightTrajectory) trajectory;
    // Segments whose index is below the CPR point index get the straight stroke. For example, with
    // CPR index 3, segments 0 to 2 use it and segment 3 onward uses the superclass stroke.
    if (flightTrajectory.getCprPointIndex() > aSegmentIndex) {
      return STRAIGHT_STROKE;
    }
    return super.getStrokeForSegmentIndex(trajectory, aSegmentIndex);
  }

  /**
   * For a flight it re-targets this painter through setObject and returns itself as the label
   * painter, so asking for a label painter also changes the object used for drawing; other objects
   * get null.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter(Object object) {
    if (object instanceof FlightTrajectory) {
      setObject(object);
      return this;
    }
    return null;
  }
}

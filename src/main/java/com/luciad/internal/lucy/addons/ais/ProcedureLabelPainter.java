/*
 * Draws one text label per leg of a procedure trajectory in an OpenGL view. paintLabel stores the
 * drawable, paint mode and context in a shared handler and lets the trajectory walk its geometry
 * through it. For each leg the handler finds an anchor (the first relevant point, the midpoint of
 * the first relevant line, or the end of the middle arc segment), writes it into the shared
 * labelPoint and asks the inner label painter to paint that leg. That painter reads labelPoint
 * back as the label's world position and builds the text lines from the configured property codes,
 * so the anchor must be written before each of its paint calls.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.procedure.ILcdProcedure;
import com.luciad.ais.model.procedure.ILcdProcedureGeometryHandler;
import com.luciad.ais.model.procedure.ILcdProcedureLeg;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.ais.model.procedure.type.TLcdProcedureGeometryType;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLLabelPainter;

import java.awt.Color;
import java.text.DecimalFormat;

/**
 * A label painter for Procedural Information.
 */
public class ProcedureLabelPainter implements ILcdGLLabelPainter {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcdGLLabelPainter.class);

  /**
   * Property codes for labelProperties; each code in the array yields one text line, in array
   * order.
   */
  public static final int SEQUENCE_NUMBER = 1;
  public static final int ROUTE_TYPE = 2;
  public static final int LEG_TYPE = 3;
  public static final int OVERFLY_TYPE = 4;
  public static final int TURN_DIRECTION = 5;
  public static final int RHO = 6;
  public static final int THETA = 7;
  public static final int COURSE = 8;
  public static final int DISTANCE = 9;
  public static final int DURATION = 10;
  public static final int ALTITUDE_DESCRIPTION = 11;
  public static final int ALTITUDE_UPPER = 12;
  public static final int ALTITUDE_LOWER = 13;
  public static final int IAP_FIX_ROLE = 14;

  private LegLabelPainter labelPainter;
  private TLcdProcedureTrajectory trajectory;
  /**
   * Shared anchor: written by the geometry handler just before each leg is painted, then read by
   * LegLabelPainter.retrieveLabelPosition.
   */
  private TLcdXYZPoint labelPoint;
  private LegPaintHandler paintHandler;
  /**
   * Default label shows three lines: sequence number, leg type and course.
   */
  private int[] labelProperties = new int[]{
      SEQUENCE_NUMBER, LEG_TYPE, COURSE
  };

  /**
   * Exposes the inner painter so callers can change its styling beyond the defaults set in the
   * constructor.
   */
  public TLcdGLLabelPainter getLabelPainter() {
    return labelPainter;
  }

  public ProcedureLabelPainter() {
    labelPainter = new LegLabelPainter();
    labelPoint = new TLcdXYZPoint();
    paintHandler = new LegPaintHandler();

    // Default style is a framed, white-filled label with a pin.
    labelPainter.setFrame(true);
    labelPainter.setBackground(Color.white);
    labelPainter.setFilled(true);
    labelPainter.setWithPin(true);
  }

  /**
   * The array is stored as given; null makes labels fall back to the superclass text, and its
   * order sets the line order.
   */
  public void setLabelProperties(int[] aLabelProperties) {
    this.labelProperties = aLabelProperties;
  }

  @Override
  public void paintLabel(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // A null object paints nothing; any other object must be a TLcdProcedureTrajectory or the cast
    // throws ClassCastException.
    trajectory = (TLcdProcedureTrajectory) aObject;
    if (trajectory != null) {
      // The geometry callbacks do not receive the drawable, mode or context, so they are handed
      // over here before the traversal starts.
      paintHandler.drawable = aGLDrawable;
      paintHandler.paintMode = aMode;
      paintHandler.glContext = aContext;
      trajectory.processProcedureGeometry(paintHandler);
    }
  }

  // Paints the label of each leg once its anchor point is known.
  private class LegPaintHandler extends AbstractLegGeometryHandler {
    @Override
    public void paintLeg(Object aLeg) {
      labelPainter.paintLabel(drawable, aLeg, paintMode, glContext);
    }
  }

  private abstract class AbstractLegGeometryHandler implements ILcdProcedureGeometryHandler {

    /**
     * Makes each leg get at most one label: set after the first anchor is used, cleared in
     * beginProcedureLeg.
     */
    private boolean anchorHandled;

    private ILcdProcedureLeg currentLeg = null;
    protected ILcdGLDrawable drawable;
    protected ILcdGLPaintMode paintMode;
    protected ILcdGLContext glContext;

    /**
     * Only NORMAL and ERROR geometry can anchor a label; every other type is ignored by the point,
     * line and arc callbacks.
     */
    private boolean isRelevantType(TLcdProcedureGeometryType aType) {
      return aType == TLcdProcedureGeometryType.NORMAL ||
             aType == TLcdProcedureGeometryType.ERROR;
    }

    public void beginProcedure(ILcdProcedure aProcedure) {
    }

    public void endProcedure() {
    }

    public void beginProcedureLeg(ILcdProcedureLeg aLeg) {
      currentLeg = aLeg;
      anchorHandled = false;
    }

    public abstract void paintLeg(Object aLeg);

    public void handlePoint(ILcdPoint aPoint, TLcdProcedureGeometryType aType) {
      if (!isRelevantType(aType)) {
        return;
      }

      if (!anchorHandled) {
        labelPoint.move3D(aPoint);
        paintLeg(currentLeg);
        anchorHandled = true;
      }
    }

    public void handleLine(ILcdPoint aStartPoint, ILcdPoint aEndPoint, TLcdProcedureGeometryType aType) {
      if (!isRelevantType(aType)) {
        return;
      }

      if (!anchorHandled) {
        // Anchors at the line's midpoint, e.g. (0,0,0) to (10,4,2) gives (5,2,1).
        labelPoint.move3D(
            (aStartPoint.getX() + aEndPoint.getX()) / 2,
            (aStartPoint.getY() + aEndPoint.getY()) / 2,
            (aStartPoint.getZ() + aEndPoint.getZ()) / 2
        );
        paintLeg(currentLeg);
        anchorHandled = true;
      }
    }

    public void beginAngleArc(ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, double aBeginHeight, double aEndHeight, TLcdProcedureGeometryType aType) {
    }

    public void handleArcSegment(ILcdPoint aP1, ILcdPoint aP2, int aIndex, int aNumSegments, TLcdProcedureGeometryType aType) {
      if (!isRelevantType(aType)) {
        return;
      }
      // Anchor the label at the middle segment of the arc.
      int anchor_index = (aNumSegments + 1) / 2;

      if (!anchorHandled && (aIndex == anchor_index)) {
        labelPoint.move3D(aP2);
        paintLeg(currentLeg);
        anchorHandled = true;
      }
    }

    public void endAngleArc() {
    }
  }

  private class LegLabelPainter extends TLcdGLLabelPainter {

    /**
     * Pattern "#" prints no decimals, so 123.6 becomes "124".
     */
    private DecimalFormat numberFormat = new DecimalFormat("#");

    private String formatValue(double aNumber, String aUnitSymbol) {
      // NaN is shown as "-" with no unit symbol.
      if (Double.isNaN(aNumber)) {
        return "-";
      }
      return numberFormat.format(aNumber) + aUnitSymbol;
    }

    /**
     * Converts the shared model-space anchor to world coordinates through the context's
     * transformation; a point outside the transformation's bounds is logged and the label falls
     * back to the origin.
     */
    protected ILcdPoint retrieveLabelPosition(ILcdGLDrawable aILcdGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aGLContext) {
      TLcdXYZPoint result = new TLcdXYZPoint();
      if (labelPoint != null) {
        try {
          aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(labelPoint, result);
        } catch (TLcdOutOfBoundsException e) {
          LOGGER.error(e.getMessage(), e);
          result.move3D(0, 0, 0);
        }
      } else {
        result.move3D(0, 0, 0);
      }
      return result;
    }

    @Override
    protected String[] retrieveLabel(ILcdGLDrawable aILcdGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext) {
      if (labelProperties != null) {
        ILcdProcedureLeg leg = (ILcdProcedureLeg) aObject;
        // One entry per configured code; a code not matched by any case leaves its entry null.
        String[] labels = new String[labelProperties.length];
        for (int i = 0; i < labelProperties.length; i++) {
          switch (labelProperties[i]) {
            case SEQUENCE_NUMBER:
              labels[i] = Integer.toString(leg.getSequenceNumber());
              break;
            case ROUTE_TYPE:
              // Enum-like fields are shown through toString, so a leg returning null for the
              // chosen field throws NullPointerException.
              labels[i] = leg.getRouteType().toString();
              break;
            case LEG_TYPE:
              labels[i] = leg.getType().toString();
              break;
            case OVERFLY_TYPE:
              labels[i] = leg.getFixOverflyType().toString();
              break;
            case TURN_DIRECTION:
              labels[i] = leg.getTurnDirectionType().toString();
              break;
            case RHO:
              labels[i] = formatValue(leg.getRho(), "");
              break;
            case THETA:
              labels[i] = formatValue(leg.getTheta(), "");
              break;
            case COURSE:
              // Course alone gets a degree sign, e.g. 87.4 becomes "87°".
              labels[i] = formatValue(leg.getCourse(), "\u00b0");
              break;
            case DISTANCE:
              labels[i] = formatValue(leg.getDistance(), "");
              break;
            case DURATION:
              labels[i] = formatValue(leg.getDuration(), "");
              break;
            case ALTITUDE_DESCRIPTION:
              labels[i] = leg.getAltitudeDescription().toString();
              break;
            case ALTITUDE_UPPER:
              labels[i] = formatValue(leg.getAltitudeUpper(), "");
              break;
            case ALTITUDE_LOWER:
              labels[i] = formatValue(leg.getAltitudeLower(), "");
              break;
            case IAP_FIX_ROLE:
              labels[i] = leg.getIAPFixRole().toString();
              break;
            default:

          }
        }
        return labels;
      } else {
        // With no property codes configured, the superclass decides the label text.
        return super.retrieveLabel(aILcdGLDrawable, aObject, aILcdGLPaintMode, aILcdGLContext);
      }
    }
  }

}

/*
 * Builds OpenGL paintables for procedure trajectories: createPaintable casts the object to
 * TLcdProcedureTrajectory and feeds its geometry through an inner handler, once or twice depending
 * on the paint mode. The handler collects points into one icon paintable and joins consecutive
 * line pieces into polylines, each tagged by geometry type and leg. In endProcedure it turns each
 * non-empty group of polylines into one line paintable wrapped with its style provider. The result
 * is a PaintableList whose first child is the icon paintable. The factory's style provider fields
 * are shared with the handler, which sorts lines by comparing against them by reference.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.procedure.ILcdProcedure;
import com.luciad.ais.model.procedure.ILcdProcedureGeometryHandler;
import com.luciad.ais.model.procedure.ILcdProcedureLeg;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.ais.model.procedure.type.TLcdProcedureGeometryType;
import com.luciad.ais.model.procedure.type.TLcdProcedureLegIAPFixRole;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.TLcdGLPath;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintable.TLcdGLCompositePaintable;
import com.luciad.view.opengl.paintablefactory.ALcdGLLineBasedPaintableFactory;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.painter.TLcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One factory instance shares its icon painter, icon and style providers with every paintable it
 * creates.
 */
public class ProcedurePaintableFactory implements ILcdGLPaintableFactory {

  /**
   * The four modes are consecutive values 1 to 4 because setPaintMode validates by range; a new
   * mode needs that check and the branch chain in createPaintable updated.
   */
  public static final int PROCEDURE_ONLY = 1;
  public static final int DECORATION_ONLY = 2;
  public static final int PROCEDURE_AND_DECORATION = 3;
  public static final int PROCEDURE_AFTER_DECORATION = 4;

  /**
   * Each default provider is built from two outline styles, and the second one is red in every
   * default.
   */
  private ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> normalPainterStyle =
          new OutlineStyleProvider<TLcdGLOutlineStyle>(new TLcdGLOutlineStyle(Color.black),
                                                         new TLcdGLOutlineStyle(Color.red));
  private ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> missedApproachPainterStyle =
          new OutlineStyleProvider<TLcdGLOutlineStyle>(new TLcdGLOutlineStyle(Color.cyan),
                                                         new TLcdGLOutlineStyle(Color.red));
  private ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> connectorPainterStyle =
          new OutlineStyleProvider<TLcdGLOutlineStyle>(new TLcdGLOutlineStyle(Color.gray),
                                                         new TLcdGLOutlineStyle(Color.red));
  private ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> errorPainterStyle =
          new OutlineStyleProvider<TLcdGLOutlineStyle>(new TLcdGLOutlineStyle(Color.red),
                                                         new TLcdGLOutlineStyle(Color.red));
  private ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> decorationPainterStyle =
          new OutlineStyleProvider<TLcdGLOutlineStyle>(new TLcdGLOutlineStyle(Color.green),
                                                         new TLcdGLOutlineStyle(Color.red));

  /**
   * Null until setIcon is called; the icon provider reads this field each time it is asked.
   */
  private ILcdIcon icon;

  /**
   * Default mode gathers procedure and decoration geometry in a single pass.
   */
  private int paintMode = PROCEDURE_AND_DECORATION;

  /**
   * A single painter is shared by the icon paintables of all created paintables, so its settings
   * apply to all of them.
   */
  private final TLcdGLIconPainter2 iconPainter = new TLcdGLIconPainter2();

  public ProcedurePaintableFactory() {
    iconPainter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.VIEW);
    iconPainter.setDrawVerticalLine(false);
    // Every point is painted with the factory's current icon.
    iconPainter.setIconProvider(new ILcdObjectIconProvider() {
      @Override
      public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
        // Reads the field at paint time, so a later setIcon also changes paintables that were
        // built earlier.
        return ProcedurePaintableFactory.this.icon;
      }

      @Override
      public boolean canGetIcon(Object aObject) {
        return true;
      }
    });
  }

  /**
   * A paintable built earlier keeps the provider it was wrapped with; only later endProcedure
   * calls pick up a replacement.
   */
  public void setNormalPainterStyle(ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> aNormalPainterStyle) {
    normalPainterStyle = aNormalPainterStyle;
  }

  public ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> getNormalPainterStyle() {
    return normalPainterStyle;
  }

  public void setMissedApproachPainterStyle(ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> aMissedApproachPainterStyle) {
    missedApproachPainterStyle = aMissedApproachPainterStyle;
  }

  public ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> getMissedApproachPainterStyle() {
    return missedApproachPainterStyle;
  }

  public void setErrorPainterStyle(ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> aErrorPainterStyle) {
    errorPainterStyle = aErrorPainterStyle;
  }

  public ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> getErrorPainterStyle() {
    return errorPainterStyle;
  }

  public void setDecorationPainterStyle(ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> aDecorationPainterStyle) {
    decorationPainterStyle = aDecorationPainterStyle;
  }

  public ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> getDecorationPainterStyle() {
    return decorationPainterStyle;
  }

  public void setConnectorPainterStyle(ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> aStyleProvider) {
    connectorPainterStyle = aStyleProvider;
  }

  public ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> getConnectorPainterStyle() {
    return connectorPainterStyle;
  }

  /**
   * Sets the paint mode to be used for the procedures.
   * <p/>
   * Valid values:
   * <ul>
   * <li>{@link #PROCEDURE_ONLY}: Only the procedure itself</li>
   * <li>{@link #DECORATION_ONLY}: Only decoration</li>
   * <li>{@link #PROCEDURE_AND_DECORATION}: no specific order</li>
   * <li>{@link #PROCEDURE_AFTER_DECORATION} Procedure after decoration</li>
   * </ul>
   */
  public void setPaintMode(int aPaintMode) {
    // For example 0 or 5 is rejected here, while 1 to 4 are accepted.
    if (aPaintMode < PROCEDURE_ONLY || aPaintMode > PROCEDURE_AFTER_DECORATION) {
      throw new IllegalArgumentException("Illegal Paint mode: " + aPaintMode);
    }
    paintMode = aPaintMode;
  }

  public int getPaintMode() {
    return paintMode;
  }

  /**
   * Throws ClassCastException for anything other than a TLcdProcedureTrajectory; the factory mode
   * and context are handed on unchanged to the line paintable factory.
   */
  public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aTLcdGLPaintableFactoryMode, ILcdGLContext aILcdGLContext) {
    TLcdProcedureTrajectory trajectory = (TLcdProcedureTrajectory) aObject;
    ProcedureGeometryHandler paintHandler = new ProcedureGeometryHandler(aGLDrawable, aObject, aTLcdGLPaintableFactoryMode, aILcdGLContext,
                                                                         getIcon(), iconPainter);
    if (getPaintMode() == PROCEDURE_ONLY) {
      paintHandler.setPaintProcedure(true);
      paintHandler.setPaintDecorated(false);
      trajectory.processProcedureGeometry(paintHandler);
    } else if (getPaintMode() == DECORATION_ONLY) {
      paintHandler.setPaintProcedure(false);
      paintHandler.setPaintDecorated(true);
      trajectory.processProcedureGeometry(paintHandler);
    } else if (getPaintMode() == PROCEDURE_AND_DECORATION) {
      paintHandler.setPaintProcedure(true);
      paintHandler.setPaintDecorated(true);
      trajectory.processProcedureGeometry(paintHandler);
    } else if (getPaintMode() == PROCEDURE_AFTER_DECORATION) {
      paintHandler.setPaintProcedure(false);
      paintHandler.setPaintDecorated(true);
      trajectory.processProcedureGeometry(paintHandler);

      paintHandler.setPaintProcedure(true);
      paintHandler.setPaintDecorated(false);
      trajectory.processProcedureGeometry(paintHandler);
    }
    // Returns the composite built by the handler; no geometry is shared with earlier calls.
    return paintHandler.getPaintable();
  }

  /**
   * Every factory mode is accepted.
   */
  public boolean isModeSupported(TLcdGLPaintableFactoryMode aTLcdGLPaintableFactoryMode) {
    return true;
  }


  public ILcdIcon getIcon() {
    return icon;
  }

  public void setIcon(ILcdIcon aIcon) {
    icon = aIcon;
  }

  /**
   * Receives the trajectory's geometry callbacks, filters them by the two paint flags and groups
   * line geometry by style before building paintables.
   */
  private class ProcedureGeometryHandler implements ILcdProcedureGeometryHandler {

    private PaintableList paintables = new PaintableList();
    /**
     * Stays null until the first flushLine call creates the first polyline.
     */
    private TLcdXYZPolyline line = null;
    /**
     * Null at first, so the first handleLine call always sees a type change and creates a
     * polyline.
     */
    private TLcdProcedureGeometryType geometryType = null;
    private LinePaintableFactory lineFactory = new LinePaintableFactory();
    private ILcdGLDrawable drawable;
    private TLcdGLPaintableFactoryMode paintableFactoryMode;
    private ILcdGLContext context;
    private Object trajectory;
    private ILcdIcon icon = new TLcdSymbol(6);
    private boolean paintDecorated = false;
    private boolean paintProcedure = true;
    /**
     * Set at a MAPT leg and cleared only by beginProcedure, so every later leg of the same
     * procedure is styled as missed approach.
     */
    private boolean inMaptLeg = false;
    private IconPointPaintable iconPaintable;
    private ArrayList<ILcdPolyline> normalLines = new ArrayList<ILcdPolyline>();
    private ArrayList<ILcdPolyline> missedApproachLines = new ArrayList<ILcdPolyline>();
    private ArrayList<ILcdPolyline> connectorLines = new ArrayList<ILcdPolyline>();
    private ArrayList<ILcdPolyline> errorLines = new ArrayList<ILcdPolyline>();
    private ArrayList<ILcdPolyline> decorationLines = new ArrayList<ILcdPolyline>();

    public ProcedureGeometryHandler(ILcdGLDrawable aDrawable, Object aObject, TLcdGLPaintableFactoryMode aTLcdGLPaintableFactoryMode,
                                    ILcdGLContext aILcdGLContext, ILcdIcon aIcon,
                                    TLcdGLIconPainter2 aBatchingIconPainter) {
      drawable = aDrawable;
      paintableFactoryMode = aTLcdGLPaintableFactoryMode;
      context = aILcdGLContext;
      trajectory = aObject;
      icon = aIcon;
      // The icon paintable is added to the list before any line paintable.
      iconPaintable = new IconPointPaintable(aILcdGLContext, aBatchingIconPainter);
      paintables.addPaintable(iconPaintable);
    }


    public boolean isPaintDecorated() {
      return paintDecorated;
    }

    public void setPaintDecorated(boolean aPaintDecorated) {
      paintDecorated = aPaintDecorated;
    }

    public boolean isPaintProcedure() {
      return paintProcedure;
    }

    public void setPaintProcedure(boolean aPainProcedure) {
      paintProcedure = aPainProcedure;
    }

    public ILcdGLPaintable getPaintable() {
      return paintables;
    }

    /**
     * DECORATION points pass only when decorations are painted; points of every other type pass
     * only when the procedure is painted.
     */
    public void handlePoint(ILcdPoint aILcdPoint, TLcdProcedureGeometryType aType) {
      if (aType == TLcdProcedureGeometryType.DECORATION) {
        if (!isPaintDecorated()) {
          return;
        }
      } else {
        if (!isPaintProcedure()) {
          return;
        }
      }
      iconPaintable.addPoint(aILcdPoint);
    }

    public void handleLine(ILcdPoint aP1, ILcdPoint aP2, TLcdProcedureGeometryType aType) {
      if (aType == TLcdProcedureGeometryType.DECORATION) {
        if (!isPaintDecorated()) {
          return;
        }
      } else {
        if (!isPaintProcedure()) {
          return;
        }
      }


      // A polyline gets a single style, so a change of type ends the current one and starts a
      // fresh one.
      if (geometryType != aType) {
        flushLine();
        geometryType = aType;
      }
      // The first point is added only to an empty polyline; later pieces are assumed to start
      // where the previous one ended. For example, after segments A-B and B-C of one type the
      // polyline holds A, B, C, and the second segment's start point is not inserted again.
      int count = line.getPointCount();
      if (count == 0) {
        line.insert3DPoint(0, aP1.getX(), aP1.getY(), aP1.getZ());
        count++;
      }
      line.insert3DPoint(count, aP2.getX(), aP2.getY(), aP2.getZ());
    }

    /**
     * Ends any pending polyline so an arc's segments form their own polyline; the arc parameters
     * are not used.
     */
    public void beginAngleArc(ILcdPoint aILcdPoint, double v, double v1, double v2, double v3, double v4, TLcdProcedureGeometryType aTLcdProcedureGeometryType) {
      flushLine();
    }

    public void handleArcSegment(ILcdPoint aILcdPoint, ILcdPoint aILcdPoint1, int i, int i1, TLcdProcedureGeometryType aTLcdProcedureGeometryType) {
      // Each arc segment is drawn as a straight piece between its two points.
      handleLine(aILcdPoint, aILcdPoint1, aTLcdProcedureGeometryType);
    }

    public void endAngleArc() {
      flushLine();
    }

    public void beginProcedureLeg(ILcdProcedureLeg aLeg) {
      // The pending line is flushed before inMaptLeg changes, because its style is chosen at flush
      // time and must reflect the previous leg.
      flushLine();
      if (aLeg.getIAPFixRole() == TLcdProcedureLegIAPFixRole.MAPT) {
        inMaptLeg = true;
      }
    }

    /**
     * Resets the missed-approach state so a new procedure starts in normal style.
     */
    public void beginProcedure(ILcdProcedure aILcdProcedure) {
      inMaptLeg = false;
    }

    public void endProcedure() {
      // Adds the last pending polyline to its group before the groups are turned into paintables.
      flushLine();

      ILcdGLPaintable paintable = null;
      // Groups are added in the order missed approach, error, normal, connector, decoration.
      if (!missedApproachLines.isEmpty()) {
        paintable = lineFactory.createPaintable(drawable, missedApproachLines, paintableFactoryMode, context);
      }
      if (paintable != null) {
        paintables.addPaintable(new StyledPaintable(paintable, getMissedApproachPainterStyle()));
        // Resetting to null keeps an empty next group from adding this paintable a second time
        // under another style.
        paintable = null;
      }

      if (!errorLines.isEmpty()) {
        paintable = lineFactory.createPaintable(drawable, errorLines, paintableFactoryMode, context);
      }
      if (paintable != null) {
        paintables.addPaintable(new StyledPaintable(paintable, getErrorPainterStyle()));
        paintable = null;
      }

      if (!normalLines.isEmpty()) {
        paintable = lineFactory.createPaintable(drawable, normalLines, paintableFactoryMode, context);
      }
      if (paintable != null) {
        paintables.addPaintable(new StyledPaintable(paintable, getNormalPainterStyle()));
        paintable = null;
      }

      if (!connectorLines.isEmpty()) {
        paintable = lineFactory.createPaintable(drawable, connectorLines, paintableFactoryMode, context);
      }
      if (paintable != null) {
        paintables.addPaintable(new StyledPaintable(paintable, getConnectorPainterStyle()));
        paintable = null;
      }
      if (!decorationLines.isEmpty()) {
        paintable = lineFactory.createPaintable(drawable, decorationLines, paintableFactoryMode, context);
      }
      if (paintable != null) {
        paintables.addPaintable(new StyledPaintable(paintable, getDecorationPainterStyle()));
        paintable = null;
      }
      // New lists replace the old ones, so the next procedure starts with empty groups and the
      // lists already passed to the line factory are left as they are.
      missedApproachLines = new ArrayList<ILcdPolyline>();
      errorLines = new ArrayList<ILcdPolyline>();
      normalLines = new ArrayList<ILcdPolyline>();
      connectorLines = new ArrayList<ILcdPolyline>();
      decorationLines = new ArrayList<ILcdPolyline>();
    }

    /**
     * Compares by reference against the factory's current fields; if two fields hold the same
     * provider, the first match in this chain wins. A null style, returned for an unknown geometry
     * type, falls through to the error group.
     */
    private void addLine(ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> aStyle, TLcdXYZPolyline aLine) {

      if (aStyle == missedApproachPainterStyle) {
        missedApproachLines.add(aLine);
      } else if (aStyle == connectorPainterStyle) {
        connectorLines.add(aLine);
      } else if (aStyle == normalPainterStyle) {
        normalLines.add(aLine);
      } else if (aStyle == decorationPainterStyle) {
        decorationLines.add(aLine);
      } else {
        errorLines.add(aLine);
      }
    }

    /**
     * Three cases: an empty polyline is kept for reuse, a filled one is stored and replaced, and
     * with no polyline yet only a new one is created. The stored polyline is not copied, which is
     * why a new instance must follow.
     */
    private void flushLine() {
      if (line != null && line.getPointCount() == 0) {
        return;
      } else if (line != null) {
        addLine(getStyleForGeometryType(geometryType), line);
      }
      line = new TLcdXYZPolyline();
    }

    private ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> getStyleForGeometryType(TLcdProcedureGeometryType aType) {
      if (aType == TLcdProcedureGeometryType.NORMAL) {
        // For example, a NORMAL line inside a MAPT leg gets the missed-approach style.
        return inMaptLeg ? missedApproachPainterStyle : normalPainterStyle;
      } else if (aType == TLcdProcedureGeometryType.CONNECTOR) {
        return connectorPainterStyle;
      } else if (aType == TLcdProcedureGeometryType.DECORATION) {
        return decorationPainterStyle;
      } else if (aType == TLcdProcedureGeometryType.ERROR) {
        return errorPainterStyle;
      }
      return null;
    }

  }

  /**
   * Keeps its own list of children next to the composite so they can be read back in insertion
   * order.
   */
  public static class PaintableList extends TLcdGLCompositePaintable {

    private List<ILcdGLPaintable> paintables = new ArrayList<ILcdGLPaintable>();

    @Override
    public void addPaintable(ILcdGLPaintable aPaintable) {
      paintables.add(aPaintable);
      super.addPaintable(aPaintable);
    }

    @Override
    public void removePaintable(ILcdGLPaintable aPaintable) {
      paintables.remove(aPaintable);
      super.removePaintable(aPaintable);
    }

    public List<ILcdGLPaintable> getPaintables() {
      // Returns the internal list itself, not a copy.
      return paintables;
    }
  }

  /**
   * Painting, bounds and altitude exaggeration all go to the wrapped paintable; the style provider
   * is not applied here and is only carried for getStyleProvider.
   */
  public static class StyledPaintable implements ILcdGLPaintable {

    private ILcdGLPaintable paintable;
    private final ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> styleProvider;

    public StyledPaintable(ILcdGLPaintable aPaintable, ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> aILcdGLObjectStyleProvider) {
      styleProvider = aILcdGLObjectStyleProvider;
      paintable = aPaintable;
    }

    public void paint(ILcdGLDrawable aGLDrawable) {
      paintable.paint(aGLDrawable);
    }

    public ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> getStyleProvider() {
      return styleProvider;
    }

    public ILcdBounds getBounds() throws TLcdNoBoundsException {
      return paintable.getBounds();
    }

    public void exaggerateAltitudeValues(ILcdGLAltitudeExaggerator aAltitudeExaggerator, double aExaggerationFactor) {
      paintable.exaggerateAltitudeValues(aAltitudeExaggerator, aExaggerationFactor);
    }
  }

  /**
   * Builds one line paintable from an ArrayList of polylines.
   */
  private static class LinePaintableFactory extends ALcdGLLineBasedPaintableFactory {

    /**
     * One path is reset and refilled on every retrievePath call, so a path returned earlier is
     * overwritten by the next call.
     */
    private final TLcdGLPath path = new TLcdGLPath();

    protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aContext) {
      path.reset();

      List<ILcdPolyline> objects = (ArrayList<ILcdPolyline>) aObject;

      Iterator<ILcdPolyline> iterator;

      ILcdGLPathFactory pathFactory = aContext.getPathFactory();
      // The previous fixed-Z setting is saved so it can be restored after the path is built.
      boolean wasUseFixedModelHeight = pathFactory.isUseFixedModelZ();

      // Use each point's own model Z instead of a fixed model height while building the path.
      pathFactory.setUseFixedModelZ(false);
      for (iterator = objects.iterator(); iterator.hasNext(); ) {
        ILcdPolyline polyline = iterator.next();
        pathFactory.append(polyline, aContext.getModelXYZWorldTransformation(), path);
        // Breaking the path after each polyline keeps separate polylines from being joined by a
        // stray segment.
        path.breakLine();
      }
      pathFactory.setUseFixedModelZ(wasUseFixedModelHeight);
      return path;
    }

    protected boolean isCompatibleObject(Object aObject, ILcdGLContext aContext) {
      // Any ArrayList is accepted; its elements are cast to ILcdPolyline in retrievePath.
      return aObject instanceof ArrayList;
    }
  }

  /**
   * Holds the points to paint with icons and keeps world-space bounds that grow as points are
   * added.
   */
  private static class IconPointPaintable implements ILcdGLPaintable {

    TLcdGLIconPainter2 iconPainter;
    ArrayList<ILcdPoint> points = new ArrayList<ILcdPoint>();
    private ILcdGLPaintMode paintMode = null;
    private ILcdGLContext context;
    private TLcdXYZBounds bounds = new TLcdXYZBounds();

    public IconPointPaintable(ILcdGLContext aILcdGLContext, TLcdGLIconPainter2 aBatchingIconPainter) {
      paintMode = new TLcdGLPaintMode();
      iconPainter = aBatchingIconPainter;
      context = aILcdGLContext;
    }

    public void paint(ILcdGLDrawable aGLDrawable) {
      for (ILcdPoint point : points) {
        // Each point is painted separately with the shared icon painter, using this paintable's
        // paint mode and context.
        iconPainter.paint(aGLDrawable, point, getPaintMode2(), getContext());
      }
    }

    public void addPoint(ILcdPoint aPoint) {
      points.add(aPoint);
      TLcdXYZPoint point = new TLcdXYZPoint();
      try {
        // A point that cannot be transformed stays in the list and is still painted, but is left
        // out of the bounds.
        context.getModelXYZWorldTransformation().modelPoint2worldSFCT(aPoint, point);
        bounds.setToIncludePoint3D(point);
      } catch (TLcdOutOfBoundsException e) {
      }
    }

    public ILcdBounds getBounds() throws TLcdNoBoundsException {
      return bounds;
    }

    public void exaggerateAltitudeValues(ILcdGLAltitudeExaggerator aAltitudeExaggerator, double aExaggerationFactor) {

    }

    public ILcdGLPaintMode getPaintMode2() {
      return paintMode;
    }

    public void setPaintMode2(ILcdGLPaintMode aPaintMode) {
      paintMode = aPaintMode;
    }

    public ILcdGLContext getContext() {
      return context;
    }

    public void setContext(ILcdGLContext aContext) {
      context = aContext;
    }
  }
}

/*
 * Draws air routes on a LuciadLightspeed GXY map, segment by segment, and also acts as its own
 * label painter for segment and point labels. Each call first looks up the route's
 * TAirRouteDisplayCache from the layer's ADynamicModel and does nothing when there is none or it
 * is not valid in the model. The painting mode picks one of three segment display controllers,
 * which decide per direction whether a segment is visible and set up the graphics. Because it
 * works on one route at a time, setObject (or getGXYLabelPainter) must be called before painting,
 * and the last used mode and context are stored so that later calls without a context can use
 * them.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.ADynamicModel;
import selveria.cfmu.map.model.route.IOtsRoute;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.TAirRouteDisplayCache;
import selveria.cfmu.map.model.route.TAirRouteSegmentDisplayCache;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.AirRoutePaintingMode;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteStrokeSet;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

import java.awt.Graphics;
import java.awt.Rectangle;

public class AirRoutePainter extends AbstractPointListPainter implements ILcdGXYLabelPainterProvider {

  private static final long serialVersionUID = -8878735734005889945L;

  /**
   * Shared by every instance; used to report an unexpected painting mode and label placement
   * errors.
   */
  private static final Logger LOG = new Logger(AirRoutePainter.class);

  // Initialize in setObject()
  protected IRoute route;

  /**
   * Chooses which display controller decides visibility and styling; defaults to GENERAL.
   */
  private AirRoutePaintingMode paintingMode = AirRoutePaintingMode.GENERAL;

  /**
   * Display controller used in GENERAL mode, and also in CAT mode for OTS routes and terminal
   * procedures.
   */
  private AirRouteSegmentGeneralDisplayController fGeneralDisplayController;

  private AirRouteSegmentCATDisplayController fCATDisplayController;

  /**
   * Built from the CAT colour and stroke sets, but held apart so PREVIEW mode has its own
   * controller state.
   */
  private AirRouteSegmentPreviewDisplayController fPreviewDisplayController;

  /**
   * The point style goes to the superclass; the general sets feed the general controller, and the
   * CAT sets feed both the CAT and preview controllers.
   */
  public AirRoutePainter(PointStyle aPointStyle,
                         AirRouteStrokeSet generalStrokeSet,
                         AirRouteColorSet generalColorSet,
                         AirRouteStrokeSet catStrokeSet,
                         AirRouteColorSet catColorSet) {
    super(aPointStyle);
    fGeneralDisplayController = new AirRouteSegmentGeneralDisplayController(generalColorSet, generalStrokeSet);
    fCATDisplayController = new AirRouteSegmentCATDisplayController(catColorSet, catStrokeSet);
    fPreviewDisplayController = new AirRouteSegmentPreviewDisplayController(catColorSet, catStrokeSet);
  }

  public AirRoutePaintingMode getPaintingMode() {
    return paintingMode;
  }

  /**
   * Takes effect on the next paint, label or hit test, because every decision reads this field at
   * call time.
   */
  public void setPaintingMode(AirRoutePaintingMode mode) {
    this.paintingMode = mode;
  }

  @Override
  public boolean isPointIconPainted(Object object, int pointIndex, EnvironmentObjectLayer layer, boolean selected) {
    IRoute route = (IRoute)object;
    if(selected || (isIconAndLabelScaleOK() && isDrawPointIcons(route, layer.getLayered().getType()))) {
      TAirRouteDisplayCache airRouteDisplay = retrieveCache(route, layer);
      if (airRouteDisplay != null && airRouteDisplay.isValidInModel()) {
        TAirRouteSegmentDisplayCache segmentBefore = null;
        TAirRouteSegmentDisplayCache segmentAfter = null;
        if ( pointIndex > 0 ) {
          segmentBefore = airRouteDisplay.getStampedAirRouteSegment(pointIndex - 1);
        }
        if ( pointIndex < airRouteDisplay.getStampedAirRouteSegmentCount() ) {
          segmentAfter = airRouteDisplay.getStampedAirRouteSegment(pointIndex);
        }
        // 32 is the selected painting mode, 16 the plain one
        int mode = selected ? 32 : 16;
        if ( ( segmentBefore != null && segmentPainted(segmentBefore, mode)) || ( segmentAfter != null && segmentPainted(segmentAfter, mode)) ) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean isDrawPointIcons(int layeredType) {
    return isDrawPointIcons(route, layeredType);
  }

  private boolean isDrawPointIcons(IRoute route, int layeredType) {
    // For layered types 1, 4 and 13 the per route-type preference is not consulted; the superclass
    // check must pass in every case.
    return (layeredType == 1 || layeredType == 4 || layeredType == 13 || isVisible(route)) && super.isDrawPointIcons(layeredType);
  }

  @Override
  public boolean isDrawPointLabels(int layeredType) {
    return isDrawPointLabels(route, layeredType);
  }

  public boolean isDrawPointLabels(IRoute route, int layeredType) {
    return (layeredType == 1 || layeredType == 4 || layeredType == 13 || isVisible(route)) && super.isDrawPointLabels(layeredType);
  }

  /**
   * A null route counts as visible. AR, OTS, PTS, SID and STAR each read their own zoom
   * preference, and any other type returns false.
   */
  private static boolean isVisible(IRoute route) {
    if (route == null)
    {
      return true;
    }
    if (route.getType() == RouteType.AR)
    {
      return PreferenceService.getValue(MapPreferences.ArWhenZoom);
    }
    else if (route.getType() == RouteType.OTS)
    {
      return PreferenceService.getValue(MapPreferences.OtsWhenZoom);
    }
    else if (route.getType() == RouteType.PTS)
    {
      return PreferenceService.getValue(MapPreferences.PtsWhenZoom);
    }
    else if (route.getType() == RouteType.SID)
    {
      return PreferenceService.getValue(MapPreferences.SidWhenZoom);
    }
    else if (route.getType() == RouteType.STAR)
    {
      return PreferenceService.getValue(MapPreferences.StarWhenZoom);
    }
    else {
      return false;
    }
  }

  @Override
  public boolean isPointLabelPainted(Object object, int pointIndex, EnvironmentObjectLayer layer, boolean selected) {
    IRoute route = (IRoute)object;
    if(selected || (isIconAndLabelScaleOK() && isDrawPointLabels(route, layer.getLayered().getType()))) {
      TAirRouteDisplayCache airRouteDisplay = retrieveCache(route, layer);
      if (airRouteDisplay != null && airRouteDisplay.isValidInModel()) {
        TAirRouteSegmentDisplayCache segmentBefore = null;
        TAirRouteSegmentDisplayCache segmentAfter = null;
        if ( pointIndex > 0 ) {
          segmentBefore = airRouteDisplay.getStampedAirRouteSegment(pointIndex - 1);
        }
        if ( pointIndex < airRouteDisplay.getStampedAirRouteSegmentCount() ) {
          segmentAfter = airRouteDisplay.getStampedAirRouteSegment(pointIndex);
        }
        int mode = selected ? 32 : 16;
        if ( ( segmentBefore != null && segmentPainted(segmentBefore, mode)) || ( segmentAfter != null && segmentPainted(segmentAfter, mode)) ) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean isDrawArrows() {
    return getDisplayController(paintingMode).isDrawArrows();
  }

  @Override
  public void setDrawArrows(boolean aDrawArrows) {
    fGeneralDisplayController.setDrawArrows(aDrawArrows);
    fCATDisplayController.setDrawArrows(aDrawArrows);
  }

  @Override
  public boolean isArrowPaintingScaleOK() {
    return getDisplayController(paintingMode).isArrowScaleOk();
  }

  @Override
  public void setArrowPaintingScaleOk(boolean aArrowPaintingScaleOk) {
    fGeneralDisplayController.setArrowScaleOk(aArrowPaintingScaleOk);
    fCATDisplayController.setArrowScaleOk(aArrowPaintingScaleOk);
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof IRoute) {
      route = (IRoute) aObject;
    }
    super.setObject(aObject);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Stores the mode and context before the hit test, so later label calls work with the same
    // values. Only a touched segment that would actually be painted counts as a hit; -1 means no
    // segment was hit.
    TAirRouteDisplayCache airRouteDisplay = retrieveCache(route, aGXYContext.getGXYLayer());
    if (airRouteDisplay == null || !airRouteDisplay.isValidInModel()) {
      return false;
    }
    setLastUsedMode(aMode);
    setLastUsedContext(aGXYContext);

    int touchedSegmentIndex = getTouchedSegment(aGraphics, aMode, aGXYContext);
    if ( touchedSegmentIndex != -1 ) {
      TAirRouteSegmentDisplayCache segment = airRouteDisplay.getStampedAirRouteSegment(touchedSegmentIndex);
      return segmentPainted(segment, aMode);
    } else {
      return false;
    }
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    TAirRouteDisplayCache airRouteDisplay = retrieveCache(route, aGXYContext.getGXYLayer());
    if (airRouteDisplay == null || !airRouteDisplay.isValidInModel()) {
      return;
    }

    setLastUsedMode(aMode);
    setLastUsedContext(aGXYContext);

    int segmentCount = airRouteDisplay.getStampedAirRouteSegmentCount(); 
    for (int i = 0; i < segmentCount && !Thread.currentThread().isInterrupted(); i++ ) {
      boolean nextSegmentIsValid = i < segmentCount - 1 && segmentPainted(airRouteDisplay.getStampedAirRouteSegment(i+1), aMode);
      paintSegment(airRouteDisplay.getStampedAirRouteSegment(i), aGraphics, aMode,  aGXYContext, nextSegmentIsValid);
    }
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    TAirRouteDisplayCache airRouteDisplay = retrieveCache(route, aGXYContext.getGXYLayer());
    if (airRouteDisplay == null || !airRouteDisplay.isValidInModel()) {
      return 0.0;
    }

    setLastUsedMode(aMode);
    setLastUsedContext(aGXYContext);

    int labelIndex = getLabelIndex();
    int segmentCount = airRouteDisplay.getStampedAirRouteSegmentCount();
    if( isSegmentLabeled(aMode, aGXYContext) ) {
      if (labelIndex < segmentCount) {
        TAirRouteSegmentDisplayCache airRouteSegment = airRouteDisplay.getStampedAirRouteSegment(labelIndex);
        return segmentLabelBoundsSFCT(airRouteSegment, 0, aGraphics, aMode, aGXYContext, retrieveSegmentLabel(), aRectangleSFCT);
      } else {
        int pointIndex = labelIndex - segmentCount;
        // The index must not go beyond the last point, whose index equals segmentCount.
        if (pointIndex > segmentCount) {
          return 0.0D;
        }
        getPointLabelPainter().setObject(getPoint(pointIndex, airRouteDisplay), route);
        return getPointLabelPainter().labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
      }
    } else {
      int pointIndex = labelIndex;
      if (pointIndex > segmentCount) {
        return 0.0D;
      }        
      getPointLabelPainter().setObject(getPoint(pointIndex, airRouteDisplay), route);
      return getPointLabelPainter().labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    }
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    TAirRouteDisplayCache airRouteDisplay = retrieveCache(route, getLastUsedContext().getGXYLayer());
    if (airRouteDisplay == null || !airRouteDisplay.isValidInModel()) {
      return 0;
    }

    if( isSegmentLabeled(getLastUsedMode(), getLastUsedContext()) ) {
      int labelIndex = getLabelIndex();
      if (labelIndex < airRouteDisplay.getStampedAirRouteSegmentCount()) {
        TAirRouteSegmentDisplayCache airRouteSegment = airRouteDisplay.getStampedAirRouteSegment(labelIndex);
        // A segment label is placed along the line between the segment's start and end points.
        return getLinePainter().getPossibleLocationCount(aGraphics, getLastUsedMode(), getLastUsedContext(), airRouteSegment.getPoint(0), airRouteSegment.getPoint(1));
      } else {
        return getPointLabelPainter().getPossibleLocationCount(aGraphics);
      }
    } else {
      return getPointLabelPainter().getPossibleLocationCount(aGraphics);
    }
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    TAirRouteDisplayCache airRouteDisplay = retrieveCache(route, aGXYContext.getGXYLayer());
    if (airRouteDisplay == null || !airRouteDisplay.isValidInModel()) {
      return 0;
    }

    int segmentCount = airRouteDisplay.getStampedAirRouteSegmentCount();
    if (segmentCount == 0) {
      return 0;
    }

    // Stores only the context here; the mode stays whatever an earlier call stored.
    setLastUsedContext(aGXYContext);
    int labelCount = 0;

    boolean segmentLabeled = isSegmentLabeled(getLastUsedMode(), aGXYContext);
    if( segmentLabeled ) {
      labelCount += segmentCount;
    }

    boolean pointLabeled = isPointLabeled(getLastUsedMode(), aGXYContext);
    if( pointLabeled ) {
      labelCount += segmentCount + 1;
    }

    return labelCount;
  }

  /**
   * Returns null when the layer is null or its model is not an ADynamicModel; otherwise it casts
   * the model's display cache for the route.
   */
  private static TAirRouteDisplayCache retrieveCache(IRoute aObject, ILcdGXYLayer aGXYLayer) {
    if(aGXYLayer != null && aGXYLayer.getModel() instanceof ADynamicModel) {
      ADynamicModel model = (ADynamicModel)aGXYLayer.getModel();
      return ((TAirRouteDisplayCache)model.getDisplayCache(aObject));
    }
    else {
      return null;
    }
  }

  /**
   * The CAT or PREVIEW controller is used only for non-OTS routes, and in CAT mode only for routes
   * that are not terminal procedures. All other cases fall back to the general rule, where OTS
   * routes, terminal procedures and selected drawing are always painted. Otherwise a segment is
   * painted when either of its two directions is visible.
   */
  private boolean segmentPainted(TAirRouteSegmentDisplayCache aSegment, int aMode) {
    boolean isTerminalProcedure = route != null && route.isTerminalProcedure();
    boolean isOtsRoute = route instanceof IOtsRoute;
    // Bit 0x20 is the same value as the 32 used for the selected mode above.
    boolean selectedMode = (aMode & 0x20) != 0;
    boolean segmentPainted = false;
    if( paintingMode != AirRoutePaintingMode.GENERAL && !isOtsRoute && (!isTerminalProcedure || paintingMode == AirRoutePaintingMode.PREVIEW) ) {
      if( paintingMode == AirRoutePaintingMode.CAT || paintingMode == AirRoutePaintingMode.PREVIEW ) {
        AirRouteSegmentDisplayController displayController = getDisplayController(paintingMode);
        if( displayController.isVisible(aSegment, true) || displayController.isVisible(aSegment, false) ) {
          segmentPainted = true;
        }
      } else {
        LOG.fail("Invalid painting mode for [" + getClass().getName() + "]");
      }
    } else {
      AirRouteSegmentDisplayController displayController = getDisplayController(AirRoutePaintingMode.GENERAL);
      if( isOtsRoute || isTerminalProcedure || selectedMode || displayController.isVisible(aSegment, true) || displayController.isVisible(aSegment, false) ) {
        segmentPainted = true;
      }
    }
    return segmentPainted;
  }

  /**
   * Applies the same controller choice as segmentPainted. With a CAT or PREVIEW controller, the
   * direction painted second ends up on top, so the priority direction is drawn last. OTS routes
   * and terminal procedures draw only the positive direction, and selected routes draw both
   * directions without checking visibility.
   */
  private void paintSegment(TAirRouteSegmentDisplayCache aSegment, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, boolean aNextSegmentIsValid) {
    boolean isTerminalProcedure = route != null && route.isTerminalProcedure();
    boolean isOtsRoute = route instanceof IOtsRoute;
    boolean selectedMode = (aMode & 0x20) != 0;
    if( paintingMode != AirRoutePaintingMode.GENERAL && !isOtsRoute && (!isTerminalProcedure || paintingMode == AirRoutePaintingMode.PREVIEW) ) {
      if( paintingMode == AirRoutePaintingMode.CAT || paintingMode == AirRoutePaintingMode.PREVIEW ) {
        AirRouteSegmentDisplayController displayController = getDisplayController(paintingMode); 
        if( displayController.getPriorityDirection(aSegment) ) {
          if( displayController.isVisible(aSegment, false) ) {
            paintSegment(aSegment, aGraphics, aMode, aGXYContext, selectedMode, aNextSegmentIsValid, false, displayController, isTerminalProcedure, isOtsRoute);
          }
          if( displayController.isVisible(aSegment, true) ) {
            paintSegment(aSegment, aGraphics, aMode, aGXYContext, selectedMode, aNextSegmentIsValid, true, displayController, isTerminalProcedure, isOtsRoute);
          }
        } else {
          if( displayController.isVisible(aSegment, true) ) {
            paintSegment(aSegment, aGraphics, aMode, aGXYContext, selectedMode, aNextSegmentIsValid, true, displayController, isTerminalProcedure, isOtsRoute);
          }
          if( displayController.isVisible(aSegment, false) ) {
            paintSegment(aSegment, aGraphics, aMode, aGXYContext, selectedMode, aNextSegmentIsValid, false, displayController, isTerminalProcedure, isOtsRoute);
          }          
        }
      } else {
        LOG.fail("Invalid painting mode for [" + getClass().getName() + "]");
      }
    } else { 
      AirRouteSegmentDisplayController displayController = getDisplayController(AirRoutePaintingMode.GENERAL);
      if( isOtsRoute || isTerminalProcedure ) {
        paintSegment(aSegment, aGraphics, aMode, aGXYContext, selectedMode, aNextSegmentIsValid, true, displayController, isTerminalProcedure, isOtsRoute);
      } else if( selectedMode ) {
        paintSegment(aSegment, aGraphics, aMode, aGXYContext, selectedMode, aNextSegmentIsValid, true, displayController, isTerminalProcedure, isOtsRoute);
        paintSegment(aSegment, aGraphics, aMode, aGXYContext, selectedMode, aNextSegmentIsValid, false, displayController, isTerminalProcedure, isOtsRoute);
      } else {
        if( displayController.isVisible(aSegment, true) ) {
          paintSegment(aSegment, aGraphics, aMode, aGXYContext, selectedMode, aNextSegmentIsValid, true, displayController, isTerminalProcedure, isOtsRoute);
        }
        if( displayController.isVisible(aSegment, false) ) {
          paintSegment(aSegment, aGraphics, aMode, aGXYContext, selectedMode, aNextSegmentIsValid, false, displayController, isTerminalProcedure, isOtsRoute);
        }
      }          
    }
  }

  /**
   * The controller sets up colour and stroke for the direction before the superclass draws the
   * segment at index 0 of the segment cache, with the route's business id as its label.
   */
  private void paintSegment(TAirRouteSegmentDisplayCache aSegment, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, boolean aSelectedMode, boolean aNextSegmentIsValid, boolean aIsPositive, AirRouteSegmentDisplayController aDisplayController, boolean isTerminalProcedure, boolean isOtsRoute) {
    aDisplayController.setupGraphics(aGraphics, route, aSegment, aMode, aIsPositive, isTerminalProcedure, isOtsRoute);
    paintSegment(aSegment, 0, route, aGraphics, aMode, aGXYContext, retrieveSegmentLabel(), aDisplayController.getArrowMode(), aNextSegmentIsValid, false);
  }

  /**
   * Every segment label of a route shows the same text.
   */
  private String retrieveSegmentLabel() {
    return route.getBusinessId();
  }

  /**
   * Index i below the segment count returns the start of segment i. Index equal to the count
   * returns the end of the last segment; with 3 segments, index 3 returns point 1 of segment 2.
   * Any larger index returns null.
   */
  private static Object getPoint(int aIndex, TAirRouteDisplayCache aAirRouteDisplayCache) {
    if(aIndex < aAirRouteDisplayCache.getStampedAirRouteSegmentCount()) {
      return aAirRouteDisplayCache.getStampedAirRouteSegment(aIndex).getPoint(0);
    }
    else if(aIndex == aAirRouteDisplayCache.getStampedAirRouteSegmentCount()) {
      return aAirRouteDisplayCache.getStampedAirRouteSegment(aIndex - 1).getPoint(1);
    }
    return null;
  }

  @Override
  protected void doPaintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    TAirRouteDisplayCache airRouteDisplay = retrieveCache(route, aGXYContext.getGXYLayer());
    if (airRouteDisplay == null || !airRouteDisplay.isValidInModel()) {
      return;
    }

    setLastUsedMode(aMode);
    setLastUsedContext(aGXYContext);

    int labelIndex = getLabelIndex();
    int segmentCount = airRouteDisplay.getStampedAirRouteSegmentCount();
    if( isSegmentLabeled(aMode, aGXYContext) ) {
      if (labelIndex < segmentCount) {
        doPaintSegmentLabel(airRouteDisplay, labelIndex, aGraphics, aMode, aGXYContext);        
      } else {
        int pointIndex = labelIndex - segmentCount;
        if (pointIndex > segmentCount) {
          return;
        }

        doPaintPointLabel(airRouteDisplay, pointIndex, aGraphics, aMode, aGXYContext);
      }
    } else {
      int pointIndex = labelIndex;
      if (pointIndex > segmentCount) {
        return;
      }        
      doPaintPointLabel(airRouteDisplay, pointIndex, aGraphics, aMode, aGXYContext);
    }
  }

  /**
   * Uses the same mode, route-kind and direction order as paintSegment, so each label matches the
   * segment drawn beneath it.
   */
  private void doPaintSegmentLabel(TAirRouteDisplayCache aAirRouteDisplayCache, int aSegmentIndex, Graphics aGraphics, int mode, ILcdGXYContext context) {
    TAirRouteSegmentDisplayCache segment = aAirRouteDisplayCache.getStampedAirRouteSegment(aSegmentIndex);
    
    boolean isTerminalProcedure = route != null && route.isTerminalProcedure();
    boolean isOtsRoute = route instanceof IOtsRoute;
    boolean selectedMode = (mode & 0x20) != 0;
    if( paintingMode != AirRoutePaintingMode.GENERAL && !isOtsRoute && (!isTerminalProcedure || paintingMode == AirRoutePaintingMode.PREVIEW) ) {
      if( paintingMode == AirRoutePaintingMode.CAT || paintingMode == AirRoutePaintingMode.PREVIEW ) {
        AirRouteSegmentDisplayController displayController = getDisplayController(paintingMode); 
        if( displayController.getPriorityDirection(segment) ) {
          if( displayController.isVisible(segment, false) ) {
            paintSegmentLabel(segment, aGraphics, mode, context, false, displayController);
          }
          if( displayController.isVisible(segment, true) ) {
            paintSegmentLabel(segment, aGraphics, mode, context, true, displayController);
          }
        } else {
          if( displayController.isVisible(segment, true) ) {
            paintSegmentLabel(segment, aGraphics, mode, context, true, displayController);
          }
          if( displayController.isVisible(segment, false) ) {
            paintSegmentLabel(segment, aGraphics, mode, context, false, displayController);
          }          
        }
      } else {
        LOG.fail("Invalid painting mode for [" + getClass().getName() + "]");
      }
    } else { 
      AirRouteSegmentDisplayController displayController = getDisplayController(AirRoutePaintingMode.GENERAL);
      if( isOtsRoute || isTerminalProcedure ) {
        paintSegmentLabel(segment, aGraphics, mode, context, true, displayController);
      } else if( selectedMode ) {
        paintSegmentLabel(segment, aGraphics, mode, context, true, displayController);
        paintSegmentLabel(segment, aGraphics, mode, context, false, displayController);
      } else {
        if( displayController.isVisible(segment, true) ) {
          paintSegmentLabel(segment, aGraphics, mode, context, true, displayController);
        }
        if( displayController.isVisible(segment, false) ) {
          paintSegmentLabel(segment, aGraphics, mode, context, false, displayController);
        }
      }          
    }
  }

  /**
   * An out-of-bounds placement is logged and skipped, so the remaining labels are still painted.
   */
  private void paintSegmentLabel(TAirRouteSegmentDisplayCache aSegment, Graphics aGraphics, int mode, ILcdGXYContext context, boolean aIsPositive, AirRouteSegmentDisplayController aDisplayController) {
    try {
      aDisplayController.setupGraphicsForLabel(aGraphics, route, aSegment, mode, aIsPositive);
      paintSegmentLabel(aSegment, 0, aGraphics, mode, context, retrieveSegmentLabel(), false);
    } catch (TLcdOutOfBoundsException e1) {
      LOG.error(e1);
    }
  }

  /**
   * A point label is painted only when a neighbouring segment is painted, the same rule as
   * isPointLabelPainted. The shared point label painter is given the point and the route first.
   */
  private void doPaintPointLabel(TAirRouteDisplayCache aAirRouteDisplayCache, int aPointIndex, Graphics aGraphics, int mode, ILcdGXYContext context) {
    TAirRouteSegmentDisplayCache segmentBefore = null;
    TAirRouteSegmentDisplayCache segmentAfter = null;
    if ( aPointIndex > 0 ) {
      segmentBefore = aAirRouteDisplayCache.getStampedAirRouteSegment(aPointIndex - 1);
    }
    if ( aPointIndex < aAirRouteDisplayCache.getStampedAirRouteSegmentCount() ) {
      segmentAfter = aAirRouteDisplayCache.getStampedAirRouteSegment(aPointIndex);
    }
    if ( ( segmentBefore != null && segmentPainted(segmentBefore, mode)) || ( segmentAfter != null && segmentPainted(segmentAfter, mode)) ) {
      getPointLabelPainter().setObject(getPoint(aPointIndex, aAirRouteDisplayCache), route);
      getPointLabelPainter().paintLabel(aGraphics, mode, context);
    }
  }

  /**
   * Any other value, including null, leads to a NullPointerException.
   */
  private AirRouteSegmentDisplayController getDisplayController(AirRoutePaintingMode paintingMode) {
    if( paintingMode == AirRoutePaintingMode.GENERAL ) {
      return fGeneralDisplayController;
    } else if( paintingMode == AirRoutePaintingMode.CAT ) {
      return fCATDisplayController;
    } else if( paintingMode == AirRoutePaintingMode.PREVIEW ) {
      return fPreviewDisplayController;
    } else {
      throw new NullPointerException("Paining mode should be CAT, GENERAL or PREVIEW.");
    }
  } 
}

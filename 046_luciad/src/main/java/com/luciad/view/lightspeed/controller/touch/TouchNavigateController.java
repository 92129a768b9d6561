/*
 * Navigates a Lightspeed view from touch input through a CompositeController. A single-finger drag
 * pans the view. A repeated tap zooms by animation. Lifting a finger after a pan can start a fling
 * animation. While more than one point is active, handleMultiTouchMove records the start state on
 * its first call, then from the second call classifies the gesture with detectGesture2D for a
 * ViewProjections render style or detectGesture3D otherwise. For ViewProjections the whole
 * transformation is recomputed from the start state on each move. Otherwise each move sends a
 * relative zoom, rotate or pitch step to the navigator. currentGesture records the last applied
 * gesture so that a new touch can cancel a running fling.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.event.touch.TouchPoint;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lightspeed.view.gesture.controller.CompositeController;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.AnimationManager;
import com.luciad.view.animation.Interaction;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class TouchNavigateController
  extends TouchController
{
  private static final float ZOOM_THRESHOLD = 10.0F;
  private static final float ROTATE_THRESHOLD = 5.0F;
  private static final int DEFAULT_PITCH_DISTANCE_THRESHOLD = 100;
  private static final int DEFAULT_PAN_DISTANCE_THRESHOLD = 100;
  private static final float PITCH_THRESHOLD_X = 5.25F;
  private static final float PITCH_THRESHOLD_Y = 5.25F;
  /**
   * The last gesture applied to the view. FLING means a fling animation was started, and
   * touchPointAvailable removes it on the next touch.
   */
  private TouchGesture currentGesture = null;
  
  /**
   * The gesture classified for the current multi-touch sequence, or null while still undecided.
   * While it is non-null, single-finger moves do not pan. It is cleared on withdrawal when one
   * point is active.
   */
  private TouchGesture multiTouchGesture;
  
  private final CompositeController navigator;
  
  private boolean rotationEnabled;
  
  private boolean panEnabled;
  
  private boolean zoomEnabled;
  
  private boolean zoomOnFirstTouch;
  
  private boolean combinedGesturesEnabled;
  
  private boolean flingEnabled;
  
  /**
   * A pitch step is applied only if the resulting pitch stays strictly between minPitch and
   * maxPitch, that is between -89 and 0.
   */
  private double maxPitch = 0.0D;
  
  private double minPitch = -89.0D;
  
  /**
   * Holds up to the last 5 single-finger move points and is used to derive the fling velocity. It
   * is cleared on a new touch, on withdrawal and after every multi-touch move.
   */
  private List<TouchPoint> recentTouchPoints;
  
  /**
   * The point locations at the first multi-touch move. Null means the next multi-touch move begins
   * a new gesture and records fresh start values.
   */
  private List<ILcdPoint> startLocations;
  
  private ALspViewXYZWorldTransformation startTransformation;
  
  /**
   * The angle in degrees and the distance between the first two points at gesture start.
   * Classification compares currentDistance and currentAngle against them.
   */
  private double startAngle;
  private double startDistance;
  private double currentDistance;
  private double currentAngle;
  private TLcdXYZPoint startCenter;
  /**
   * The world point under the start centroid. The 2D path keeps it pinned under the current finger
   * midpoint.
   */
  private TLcdXYZPoint worldAnchorPoint;
  /**
   * The world-space rotation centre for 3D rotation, computed once per gesture in
   * getRotationAnchor and reset on withdrawal.
   */
  private ILcdPoint rotationAnchor;
  /**
   * In 3D combined mode, two fingers starting closer than this many pixels pitch the view instead
   * of pan/zoom/rotate.
   */
  private int pitchDistanceThreshold = 100;
  
  /**
   * In 2D, two fingers starting closer than this and staying closer than twice this are classified
   * as a pan.
   */
  private int panDistanceThreshold = 100;
  
  /**
   * Counts multi-touch moves in the current sequence. Classification waits until the count exceeds
   * 1. It resets on withdrawal and on each single-finger move while no multi-touch gesture is set.
   */
  private int multiTouchMoveCount;
  
  public TouchNavigateController()
  {
    this(true, true, true);
  }
  




  public TouchNavigateController(boolean rotation, boolean zoom, boolean pan)
  {
    this(new CompositeController(true), rotation, zoom, pan);
  }
  
  TouchNavigateController(CompositeController navigator)
  {
    this(navigator, true, true, true);
  }
  
  /**
   * New instances start with double-tap zoom and fling on and combined gestures off. The rotation,
   * zoom and pan flags come from the caller.
   */
  private TouchNavigateController(CompositeController navigator, boolean rotation, boolean zoom, boolean pan)
  {
    super(1, 2);
    this.navigator = navigator;
    rotationEnabled = rotation;
    zoomEnabled = zoom;
    panEnabled = pan;
    zoomOnFirstTouch = true;
    combinedGesturesEnabled = false;
    flingEnabled = true;
    setName("Touch Navigate Controller");
    setShortDescription("Touch and drag to navigate the view");
    setIcon(new TLcdImageIcon("images/gui/touchicons/navigate_32.png"));
    
    recentTouchPoints = new ArrayList();
    startLocations = new ArrayList();
    currentGesture = null;
    multiTouchGesture = null;
    startLocations = null;
  }
  
  public boolean isRotationEnabled()
  {
    return rotationEnabled;
  }
  


  public void setRotationEnabled(boolean aRotationEnabled)
  {
    rotationEnabled = aRotationEnabled;
  }
  


  public boolean isPanEnabled()
  {
    return panEnabled;
  }
  


  public void setPanEnabled(boolean aPanEnabled)
  {
    panEnabled = aPanEnabled;
  }
  


  public boolean isZoomEnabled()
  {
    return zoomEnabled;
  }
  


  public void setZoomEnabled(boolean aZoomEnabled)
  {
    zoomEnabled = aZoomEnabled;
  }
  
  public boolean isZoomOnFirstTouch() {
    return zoomOnFirstTouch;
  }
  
  public void setZoomOnFirstTouch(boolean aZoomOnFirstTouch) {
    zoomOnFirstTouch = aZoomOnFirstTouch;
  }
  







  public boolean isFlingEnabled()
  {
    return flingEnabled;
  }
  







  public void setFlingEnabled(boolean aFlingEnabled)
  {
    flingEnabled = aFlingEnabled;
  }
  
  public boolean isCombinedGesturesEnabled() {
    return combinedGesturesEnabled;
  }
  
  public void setCombinedGesturesEnabled(boolean aCombinedGesturesEnabled) {
    combinedGesturesEnabled = aCombinedGesturesEnabled;
  }
  



  public void setPitchDistanceThreshold(int aPitchDistanceThreshold)
  {
    pitchDistanceThreshold = aPitchDistanceThreshold;
  }
  
  public int getPitchDistanceThreshold() {
    return pitchDistanceThreshold;
  }
  
  public void setPanDistanceThreshold(int aPanDistanceThreshold) {
    panDistanceThreshold = aPanDistanceThreshold;
  }
  
  public int getPanDistanceThreshold() {
    return panDistanceThreshold;
  }
  
  @Override
  protected final List<TouchPoint> touchPointAvailable(List<TouchPoint> aActiveTouchPoints, TouchPoint aTouchPoint)
  {
    // Fling samples from an earlier drag must not feed a fling after this new touch.
    recentTouchPoints.clear();
    if (currentGesture == TouchGesture.FLING)
    {
      AnimationManager.getInstance().removeAnimation(getView().getRenderStyle());
    }
    // A repeated tap with a single finger zooms in
    if ((zoomOnFirstTouch) && (aActiveTouchPoints.size() == 1) && (aTouchPoint.getTapCount() > 1))
    {
      // The tap location is scaled by the view scale and used as the zoom centre. 2.0 and 0.2 are
      // passed to createZoomAnimation, which is added to the animation manager for the render
      // style.
      double scaleAtWorldOrigin = ViewScaleUtils.getViewScale(getView());
      ILcd2DEditablePoint zoomFactor = new TLcdXYPoint(aTouchPoint.getLocation().getX() * scaleAtWorldOrigin, aTouchPoint.getLocation().getY() * scaleAtWorldOrigin);
      Animation cappedZoomFactor = navigator.createZoomAnimation(2.0D, zoomFactor, 0.2D, false, getView());
      AnimationManager.getInstance().putAnimation(getView().getRenderStyle(), cappedZoomFactor);
      currentGesture = TouchGesture.ZOOM;
    }
    return super.touchPointAvailable(aActiveTouchPoints, aTouchPoint);
  }
  
  @Override
  protected final List<TouchPoint> touchPointWithdrawn(List<TouchPoint> aActiveTouchPoints, TouchPoint aTouchPoint)
  {
    // Any withdrawal restarts the count, so a remaining multi-touch must move twice again before
    // it is classified.
    multiTouchMoveCount = 0;
    ILcd2DEditablePoint lAnchorPoint = new TLcdXYPoint(aTouchPoint.getLocation().getX(), aTouchPoint.getLocation().getY());
    if (aActiveTouchPoints.size() == 1)
    {
      multiTouchGesture = null;
      startLocations = null;
      rotationAnchor = null;
    }
    if ((flingEnabled) && (currentGesture == TouchGesture.PAN))
    {
      double maximumVelocity = 30.0D;
      // More than 3 samples are required because the loop reads index t-1 down to size-3. With 4
      // samples t runs 3, 2, 1 and reads indices 2, 1 and 0.
      if (recentTouchPoints.size() > 3)
      {
        // Average the last movements to derive the fling velocity
        float lDeltaX = 0.0F;float lDeltaY = 0.0F;
        float collectedSamples = 0.0F;
        for (int t = recentTouchPoints.size() - 1; t >= recentTouchPoints.size() - 3; t--)
        {
          Point current = recentTouchPoints.get(t).getLocation();
          Point previous = recentTouchPoints.get(t - 1).getLocation();
          
          lDeltaX = (float)(lDeltaX + (previous.getX() - current.getX()));
          lDeltaY = (float)(lDeltaY + (previous.getY() - current.getY()));
          collectedSamples += 1.0F;
        }
        // The fourth sample is the step from the previous location to the lift point. Example:
        // four steps of +2 px in x each add -2, the average is -2, times 30 is -60, and after
        // negation 60 is passed as the x velocity.
        lDeltaX = lDeltaX + (float)(((ILcdPoint)getPreviousLocations().get(0)).getX() - lAnchorPoint.getX());
        lDeltaY = lDeltaY + (float)(((ILcdPoint)getPreviousLocations().get(0)).getY() - lAnchorPoint.getY());
        collectedSamples += 1.0F;
        Interaction fling = navigator.createFlingAnimation((float)-(lDeltaX / collectedSamples * maximumVelocity), (float)-(lDeltaY / collectedSamples * maximumVelocity), lAnchorPoint, getView());
        
        AnimationManager.getInstance().putAnimation(getView().getRenderStyle(), fling);
        currentGesture = TouchGesture.FLING;
      }
    }
    
    // Cleared so a later lift without new moves cannot fling again from old samples.
    recentTouchPoints.clear();
    return super.touchPointWithdrawn(aActiveTouchPoints, aTouchPoint);
  }
  
  @Override
  protected final List<TouchPoint> touchPointMoved(List<TouchPoint> aActiveTouchPoints, TouchPoint aTouchPoint)
  {
    // One active point pans only when no multi-touch gesture is set. After lifting one of two
    // fingers, the remaining finger does not pan until the gesture is cleared.
    if (aActiveTouchPoints.size() == 1)
    {
      if (multiTouchGesture == null)
      {
        multiTouchMoveCount = 0;
        recentTouchPoints.add(aTouchPoint);
        // Keeps at most the 5 newest points. The fling computation reads only the last 4.
        if (recentTouchPoints.size() > 5) recentTouchPoints.remove(0);
        

        if (panEnabled) {
          // Cancels a running fling or zoom animation so it does not fight the direct pan.
          AnimationManager.getInstance().removeAnimation(getView().getRenderStyle());
          double scaleAtWorldOrigin = ViewScaleUtils.getViewScale(getView());
          // Pans from the previous to the current location of the first point, both multiplied by
          // the view scale.
          navigator.pan(new TLcdXYPoint(((ILcdPoint)getPreviousLocations().get(0)).getX() * scaleAtWorldOrigin, ((ILcdPoint)getPreviousLocations().get(0)).getY() * scaleAtWorldOrigin), new TLcdXYPoint(((ILcdPoint)getCurrentLocations().get(0)).getX() * scaleAtWorldOrigin, ((ILcdPoint)getCurrentLocations().get(0)).getY() * scaleAtWorldOrigin), getView());
          
          currentGesture = TouchGesture.PAN;
        }
      }
    } else {
      handleMultiTouchMove();
    }
    return aActiveTouchPoints;
  }
  
  /**
   * Uses only the first two current and previous locations. Every call must therefore see at least
   * two points in both lists.
   */
  private void handleMultiTouchMove() {
    List currentLocations = getCurrentLocations();
    List lPreviousLocations = getPreviousLocations();
    multiTouchMoveCount += 1;
    
    double scaleAtWorldOrigin = ViewScaleUtils.getViewScale(getView());
    
    // Remember the state at the start of the multi-touch gesture
    if (startLocations == null)
    {
      // On the first call the current locations become the start. Distance and angle change are
      // then zero, which is why classification waits for the second call.
      startLocations = currentLocations;
      
      startTransformation = getView().getRenderStyle().cloneTransformation();
      startCenter = centroid(startLocations);
      worldAnchorPoint = new TLcdXYZPoint();
      // The centroid is truncated to int pixels before conversion to world coordinates.
      getView().getRenderStyle().screenToWorld(new Point((int)startCenter.getX(), (int)startCenter.getY()), worldAnchorPoint);
      
      startAngle = angleBetween((ILcdPoint)startLocations.get(0), (ILcdPoint)startLocations.get(1));
      startDistance = GeoMath.distance((ILcdPoint)startLocations.get(0), (ILcdPoint)startLocations.get(1));
    }
    
    currentDistance = GeoMath.distance((ILcdPoint)currentLocations.get(0), (ILcdPoint)currentLocations.get(1));
    currentAngle = angleBetween((ILcdPoint)currentLocations.get(0), (ILcdPoint)currentLocations.get(1));
    
    boolean isViewProjections = getView().getRenderStyle() instanceof ViewProjections;
    if (multiTouchMoveCount > 1)
    {
      // In 2D with combined gestures on, the gesture is reclassified on every move, so a pan can
      // turn into a zoom. Otherwise the first non-null classification is kept until cleared.
      if ((isViewProjections) && ((multiTouchGesture == null) || (combinedGesturesEnabled)))
      {
        multiTouchGesture = detectGesture2D();

      }
      else if ((!isViewProjections) && (multiTouchGesture == null))
      {
        multiTouchGesture = detectGesture3D();
      }
    }
    
    if (multiTouchGesture != null)
    {
      // Despite their names, anchorPoint and firstPoint are the current positions of points 0 and
      // 1. lastPoint and currentPoint are their previous positions. All four are multiplied by the
      // view scale.
      ILcd2DEditablePoint anchorPoint = new TLcdXYPoint(((ILcdPoint)currentLocations.get(0)).getX() * scaleAtWorldOrigin, ((ILcdPoint)currentLocations.get(0)).getY() * scaleAtWorldOrigin);
      ILcd2DEditablePoint firstPoint = new TLcdXYPoint(((ILcdPoint)currentLocations.get(1)).getX() * scaleAtWorldOrigin, ((ILcdPoint)currentLocations.get(1)).getY() * scaleAtWorldOrigin);
      ILcd2DEditablePoint lastPoint = new TLcdXYPoint(((ILcdPoint)lPreviousLocations.get(0)).getX() * scaleAtWorldOrigin, ((ILcdPoint)lPreviousLocations.get(0)).getY() * scaleAtWorldOrigin);
      ILcd2DEditablePoint currentPoint = new TLcdXYPoint(((ILcdPoint)lPreviousLocations.get(1)).getX() * scaleAtWorldOrigin, ((ILcdPoint)lPreviousLocations.get(1)).getY() * scaleAtWorldOrigin);
      
      TLcdXYZPoint lRawSecondLastPoint = midpoint(lastPoint, currentPoint);
      TLcdXYZPoint firstCurrentPoint = midpoint(anchorPoint, firstPoint);
      if (isViewProjections)
      {
        ViewProjections viewProjections = (ViewProjections)getView().getRenderStyle();
        ViewProjections lStartTransformationProjected = (ViewProjections)startTransformation;
        
        // Zoom and rotation are applied only for the matching gestures. For PAN both keep the
        // current values, and only the anchor moves, which pans the view.
        boolean ZoomRotate = (multiTouchGesture == TouchGesture.ZOOM) || (multiTouchGesture == TouchGesture.ZOOM_ROTATE);
        boolean Rotate = (multiTouchGesture == TouchGesture.ROTATE) || (multiTouchGesture == TouchGesture.ZOOM_ROTATE);
        
        Point lViewAnchorPoint = new Point((int)firstCurrentPoint.getX(), (int)firstCurrentPoint.getY());
        double lScaleX; double lScaleY; double lRotation; if (ZoomRotate) {
          // Scale is set from the start scale, not stepped per move. Fingers that start 100 px
          // apart and are now 150 px apart give 1.5 times the start scale.
          lScaleX = lStartTransformationProjected.getScaleX() * (currentDistance / startDistance);
          lScaleY = lStartTransformationProjected.getScaleY() * (currentDistance / startDistance);
        } else {
          lScaleX = viewProjections.getScaleX();
          lScaleY = viewProjections.getScaleY();
        }
        if (Rotate) {
          // The angle change is subtracted: a finger angle that goes from 30° to 40° gives the
          // start rotation minus 10°.
          lRotation = lStartTransformationProjected.getRotation() - (currentAngle - startAngle);
        } else {
          lRotation = viewProjections.getRotation();
        }
        
        // Places the world point under the start centroid at the current finger midpoint with the
        // computed scale and rotation.
        viewProjections.setTransformation(worldAnchorPoint, lViewAnchorPoint, lScaleX, lScaleY, lRotation);
      }
      else
      {
        if ((zoomEnabled) && ((multiTouchGesture == TouchGesture.ZOOM) || (multiTouchGesture == TouchGesture.PAN_ZOOM_ROTATE)))
        {
          AnimationManager.getInstance().removeAnimation(getView().getRenderStyle());
          
          // A per-move ratio of current to previous finger distance: 110 px after 100 px zooms by
          // 1.1 about the mean of both midpoints.
          double lRelativeZoomFactor = GeoMath.distance(anchorPoint, firstPoint) / GeoMath.distance(lastPoint, currentPoint);
          




          navigator.zoom(lRelativeZoomFactor, midpoint(firstCurrentPoint, lRawSecondLastPoint), getView());
          currentGesture = TouchGesture.ZOOM;
        }
        
        if ((rotationEnabled) && ((multiTouchGesture == TouchGesture.ROTATE) || (multiTouchGesture == TouchGesture.PAN_ZOOM_ROTATE)))
        {
          AnimationManager.getInstance().removeAnimation(getView().getRenderStyle());
          
          double firstCurrentAngle = angleBetween(anchorPoint, firstPoint);
          // The previous angle minus the current angle, so the rotation follows the fingers one
          // move at a time.
          double lDeltaPoint = angleBetween(lastPoint, currentPoint) - firstCurrentAngle;
          ILcdPoint lRotationAnchorPoint = getRotationAnchor(anchorPoint, firstPoint, getView());
          
          // Rotation is skipped when no world anchor can be found.
          if (lRotationAnchorPoint != null) {
            navigator.rotate(lRotationAnchorPoint, lDeltaPoint, 0.0D, getView());
          }
          
          currentGesture = TouchGesture.ROTATE;
        }
        
        if ((multiTouchGesture == TouchGesture.PITCH) && ((getView().getRenderStyle() instanceof TLspViewXYZWorldTransformation3D)))
        {
          TLspViewXYZWorldTransformation3D transformation3D = (TLspViewXYZWorldTransformation3D)getView().getRenderStyle();
          AnimationManager.getInstance().removeAnimation(transformation3D);
          // A quarter of the vertical midpoint movement: moving 8 px down gives a step of 2. It is
          // skipped if pitch plus step would leave the open range (minPitch, maxPitch).
          double lSecondLastPoint = (firstCurrentPoint.getY() - lRawSecondLastPoint.getY()) * 0.25D;
          if ((transformation3D.getPitch() + lSecondLastPoint < maxPitch) && (transformation3D.getPitch() + lSecondLastPoint > minPitch))
          {
            navigator.rotate(transformation3D.getReferencePoint(), 0.0D, lSecondLastPoint, getView());
            currentGesture = TouchGesture.PITCH;
          }
        }
      }
    }
    
    // Prevents single-finger samples recorded before this multi-touch from driving a later fling.
    recentTouchPoints.clear();
  }
  
  // Gesture detection for views with a 2D projection
  private TouchGesture detectGesture2D() {
    TouchGesture detectedGesture = null;
    double scaleCorrectedCurrentDistance = currentDistance;
    double scaleCorrectedStartDistance = startDistance;
    double scaleCorrectedDistanceChange = Math.abs(scaleCorrectedStartDistance - scaleCorrectedCurrentDistance);
    double scaleCorrectedAngleToUse2 = currentDistance;
    double scaleCorrectedAngleToUse1 = startAngle;
    // The angle change is weighted by finger spread: 10° at 200 px apart gives 20, which passes
    // the limit of 5, while 10° at 40 px apart gives 4 and does not.
    double scaleCorrectedAngleToUse = Math.abs(scaleCorrectedAngleToUse1 - currentAngle) * (scaleCorrectedAngleToUse2 * 0.01D);
    

    // Two fingers close together are treated as a pan
    if ((scaleCorrectedStartDistance < getPanDistanceThreshold()) && (scaleCorrectedAngleToUse2 < getPanDistanceThreshold() * 2) && (panEnabled))
    {

      // A pan blocks both the rotate and zoom checks below.
      detectedGesture = TouchGesture.PAN;
    }
    if ((scaleCorrectedAngleToUse > 5.0F) && (detectedGesture != TouchGesture.PAN) && (rotationEnabled))
    {
      detectedGesture = TouchGesture.ROTATE;
    }
    
    // Zoom takes precedence over a detected rotate. The rotate survives only as ZOOM_ROTATE when
    // combined gestures and rotation are both enabled.
    if ((scaleCorrectedDistanceChange > 10.0F) && (detectedGesture != TouchGesture.PAN) && (zoomEnabled))
    {
      if ((detectedGesture == TouchGesture.ROTATE) && (combinedGesturesEnabled) && (rotationEnabled)) {
        detectedGesture = TouchGesture.ZOOM_ROTATE;
      } else {
        detectedGesture = TouchGesture.ZOOM;
      }
    }
    
    return detectedGesture;
  }
  
  // Gesture detection for 3D views
  private TouchGesture detectGesture3D() {
    if (combinedGesturesEnabled)
    {

      // In combined mode the choice rests only on the start distance, with no movement check, and
      // the result never stays null.
      return startDistance < pitchDistanceThreshold ? TouchGesture.PITCH : TouchGesture.PAN_ZOOM_ROTATE; }
    TouchGesture detectedGesture = null;
    List currentLocations = getCurrentLocations();
    double scaleCorrectedCurrentDistance = currentDistance;
    double scaleCorrectedStartDistance = startDistance;
    
    double scaleCorrectedDistanceChange = Math.abs(scaleCorrectedStartDistance - scaleCorrectedCurrentDistance);
    double scaleCorrectedAngleToUse1 = startAngle;
    double scaleCorrectedAngleToUse2 = currentDistance;
    double scaleCorrectedAngleChange = Math.abs(scaleCorrectedAngleToUse1 - currentAngle) * (scaleCorrectedAngleToUse2 * 0.01D);
    

    // Rotation is checked before zoom, so a move that passes both thresholds is classified as
    // ROTATE.
    if ((scaleCorrectedAngleChange > 5.0F) && (rotationEnabled))
    {
      detectedGesture = TouchGesture.ROTATE; } else if ((scaleCorrectedDistanceChange > 10.0F) && (zoomEnabled))
    {
      detectedGesture = TouchGesture.ZOOM;
    }
    else {
      // Compares the start midpoint of the fingers with their current midpoint to detect a
      // two-finger drag.
      TLcdXYZPoint currentCenterPoint = midpoint((ILcdPoint)startLocations.get(0), (ILcdPoint)startLocations.get(1));
      
      TLcdXYZPoint liveCenterPoint = midpoint((ILcdPoint)currentLocations.get(0), (ILcdPoint)currentLocations.get(1));
      double scaleCorrectedStartToCurrentDeltaX = Math.abs(currentCenterPoint.getX() - liveCenterPoint.getX());
      double scaleCorrectedStartToCurrentDeltaY = Math.abs(currentCenterPoint.getY() - liveCenterPoint.getY());
      
      // Only a mainly vertical movement of both fingers pitches the view
      if (scaleCorrectedStartToCurrentDeltaX > 5.25F)
      {
        detectedGesture = null;
      } else if (scaleCorrectedStartToCurrentDeltaY > 5.25F)
      {

        detectedGesture = TouchGesture.PITCH;
      }
    }
    return detectedGesture;
  }
  
  /**
   * Converts the finger midpoint to a world point once per gesture and caches it in
   * rotationAnchor. Render styles other than ViewProjections and TLspViewXYZWorldTransformation3D
   * raise IllegalStateException.
   */
  private ILcdPoint getRotationAnchor(ILcdPoint aFirstTouchPoint, ILcdPoint aSecondTouchPoint, ILspView aView) {
    if (rotationAnchor == null)
    {
      ILcdPoint anchorPoint = midpoint(aFirstTouchPoint, aSecondTouchPoint);
      if ((aView.getViewXYZWorldTransformation() instanceof ViewProjections))
      {
        ViewProjections projections = (ViewProjections)aView.getViewXYZWorldTransformation();
        


        // When the midpoint, truncated to int, equals the view origin, the stored world origin is
        // used directly instead of converting the point.
        if ((projections.getViewOrigin().x == (int)anchorPoint.getX()) && (projections.getViewOrigin().y == (int)anchorPoint.getY()))
        {
          rotationAnchor = projections.getWorldOrigin();
        }
        else
        {
          TLcdXYZPoint worldPoint = new TLcdXYZPoint();
          projections.viewPoint2WorldSFCT(anchorPoint, worldPoint);
          rotationAnchor = worldPoint;
        }
      }
      else if ((aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D))
      {
        rotationAnchor = aView.getServices().getViewPointConverter().getWorldPoint(anchorPoint, new TLspContext(null, aView));
      }
      else
      {
        throw new IllegalStateException("Unsupported viewXYZWorldTransformation: " + aView.getViewXYZWorldTransformation());
      }
    }
    return rotationAnchor;
  }
  
  /**
   * Averages x, y and z. Screen points are expected to have z of 0, which keeps z at 0.
   */
  private TLcdXYZPoint midpoint(ILcdPoint aFirstTouchPoint, ILcdPoint aSecondTouchPoint) {
    return new TLcdXYZPoint((aFirstTouchPoint.getX() + aSecondTouchPoint.getX()) * 0.5D, (aFirstTouchPoint.getY() + aSecondTouchPoint.getY()) * 0.5D, (aFirstTouchPoint.getZ() + aSecondTouchPoint.getZ()) * 0.5D);
  }
  


  /**
   * The mean of all points. An empty list divides 0.0 by 0 and yields NaN coordinates.
   */
  private TLcdXYZPoint centroid(List<ILcdPoint> aTouchPoints)
  {
    double cX = 0.0D;
    double cY = 0.0D;
    double cZ = 0.0D;
    for (ILcdPoint touchPoint : aTouchPoints)
    {
      cX += touchPoint.getX();
      cY += touchPoint.getY();
      cZ += touchPoint.getZ();
    }
    return new TLcdXYZPoint(cX / aTouchPoints.size(), cY / aTouchPoints.size(), cZ / aTouchPoints.size());
  }
  
  /**
   * The direction from B to A in degrees, in the range -180 to 180. For A=(10,10) and B=(0,0) it
   * returns 45. A NaN result is replaced by 0.
   */
  private static double angleBetween(ILcdPoint pointA, ILcdPoint pointB)
  {
    double dx = pointA.getX() - pointB.getX();
    double rad = Math.atan2(pointA.getY() - pointB.getY(), dx);
    if (Double.valueOf(rad).isNaN()) rad = 0.0D;
    return Math.toDegrees(rad);
  }
  

  /**
   * These overrides only delegate to TouchController. They are final so subclasses cannot change
   * the point counts and locations this controller relies on.
   */
  @Override
  public final int getMaximumNumberOfPoints()
  {
    return super.getMaximumNumberOfPoints();
  }
  

  @Override
  public final int getMinimumNumberOfPoints()
  {
    return super.getMinimumNumberOfPoints();
  }
  

  @Override
  public final List<ILcdPoint> getOriginalLocations()
  {
    return super.getOriginalLocations();
  }
  

  @Override
  public final List<ILcdPoint> getPreviousLocations()
  {
    return super.getPreviousLocations();
  }
  

  @Override
  public final List<ILcdPoint> getCurrentLocations()
  {
    return super.getCurrentLocations();
  }
  

  @Override
  public final List<Long> getTouchPointIDs()
  {
    return super.getTouchPointIDs();
  }
}

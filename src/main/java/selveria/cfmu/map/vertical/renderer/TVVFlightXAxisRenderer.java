package selveria.cfmu.map.vertical.renderer;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.vertical.ILcdVVGridCoordinates;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.vertical.model.FlightMainProfile;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.vertical.model.TrajectoryMainProfile;
import selveria.cfmu.map.view.gxyview.painter.style.FlightEntryExitIconFactory;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Axis renderer for the flight representation on a TVVJPanel.
 *
 * During its paint method it will paint the air route labels, and the labels and icons
 * of the flight plan points through the superclass.
 *
 */
public class TVVFlightXAxisRenderer extends TVVMainProfileModelXAxisRenderer {

  private Color backgroundColor  = new Color(0, 170, 255);
  private Color foreGroundColor  = Color.black;
  private Color outLineColor     = Color.black;
  private Font routeLabelFont    = new Font ("dialog", Font.PLAIN, 11);
  /**
   * Icon factory to display entry and exit icons of the flight points.
   */
  private FlightEntryExitIconFactory iconFactory = new FlightEntryExitIconFactory();
  
  /**
   * Construct a TVVFlightXAxisRenderer.
   *
   * @param aPointLabelBackgroundColor The background color used to paint the label
   * @param aPointLabelRotation The rotation of the point labels
   * @param aPointTypeStyle Depicts how the points should be painted
   * @param aFlightMainProfileModel The model on which to operate
   * @param aStringDrawer String drawer
   */
  public TVVFlightXAxisRenderer(Color aPointLabelBackgroundColor, 
                                int aPointLabelRotation, 
                                PointStyle aPointTypeStyle,
                                MainProfile aFlightMainProfileModel,
                                TVVStringDrawer aStringDrawer){
    // The two setters run after the superclass constructor, so any superclass state they depend on
    // is already initialized.
    super(aPointLabelBackgroundColor, aPointLabelRotation, aStringDrawer);
    setSignificantPointTypeStyle(aPointTypeStyle);
    setMainProfileModel(aFlightMainProfileModel);
  }
  
  /**
   * Sets the profile model containing the positions of the significant points.
   * @param aMainProfileModel The model containing the positions.
   * @see MainProfile
   * @see TrajectoryMainProfile
   * @see FlightMainProfile
   */
  @Override
  public void setMainProfileModel(MainProfile aMainProfileModel) {
    // Null is rejected here so it cannot fail later inside the paint code.
    if(aMainProfileModel == null) {
      throw new NullPointerException("Main profile model is null");
    }
    if(!(aMainProfileModel instanceof FlightMainProfile)) {
      // other main profile models are accepted as well
    }
    super.setMainProfileModel(aMainProfileModel);
  }
  
  /**
   * Paints the air route labels of the flight, then the labels of the significant points.
   */
  @Override
  public void paintOnXAxis(int[] aXLabelPositionArray,
                           int aStartPointIndex,
                           int aLength,
                           Rectangle aBounds,
                           Graphics aGraphics,
                           TLcdVVJPanel aVV){
    
    //Cache the old clipping area, so it can be restored afterwards.
    Shape oldClip = aGraphics.getClip();
    //Clip an area that covers the whole view
    aGraphics.setClip(0, 0, aVV.getWidth(), aVV.getHeight());
    aGraphics.setFont(routeLabelFont);
    FontMetrics fontMetrics = aGraphics.getFontMetrics();
           
    //Find bounds
    ILcdVVGridCoordinates gridCoordinates = aVV.getVVGridCoordinates();
    int startY = gridCoordinates.getTopY();
    int minX = gridCoordinates.getLeftX();
    int maxX = gridCoordinates.getRightX();
    
    MainProfile mainProfileModel = getMainProfile();
    // With one point or none, the count is zero or less and no route labels are drawn.
    int segmentCount = mainProfileModel.getPointCount() - 1;
    
    int labelLeftX = minX;
    int labelRightX = maxX;
    String labelText = null;
    
    IRoute previousRoute = null;
    for(int i = 0; i < segmentCount; i++) {
      IRoute route = null;
      // Any model that is not a FlightMainProfile is cast to TrajectoryMainProfile. Any other
      // MainProfile subtype will throw ClassCastException here.
      if(mainProfileModel instanceof FlightMainProfile) {
        route = ((FlightMainProfile) mainProfileModel).getAirRoute(i);
      }else {
        route = ((TrajectoryMainProfile) mainProfileModel).getAirRoute(i);
      }
      // A new label starts whenever the route changes, including a change from no route to some
      // route. A change from some route to no route also starts one; its text is null, so only a
      // blank box is drawn.
      if(previousRoute == null && route != null ||
         previousRoute != null && !previousRoute.equals(route)) {
        
        // The finished label is flushed only if it overlaps the horizontal grid range. It is then
        // clamped to that range.
        if(i > 0 && minX <= labelRightX &&
           labelLeftX <= maxX) {
          drawLabel(Math.max(minX, labelLeftX), 
                    Math.min(maxX, labelRightX), 
                    startY, 
                    labelText,
                    aGraphics,
                    fontMetrics);
        }
        //Set the label that will be drawn from the point i on.
        previousRoute = route;
        labelText = previousRoute == null? null: previousRoute.getBusinessId();
        labelLeftX = gridCoordinates.getXOfMainProfile(i);
        labelRightX = gridCoordinates.getXOfMainProfile(i + 1);
      }else {
        //Two points with the same route name 
        labelRightX = gridCoordinates.getXOfMainProfile(i + 1);      
      }
      // The last segment never reaches a route change, so the label still open at that point is
      // flushed here.
      if(i + 1 == segmentCount && minX <= labelRightX &&
        labelLeftX <= maxX) {
        //Last route of flight  
        drawLabel(Math.max(minX, labelLeftX),
                  Math.min(maxX, labelRightX), 
                  startY, 
                  labelText,
                  aGraphics,
                  fontMetrics);
      }   
    }
    
    // Also paint labels of the significant points (way-points) 
    super.paintOnXAxis(
        aXLabelPositionArray,
        aStartPointIndex,
        aLength,
        aBounds,
        aGraphics,
        aVV);
   
    // The clip was widened to the whole view so that labels could draw beyond aBounds. It is
    // restored here so later painting is unaffected.
    aGraphics.setClip(oldClip);
  }
  
  /**
   * This method is invoked to draw a point symbol, according to the style defined by this renderer.
   *
   */
  @Override
  protected void drawPoint(Graphics aGraphics,
                           ILcdIcon aIcon,
                           int aX,
                           int aY,
                           int aPointIndex,
                           String aLabel,
                           Color aColor,
                           double aRotRad){
    super.drawPoint(
        aGraphics,
        aIcon,
        aX,
        aY,
        aPointIndex,
        aLabel,
        aColor,
        aRotRad);
    
    // Entry and exit icons exist only for flight profiles. They are drawn centered on the point,
    // over the symbol drawn by the superclass.
    if(getMainProfile() instanceof FlightMainProfile) { 
      //Paint Entry and exit icon 
      FlightTrajectory flight =
          (FlightTrajectory) ((FlightMainProfile) getMainProfile()).getFlight();
      ILcdIcon entryExitIcon = iconFactory.getIcon(aPointIndex, flight, ICON_SIZE);
      int halfIconHeight = entryExitIcon.getIconHeight() / 2;
      int halfIconWidth = entryExitIcon.getIconWidth() / 2;
      // no component is passed for icon painting
      entryExitIcon.paintIcon(null, aGraphics, aX - halfIconWidth, aY - halfIconHeight); 
    }    
  }
  
  private void drawLabel(int aLeftX, 
                         int aRightX, 
                         int aY, 
                         String aLabel,
                         Graphics aGraphics,
                         FontMetrics aFontMetrics) {
    //draw background
    int labelWidth = aRightX - aLeftX;
    aGraphics.setColor(backgroundColor);
    // The box height of 13 px is fixed, and the text baseline below is placed to match it.
    aGraphics.fillRect(aLeftX, aY, labelWidth, 13);
    //Draw outline
    aGraphics.setColor(outLineColor);
    aGraphics.drawRect(aLeftX, aY, labelWidth, 13);
    
    // Even with no text, the background and outline are drawn so that the route segment stays
    // visible.
    if(aLabel == null || aLabel.length() == 0) {
      //nothing in the string
      return;
    }
    int bottomMargin = 2; //The distance between text and the bottom of label.
    int labelTextWidth = aFontMetrics.stringWidth(aLabel);
    // This centers the text. For example, a 100 px box with 40 px of text gives x = left + 50 - 20
    // = left + 30.
    int x = aLeftX + (labelWidth / 2) - (labelTextWidth / 2); 
    int y = aY + 13 - bottomMargin;

    // Text is dropped entirely, not truncated, when it does not fit strictly inside the box.
    if(labelTextWidth < labelWidth) {
      aGraphics.setColor(foreGroundColor);
      aGraphics.drawString(aLabel, x, y);
    }
  } 
}

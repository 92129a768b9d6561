package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.vertical.layered.IVVLabelBoundsCollection;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This is a utility class with which sequences of rectangles can be joined to form new areas.  
 * All rectangles joined will also get the same paint colors. 
 * All text labels added will also be joined in identically a grouped Area , using the TVVStringDrawer to paint them.
 */
class TVVGroupedRectangleBuilderPainter {
  
  private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);
  
  /**
   * All maps are keyed by the same group identifier. Paints and colors are overwritten on each
   * join, so the last call for a group decides its colors.
   */
  private Map<Object, Area> areas = new HashMap<Object, Area>();
  private Map<Object, Set<String>> labels = new HashMap<Object, Set<String>>();
  
  private Map<Object, Paint> outlinePaintsPerID = new HashMap<Object, Paint>();
  private Map<Object, Paint> fillPaintsPerID = new HashMap<Object, Paint>();
  
  private Map<Object, Color> foregroundColorPerID = new HashMap<Object, Color>();
  private Map<Object, Color> backgroundColorPerID = new HashMap<Object, Color>();
  
  private TVVStringDrawer stringDrawer;
  
  /**
   * Construct a new TVVGroupedRectangleBuilderPainter
   * @param aStringDrawer
   */
  public  TVVGroupedRectangleBuilderPainter(TVVStringDrawer aStringDrawer) {
    stringDrawer = aStringDrawer;
  }
  
  /**
   * Join a new rectangle. The colour is also stored and associated with the rectangle.
   * @param aRectangle
   * @param aGroupIdentifier
   * @param aOutlinePaint
   * @param aFillPaint
   */
  public void joinRectangle(Rectangle aRectangle,
                            Object aGroupIdentifier,
                            Paint aOutlinePaint,
                            Paint aFillPaint) {
    Area lookupArea = areas.get(aGroupIdentifier);
    if(lookupArea == null) {
      // Later rectangles in the group are unioned into this Area, so the group is filled and
      // outlined as one shape.
      areas.put(aGroupIdentifier, new Area(aRectangle));
    }else {
      lookupArea.add(new Area(aRectangle));
    }
    outlinePaintsPerID.put(aGroupIdentifier, aOutlinePaint);
    fillPaintsPerID.put(aGroupIdentifier, aFillPaint);
  }
  
  /**
   * Join a label. The foreground and background colour is also stored and associated with the label.
   * @param aGroupIdentifier
   * @param aLabel
   * @param aForegroundColor
   * @param aBackgroundColor
   */
  public void joinLabel(Object aGroupIdentifier,
                        String aLabel,
                        Color aForegroundColor,
                        Color aBackgroundColor) {
    Set<String> labelSet = labels.get(aGroupIdentifier);
    if(labelSet == null) {
      // TreeSet removes duplicate labels and keeps them sorted, which makes the joined text stable
      // from one paint to the next.
      labels.put(aGroupIdentifier, labelSet = new TreeSet<String>());
    }
    labelSet.add(aLabel);
    foregroundColorPerID.put(aGroupIdentifier, aForegroundColor);
    backgroundColorPerID.put(aGroupIdentifier, aBackgroundColor);
  }
  
  /**
   * Do the paint. The calls to paintResult and paintLabel may happen in different order.
   * @param aGraphics2D 
   */
  public void paintResult(Graphics2D aGraphics2D) {
    //The order of the key does not matter. 
    for(Object identifier : areas.keySet()) {
      Area area = areas.get(identifier);
      Paint fillPaint = fillPaintsPerID.get(identifier);
      // A group with a null fill paint is outline only, and one with a null outline paint is fill
      // only.
      if(fillPaint != null) {
        aGraphics2D.setPaint(fillPaint);
        aGraphics2D.fill(area);
      }
      Paint outlinePaint = outlinePaintsPerID.get(identifier);
      if(outlinePaint != null) {
        aGraphics2D.setPaint(outlinePaint);
        aGraphics2D.draw(area);
      }
      
    }
  }
  
  /**
   * Paint the labels
   * @param aGraphics2D
   * @param aViewBounds
   * @param aLabelBoundsCollection
   */
  public void paintLabels(Graphics2D aGraphics2D,
                          Rectangle aViewBounds,
                          IVVLabelBoundsCollection aLabelBoundsCollection) {
    //The order of the key does not matter. 
    for(Object identifier : areas.keySet()) {
      Area area = areas.get(identifier);
      Set<String> labelSet = labels.get(identifier);
      Color foregroundColor = 
          foregroundColorPerID.get(identifier);
      Color backgroundColor = backgroundColorPerID.get(identifier); 
      // This throws NullPointerException if a group has rectangles but no labels. The text is the
      // labels joined with ", " and with the brackets removed.
      stringDrawer.drawString(Arrays.toString(labelSet.toArray()).
                              replace("[", "").
                              replace("]", ""),
                              aGraphics2D,
                              area.getBounds(),
                              aViewBounds,
                              aLabelBoundsCollection,
                              foregroundColor,
                              backgroundColor,
                              0.0f,
                              4,
                              FONT);
    }
  }
  
  /**
   * Clear all groups and start building new. 
   */
  public void reset() {
    // All six maps must be cleared together. Otherwise stale paints would carry over to groups
    // that reuse an identifier.
    areas.clear();
    labels.clear();
    outlinePaintsPerID.clear();
    fillPaintsPerID.clear();
    foregroundColorPerID.clear();
    backgroundColorPerID.clear();
  }
}

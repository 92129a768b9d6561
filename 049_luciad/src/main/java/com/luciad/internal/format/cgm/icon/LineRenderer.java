package com.luciad.internal.format.cgm.icon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.io.IOException;
import java.util.Vector;

/**
 * Defines a renderer for line type elements.
 * Line attributes are given to this object, which draws lines and
 * polylines with the resulting stroke patterns.
 */
class LineRenderer {
  /**
   * Resolves icon element names through resolveSibling; an IOException there leaves that element
   * without an icon.
   */
  private ContourTracer loader;

  /**
   * Every pattern is drawn in turn over the same geometry, so patterns stack on top of each other.
   */
  private Vector patterns = new Vector();
  /**
   * Multiplies phase, element length and offset only; icon scale is passed through unscaled.
   */
  private double scale = 3.0;
  private StrokePattern currentPattern = null;

  public LineRenderer(ContourTracer loader) {
    this.loader = loader;
  }

  public LineRenderer(double scale, ContourTracer loader) {
    this.scale = scale;
    this.loader = loader;
  }

  /**
   * Tool function to execute a drawLine with the currently managed patterns.
   */
  public void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
    drawSegment(g, x1, y1, x2, y2, null);
  }

  /**
   * Draws one segment through every pattern. A non-null lowLevel overrides the color of every
   * pattern.
   */
  public void drawSegment(Graphics g, int x1, int y1, int x2, int y2, Color lowLevel) {
    int dx = x2-x1;
    int dy = y1-y2; // Y axis is down!
    int lh2 = 16;
    int lh = 32;
    double l = Math.sqrt(dx*dx+dy*dy);
    // asin only yields -π/2..π/2, which covers dx>=0; leftward vectors are mirrored below.
    // Example: dx=-3, dy=4 gives l=5, asin(0.8)≈0.927, angle≈2.214.
    double angle = Math.asin(((double)dy)/l);

    Graphics gs;
    /*
     * We create a graphics 32 pixels larger than the segment's bounds, with a fixed
     * translation (to mimic the *straight* drawing).
     * Then we just rotate this and let the drawing proceed.
     */
    if (dx>=0) {
      if (dy>=0) {
        // dy>=0 means the end is above the start on screen, so the box top is y2 and the start
        // point lies dy below it.
        gs = g.create(x1-lh2,y2-lh2,dx+lh,dy+lh);
        gs.translate(lh2,lh2+dy);
      }
      else {
        gs = g.create(x1-lh2,y1-lh2,dx+lh,-dy+lh);
        gs.translate(lh2,lh2);
      }
    }
    else {
      angle = Math.PI-angle;
      if (dy>=0) {
        gs = g.create(x2-lh2,y2-lh2,-dx+lh,dy+lh);
        gs.translate(lh2-dx,lh2+dy);
      }
      else {
        gs = g.create(x2-lh2,y1-lh2,-dx+lh,-dy+lh);
        gs.translate(lh2-dx,lh2);
      }
    }
   ((Graphics2D)gs).rotate(-angle); // The angle is the angle for the vector !
   for(int i=0;i<patterns.size();i++) {
      ((StrokePattern)patterns.get(i)).drawStraight((Graphics2D)gs,l,lowLevel);
    }
    gs.dispose();
  }

  /**
   * Needs npoints>=1, because xpoints[0] is read first. The arrays hold npoints-1 segments plus an
   * optional closing one. The segment graphics are owned here and disposed after drawing.
   */
  public void drawPolyline(Graphics g, int xpoints[], int ypoints[], int npoints, boolean close, Color lowLevel) {
    Graphics2D[] segments = new Graphics2D[npoints+1];
    double[] lengths = new double[npoints+1];
    int x2,y2,xp=xpoints[0],yp=ypoints[0];
    int nseg = 0;
    double totalLen = 0.0;

    Rectangle clip = g.getClipBounds();
    if (clip != null) {
      // Only segments with at least one endpoint inside the clip bounds are prepared. Skipped
      // segments add nothing to totalLen, so the pattern carries on along the next kept segment.
      boolean currIn = clip.contains(xp,yp);
      boolean startIn = currIn;

      for(int i=1;i<npoints;i++) {
        x2 = xpoints[i];
        y2 = ypoints[i];
        boolean nextIn = clip.contains(x2,y2);
        if (currIn || nextIn) {
          prepareSegment(g,xp,yp,x2,y2,segments,lengths,nseg);
          totalLen += lengths[nseg++];
        }
        xp = x2;
        yp = y2;
        currIn = nextIn;
      }
      // The closing segment is added only when the last point differs from the first, so it never
      // has zero length.
      if (close && (xpoints[0] != xp || yp != ypoints[0]) && (startIn || currIn)) {
        prepareSegment(g,xp,yp,xpoints[0],ypoints[0],segments,lengths,nseg);
        totalLen += lengths[nseg++];
      }
    } else {
      /*
       * Unclipped graphics: every segment is prepared.
       */
      for(int i=1;i<npoints;i++) {
        x2 = xpoints[i];
        y2 = ypoints[i];
        prepareSegment(g,xp,yp,x2,y2,segments,lengths,nseg);
        totalLen += lengths[nseg++];
        xp = x2;
        yp = y2;
      }

      if (close && (xpoints[0] != xp || yp != ypoints[0])) {
        prepareSegment(g,xp,yp,xpoints[0],ypoints[0],segments,lengths,nseg);
        totalLen += lengths[nseg++];
      }
    }

    for(int i=0;i<patterns.size();i++) {
      ((StrokePattern)patterns.get(i)).drawAlongPath(segments,lengths,nseg,totalLen,lowLevel);
    }

    // Disposes every graphics created by prepareSegment and drops the references.
    for(int i=0;i<nseg;i++) {
      segments[i].dispose();
      segments[i] = null;
    }
  }

  /**
   * Same geometry as drawSegment, but the rotated graphics and its length are stored at index
   * xseg. The caller must dispose the stored graphics.
   */
  private void prepareSegment(Graphics g, int x1, int y1, int x2, int y2, Graphics2D[] segments, double[] lengths, int xseg) {
    int dx = x2-x1;
    int dy = y1-y2; // Y axis is down!
    int lh2 = 16;
    int lh = 32;
    double l = Math.sqrt(dx*dx+dy*dy);
    double angle = Math.asin(((double)dy)/l);

    Graphics gs;
    /*
     * We create a graphics 32 pixels larger than the segment's bounds, with a fixed
     * translation (to mimic the *straight* drawing).
     * Then we just rotate this and let the drawing proceed.
     */
    if (dx>=0) {
      if (dy>=0) {
        gs = g.create(x1-lh2,y2-lh2,dx+lh,dy+lh);
        gs.translate(lh2,lh2+dy);
      }
      else {
        gs = g.create(x1-lh2,y1-lh2,dx+lh,-dy+lh);
        gs.translate(lh2,lh2);
      }
    }
    else {
      angle = Math.PI-angle;
      if (dy>=0) {
        gs = g.create(x2-lh2,y2-lh2,-dx+lh,dy+lh);
        gs.translate(lh2-dx,lh2+dy);
      }
      else {
        gs = g.create(x2-lh2,y1-lh2,-dx+lh,-dy+lh);
        gs.translate(lh2-dx,lh2);
      }
    }
   ((Graphics2D)gs).rotate(-angle); // The angle is the angle for the vector !
   segments[xseg] = (Graphics2D)gs;
   lengths[xseg] = l;
  }


  /**
   * Called whenever a new attribute is changed.
   * Tells the line renderer to prepare for a new set of elements and attributes.
   */
  public StrokePattern getOrCreatePattern(boolean attribute) {
    // Attribute setters (true) start a new pattern once the current one has elements. Element
    // setters (false) keep extending it. So attributes given before elements shape one pattern,
    // and an attribute given after elements begins the next pattern.
    if (currentPattern != null && attribute && currentPattern.elements.size() > 0) {
      currentPattern = null;
    }
    if (currentPattern == null) {
      currentPattern = new StrokePattern();
      patterns.add(currentPattern);
    }
    return currentPattern;
  }

  public void setLineWidth(double newValue) {
    int fixedLineWidth;
    // Width in tenths, rounded, then bucketed three tenths per pixel. Example: 1.2 gives w=12, so
    // 4 px; 0.45 gives w=5, so 2 px; anything from 2.25 up gives 8 px.
    int w = (int)(newValue * 10.0 + 0.5);
    if (w <= 4) {
      fixedLineWidth = 1;
    }
    else if (w <= 7) {
      fixedLineWidth = 2;
    }
    else if (w <= 10) {
      fixedLineWidth = 3;
    }
    else if (w <= 13) {
      fixedLineWidth = 4;
    }
    else if (w <= 16) {
      fixedLineWidth = 5;
    }
    else if (w <= 19) {
      fixedLineWidth = 6;
    }
    else if (w <= 22) {
      fixedLineWidth = 7;
    }
    else {
      fixedLineWidth = 8;
    }
    getOrCreatePattern(true).width = fixedLineWidth;
  }

  public void setLineColor(java.awt.Color color) {
    getOrCreatePattern(true)._color = color;
  }

  public void setAnchor(int val) {
    getOrCreatePattern(true).anchor = val;
  }

  public void setIteration(int val) {
    getOrCreatePattern(true).iteration = val;
  }

  public void setPhase(double val) {
    getOrCreatePattern(true).phase = (double)val * scale;
  }

  public void addElement(int val) {
    getOrCreatePattern(false).addElement(val);
  }

  public void setElementLength(double val) {
    getOrCreatePattern(false).setElementLength(val * scale);
  }

  public void setOffset(double val) {
    getOrCreatePattern(false).setOffset(val * scale);
  }

  public void setIconName(String nom) {
    getOrCreatePattern(false).setIconName(nom);
  }
  
  public void setIconScale(double scale) {
    getOrCreatePattern(false).setIconScale(scale); 
  }

  /**
   * Defines a stroke pattern for lines.<br>
   * A pattern is defined by :<br>
   *  - a list of elements (dashes, lines or icons)
   *  - a width as an integer, a color, an anchor, an iteration mode and a phase.<br>
   */
  private class StrokePattern {

    // The ELEMENT_DASH is a gap of the element's length.
    // The ELEMENT_LINE is a solid line of the element's length.
    // The ELEMENT_ICON is a cgm icon drawn at the position.

    public static final int ELEMENT_DASH = 0;
    public static final int ELEMENT_LINE = 1;
    public static final int ELEMENT_ICON = 2;

    // ANCHOR_START means we draw the pattern from the startpoint.
    public static final int ANCHOR_START = 0;
    // ANCHOR_CENTER means the first element is centered on the line.
    public static final int ANCHOR_CENTER = 1;
    public static final int ANCHOR_END = 2;

    // ITERATION_ONCE means we draw the pattern once
    public static final int ITERATION_ONCE = 1;
    // ITERATION_REPEAT means we draw the pattern as many time as we need to close the gap to the end of line.
    public static final int ITERATION_REPEAT = 0;

    /**
     * Pixel width from setLineWidth, 1..8.
     */
    protected int width = 1;
    protected Color _color = Color.white;
    protected int anchor = ANCHOR_START;
    protected int iteration = ITERATION_REPEAT;
    protected double phase = 0.0;
    // The pattern elements, in drawing order.
    protected Vector elements = new Vector();
    // Reference to the last element, aka the one being built.
    private PatternElement lastElement = null;

    protected StrokePattern() { }
    /*
     * Draws the pattern along a horizontal line.
     *
     * We assume we have a graphics placed with the current origin at 0,0
     * and we should not exceed len (along X axis).
     */
    protected void drawStraight(Graphics2D g, double len, Color lowLevel) {
      // An empty pattern draws nothing. The caller's stroke is restored at the end.
      if (elements.size() == 0) return;

      double x = 0.0;
      Color color = _color;
      PatternElement first = (PatternElement)elements.get(0);
      Stroke s = g.getStroke();

      if (lowLevel != null) {
        color =  lowLevel;
      }
      g.setStroke(new BasicStroke(width,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));

      // ANCHOR_CENTER centers the first element on the line; any other anchor starts at 0.
      // Example: len 100 and a first width of 20 give x=40, before phase is added.
      switch(anchor)  {
        case ANCHOR_CENTER:
          x = (len-first.getWidth())/2.0;
          break;
      }
      x += phase;

      switch(iteration) {
        case ITERATION_REPEAT:
      // Stops when x reaches len or beyond, or when a full pass over the elements does not advance x.
      while (x<len) {
        double passStart = x;
        for(int i=0;i<elements.size();i++) {
          x = ((PatternElement)elements.get(i)).drawAt(g,len,x,color);
        }
        if (x <= passStart) break;
      }
    break;
  default:
      for(int i=0;i<elements.size();i++) {
        x = ((PatternElement)elements.get(i)).drawAt(g,len,x,color);
      }
    break;
      }
      g.setStroke(s);
    }

    /*
     * Draws the pattern along a path made of several rotated segment graphics.
     *
     * We assume we have a (flattened) polygon and try to draw it all.
     */
    protected void drawAlongPath(Graphics2D[] segments, double[] lengths, int nseq, double len, Color lowLevel) {
      // x is local to the current segment, and dseg is the path distance to that segment's origin.
      // nseq is the number of prepared segments, and len is their total length.
      if (elements.size() == 0) return;

      double x = 0.0;
      int i = 0;
      int xseg = 0;
      Color color = _color;
      PatternElement first = (PatternElement)elements.get(0);
      Graphics2D g;
      double dseg = 0.0; // Distance from the path origin to the origin of the current segment.
      double len2;
      BasicStroke baseStroke = new BasicStroke(width,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);

      if (lowLevel != null) {
        color =  lowLevel;
      }

      switch(anchor)  {
        case ANCHOR_CENTER:
          x = (len-first.getWidth())/2.0;
          break;
      }
      x += phase;
      // Skip the segments lying entirely before the start position.
      while (xseg<nseq && x>=(dseg+lengths[xseg])) {
        dseg += lengths[xseg];
        xseg++;
      }

      // If phase and anchor push the start past the path end, nothing is drawn.
      if (xseg >= nseq) return;
      x -= dseg;
      g = segments[xseg];
      len2 = lengths[xseg++];

      g.setStroke(baseStroke);

        switch(iteration) {
       case ITERATION_REPEAT:
            double passStart = dseg + x;
            while (dseg<len) {
               while (i<elements.size() && x<len2) {
                  PatternElement e = (PatternElement)elements.get(i);
                  x = e.drawAt(g,len2,x,color);
                  i++;
               }

               // An element that overran the segment end is drawn again on the next segment,
               // starting before its origin. Example: len2=50, an element of width 10 starting at
               // 45 returns x=55, and the new x becomes 55-10-50=-5.
               if (x>=len2) {
                  // No segment is left, so drawing stops even if the pattern is unfinished.
                  if (xseg >= nseq) break;
                  dseg+=len2;

                  if (x > len2) {
                    // offset by the length of the previous item
                    i--;
                    x = x - ((PatternElement)elements.get(i)).getWidth() - len2;
                  } else {
                    x = 0;
                  }

                  g = segments[xseg];
                  g.setStroke(baseStroke);
                  len2 = lengths[xseg++];
               }

               if (i >= elements.size()) {
                 // A full pass that does not advance along the path would repeat forever.
                 if (dseg + x <= passStart) break;
                 passStart = dseg + x;
                 i = 0;
               }
            }
            break;
          default:
            while (dseg<len) {
              while (i<elements.size() && x<len2) {
                PatternElement e = (PatternElement)elements.get(i);
                x = e.drawAt(g,len2,x,color);
                i++;
              }

              // In single-pass mode this stops once every element fits in the current segment or
              // no segment remains.
              if (!(x>=len2) || xseg >= nseq) break;
              dseg+=len2;

              if (x > len2) {
                // offset by the length of the previous item
                i--;
                x = x - ((PatternElement)elements.get(i)).getWidth() - len2;
              } else {
                x = 0;
              }

              g = segments[xseg];
              g.setStroke(baseStroke);
              len2 = lengths[xseg++];
            }
            break;
        }
      }


    /**
     * Any value other than ELEMENT_DASH or ELEMENT_LINE creates an icon element. The new element
     * becomes the target of later length, offset and icon setters.
     */
    protected void addElement(int what) {
      PatternElement el = null;
      switch (what) {
        case ELEMENT_DASH:
        case ELEMENT_LINE:
          lastElement = new DashElement(what);
          elements.add(lastElement);
          break;
        default:
          lastElement = new IconElement();
          elements.add(lastElement);
          break;
      }
    }

    /**
     * Ignored until an element has been added.
     */
    protected void setElementLength(double val) {
      if (lastElement != null) {
        lastElement.setWidth(val);
      }
    }

    protected void setOffset(double val) {
      if (lastElement != null) {
        lastElement.offset = val;
      }
    }

    protected void setIconName(String nom) {
      if (lastElement instanceof IconElement) {
        ((IconElement)lastElement).setIconName(nom);
      }
    }
    
    protected void setIconScale(double scale) {
      if (lastElement instanceof IconElement) {
        ((IconElement)lastElement).setIconScale(scale);
      }
    }
    
    private abstract class PatternElement {
      /**
       * Draws the element at x. Returns the position for the next element.
       */
      protected abstract double drawAt(Graphics2D g, double colorPos, double x, Color color);
      /**
       * Drawn at y=offset, so this shifts the element across the line.
       */
      protected double offset = 0.0;
      protected float width = 0.0f;
      protected abstract int getWidth();
      protected abstract void setWidth(double newValue);
    }

    private class DashElement extends PatternElement {
      private float[] dashes = null;
      private int elementType;

      protected DashElement(int type) {
        elementType = type;
        width = 1.0f;
      }

      @Override
      protected double drawAt(Graphics2D g, double colorPos, double x, Color color) {
        g.setColor(color);
        // A gap still advances x. A line is clipped to 0..colorPos, with +0.5 rounding.
        if (width != 0.0f) {
          if (x+width > 0 && elementType == ELEMENT_LINE && x<colorPos) {
            g.drawLine((int)Math.max(x+0.5,0.5),(int)offset,(int)Math.min(x+width+0.5,colorPos),(int)offset);
          }
          return  x+width;
        }
        else {
          // A zero-width element consumes the rest of the segment: it returns colorPos, so the
          // next element starts at the end.
          if (x < 0.0) x = 0.0;
          if (elementType == ELEMENT_LINE) {
            g.drawLine((int)(x+0.5),(int)offset,(int)(colorPos-x+0.5),(int)offset);
          }
          return colorPos;
        }
      }

      @Override
      protected int getWidth() { return (int)width; }

      @Override
      protected void setWidth(double newValue) { width = (float)newValue; }
    }

    private class IconElement extends PatternElement {
      private String iconName = null;
      private CgmIcon icon = null;
      private double iconScale = 1.0;
      private double verticalAlign = 0.5;

      protected IconElement() {
      }

      /**
       * An earlier explicit length is re-applied to the newly resolved icon. The vertical
       * alignment comes from the icon's getLineWidth.
       */
      protected void setIconName(String nom) {
        iconName = nom;
        try {
          icon = loader.resolveSibling(iconName);
          if (width != 0.0f) {
            setWidth(width);
          }
          verticalAlign = icon.getLineWidth();
        }
        catch(IOException iex) {
          icon = null;
        }
      }
          
      protected void setIconScale(double scale) {
        iconScale = scale;
        // An explicit element length takes precedence over the icon scale.
        if (icon != null && width == 0.0f) {
          // Only applied when no explicit element length was set.
          icon.setScale(scale);
        }
      }
      

      @Override
      protected void setWidth(double newValue) {
        width = (float)newValue;
        if (icon != null) {
          // Rounded to whole pixels. Example: 12.4 gives 12.
          icon.setIconWidth((int)(width+0.5));
        }
      }

      @Override
      protected double drawAt(Graphics2D g, double colorPos, double x, Color color) {
        double x2 = x+(icon != null ? icon.getIconWidth() : 0.0);
        // The icon is painted only when it ends inside 0..colorPos. It still advances x either
        // way. The top is placed so that a verticalAlign fraction of the height lies above offset.
        // Example: height 20 and 0.5 give y=offset-10.
        if (icon != null && x2<=colorPos && x2>0) {
          // The stroke is saved and restored so that later elements keep the pattern stroke
          // whatever paintIcon sets.
          Stroke s = g.getStroke();
          icon.paintIcon(null,g,(int)(x+0.5),(int)(offset-icon.getIconHeight()*verticalAlign));
          g.setStroke(s);
        }
        return x2;
      }

      @Override
      protected int getWidth() { return (icon != null ? icon.getIconWidth() : 0);}
    }
  }
}

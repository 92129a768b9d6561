/*
 * Draws lines and polylines with a layered pattern: each LineStyle in strokes is painted in turn
 * over the same geometry. The setters build these layers through getOrCreateStyle. A style-level
 * setter that follows a layer which already has elements opens a new layer, so each group of style
 * settings followed by addSegment calls forms one layer. For drawing, each straight run gets its
 * own Graphics2D, clipped to a padded box around the run and transformed so the run starts at the
 * origin and points along +x. The layers paint in those local coordinates.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

class StyledLine {
  RenderContext context;
  private Vector strokes = new Vector(); // of LineStyle
  /**
   * Scales offsets and segment lengths only; line width and text size pass through unscaled.
   */
  private double lineScale = 1.0;

  private LineStyle currentStyle = null;

  public StyledLine(RenderContext context) {
    this.context = context;
  }

  public StyledLine(double lineScale,
                    RenderContext context) {
    this.lineScale = lineScale;
    this.context = context;
  }

  public void drawLine(Graphics graphics,
                       int x1,
                       int y1,
                       int x2,
                       int y2) {
    drawColoredLine(graphics, x1, y1, x2, y2, null);
  }

  public void drawColoredLine(Graphics graphics,
                              int x1,
                              int y1,
                              int x2,
                              int y2,
                              Color override) {
    Graphics g;
    int deltaX = x2 - x1;
    // Screen y grows downward, so deltaY is positive when the line goes up.
    int deltaY = y1 - y2;
    int padding = 16;
    int paddingd2 = 2 * padding;
    double angle;

    double length = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    // asin gives an angle between -pi/2 and pi/2, and leftward lines are mirrored to pi - angle
    // below. Example: (0,0) to (30,-40) gives deltaY 40, length 50 and an angle of about 0.93
    // radians.
    angle = Math.asin(deltaY / length);

    // Each branch creates a child clipped to the run's bounding box, grown by padding (16) on
    // every side, and translates the child's origin to (x1, y1). Anything painted more than 16
    // pixels outside that box is clipped.
    if (deltaX >= 0) {
      if (deltaY >= 0) {
        // up right
        g = graphics.create(x1 - padding, y2 - padding, deltaX + paddingd2, deltaY + paddingd2);
        g.translate(padding, padding + deltaY);
      } else {
        // down right
        g = graphics.create(x1 - padding, y1 - padding, deltaX + paddingd2, -deltaY + paddingd2);
        g.translate(padding, padding);
      }
    } else {
      angle = Math.PI - angle;
      if (deltaY >= 0) {
        // up left
        g = graphics.create(x2 - padding, y2 - padding, -deltaX + paddingd2, deltaY + paddingd2);
        g.translate(padding - deltaX, padding + deltaY);
      } else {
        // down left
        g = graphics.create(x2 - padding, y1 - padding, -deltaX + paddingd2, -deltaY + paddingd2);
        g.translate(padding - deltaX, padding);
      }
    }
    ((Graphics2D) g).rotate(-angle);

    // After the rotation the run lies on the child's +x axis from 0 to length. Layers paint in
    // list order, so later layers draw over earlier ones.
    for (int i = 0; i < strokes.size(); i++) {
      LineStyle ls = (LineStyle) strokes.get(i);
      ls.paintSegments((Graphics2D) g, length, override);
    }

    g.dispose();
  }

  public void applyStyles(Painter2 painter) {
    for (int i = 0; i < strokes.size(); i++) {
      LineStyle ls = (LineStyle) strokes.get(i);
      ls.applyTo(painter);
    }
  }

  public void drawPolyline(Graphics graphics,
                           int[] xPoints,
                           int[] yPoints,
                           int nPoints,
                           boolean polygon,
                           Color override) {
    // Room for nPoints - 1 runs plus a closing run.
    Graphics2D[] g = new Graphics2D[nPoints + 1];
    double[] length = new double[nPoints + 1];
    int nSegments = 0;
    double totalLength = 0;
    Rectangle clip = graphics.getClipBounds();
    // Element 0 is read before any check, so both arrays must hold at least one point.
    int x1 = xPoints[0];
    int y1 = yPoints[0];
    int startX = x1, startY = y1;

    // With a clip, a run is prepared only if at least one of its endpoints lies inside the clip. A
    // skipped run leaves both the run list and totalLength, so the pattern continues on the next
    // kept run as if the gap were absent.
    if (clip != null) {
      boolean inClip = clip.contains(x1, y1);
      boolean firstInClip = inClip;
      for (int i = 1; i < nPoints; i++) {
        int x2 = xPoints[i];
        int y2 = yPoints[i];
        boolean inClip2 = clip.contains(x2, y2);
        if (inClip || inClip2) {
          prepareSegment(graphics, x1, y1, x2, y2, g, length, nSegments);
          totalLength += length[nSegments++];
        }
        x1 = x2;
        y1 = y2;
        inClip = inClip2;
      }
      // The closing run is added only when the last point differs from the first. With a clip, one
      // of those two points must also lie inside it.
      if (polygon && (startX != x1 || startY != y1) &&
          (firstInClip || inClip)) {
        prepareSegment(graphics, x1, y1, startX, startY, g, length, nSegments);
        totalLength += length[nSegments++];
      }
    } else {
      for (int i = 1; i < nPoints; i++) {
        int x2 = xPoints[i];
        int y2 = yPoints[i];
        prepareSegment(graphics, x1, y1, x2, y2, g, length, nSegments);
        totalLength += length[nSegments++];
        x1 = x2;
        y1 = y2;
      }
      if (polygon && (startX != x1 || startY != y1)) {
        prepareSegment(graphics, x1, y1, startX, startY, g, length, nSegments);
        totalLength += length[nSegments++];
      }
    }

    // All layers reuse the same prepared contexts, each setting its own stroke on them. That is
    // why disposal waits until every layer has painted.
    for (int i = 0; i < strokes.size(); i++) {
      LineStyle ls = (LineStyle) strokes.get(i);
      ls.paintAlongPath(g, length, nSegments, totalLength, override);
    }

    for (int i = 0; i < nSegments; i++) {
      g[i].dispose();
      g[i] = null;
    }
  }

  /**
   * Same set-up as drawColoredLine, except that the run length goes into length[ind] and the
   * rotated context into g[ind].
   */
  private void prepareSegment(Graphics graphics,
                              int x1,
                              int y1,
                              int x2,
                              int y2,
                              Graphics2D[] g,
                              double[] length,
                              int ind) {
    int deltaX = x2 - x1;
    int deltaY = y1 - y2;
    int padding = 16;
    int paddingd2 = 2 * padding;
    double angle;

    length[ind] = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    angle = Math.asin(deltaY / length[ind]);

    if (deltaX >= 0) {
      if (deltaY >= 0) {
        // up right
        g[ind] = (Graphics2D) graphics.create(x1 - padding, y2 - padding, deltaX + paddingd2, deltaY + paddingd2);
        g[ind].translate(padding, padding + deltaY);
      } else {
        // down right
        g[ind] = (Graphics2D) graphics.create(x1 - padding, y1 - padding, deltaX + paddingd2, -deltaY + paddingd2);
        g[ind].translate(padding, padding);
      }
    } else {
      angle = Math.PI - angle;
      if (deltaY >= 0) {
        // up left
        g[ind] = (Graphics2D) graphics.create(x2 - padding, y2 - padding, -deltaX + paddingd2, deltaY + paddingd2);
        g[ind].translate(padding - deltaX, padding + deltaY);
      } else {
        // down left
        g[ind] = (Graphics2D) graphics.create(x2 - padding, y1 - padding, -deltaX + paddingd2, -deltaY + paddingd2);
        g[ind].translate(padding - deltaX, padding);
      }
    }

    g[ind].rotate(-angle);
  }

  public LineStyle getOrCreateStyle(boolean create) {
    // A new layer starts only when create is true and the current layer already has elements. So
    // setLineColor after addSegment opens a second layer, while setLineColor before any addSegment
    // changes the current one.
    if (currentStyle != null && create && currentStyle.segments.size() > 0) {
      currentStyle = null;
    }
    if (currentStyle == null) {
      currentStyle = new LineStyle(this);
      strokes.add(currentStyle);
    }
    return currentStyle;
  }

  // ACTIONS

  public void setLineWidth(double lineWidth) {
    // Rounds to tenths, so 0.9 gives 9 and pen width 3. Each further 0.3 adds a pixel: widths
    // rounding to 0.4 or less get 1, and widths rounding to 2.3 or more get 8.
    int iLineWidth = (int) (lineWidth * 10 + 0.5);
    int penWidth;

    if (iLineWidth <= 4) {
      penWidth = 1;
    } else if (iLineWidth <= 7) {
      penWidth = 2;
    } else if (iLineWidth <= 10) {
      penWidth = 3;
    } else if (iLineWidth <= 13) {
      penWidth = 4;
    } else if (iLineWidth <= 16) {
      penWidth = 5;
    } else if (iLineWidth <= 19) {
      penWidth = 6;
    } else if (iLineWidth <= 22) {
      penWidth = 7;
    } else {
      penWidth = 8;
    }

    // The second getOrCreateStyle(true) returns the same layer, because the first call either kept
    // an empty layer or just made a new empty one.
    getOrCreateStyle(true).penWidth = penWidth;
    getOrCreateStyle(true).lineWidth = lineWidth;
  }

  public void setLineColor(Color c) {
    getOrCreateStyle(true).color = c;
  }

  public void setAlignment(int a) {
    getOrCreateStyle(true).alignment = a;
  }

  public void setRepeat(int r) {
    getOrCreateStyle(true).repeatMode = r;
  }

  public void setOffset(double offset) {
    getOrCreateStyle(true).offset = offset * lineScale;
  }

  public void addSegment(int stype) {
    // Segment-level calls pass false, so they keep adding to the current layer. If no layer exists
    // yet, they create the first one with default settings.
    getOrCreateStyle(false).addSegment(stype);
  }

  public void setSegmentLength(double length) {
    getOrCreateStyle(false).setCurrentLength(length * lineScale);
  }

  public void setSegmentOffset(double offset) {
    getOrCreateStyle(false).setCurrentOffset(offset * lineScale);
  }

  public void setText(String text) {
    getOrCreateStyle(false).setCurrentText(text);
  }

  public void setTextSize(double height) {
    getOrCreateStyle(false).setCurrentTextSize(height);
  }

}

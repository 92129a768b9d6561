/*
 * Describes one layer of a styled line: an ordered pattern of StyleSegment elements, plus pen
 * width, colour, alignment, repeat mode and a start offset. StyledLine fills the pattern through
 * addSegment and the setCurrent methods, which act on the element added last. paintSegments walks
 * the pattern along one straight run. paintAlongPath carries it across a chain of runs, each with
 * its own rotated Graphics2D. applyTo hands the same settings to a Painter2 instead of drawing. In
 * the two paint methods, each element's paintSegment returns the running position, which is passed
 * on to the next element.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Vector;

class LineStyle {
  public static final int SEGMENT_LINE = 0;
  public static final int SEGMENT_DASH = 1;
  public static final int SEGMENT_SYMBOL = 2;


  public static final int ALIGN_START = 0;
  public static final int ALIGN_CENTER = 1;
  public static final int ALIGN_END = 2;

  public static final int REPEAT_ON = 1;
  public static final int REPEAT_OFF = 0;

  protected int penWidth;
  protected double lineWidth;
  protected Color color;
  protected int alignment;
  protected int repeatMode;
  protected double offset;
  protected Vector segments; // of StyleSegment
  /**
   * Target of the setCurrent methods. It stays null until the first addSegment, and until then
   * those calls do nothing.
   */
  private StyleSegment currentSegment;

  final StyledLine owner;

  protected LineStyle(StyledLine owner) {
    this.owner = owner;

    penWidth = 1;
    lineWidth = 1.0;
    color = null;
    alignment = ALIGN_START;
    repeatMode = REPEAT_OFF;
    offset = 0.0;
    segments = new Vector();

    currentSegment = null;
  }

////////////////////////////////////////////////////////////////////////////////////
// Method to paint the segments along one straight line, with the line width set.
////////////////////////////////////////////////////////////////////////////////////

  protected void paintSegments(Graphics2D graphics,
                               double lineLength,
                               Color override) {
    // Trivial rejection
    if (segments.size() == 0) {
      return;
    }

    // A null colour falls back to white, and a non-null override replaces either.
    Color useFill = (this.color == null ? Color.white : this.color);
    double start = 0;
    StyleSegment first = (StyleSegment) segments.get(0);
    // Saved so the caller's stroke can be put back after painting.
    Stroke checkStroke = graphics.getStroke();

    if (override != null) {
      useFill = override;
    }

    Stroke newStroke = new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    graphics.setStroke(newStroke);

    // Only ALIGN_CENTER moves the start: it centres the first element on the line, so length 100
    // and first width 20 start at 40. ALIGN_START and ALIGN_END both start at 0 plus offset.
    if (alignment == ALIGN_CENTER) {
      start = ((lineLength - first.getWidth()) / 2.0);
    }

    double position = start + offset;

    // REPEAT_OFF is the mode that tiles the pattern; every other value paints it once.
    switch (repeatMode) {
      case REPEAT_OFF:
        // repeat the pattern until the end of the line
        while (position < lineLength) {
          for (int i = 0; i < segments.size(); i++) {
            StyleSegment ss = (StyleSegment) segments.get(i);
            position = ss.paintSegment(graphics, lineLength, position, useFill);
          }
        }
        break;

      default: // paint the pattern once
        for (int i = 0; i < segments.size(); i++) {
          StyleSegment ss = (StyleSegment) segments.get(i);
          position = ss.paintSegment(graphics, lineLength, position, useFill);
        }
        break;
    }

    // Restore the previous line setting
    graphics.setStroke(checkStroke);
  }

  /**
   * Passes settings instead of painting. Visibility is repeatMode == REPEAT_OFF. The angle
   * argument is 0, 0.5 or 1 for start, centre and end, and unknown alignments count as start. The
   * height argument is the start shift plus offset.
   */
  public void applyTo(Painter2 p) {
    p.setVisible(repeatMode == REPEAT_OFF);
    switch (alignment) {
      case LineStyle.ALIGN_CENTER:
        p.setAngle(0.5);
        break;
      case LineStyle.ALIGN_END:
        p.setAngle(1);
        break;
      case LineStyle.ALIGN_START:
      default:
        p.setAngle(0);
        break;
    }
    p.setColor(color);
    p.setWidth(lineWidth);

    double start = 0;
    // Needs at least one element; on an empty list, get(0) throws ArrayIndexOutOfBoundsException.
    StyleSegment first = (StyleSegment) segments.get(0);

    if (alignment == ALIGN_CENTER) {
      // Centring here shifts back by half the first element's width, so width 20 gives -10.
      // getWidth() returns an int, so width 5 gives -2 by integer division.
      start = -(first.getWidth() / 2);
    }

    p.setHeight(start + offset);

    for (int i = 0; i < segments.size(); i++) {
      StyleSegment ss = (StyleSegment) segments.get(i);
      ss.applyTo(p);
    }
  }

  /**
   * graphics[k] must already be rotated so that run k lies on its x axis from 0 to lineLength[k].
   * Only the first nSegments entries are read, and totalLength should be their sum. Centring uses
   * totalLength, so the pattern is centred on the whole path, not on one run.
   */
  protected void paintAlongPath(Graphics2D[] graphics,
                                double[] lineLength,
                                int nSegments,
                                double totalLength,
                                Color override) {
    // Trivial rejection
    if (segments.size() == 0) {
      return;
    }

    Color useFill = (this.color == null ? Color.white : this.color);
    double start = 0;
    StyleSegment first = (StyleSegment) segments.get(0);
    Stroke newStroke = new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    if (override != null) {
      useFill = override;
    }

    if (alignment == ALIGN_CENTER) {
      start = ((totalLength - first.getWidth()) / 2.0);
    }

    double position = start + offset;
    int currentSegment = 0;
    double currentLength = 0;

    // Find the correct starting segment
    for (; currentSegment < nSegments; currentSegment++) {
      if (position < (currentLength + lineLength[currentSegment])) {
        position -= currentLength;
        break;
      } else {
        currentLength += lineLength[currentSegment];
      }
    }

    // Uh-oh, beyond the end
    if (currentSegment >= nSegments) {
      return;
    }

    Graphics2D thisSegmentG = graphics[currentSegment];
    // The post-increment leaves currentSegment pointing at the next run to use.
    double thisSegmentLen = lineLength[currentSegment++];

    int nextType = 0; // Index of next stype to paint
    thisSegmentG.setStroke(newStroke);

    switch (repeatMode) {
      case REPEAT_OFF:
        // nextType carries over between runs, so the pattern resumes mid-sequence on the next run.
        while (currentLength < totalLength) {
          for (; nextType < segments.size(); nextType++) {
            if (position >= thisSegmentLen) {
              break; // Stop, we need to complete this on the next segment
            }
            StyleSegment ss = (StyleSegment) segments.get(nextType);
            position = ss.paintSegment(thisSegmentG, thisSegmentLen, position, useFill);
          }

          if (position >= thisSegmentLen) {
            if (currentSegment >= nSegments) {
              return; // Out of usable pieces
            }

            currentLength += thisSegmentLen;

            // Carry the overflow of the last painted piece into the next segment
            if (position > thisSegmentLen) {
              // Steps back to the element that crossed the run's end, so the next run paints it
              // again. It restarts at its returned position minus its width minus this run's
              // length: with run length 30, width 8 and a return of 34, it restarts at -4.
              nextType--;
              position = position - ((StyleSegment) segments.get(nextType)).getWidth() - thisSegmentLen;
            } else {
              // Landing exactly on the end starts the next run at 0 with the following element.
              position = 0;
            }

            // Get a new graphics context and continue
            thisSegmentG = graphics[currentSegment];
            thisSegmentG.setStroke(newStroke);
            thisSegmentLen = lineLength[currentSegment++];
          }

          // Begin at the beginning of the sequence if necessary
          if (nextType >= segments.size()) {
            nextType = 0;
          }
        }
        break;


      default: // paint the pattern once
        while (currentLength < totalLength) {
          for (; nextType < segments.size(); nextType++) {
            if (position >= thisSegmentLen) {
              break; // Stop, we need to complete this on the next segment
            }
            StyleSegment ss = (StyleSegment) segments.get(nextType);
            position = ss.paintSegment(thisSegmentG, thisSegmentLen, position, useFill);
          }

          // Position below the run length means the for loop used up every element, so the single
          // copy is finished.
          if (!(position >= thisSegmentLen) || currentSegment >= nSegments) {
            break; // Pattern done or out of usable pieces
          }

          currentLength += thisSegmentLen;

          // Carry the overflow of the last painted piece into the next segment
          if (position > thisSegmentLen) {
            // Same carry as in the tiling branch.
            nextType--;
            position = position - ((StyleSegment) segments.get(nextType)).getWidth() - thisSegmentLen;
          } else {
            position = 0;
          }

          // Get a new graphics context and continue
          thisSegmentG = graphics[currentSegment];
          thisSegmentG.setStroke(newStroke);
          thisSegmentLen = lineLength[currentSegment++];
        }
        break;

    }
  }

////////////////////////////////////////////////////////////////////////////////////
// Methods to build the actual line description
////////////////////////////////////////////////////////////////////////////////////

  protected void addSegment(int stype) {
    StyleSegment newSegment = null;

    // LINE and DASH both become a SolidSegment that receives the type. SYMBOL and any unknown type
    // become a SymbolSegment. Either way the new element becomes the target of the setCurrent
    // methods.
    switch (stype) {
      case SEGMENT_LINE:
      case SEGMENT_DASH:
        currentSegment = new SolidSegment(this, stype);
        segments.add(currentSegment);
        break;

      case SEGMENT_SYMBOL:
        currentSegment = new SymbolSegment(this);
        segments.add(currentSegment);
        break;
      default:
        currentSegment = new SymbolSegment(this);
        segments.add(currentSegment);
        break;
    }
  }

  protected void setCurrentLength(double l) {
    if (currentSegment != null) {
      currentSegment.setLength(l);
    }
  }

  protected void setCurrentOffset(double off) {
    if (currentSegment != null) {
      currentSegment.offset = off;
    }
  }

  protected void setCurrentText(String text) {
    // Text settings apply only when the current element is a SymbolSegment; otherwise they are
    // ignored.
    if (currentSegment instanceof SymbolSegment) {
      ((SymbolSegment) currentSegment).setText(text);
    }
  }

  protected void setCurrentTextSize(double height) {
    if (currentSegment instanceof SymbolSegment) {
      ((SymbolSegment) currentSegment).setTextSize(height);
    }
  }
}

/*
 * Maps a line style name, matched ignoring case, to a complex stroked line style builder. The halo
 * is always a plain line of the given width and color, and the stroke draws one of five patterns.
 * Any other name, including null, yields null. isSupportedStyle only delegates the check to
 * StyleSupport.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.internal.ogc.sld.styling.line.StyleSupport;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyleBuilder;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;

public final class LineStyles {

  public static boolean isSupportedStyle(String aLineStyle) {
    return StyleSupport.isSupportedStyle(aLineStyle);
  }

  /**
   * A null or unknown name falls through every equalsIgnoreCase test to the final branch, so
   * callers must handle a null result.
   */
  public static ComplexStrokedLineStyleBuilder createLineStyle(String aLineStyle, float aWidth, Color aColor) {
    ComplexStrokedLineStyleBuilder builder = ComplexStrokedLineStyle.newBuilder();
    builder.setHaloStroke(ALspComplexStroke.line()
                                .lineWidth(aWidth)
                                .lineColor(aColor)
                                .build());

    if ("curved".equalsIgnoreCase(aLineStyle)) {
      // Half arcs 20 long and 5 high, each starting at 180 degrees and sweeping 180 degrees.
      builder.setStroke(ALspComplexStroke.arc()
                              .startAngle(180.0)
                              .sweepAngle(180.0)
                              .arcLength(20.0)
                              .arcHeight(5.0)
                              .arcLineWidth(aWidth)
                              .arcColor(aColor)
                              .build());
    } else if ("sawTooth".equalsIgnoreCase(aLineStyle)) {
      // One period holds three segments of length 10, 20 and 10, 40 in total. Their offsets run 0
      // to -5, -5 to 5, and 5 to 0, so each period ends on the baseline and the repeats join into
      // a continuous zigzag.
      double stepSize = 5;
      double periodSize = 20;

      ALspComplexStroke stroke = ALspComplexStroke.sequence(
          ALspComplexStroke.segment()
                .segmentLength(periodSize / 2.0)
                .segmentOffsets(0, -stepSize)
                .segmentLineWidth(aWidth)
                .segmentColor(aColor)
                .build(),
          ALspComplexStroke.segment()
                .segmentLength(periodSize / 1.0)
                .segmentOffsets(-stepSize, stepSize)
                .segmentLineWidth(aWidth)
                .segmentColor(aColor)
                .build(),
          ALspComplexStroke.segment()
                .segmentLength(periodSize / 2.0)
                .segmentOffsets(stepSize, 0)
                .segmentLineWidth(aWidth)
                .segmentColor(aColor)
                .build());
      builder.setStroke(ALspComplexStroke.repeatAlongLine(stroke));
    } else if ("triangleLine".equalsIgnoreCase(aLineStyle)) {
      // The tip size grows with the width: width 2 gives size 6, so the six values form the points
      // (0,-6), (6,6) and (12,-6).
      float size = 4;
      size += aWidth;
      ALspComplexStroke arrows = ALspComplexStroke.polyline(
          0,
          -size,
          size,
          size,
          2 * size,
          -size
      ).polylineColor(aColor).build();

      // With width 3 the gap is 5. Any width of 8 or more gives 0, because Math.max keeps the gap
      // from going negative.
      float strokeSeparator = Math.max(0, 8 - aWidth);
      ALspComplexStroke fixedStroke = ALspComplexStroke.sequence(
          ALspComplexStroke.fixedGap(strokeSeparator),
          ALspComplexStroke.fill(arrows),
          ALspComplexStroke.fixedGap(strokeSeparator)
      );
      builder.setStroke(fixedStroke);
    } else if ("tripleLine".equalsIgnoreCase(aLineStyle)) {
      // Each bar spans from -4 to 4 across the line. A repeat unit is gap 1 plus bar, three times,
      // then a final gap 1. This unit repeats along the line between 8-unit fixed gaps at both
      // ends.
      float lineDistance = 4;
      ALspComplexStroke singleLine = ALspComplexStroke.bar()
                                .barWidth(aWidth)
                                .barExtent(-lineDistance, lineDistance)
                                .barColor(aColor)
                                .build();
      ALspComplexStroke pattern = ALspComplexStroke.repeatAlongLine(ALspComplexStroke.sequence(
          ALspComplexStroke.repeat(3, ALspComplexStroke.sequence(ALspComplexStroke.gap(1), singleLine)),
          ALspComplexStroke.gap(1)
      ));
      double strokeSeparator = 8;
      ALspComplexStroke fixedStroke = ALspComplexStroke.sequence(
          ALspComplexStroke.fixedGap(strokeSeparator),
          pattern,
          ALspComplexStroke.fixedGap(strokeSeparator)
      );
      builder.setStroke(fixedStroke);
    } else if ("TTT".equalsIgnoreCase(aLineStyle)) {
      // The crossbar is 4 plus width wide and as thick as the line. The stem is line-width wide
      // and spans 4 plus width. Overlaying them forms the letter, padded by gaps of 4. Unlike
      // sawTooth and tripleLine, this pattern is not wrapped in repeatAlongLine.
      float letterWidth = 4;
      float letterHeight = 4;
      letterWidth += aWidth;
      ALspComplexStroke normalT = ALspComplexStroke.bar()
                             .barWidth(letterWidth)
                             .barExtent(0, aWidth)
                             .barColor(aColor)
                             .build();
      ALspComplexStroke mirroredT = ALspComplexStroke.bar().barWidth(aWidth)
                               .barExtent(0, letterHeight + aWidth)
                               .barColor(aColor)
                               .build();
      ALspComplexStroke double_t = ALspComplexStroke.overlay(normalT, mirroredT);
      float letterSeparator = 4;
      ALspComplexStroke troubleshoot = ALspComplexStroke.sequence(ALspComplexStroke.gap(letterSeparator), double_t, ALspComplexStroke.gap(letterSeparator));
      builder.setStroke(troubleshoot);
    } else {
      // The builder created above is discarded for names not handled here.
      return null;
    }
    return builder;
  }

}

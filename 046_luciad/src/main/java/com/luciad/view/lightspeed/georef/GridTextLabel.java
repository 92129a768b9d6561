/*
 * Builds one label text for a whole view. It formats the coordinate at the view's center, samples
 * points around it and compares each neighbour's fields with the center's, lowering a shared
 * precision at the first field that differs. The text then holds only the center's fields that the
 * precision allows.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.aM;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;

import java.text.Format;

class GridTextLabel extends com.luciad.internal.view.e.l.e.n<com.luciad.internal.view.f.b.n> {

  GridTextLabel(ILspAWTView aViewRef,
                com.luciad.internal.view.f.a.g<com.luciad.internal.view.f.b.n, com.luciad.internal.view.e.l.e.a.h> aSettings,
                com.luciad.internal.view.f.b.m aReference,
                String aFormat) {
    super(aViewRef, aSettings, (com.luciad.internal.view.f.c.r) aReference, aFormat);
  }

  @Override
  protected String a(ILspView aView, String aCornerName, Format aFormat) {
    int width = aView.getWidth();
    int height = aView.getHeight();

    com.luciad.internal.view.e.c.b renderer = com.luciad.internal.view.e.c.b.a(null, aView);
    com.luciad.shape.shape2D.ILcd2DEditablePoint origin = new TLcdXYPoint();
    // Half the view's width and height gives its center pixel, the point whose coordinate is
    // labelled.
    origin.move2D(width * 0.5, height * 0.5);

    try {
      String coordinate = GridLabelBuilder.formatCoordinate(g(origin, renderer));
      // The center's formatted coordinate is split into fields; index 0 is the coarsest and
      // indexes 2 and 3 hold the paired finer digits.
      String[] origin2 = com.luciad.internal.view.f.b.b.Mo(coordinate);

      boolean found = false;
      boolean valid = true;

      // Precision starts at MYZ's level and is only ever lowered through Math.min, so the finest
      // mismatch seen across all neighbours never wins over a coarser one.
      int precision = com.luciad.internal.view.f.b.a.MYZ.eno();

      // Walks sample points of a width by height area around the center, using 3 as passed.
      com.luciad.internal.view.f.c.D iterator = new com.luciad.internal.view.f.c.D(width, height, 3, origin);
      boolean stop = false;
      while (iterator.hasNext() && !stop) {
        try {
          String coordinate2 = GridLabelBuilder.formatCoordinate(g(iterator.eoc(), renderer));
          String[] neighbour2 = com.luciad.internal.view.f.b.b.Mo(coordinate2);
          // Set only after a neighbour formats without error, so skipped points do not count.
          found = true;

          // Levels are checked in declared order, and the loop breaks at the first one whose
          // fields differ.
          for (int index = 0; index < com.luciad.internal.view.f.b.a.values().length; index++) {
            com.luciad.internal.view.f.b.a currentFormat = com.luciad.internal.view.f.b.a.values()[index];
            if (currentFormat == com.luciad.internal.view.f.b.a.MYS) {
              if (!neighbour2[0].equals(origin2[0])) {
                valid = false;
                // A different first field means the area spans more than one coarsest cell, so no
                // label is produced and the walk ends.
                stop = true;
                break;
              }
            } else if (currentFormat == com.luciad.internal.view.f.b.a.MYT) {
              if (!neighbour2[1].equals(origin2[1])) {
                precision = Math.min(precision, com.luciad.internal.view.f.b.a.MYS.eno());
                break;
              }
            } else {
              // For a level two above MYV, offset is 4 and four digits are compared; at MYV's
              // level or below, the result is still at least 2.
              int offset = Math.max(2, currentFormat.eno() + 2 - com.luciad.internal.view.f.b.a.MYV.eno());
              String x2 = neighbour2[2].substring(0, offset);
              String x1 = origin2[2].substring(0, offset);
              String y2 = neighbour2[3].substring(0, offset);
              String y1 = origin2[3].substring(0, offset);
              if (!x2.equals(x1) || !y2.equals(y1)) {
                com.luciad.internal.view.f.b.a nextFormat = currentFormat.enp();
                if (nextFormat != null) {
                  precision = Math.min(precision, nextFormat.eno());
                }
                break;
              }
            }
          }
        } catch (aM e) {
          // points that cannot be formatted are skipped
        }
      }

      StringBuilder result = new StringBuilder();
      // No neighbour could be formatted, so the text stays empty.
      if (!found) {
        return result.toString();
      }
      if (!valid) {
        return result.toString();
      }

      result.append(origin2[0]);
      // The precision decides how many fields, and how many digits of the finer fields, are
      // appended.
      if (precision < com.luciad.internal.view.f.b.a.MYT.eno()) {
        return result.toString();
      }

      result.append(origin2[1]);
      if (precision == com.luciad.internal.view.f.b.a.MYT.eno()) {
        return result.toString();
      }

      // Uses the same digit rule as offset: at precision equal to MYV's level, two digits each of
      // fields 2 and 3 are appended.
      int digits = Math.max(2, precision + 2 - com.luciad.internal.view.f.b.a.MYV.eno());
      result.append(origin2[2].substring(0, digits));
      result.append(origin2[3].substring(0, digits));
      return result.toString();
    } catch (aM e) {
      return "";
    }
  }
}

/*
 * Draws a terrain profile in a white panel, the distance along the line to the right and the
 * elevation upwards. setProfile turns the points into cumulative geodesic distances on the profile
 * reference's ellipsoid and keeps a copy of the elevations. paintComponent scales both to the area
 * inside a fixed margin. It fills the terrain, draws the line of sight when it is on, and labels
 * the axes. Every setter that changes the profile or the line-of-sight flag repaints the panel.
 */
package com.luciad.tea;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;

import javax.swing.JPanel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.text.Format;

/**
 * The terrain-analysis module's profile view, written from what the Lucy terrain profile add-on
 * calls. It shows the terrain elevations along a line: the distance along the line to the right,
 * the elevation upwards. With the line of sight on, it also draws the straight line between the
 * terrain at both ends and marks the terrain that rises above it.
 */
public class TLcdProfileViewJPanel extends JPanel {

  /**
   * Pixels left free on every side for the axes and labels.
   */
  private static final int MARGIN = 40;

  private ILcdGeoReference profileReference = new TLcdGeodeticReference();
  private Format valueFormat;
  private boolean lineOfSightEnabled = false;

  /**
   * distances and elevations are replaced together and are read by paintComponent index by index,
   * so they must have the same length.
   */
  private double[] distances = new double[0];
  private double[] elevations = new double[0];

  public TLcdProfileViewJPanel() {
    setBackground(Color.white);
    setPreferredSize(new Dimension(400, 200));
  }

  public boolean isLineOfSightEnabled() {
    return lineOfSightEnabled;
  }

  public void setLineOfSightEnabled(boolean aLineOfSightEnabled) {
    lineOfSightEnabled = aLineOfSightEnabled;
    repaint();
  }

  /**
   * Returns the reference in which the profile points are expressed.
   */
  public ILcdGeoReference getProfileReference() {
    return profileReference;
  }

  /**
   * Sets the reference in which the profile points are expressed; its ellipsoid measures the
   * distances along the profile.
   */
  public void setProfileReference(ILcdGeoReference aProfileReference) {
    // Distances are only measured in setProfile, so a new reference applies from the next profile
    // set; the current one and its drawing stay as they are.
    profileReference = aProfileReference;
  }

  public Format getValueFormat() {
    return valueFormat;
  }

  /**
   * Sets the format of the elevation values shown; <code>null</code> shows them in meters.
   */
  public void setValueFormat(Format aValueFormat) {
    // No repaint here, so the new format shows at the next repaint.
    valueFormat = aValueFormat;
  }

  /**
   * Sets the profile: the points along the line, in the profile reference, and the terrain
   * elevation in meters at each (NaN where unknown).
   */
  public void setProfile(ILcdPoint[] aPoints, double[] aElevations) {
    // Without a reference or a geodetic datum, the default ellipsoid measures the distances.
    ILcdEllipsoid ellipsoid = profileReference != null && profileReference.getGeodeticDatum() != null ?
                              profileReference.getGeodeticDatum().getEllipsoid() : TLcdEllipsoid.DEFAULT;
    double[] new_distances = new double[aPoints.length];
    // The first point is at distance 0; each next one adds the geodesic distance from the point
    // before, so the last value is the length of the whole line.
    for (int i = 1; i < aPoints.length; i++) {
      new_distances[i] = new_distances[i - 1] + ellipsoid.geodesicDistance(aPoints[i - 1], aPoints[i]);
    }
    distances = new_distances;
    // The copy keeps the drawn elevations from changing when the caller reuses its array.
    elevations = aElevations.clone();
    repaint();
  }

  /**
   * Removes the profile.
   */
  public void clearProfile() {
    distances = new double[0];
    elevations = new double[0];
    repaint();
  }

  private String formatValue(double aElevation) {
    return valueFormat != null ? valueFormat.format(aElevation) : Math.round(aElevation) + " m";
  }

  @Override
  protected void paintComponent(Graphics aGraphics) {
    super.paintComponent(aGraphics);
    int width = getWidth() - 2 * MARGIN;
    int height = getHeight() - 2 * MARGIN;
    // A profile needs at least two points and room inside the margins to be drawn.
    if (distances.length < 2 || width <= 0 || height <= 0) {
      return;
    }
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    for (double elevation : elevations) {
      if (!Double.isNaN(elevation)) {
        min = Math.min(min, elevation);
        max = Math.max(max, elevation);
      }
    }
    // All elevations unknown: nothing to scale, so nothing is drawn.
    if (min > max) {
      return;
    }
    // Widens a flat profile to 1 m so that the scaling below never divides by zero; for example,
    // all elevations at 50 m are drawn over 50 to 51 m, along the bottom.
    if (max - min < 1) {
      max = min + 1;
    }
    double length = distances[distances.length - 1];
    // Written as a negation so that a NaN length also stops drawing.
    if (!(length > 0)) {
      return;
    }
    int bottom = MARGIN + height;

    // The terrain, filled down to the axis; unknown elevations break it.
    aGraphics.setColor(new Color(160, 120, 80));
    Polygon terrain = null;
    int previous_x = 0;
    for (int i = 0; i < distances.length; i++) {
      // Example: a point at 250 m of a 1000 m line on a 320-pixel wide area lands at 40 + 80 =
      // 120.
      int x = MARGIN + (int) Math.round(distances[i] / length * width);
      // An unknown elevation closes the current polygon at its last known x, so each run of known
      // elevations becomes its own filled shape.
      if (Double.isNaN(elevations[i])) {
        if (terrain != null) {
          terrain.addPoint(previous_x, bottom);
          aGraphics.fillPolygon(terrain);
          terrain = null;
        }
        continue;
      }
      int y = bottom - (int) Math.round((elevations[i] - min) / (max - min) * height);
      // A new run starts with a point on the axis below its first elevation, so the polygon is
      // filled down to the axis.
      if (terrain == null) {
        terrain = new Polygon();
        terrain.addPoint(x, bottom);
      }
      terrain.addPoint(x, y);
      previous_x = x;
    }
    // Closes the last run, which no unknown elevation ended.
    if (terrain != null) {
      terrain.addPoint(previous_x, bottom);
      aGraphics.fillPolygon(terrain);
    }

    // The line of sight between the terrain at both ends; terrain above it is marked.
    double start = elevations[0];
    double end = elevations[elevations.length - 1];
    if (lineOfSightEnabled && !Double.isNaN(start) && !Double.isNaN(end)) {
      for (int i = 0; i < distances.length; i++) {
        // The line of sight is straight in elevation against distance; example: from 100 m to 200
        // m, halfway it is at 150 m.
        double sight = start + (end - start) * distances[i] / length;
        // Terrain above the line gets a red vertical stroke from the line up to the terrain; in
        // the example, terrain at 170 m halfway is marked over 20 m.
        if (!Double.isNaN(elevations[i]) && elevations[i] > sight) {
          int x = MARGIN + (int) Math.round(distances[i] / length * width);
          int y = bottom - (int) Math.round((elevations[i] - min) / (max - min) * height);
          int sight_y = bottom - (int) Math.round((sight - min) / (max - min) * height);
          aGraphics.setColor(Color.red);
          aGraphics.drawLine(x, sight_y, x, y);
        }
      }
      aGraphics.setColor(Color.blue);
      aGraphics.drawLine(MARGIN, bottom - (int) Math.round((start - min) / (max - min) * height),
                         MARGIN + width, bottom - (int) Math.round((end - min) / (max - min) * height));
    }

    // The axes and the extreme elevations.
    aGraphics.setColor(Color.black);
    aGraphics.drawLine(MARGIN, bottom, MARGIN + width, bottom);
    aGraphics.drawLine(MARGIN, MARGIN, MARGIN, bottom);
    FontMetrics metrics = aGraphics.getFontMetrics();
    // The highest elevation is labelled at the top of the axis and the lowest at the bottom, at x
    // 2, inside the left margin; the line length in meters is right-aligned below the axis.
    aGraphics.drawString(formatValue(max), 2, MARGIN + metrics.getAscent() / 2);
    aGraphics.drawString(formatValue(min), 2, bottom + metrics.getAscent() / 2);
    String length_text = Math.round(length) + " m";
    aGraphics.drawString(length_text, MARGIN + width - metrics.stringWidth(length_text), bottom + metrics.getHeight());
  }
}

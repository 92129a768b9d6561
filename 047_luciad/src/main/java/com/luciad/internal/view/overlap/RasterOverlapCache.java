/*
 * Judges label visibility on a per-pixel raster: coverage counts, for each view pixel, how many
 * added placements cover it, while boxes are left to a CloneableLabelContainer delegate.
 * addPlacement and removePlacement raise or lower the counts over the pixels inside the label,
 * which may be rotated. getStatus walks the queried label's pixels to find whether it leaves the
 * view, is cut by the view edge or lands on covered pixels, and then adds the delegate's verdict.
 * setBounds must be called first because it sizes the raster.
 */
package com.luciad.internal.view.overlap;

import com.luciad.internal.view.clip.GeometryTransforms;
import com.luciad.view.labeling.core.CloneableLabelContainer;
import com.luciad.view.labeling.core.LabelBox;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RasterOverlapCache implements LabelContainer {
  private CloneableLabelContainer delegate = new CloneableLabelContainer();
  private Set<LabelPlacement> items = new HashSet<LabelPlacement>();

  /**
   * Indexed [x][y] in pixels from the view's top-left corner, since setBounds uses only the width
   * and height of the bounds.
   */
  private int[][] coverage = null;

  private int coverageWidth = 0;
  private int coverageHeight = 0;

  @Override
  public Object clone() {
    try {
      RasterOverlapCache clone = (RasterOverlapCache) super.clone();
      clone.delegate = delegate.copy();
      clone.items = new HashSet<LabelPlacement>(items);
      clone.coverageWidth = coverageWidth;
      clone.coverageHeight = coverageHeight;
      clone.coverage = new int[coverageWidth][coverageHeight];
      for (int i = 0; i < coverageWidth; i++) {
        System.arraycopy(coverage[i], 0, clone.coverage[i], 0, coverageHeight);
      }
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning not supported for this object : " + this);
    }
  }

  @Override
  public void setBounds(Rectangle bounds) {
    delegate.setBounds(bounds);
    items.clear();
    int width = bounds.width;
    int height = bounds.height;

    if (coverageWidth != width || coverageHeight != height) {
      coverage = new int[width][height];
      coverageWidth = width;
      coverageHeight = height;
    }

    // Counts are zeroed even when the array is reused, so each cycle starts with no covered
    // pixels.
    for (int i = 0; i < coverageWidth; i++) {
      for (int j = 0; j < coverageHeight; j++) {
        coverage[i][j] = 0;
      }
    }
  }

  @Override
  public void addBox(LabelBox box) {
    delegate.addBox(box);
  }

  @Override
  public void removeBox(LabelBox box) {
    delegate.removeBox(box);
  }

  @Override
  public List<LabelBox> getBoxes() {
    return delegate.getBoxes();
  }

  @Override
  public void addPlacement(LabelPlacement label) {
    items.add(label);
    updateCoverage(label.getX(), label.getY(), label.getWidth(), label.getHeight(), label.getSinRotation(), label.getCosRotation(), 1);
  }

  @Override
  public void removePlacement(LabelPlacement label) {
    // Coverage is lowered only for a label that was present, so removing an unknown label leaves
    // the counts unchanged.
    if (items.remove(label)) {
      updateCoverage(label.getX(), label.getY(), label.getWidth(), label.getHeight(), label.getSinRotation(), label.getCosRotation(), -1);
    }
  }

  @Override
  public List<LabelPlacement> getPlacements() {
    return new ArrayList<LabelPlacement>(items);
  }

  @Override
  public VisibilityFlags getStatus(LabelPlacement p) {
    int totalArea = 0;
    int visibleArea = 0;
    boolean overlap = false;
    int x = p.getX();
    int y = p.getY();
    int width = p.getWidth();
    int height = p.getHeight();
    double rotation = p.getRotation();

    if (rotation == 0) {
      totalArea = width * height;

      // Every pixel of the unrotated label counts toward totalArea, and each one inside the raster
      // also counts toward visibleArea; e.g. a 10 by 4 label at x = -5 in a view 100 pixels wide
      // has totalArea 40 and visibleArea 20, so it is flagged as boundary.
      for (int i = x; i < x + width; i++) {
        for (int j = y; j < y + height; j++) {
          boolean covered = isInside(i, j);
          if (covered) {
            visibleArea++;
          }
          if (covered && coverage[i][j] > 0) {
            overlap = true;
          }
        }
      }
    }
    else {
      double s = p.getSinRotation();
      double k = p.getCosRotation();
      Rectangle r = new Rectangle();
      GeometryTransforms.transformRect(x, y, width, height, s, k, r);
      // Scans the axis-aligned bounding box of the turned label and counts only the pixels whose
      // corner falls inside the label.
      for (int i = r.x; i < r.x + r.width; i++) {
        for (int j = r.y; j < r.y + r.height; j++) {
          boolean covered = isInside(i, j);
          boolean isRotated = containsRotatedCell(i, j, x, y, width, height, s, k);
          if (covered && isRotated) {
            if (coverage[i][j] > 0) {
              overlap = true;
            }
          }
          if (isRotated) {
            totalArea++;
            if (covered) {
              visibleArea++;
            }
          }
        }
      }
    }
    VisibilityFlags delegateStatus = delegate.getStatus(p);
    // Of the delegate's result, only getInteractive is used.
    boolean intersection = delegateStatus != null && delegateStatus.getInteractive();
    boolean outside = visibleArea == 0;
    boolean boundary = !outside && visibleArea < totalArea;

    return !overlap && !outside && !boundary && !intersection ? null : new VisibilityFlags(outside, boundary, overlap, intersection);
  }

  /**
   * Steps through every pixel of the rotated label's bounding box and adds add, 1 or -1, to each
   * one that is in the raster and inside the label, so paired add and remove calls cancel out.
   */
  private void updateCoverage(int x, int y, int width, int height, double s, double k, int add) {
    Rectangle r = new Rectangle();
    GeometryTransforms.transformRect(x, y, width, height, s, k, r);
    for (int i = r.x; i < r.x + r.width; i++) {
      for (int j = r.y; j < r.y + r.height; j++) {
        if (isInside(i, j) && containsRotatedCell(i, j, x, y, width, height, s, k)) {
          coverage[i][j] += add;
        }
      }
    }
  }

  private boolean isInside(int x, int y) {
    return x >= 0 && x < coverageWidth && y >= 0 && y < coverageHeight;
  }

  /**
   * Rotates the pixel's offset from the label origin back by the label's angle and tests it
   * against the unrotated width by height rectangle; e.g. with s = 1 and k = 0 an offset of (-2,
   * 3) maps to (3, 2), which is inside a 5 by 4 label.
   */
  private boolean containsRotatedCell(int cellX, int cellY, int gridX, int gridY, int width, int height, double s, double k) {
    //get coordinates with respect to the unrotated rectangle
    double xm = cellX - gridX;
    double ym = cellY - gridY;

    //transform
    double xp = xm * k + ym * s;
    double yp = ym * k - xm * s;

    return xp >= 0 && xp < width && yp >= 0 && yp < height;
  }
}

/*
 * Static helpers that turn point indices of a vertical-view profile into distances along it, by
 * summing the panel model's gaps between consecutive points. They then turn those distances into
 * the panel's left and right offset fractions, so the view shows just the chosen span of points.
 */
package selveria.cfmu.map.vertical.layered;

import com.luciad.view.vertical.TLcdVVJPanel;

public final class TVVUtil {

  private TVVUtil() {
  }

  public static double getDistance(TLcdVVJPanel aVVJPanel, int aStartIndex, int aEndIndex) {
    if (aStartIndex == aEndIndex) {
      return 0;
    }

    double lDistance = 0.0;
    int lIndex = aStartIndex;
    // Adds the model distance of each consecutive pair from aStartIndex up to aEndIndex.
    for (int i=aStartIndex+1; i<=aEndIndex; i++) {
      lDistance += aVVJPanel.getVVModel().getDistance(lIndex, i);
      lIndex++;
    }
    // Half of one neighbouring gap is taken off when exactly one end is the first or last point.
    // With four points 10 apart this gives 5 for (0, 1), 30 for (0, 3) and 10 for (1, 2).
    if (aStartIndex == 0) {
      // start has the whole half distance
      if (aEndIndex != (aVVJPanel.getVVModel().getPointCount() - 1)) {
        // and end not E(nd)
        lDistance -= (aVVJPanel.getVVModel().getDistance(aEndIndex, aEndIndex + 1)) / 2.0;
      }
    } else {
      // start not 0; if end has not the whole half distance
      if (aEndIndex == (aVVJPanel.getVVModel().getPointCount() - 1)) {
        // take only half of startIndex
        lDistance -= (aVVJPanel.getVVModel().getDistance(aStartIndex, aStartIndex - 1)) / 2.0;
      }
    }
    return lDistance;
  }

  public static void zoomTo(TLcdVVJPanel aVVJPanel, final int aStartIndex, final int aEndIndex) {
    int pointCount = aVVJPanel.getVVModel().getPointCount();
    if (aStartIndex > aEndIndex) {
      throw new IllegalArgumentException("Start index is larger than end index [" + aStartIndex + ">" + aEndIndex + "]");
    }
    if (aStartIndex < 0 || aStartIndex >= pointCount) {
      throw new IllegalArgumentException("Invalid start index [index:" + aStartIndex + "]");
    }
    if (aEndIndex < 0 || aEndIndex >= pointCount) {
      throw new IllegalArgumentException("Invalid end index [index:" + aEndIndex + "]");
    }

    double leftDist = getDistance(aVVJPanel, 0, aStartIndex);
    double rightDist =  getDistance(aVVJPanel, 0, aEndIndex);
    double totalDist =  getDistance(aVVJPanel, 0, pointCount - 1);
    // Continuing that example, zoomTo(0, 1) gives a left offset of 0 and a right offset of 1 -
    // 5/30, about 0.83.
    double leftOffset = leftDist / totalDist;
    double rightOffset = rightDist / totalDist;
    aVVJPanel.setLeftOffset(leftOffset);
    aVVJPanel.setRightOffset(1.0 - rightOffset);
  }
}

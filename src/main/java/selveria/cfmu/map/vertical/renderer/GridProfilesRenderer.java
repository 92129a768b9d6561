/*
 * Draws horizontal altitude grid lines, each with a text label, across the vertical view. Labels
 * are formatted once in the constructor. While painting, the pixel positions of the maximum and
 * minimum altitude are taken from the step's y values and stored. The label spacing comes from
 * getModelStepToUse, and each altitude is placed with the linear getY mapping. The stored
 * positions are also used by the public getY(double).
 */
package selveria.cfmu.map.vertical.renderer;

import com.luciad.view.vertical.ILcdVVGridCoordinates;

import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.GridProfilesModel;
import selveria.cfmu.map.view.features.AltitudeFormatter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

public class GridProfilesRenderer implements ProfilesRenderer {

  private static final Font FONT = new Font("dialog", Font.PLAIN, 11);
  private static final Color MAIN_GRID_COLOR = new Color(100, 100, 100);
  private static final Color MAIN_FONT_COLOR = Color.black;

  /**
   * Pixel y of the maximum altitude from the last paint; 0 until then.
   */
  private double aMaxAltY;

  private double fMinAltY;
  /**
   * One label per whole altitude from the model's minimum to its maximum, inclusive; the index is
   * the altitude minus the minimum.
   */
  private String[] altitudeLabels = new String[GridProfilesModel.getMaxAltitude() - GridProfilesModel.getMinAltitude() + 1];

  public GridProfilesRenderer() {
    for (int i = 0; i < altitudeLabels.length; i++) {
      altitudeLabels[i] = AltitudeFormatter.getInstance().format(GridProfilesModel.getMinAltitude() + i);
    }
  }

  @Override
  public void paintProfileStep(final Graphics aGraphics,
                               final VvLayeredJPanel aVVLayeredJPanel,
                               final VvLayer aVVLayer,
                               final boolean aSelected,
                               final int aRenderingMode,
                               final int aSubProfileStepIndex,
                               final int aSegmentIndex,
                               final int aSubProfileIndex,
                               final int[] aXArray,
                               final int[] aYArray) {

    // Only steps of segment 0 draw; steps of other segments draw nothing.
    if (aSegmentIndex == 0){
      final Graphics2D graphics2D = (Graphics2D) aGraphics;
      final Shape oldClip = graphics2D.getClip();

      // The clip is widened to the whole panel so that labels to the left of the grid area stay
      // visible; the old clip is restored at the end.
      graphics2D.setClip(0, 0, aVVLayeredJPanel.getWidth(), aVVLayeredJPanel.getHeight());
      Font oldFont = graphics2D.getFont();
      graphics2D.setFont(FONT);

      final ILcdVVGridCoordinates gridCoordinates = aVVLayeredJPanel.getVVGridCoordinates();
      double topY = gridCoordinates.getTopY();
      double bottomY = gridCoordinates.getBottomY();



      // The y at index 0 is taken as the pixel of the maximum altitude, and the y at index 2 as
      // the pixel of the minimum altitude.
      aMaxAltY = aYArray[0];
      fMinAltY = aYArray[2];

      FontMetrics metrics = graphics2D.getFontMetrics();
      int fontHeight = graphics2D.getFont().getSize();
      final double step = getModelStepToUse(fMinAltY, aMaxAltY, fontHeight);
      double alt = GridProfilesModel.getMinAltitude();
      //draw a grid line with its altitude label at every step
      final int leftXLimit = gridCoordinates.getLeftX() - 15;
      // Walks from the minimum altitude up in step increments and skips lines outside the grid's
      // top and bottom. Because the steps are whole numbers, alt minus the minimum is always a
      // valid label index.
      for (; alt <= GridProfilesModel.getMaxAltitude(); alt += step) {
        int y = getY(fMinAltY, aMaxAltY, (int)alt);
        if (y < topY || y > bottomY) {
          //not in view bounds
          continue;
        }

        graphics2D.setColor(MAIN_GRID_COLOR);
        // The line starts 15 pixels left of the grid and runs to the panel's right edge.
        graphics2D.drawLine(leftXLimit, y, aVVLayeredJPanel.getWidth(), y);

        String heightString = altitudeLabels[(int) (alt - GridProfilesModel.getMinAltitude())];
        int strWidth = metrics.stringWidth(heightString);

        graphics2D.setColor(MAIN_FONT_COLOR);
        // The label is right-aligned 5 pixels before the line starts, with its baseline half the
        // font size below the line so the text sits roughly centred on it.
        graphics2D.drawString(heightString,
                leftXLimit - strWidth - 5,
                y + fontHeight / 2);
      }

      graphics2D.setFont(oldFont);
      graphics2D.setClip(oldClip);
    }
  }

  @Override
  public void profilesPaintPrologue(final Graphics aGraphics,
                                    final VvLayeredJPanel aLayerVVJPanel,
                                    final VvLayer aLayer) {
    // intentionally left blank
  }

  @Override
  public void profilesPaintEpilogue(final Graphics aGraphics,
                                    final VvLayeredJPanel aVVLayeredJPanel,
                                    final VvLayer aLayer) {
    // intentionally left blank
  }

  /**
   * Uses the extents from the last paint. Before any paint both are 0, so every value maps to 0.
   */
  public int getY(double aModelValue){
    return getY(fMinAltY, aMaxAltY, aModelValue);
  }

  private static int getModelStepToUse(double aMinY, double aMaxY, int aFontHeight) {
    // Estimates how many labels fit, allowing the font size plus 20 pixels each. For example, 500
    // pixels with an 11-point font gives 500 / 31 = 16.
    final int maxPixelLabels = (int) ((aMinY - aMaxY) / (aFontHeight + 20));

    final int maxModelLabels = (GridProfilesModel.getMaxAltitude() - GridProfilesModel.getMinAltitude()) / 10;
    int numberLabels = Math.min(maxModelLabels, maxPixelLabels);
    // If not even one label fits, the code falls back to one label per 10 altitude units, which
    // ends up as a step of 10.
    if (numberLabels == 0) {
      numberLabels = maxModelLabels;
    }

    // The step is rounded up to 10, 20, 50 or 100. For example, with a range of 600 and 16 labels,
    // the step is 600 / 16 = 37, which becomes 50.
    int modelStep = (GridProfilesModel.getMaxAltitude() - GridProfilesModel.getMinAltitude()) / numberLabels;

    if (modelStep <= 10) {
      return 10;
    }
    if (modelStep <= 20) {
      return 20;
    }
    if (modelStep <= 50) {
      return 50;
    }
    return 100;
  }

  /**
   * Linear mapping: the minimum altitude lands on aMinY and the maximum on aMaxY. For example,
   * with a range of 0 to 600 and y from 520 to 20, altitude 300 gives 520 - 300 * 500 / 600 = 270.
   */
  private static int getY(double aMinY, double aMaxY, double aModelValue) {
    double maxPixelDistance = aMinY - aMaxY;
    double maxModelDistance = GridProfilesModel.getMaxAltitude() - GridProfilesModel.getMinAltitude();

    double modelDistance = aModelValue - GridProfilesModel.getMinAltitude();
    double pixelDistance = modelDistance * maxPixelDistance / maxModelDistance;

    return (int) (aMinY - pixelDistance);
  }
}

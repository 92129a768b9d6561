package com.luciad.gui.swing;

import com.luciad.util.ColorMap;

/**
* Class that calculates the levels in a <code>ColorMap</code> that
* surround an initial value.
*/
final class LevelSelection
{
  private final int lowerLevel;
  private final int upperLevel;
  private final int nearestLevel;

  /**
   * Creates a {@link LevelSelection} for a given value, according to a given color map.
   * @param value The given value.
   * @param aColorMap The color map.
   */
  public LevelSelection(double value,ColorMap aColorMap)
  {
    // Get the levels that surround the value.
    // The lower level < value <= the upper level.
    int lLower = -1;
    // Starts past the last index so that "no level at or above the value" is kept as
    // getLevelCount().
    int lUpper = aColorMap.getLevelCount();
    for (int i = 0; i < aColorMap.getLevelCount(); i++)
    {
      double lLimit = aColorMap.getLevel(i);
      // Levels are scanned in index order, so the first index at or above the value wins.
      if ((lLimit >= value) && (i < lUpper))
      {
        lUpper = i;
      }
      if ((lLimit < value) && (i > lLower))
      {
        lLower = i;
      }
    }

    // If each band has its own color, we need to make sure the
    // lower and upper levels span only one band.
    if (aColorMap.hasColorForEachLevel())
    {
      // With a color per level the indices are clamped into 0..getLevelCount()-1, so the interval
      // bounds below are not used for them.
      if (lLower < 0)
      {
        lLower = 0;
      }
      if (lUpper >= aColorMap.getLevelCount())
      {
        lUpper = aColorMap.getLevelCount() - 1;
      }
    }

    // The nearest level to the initial value.
    double lDistToLower = lLower < 0 ? value - aColorMap.getLevelInterval().getMin() : value - aColorMap.getLevel(lLower);
    double lDistToUpper = lUpper >= aColorMap.getLevelCount() ? aColorMap.getLevelInterval().getMax() - value : aColorMap.getLevel(lUpper) - value;

    // Ties go to the upper level.
    int lNearest = lDistToLower < lDistToUpper ? lLower : lUpper;

    // If each band has its own color, we need to make sure the
    // lower and upper levels span only one band.
    if (aColorMap.hasColorForEachLevel())
    {
      // The neighbours of the nearest level become the bounds, so lower may still be -1 and upper
      // may equal getLevelCount().
      lLower = lNearest - 1;
      lUpper = lNearest + 1;
    }

    lowerLevel = lLower;
    upperLevel = lUpper;
    nearestLevel = lNearest;
  }

  /**
   * Returns the index in the color map of the largest level value that is smaller than the given value.
   * -1 is returned when the given value is smaller than the smallest value of the color map.
   * @return the lower level computed by the constructor.
   */
  public int getLowerLevel()
  {
    return lowerLevel;
  }

  /**
   * Returns the index in the color map of the smallest level value that is larger than the given value.
   * <code>ColorMap.getLevelCount()</code> is returned when the given value is larger than the largest value of the color map.
   * @return the upper level computed by the constructor.
   */
  public int getUpperLevel()
  {
    return upperLevel;
  }

  /**
   * Returns the index in the color map of the value that is closest to the given value.
   * @return the nearest level computed by the constructor.
   */
  public int getNearestLevel()
  {
    return nearestLevel;
  }
}

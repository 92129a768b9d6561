package com.luciad.view.vertical;

/**
 * This interface provides generic access to the coordinates that allow drawing of the grid.
 */
public interface ILcdVVGridCoordinates {

  /**
   * Returns the horizontal coordinate of the left boundary of the grid.
   *
   * @return the horizontal coordinate of the left boundary of the grid.
   */
  int getLeftX();

  /**
   * Returns the horizontal coordinate of the right boundary of the grid.
   *
   * @return the horizontal coordinate of the right boundary of the grid.
   */
  int getRightX();

  /**
   * Returns the vertical coordinate of the top boundary of the grid.
   *
   * @return the vertical coordinate of the top boundary of the grid.
   */
  int getTopY();

  /**
   * Returns the vertical coordinate of the bottom boundary of the grid.
   *
   * @return the vertical coordinate of the bottom boundary of the grid.
   */
  int getBottomY();

  /**
   * Returns the horizontal coordinate of the profile at index, <code>aIndex</code>, in the main
   * profile list.
   *
   * @param aIndex the index in the main profile list.
   * @return the horizontal coordinate of the profile.
   */
  int getXOfMainProfile(int aIndex);

}

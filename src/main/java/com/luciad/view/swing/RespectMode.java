/*
 * Chooses which maximum dimensions BalloonLayout reports; the others become Integer.MAX_VALUE.
 */
package com.luciad.view.swing;

public enum RespectMode {
  RESPECT_ALL,
  RESPECT_HEIGHT,
  RESPECT_WIDTH
}

package com.luciad.view.swing;

/**
 * Only the constant names are shown; no behaviour of these modes is defined in this file.
 */
public enum RespectMode {

  RESPECT_HEIGHT,

  RESPECT_WIDTH,

  RESPECT_ALL
}

package com.luciad.internal.format.cgm.icon;

import java.io.IOException;

/**
 * Interface used to load icon files in other icon files.
 */
interface CGMIconLoader {
  /**
   * num is a file name resolved next to the current icon, with ".cgm" appended when it is missing.
   */
  TLinCGMIconImpl getCgmImageIcon(String num) throws IOException;
}

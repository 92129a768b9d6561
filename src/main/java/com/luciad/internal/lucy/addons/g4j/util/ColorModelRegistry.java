/*
 * Keeps an ordered list of color models that callers add, remove and read back by position, with
 * duplicates allowed.
 */
package com.luciad.internal.lucy.addons.g4j.util;

import java.util.ArrayList;
import java.util.List;

public class ColorModelRegistry {
  private List colorModels;

  public ColorModelRegistry() {
    colorModels = new ArrayList();
  }

  public void addColorModel( ColorModel2 aColorModel ) {
    colorModels.add( aColorModel );
  }

  public void removeColorModel( ColorModel2 aColorModel ) {
    colorModels.remove( aColorModel );
  }

  public int getColorModelCount() {
    return colorModels.size();
  }

  /**
   * Positions follow insertion order and shift down after a removal.
   */
  public ColorModel2 getColorModel( int i ) {
    return (ColorModel2) colorModels.get( i );
  }

}

/*
 * Base for transparency algorithms; keeps a private flag, initially false.
 */
package com.luciad.internal.view.lightspeed.transparency;

public abstract class AbstractTransparencyAlgorithm implements TransparencyAlgorithm {

  private boolean initialized = false;

}

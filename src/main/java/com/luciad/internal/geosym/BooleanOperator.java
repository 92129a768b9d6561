/*
 * Combines two condition results; a shared registry maps integer codes to fixed operator
 * instances, each also holding a boolean flag set at construction.
 */
package com.luciad.internal.geosym;

import java.util.HashMap;
import java.util.Map;

abstract class BooleanOperator {

  private static final Map<Integer, BooleanOperator> definitions;

  static {
    definitions = new HashMap<Integer, BooleanOperator>();
    definitions.put(0, new PassThroughOperator(true));
    definitions.put(1, new OrOperator(true));
    definitions.put(2, new AndOperator(false));
    definitions.put(3, new AndOperator(true));
    definitions.put(4, new OrOperator(false));
  }

  /**
   * Returns the shared instance, or null for a code outside the registered 0 to 4.
   */
  public static BooleanOperator forCode(int key) {
    return definitions.get(key);
  }

  private boolean flag;

  BooleanOperator(boolean value) {
    flag = value;
  }

  public boolean getFlag() {
    return flag;
  }

  public abstract boolean combine(boolean a, boolean b);
}

/*
 * Combines a condition's result with the result built up from earlier conditions, with the kind of
 * combination chosen by an integer code. Codes 0 to 4 map to shared instances built once in the
 * static block. Each instance carries a usesSameAttribute flag, which is true for codes 0, 1 and 3
 * and false for codes 2 and 4.
 */
package com.luciad.internal.geosym;

import java.util.HashMap;
import java.util.Map;

/**
 * A connector defines the way how two boolean expressions are combined.
 */
abstract class Connector {

  private static final Map<Integer, Connector> instances = new HashMap<Integer, Connector>();

  static {
    instances.put(0, new FirstConnector(true));
    instances.put(1, new OrConnector(true));
    instances.put(2, new AndConnector(false));
    instances.put(3, new AndConnector(true));
    instances.put(4, new OrConnector(false));
  }

  /**
   * Returns null for any code outside 0 to 4, so callers must check the result before combining.
   */
  public static Connector of(int aValue) {
    return instances.get(aValue);
  }

  private boolean usesSameAttribute;

  /**
   * Private, so only the nested subclasses can exist and of always hands out the same instances.
   */
  private Connector(boolean aUsesSameAttribute) {
    usesSameAttribute = aUsesSameAttribute;
  }

  public boolean isUsesSameAttribute() {
    return usesSameAttribute;
  }

  public abstract boolean combine(boolean aFirstExpression, boolean aSecondExpression);

  private static final class FirstConnector extends Connector {

    private FirstConnector(boolean aUsesSameAttribute) {
      super(aUsesSameAttribute);
    }

    /**
     * Ignores the second argument and passes the first through unchanged.
     */
    @Override
    public boolean combine(boolean aFirstExpression, boolean aSecondExpression) {
      return aFirstExpression;
    }
  }

  private static final class OrConnector extends Connector {

    private OrConnector(boolean aUsesSameAttribute) {
      super(aUsesSameAttribute);
    }

    @Override
    public boolean combine(boolean aFirstExpression, boolean aSecondExpression) {
      return aFirstExpression || aSecondExpression;
    }
  }

  private static final class AndConnector extends Connector {

    private AndConnector(boolean aUsesSameAttribute) {
      super(aUsesSameAttribute);
    }

    @Override
    public boolean combine(boolean aFirstExpression, boolean aSecondExpression) {
      return aFirstExpression && aSecondExpression;
    }
  }
}

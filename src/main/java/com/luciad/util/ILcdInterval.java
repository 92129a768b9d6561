package com.luciad.util;

import java.io.Serializable;

/**
 * <p>Represents an interval. This is similar to an ILcdBounds object, though in a 1-dimensional space.</p>
 *
 * <p>Implementations must be immutable. Thus, once an instance of an interval has been created, it must be impossible
 * to modify the interval. Transforming an interval is always done by returning a new instance of ILcdInterval.</p>
 *
 */
public interface ILcdInterval extends Serializable {

  /**
   * The lower bound of the interval.
   *
   * @return the lower bound of the interval.
   */
  public double getMin();

  /**
   * The upper bound of the interval.
   *
   * @return the upper bound of the interval.
   */
  public double getMax();

  /**
   * The display name is a optional text that identifies the interval for the user.
   * It should be very short.
   * <p/>
   * When no display name is available, a user
   * should use the interval objects' toString() method.
   *
   * @return The text identifying this interval or <code>null</code> if no identification is available.
   */
  public String getDisplayName();
}

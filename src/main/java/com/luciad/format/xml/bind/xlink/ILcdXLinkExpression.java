package com.luciad.format.xml.bind.xlink;

/**
 * Interface for an expression that resolves an xlink. Instances
 * of this class are produced by an {@link ILcdXLinkExpressionFactory}.
 *
 * @see ILcdXLinkExpressionFactory
 */
public interface ILcdXLinkExpression {

  /**
   * All available values for the actuate attribute of an xlink.
   */
  public static enum Actuate {
    /**
     * Actuate an xlink just after decoding the document.
     */
    AfterDecoding,
    /**
     * Actuate an xlink just when the data is requested.
     */
    OnRequest,
    /**
     * Actuate an xlink manually.
     */
    Manual
  }

  /**
   * Resolves the link using the given parameter as its context.
   *
   * @param aParent the context in which the link is resolved.
   * @return The resolved value.
   */
  Object resolve(Object aParent);

  /**
   * Returns the actuate type of this expression.
   *
   * @return the actuate type of this expression.
   */
  Actuate getActuate();
}

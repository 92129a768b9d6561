/*
 * Declares one query: an int priority for an object in a context.
 */
package com.luciad.view.gxy;

/**
 * Gives the painting priority of the label of an object.
 */
public interface ILcdGXYLabelPriorityProvider {

  int getPriority(Object aObject, ILcdGXYContext aGXYContext);
}

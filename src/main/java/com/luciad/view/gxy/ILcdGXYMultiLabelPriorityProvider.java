/*
 * Declares one query: an int priority per object, label index and sub-label index in a context.
 */
package com.luciad.view.gxy;

/**
 * Gives the painting priority of one sub-label of one label of an object.
 */
public interface ILcdGXYMultiLabelPriorityProvider {

  int getPriority(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext);
}

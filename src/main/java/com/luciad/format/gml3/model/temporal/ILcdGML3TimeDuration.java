package com.luciad.format.gml3.model.temporal;

/**
 * A GML 3 time duration (gml:TimeDurationType): a length of time, such as the resolution of a
 * time period.
 */
public interface ILcdGML3TimeDuration {
}

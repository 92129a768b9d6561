package com.luciad.internal.format.aixm51;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * Marks the descriptor of a model decoded from an AIXM 5.x snapshot document: its features hold
 * only snapshot time slices, the state at one moment.
 */
public class TLinAIXM5xSnapshotModelAnnotation implements ILcdAnnotation {
}

package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * Annotation for the aixm snapshot model descriptor.
 */
public class AIXM51SnapshotAnnotation implements ILcdAnnotation {
}

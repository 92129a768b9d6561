/*
 * Declares the steps a paintable's attribute writer provides: collecting objects for a style
 * target provider, preparing and filling a mesh for each base entry key, and applying styles
 * through a batch manager with a visibility flag.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;

/**
 * Writes attributes for the objects it collects.
 */
abstract class AttributeWriter {

  public abstract void collectObjects(Collection<Object> source, ALspStyleTargetProvider styleTargetProvider);

  public abstract void prepare(Object baseEntryKey);

  public abstract void fillAttributes(Object baseEntryKey, AbstractMesh target);

  public abstract void applyStyles(ALspStyleTargetProvider styleTargetProvider, BatchManager batchManager, boolean isVisible);
}

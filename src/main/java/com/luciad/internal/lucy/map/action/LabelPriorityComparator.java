/*
 * Supplies label priorities by asking the label painter that the context's GXY layer uses for the
 * object, and falls back to 0 when that painter provides no priorities.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;

/**
 * Provides label priorities by delegating to the label painter of the object's layer, if that painter
 * implements ILcdGXYMultiLabelPriorityProvider or ILcdGXYLabelPriorityProvider.
 */
class LabelPriorityComparator implements ILcdGXYLabelPriorityProvider, ILcdGXYMultiLabelPriorityProvider {

  /**
   * Used when the label painter implements neither priority interface.
   */
  private static final int DEFAULT_PRIORITY = 0;

  public int getPriority(Object aObject, ILcdGXYContext aGXYContext) {
    ILcdGXYLabelPainter label_painter = aGXYContext.getGXYLayer().getGXYLabelPainter( aObject );
    if ( label_painter instanceof ILcdGXYLabelPriorityProvider ) {
      ILcdGXYLabelPriorityProvider priority_provider = (ILcdGXYLabelPriorityProvider) label_painter;
      return priority_provider.getPriority( aObject, aGXYContext );
    }
    return DEFAULT_PRIORITY;
  }

  public int getPriority( Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext ) {
    ILcdGXYLabelPainter label_painter = aGXYContext.getGXYLayer().getGXYLabelPainter( aObject );
    // A per-label priority is preferred when the painter supports one.
    if ( label_painter instanceof ILcdGXYMultiLabelPriorityProvider ) {
      ILcdGXYMultiLabelPriorityProvider priority_provider = (ILcdGXYMultiLabelPriorityProvider) label_painter;
      return priority_provider.getPriority( aObject, aLabelIndex, aSubLabelIndex, aGXYContext );
    }
    else if ( label_painter instanceof ILcdGXYLabelPriorityProvider ) {
      ILcdGXYLabelPriorityProvider priority_provider = (ILcdGXYLabelPriorityProvider) label_painter;
      return priority_provider.getPriority( aObject, aGXYContext );
    }
    return DEFAULT_PRIORITY;
  }
}

package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Component;

/**
 * Listener for painting of labels.
 *
 */
public interface ViewLabelListener {

  /**
   * Called just before a label is painted.
   * @param labelTemplate   label template of the label to be painted
   * @param modelElement    model element of the label to be painted
   * @param w               view-space width
   * @param h               view-space height
   * @param context         labeling context of the label
   * @param component       rendering component on which the label will be painted
   */
  void onLabelPaint(LabelTemplate labelTemplate, Object modelElement, int w, int h, ILcdGXYContext context, Component component);

  /**
   * Called when a labeled model element has been added to the map, with the specified label template.
   * @param labelTemplate   label template of the model element
   */
  void onLabelAdded(LabelTemplate labelTemplate);

  /**
   * Called when a labeled model element has been removed from the map, with the specified label template.
   * @param labelTemplate   label template of the model element
   */
  void onLabelRemoved(LabelTemplate labelTemplate);
}

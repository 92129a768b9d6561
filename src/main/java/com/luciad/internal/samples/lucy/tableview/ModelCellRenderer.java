/*
 * Table renderer that draws a cell value as text using the table view's composite string
 * formatting for the model's reference.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;

/**
 * Shows a value as text, formatted as the table view formats its cells (measures, dates, points in the
 * model's reference, numbers).
 */
public class ModelCellRenderer extends DefaultTableRenderer {

  public ModelCellRenderer(ILcyLucyEnv aLucyEnv, ILcdModel aModel) {
    // The formatting is built once for the model's reference, so points are shown in that
    // reference; a renderer is made per model.
    super(TableCellFormats.createCompositeStringValue(aLucyEnv, aModel.getModelReference()));
  }
}

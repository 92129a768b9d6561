package com.luciad.view.lightspeed.painter.label.location;

import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;

/**
 * <p>
 * Interface for the painters that paint path labels.
 * </p>
 *
 */
public interface ILspPathLocationLabelPainter extends ILspLabelPainter {
}

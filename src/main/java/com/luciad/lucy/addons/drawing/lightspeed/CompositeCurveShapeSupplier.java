package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.lightspeed.EditableShapeSupplier;

/**
 * Lightspeed shape supplier of the composite curves of the drawing format: its editor combines the
 * editors of the curve suppliers that are added to it (see {@link EditableShapeSupplier}).
 */
class CompositeCurveShapeSupplier extends EditableShapeSupplier {
}

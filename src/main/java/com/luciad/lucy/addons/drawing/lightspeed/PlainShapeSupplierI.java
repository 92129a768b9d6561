package com.luciad.lucy.addons.drawing.lightspeed;

/**
 * Shape supplier that keeps the default behavior of {@link ALcyLspShapeSupplier}.
 *
 */
class PlainShapeSupplierI extends ALcyLspShapeSupplier {

}

package com.luciad.lucy.addons.drawing.lightspeed;

/**
 * An ALcyLspShapeSupplier with the default behaviour of its super class.
 */
class BasicShapeSupplier extends ALcyLspShapeSupplier {
}

package com.luciad.internal.format.collada.elements.effects;

/**
 * Shading technique that only uses the common fields.
 */
public class PlainShading extends RenderingTechnique {

}

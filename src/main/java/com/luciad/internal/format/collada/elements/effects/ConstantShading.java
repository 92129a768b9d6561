package com.luciad.internal.format.collada.elements.effects;

/**
 * Constant shader.
 */
public class ConstantShading extends RenderingTechnique {

}

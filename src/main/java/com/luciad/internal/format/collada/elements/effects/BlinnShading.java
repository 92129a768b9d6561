package com.luciad.internal.format.collada.elements.effects;

/**
 * Blinn shader, sharing fields with the phong shader.
 */
public class BlinnShading extends RenderingTechnique {

}

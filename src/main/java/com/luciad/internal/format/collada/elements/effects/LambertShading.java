package com.luciad.internal.format.collada.elements.effects;

/**
 * Lambert shader, sharing fields with the phong shader.
 */
public class LambertShading extends RenderingTechnique {

}

package com.luciad.view.lightspeed.services.effects;

/**
 * A light with a fixed direction in the world, such as sunlight: its direction is set with
 * {@link #setDirectionVector}. A new light is white and shines along +Z.
 */
public class TLspDirectionalLight extends ALspDirectionalLight {
}

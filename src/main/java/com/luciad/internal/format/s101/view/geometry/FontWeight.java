package com.luciad.internal.format.s101.view.geometry;

/**
 * Font weight; HaloStyle defaults to Medium.
 */
public enum FontWeight {
  Light,
  Medium,
  Bold
}

/*
 * Declares three constants only; declaration order fixes their ordinals.
 */
package com.luciad.ais.model.util;

/**
 * What an altitude is measured from: above mean sea level (ALT), above the ground (HEI), or a flight
 * level (STD, standard pressure).
 */
public enum TLcdAltitudeReference {
  ALT, HEI, STD
}

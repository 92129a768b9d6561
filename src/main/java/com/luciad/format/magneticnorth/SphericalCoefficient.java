package com.luciad.format.magneticnorth;

/**
 * Internal class to hold all the information for a coefficient
 */
class SphericalCoefficient {
  /**
   * One (n, m) entry of an epoch. Values not present in the file stay 0.
   */
  int order;      /* m */
  int degree;   /* n */
  float gValue;    /* Gauss coeffs for degree (n) and order (m) */
  float hValue;
  float gNextValue;    /* secular variation of the Gauss coeffs */
  float hNextValue;
}

package com.luciad.tea.hypsometry;

/**
 * Strategy that derives terrain normals from a matrix of neighbouring elevation samples. The Lucy
 * hypsometry settings choose, store and show one of the providers by its type; no member of it is
 * called.
 */
public interface ILcdHypsometricNormalProvider {
}

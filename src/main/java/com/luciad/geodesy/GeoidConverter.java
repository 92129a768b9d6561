/*
 * Contract for writing a supported geoid grid view out into a target directory.
 */
package com.luciad.geodesy;

import java.io.IOException;

interface GeoidConverter {

  boolean supports(GeoidGridMatrixView gridMatrixView, String recommendedName);

  void convert(GeoidGridMatrixView gridMatrixView, String targetDir) throws IOException, InterruptedException;
}

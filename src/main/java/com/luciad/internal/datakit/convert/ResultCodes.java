/*
 * Bare integer status values 0 to 3, shared as interface constants.
 */
package com.luciad.internal.datakit.convert;

interface ResultCodes {

  int STATUS_0 = 0;
  int STATUS_1 = 1;
  int STATUS_2 = 2;
  int STATUS_3 = 3;

}

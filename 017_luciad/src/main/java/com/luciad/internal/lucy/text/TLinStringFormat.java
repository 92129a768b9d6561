/*
 * Exposes TextFormats under this package and name, adding nothing.
 */
package com.luciad.internal.lucy.text;

import com.luciad.internal.samples.lucy.e.TextFormats;

public class TLinStringFormat extends TextFormats {
}

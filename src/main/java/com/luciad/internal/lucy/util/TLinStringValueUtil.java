/*
 * Offers one static factory that forwards to TableCellFormats to build a composite StringValue for
 * a Lucy back-end and model reference.
 */
package com.luciad.internal.lucy.util;

import com.luciad.internal.samples.lucy.tableview.TableCellFormats;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;

import org.jdesktop.swingx.renderer.StringValue;

/**
 * Internal utility class that creates composite string values.
 */
public class TLinStringValueUtil {

  /**
   * The private constructor prevents instantiation.
   */
  private TLinStringValueUtil() {
  }

  public static StringValue createCompositeStringValue( ILcyLucyEnv aLucyEnv, ILcdModelReference aModelReference ) {
      return TableCellFormats.createCompositeStringValue( aLucyEnv, aModelReference );
  }
}

/*
 * Holds a single static TableResolver; getFieldCount forwards to it, so setResolver must be called
 * before getFieldCount is used.
 */
package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.VPFTable;

public class TableResolverRegistry {
  private static TableResolver resolver;

  public static void setResolver(TableResolver aResolver) {
    resolver = aResolver;
  }

  public static TableResolver getResolver() {
    return resolver;
  }

  public static int getFieldCount(VPFTable table) {
    return resolver.getFieldCount(table);
  }
}

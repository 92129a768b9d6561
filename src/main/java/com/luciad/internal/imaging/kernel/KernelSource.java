/*
 * Lists the header resources that are parsed into the symbol table before kernel code. Each
 * carries its class-path location, its bare file name, which is used as the parse source name, and
 * type names that are registered first so the parser accepts them as types.
 */
package com.luciad.internal.imaging.kernel;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Enumerates the built-in libraries that custom kernels can use
 */
public enum KernelSource {
  LCD_IMAGE("com/luciad/imaging/lcd_image.h", Collections.<String>emptyList()),
  LCD_IMAGE_INTERNAL("com/luciad/imaging/lcd_image_internal.h", Arrays.asList("image3d_t", "int3", "int4", "float2", "float3"));

  private final String sourcePath;
  private final String fileName;
  private final List<String> typeNames;

  KernelSource(String sourcePath, List<String> typeNames) {
    this.sourcePath = sourcePath;
    this.typeNames = Collections.unmodifiableList(typeNames);
    this.fileName = new File(this.sourcePath).getName();
  }

  String getSourceName() {
    return sourcePath;
  }

  String getName() {
    return fileName;
  }

  public List<String> getTypeNames() {
    return typeNames;
  }
}

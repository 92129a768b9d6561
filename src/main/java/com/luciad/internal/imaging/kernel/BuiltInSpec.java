/*
 * Holds one built-in kernel's resource path, kernel function name, header sources and region
 * transform; the constructor stores the path in source and the function name in fileName.
 */
package com.luciad.internal.imaging.kernel;

import com.luciad.internal.imaging.derived.RectangleTransform;

import java.util.List;

class BuiltInSpec {

  BuiltInSpec(String f, String fn, List<KernelSource> s, RectangleTransform o) {
    source = f;
    fileName = fn;
    sources = s;
    options = o;
  }

  public RectangleTransform getOptions() {
    return options;
  }

  final String source;

  final String fileName;

  final List<KernelSource> sources;

  final RectangleTransform options;
}

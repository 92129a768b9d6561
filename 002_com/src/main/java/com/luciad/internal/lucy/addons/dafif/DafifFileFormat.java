/*
 * Recognizes DAFIF sources by the inherited patterns, but rejects any source whose file name is
 * a.toc in any letter case, such as A.TOC.
 */
package com.luciad.internal.lucy.addons.dafif;

import com.luciad.io.FileUtil;
import com.luciad.lucy.model.PatternFileFormat;

class DafifFileFormat extends PatternFileFormat {


  DafifFileFormat(String aDisplayName, String[] aPatterns, String aDefaultExtension) {
    super(aDisplayName, aPatterns, aDefaultExtension);
  }

  @Override
  public boolean matchesSource(String aSource) {
    return super.matchesSource(aSource) && !FileUtil.getFileName(aSource).equalsIgnoreCase("a.toc");
  }
}

package com.luciad.internal.format.collada.elements;

import com.luciad.internal.format.collada.elements.general.ExtraInfo;

import java.util.List;

/**
 * Element can hold sources containing arrays used for different purposes.
 *
 */
public interface SourceHolder {

  /**
   * Sources come back as generic ExtraInfo entries, not as typed arrays.
   */
  List<ExtraInfo> getSources();

}

/*
 * Single-cell tests that the pattern classes apply to the dimension read from one cell of an
 * intersection matrix. Each constant overrides matches with its own comparison against
 * ELinGeometryDimension.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import com.luciad.internal.geometry2.ELinGeometryDimension;

enum ELinDimensionCondition {
  ANY {
    @Override
    public boolean matches(ELinGeometryDimension aDimension) {
      return true;
    }
  },
  /**
   * Matches every dimension except FALSE, so a point, line or area intersection all count as
   * non-empty.
   */
  TRUE {
    @Override
    public boolean matches(ELinGeometryDimension aDimension) {
      return aDimension != ELinGeometryDimension.FALSE;
    }
  },
  FALSE {
    @Override
    public boolean matches(ELinGeometryDimension aDimension) {
      return aDimension == ELinGeometryDimension.FALSE;
    }
  },
  POINT {
    @Override
    public boolean matches(ELinGeometryDimension aDimension) {
      return aDimension == ELinGeometryDimension.POINT;
    }
  },
  LINE {
    @Override
    public boolean matches(ELinGeometryDimension aDimension) {
      return aDimension == ELinGeometryDimension.LINE;
    }
  },
  AREA {
    @Override
    public boolean matches(ELinGeometryDimension aDimension) {
      return aDimension == ELinGeometryDimension.AREA;
    }
  };

  /**
   * Each constant supplies its own comparison, so adding a constant requires overriding this
   * method.
   */
  public abstract boolean matches(ELinGeometryDimension aDimension);
}

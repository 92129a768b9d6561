package com.luciad.internal.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.TLcyCompositeModelReferenceParser;
import com.luciad.model.ILcdModelReferenceParser;

/**
 * Helper class for creating the parser.
 */
public final class ModelReferenceParserUtil {

  /**
   * Creates an composite model reference parser, which wraps a generic one and one that is more aware
   * about Lucy's models.
   *
   * @param aExistingModelReferenceParser the existing model reference parser, may be null
   * @param aLucyEnv       the Lucy environment
   * @return a composite parser wrapping both the given one and a default one
   */
  public static ILcdModelReferenceParser createParser(ILcdModelReferenceParser aExistingModelReferenceParser, ILcyLucyEnv aLucyEnv) {
    // With no existing parser, only the Lucy-aware composite is used.
    if (aExistingModelReferenceParser == null) {
      return new TLcyCompositeModelReferenceParser(aLucyEnv);
    } else {
      TLcyCompositeModelReferenceParser result = new TLcyCompositeModelReferenceParser();
      // The existing parser is added first, ahead of the Lucy-aware one.
      result.add(aExistingModelReferenceParser);
      result.add(new TLcyCompositeModelReferenceParser(aLucyEnv));
      return result;
    }
  }
}

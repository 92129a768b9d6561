/*
 * Holds Symbolizer values parsed from a token list and turns them into one icon style per
 * symbolizer, in token order. Each icon is fetched from SymbologyScale's icon provider, and each
 * style gets the shared gap.
 */
package com.luciad.internal.symbology.label.style.target;

import com.luciad.internal.symbology.common.view.canvas.ShapeContext;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.model.types.Symbolizer;
import com.luciad.internal.symbology.style.TokenList;
import com.luciad.shape.L;
import com.luciad.view.lightspeed.k.M;
import com.luciad.view.lightspeed.k.N;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.o;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class SymbolizerList {

  private final List<Symbolizer> symbolizers;

  private SymbolizerList(List<Symbolizer> symbolizers) {
    this.symbolizers = symbolizers;
  }
  public List<e> createLabels(ShapeContext<String, L> geometrySource,
                              Object object, ALspStyleTargetProvider item, int startIndex, o gap) {
    // The counter is incremented before use, so the indices run startIndex+1, startIndex+2 and so
    // on. For example, startIndex 5 with three symbolizers gives 6, 7 and 8. The atomic holder
    // lets the lambda update it.
    AtomicInteger increment = new AtomicInteger(0);
    return symbolizers.stream()
                      .map(this::createSymbolizer)
                      .map((it) -> it.aew(startIndex + increment.incrementAndGet()).n(gap).eUw())
                      .collect(Collectors.toList());
  }

  private M createSymbolizer(Symbolizer symbolizer) {
    return com.luciad.view.lightspeed.k.L.gCP()
                                          .aj(SymbologyScale.getIconProvider().getIcon(symbolizer))
                                          .a(N.WTB);
  }

  public static SymbolizerList fromSpec(TokenList tokenList) {
    // A null token list or null tokens yield null rather than an empty list, so callers must
    // check. An empty token list yields an empty SymbolizerList.
    if (tokenList == null || tokenList.getTokens() == null) {
      return null;
    }
    List<Symbolizer> symbolizers = tokenList.getTokens().stream()
                                                                       .map(Symbolizer::valueOf)
                                                                       .collect(Collectors.toList());
    return new SymbolizerList(symbolizers);
  }

}

/*
 * Style collector that forwards to a wrapped collector. Before forwarding, it rewrites each style
 * of type H through gCG().ai(null).gCK() and leaves all other styles unchanged.
 */
package com.luciad.lucy.addons.mgcp.lightspeed;

import com.luciad.view.lightspeed.k.H;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.k.c.j;
import com.luciad.view.lightspeed.k.e;

import java.util.List;
import java.util.stream.Collectors;

class MgcpLspStylesWrapper extends j {
  final MgcpLspStyler owner;

  MgcpLspStylesWrapper(MgcpLspStyler aOwner, ALspStyleCollector aWrapped) {
    super(aWrapped);
    owner = aOwner;
  }

  @Override
  public h styles(List<? extends e> aStyles) {
    // List order and size are kept, so the wrapped collector gets exactly one style per input
    // style, in the same position.
    return super.styles(aStyles.stream()
                               .map(style -> {
                                 if (style instanceof H) {
                                   H fS = (H) style;
                                   return fS.gCG().ai(null).gCK();
                                 }
                                 return style;
                               })
                               .collect(Collectors.toList()));
  }
}

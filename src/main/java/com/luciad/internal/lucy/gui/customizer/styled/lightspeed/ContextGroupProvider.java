/*
 * Declares one method that takes an array of customizable layer styles and returns a list of style
 * context arrays, one array per group.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;

import java.util.List;

public interface ContextGroupProvider {

  List<TLcyLspCustomizableStyleContext[]> groupContexts( CustomizableLayerStyle[] aContexts );

}

/*
 * Base format bar for a military symbology on maps whose views are of type S. It passes the map
 * component, the ID of the tool bar that holds the symbology actions and the Lucy environment to
 * AbstractFormatBar, and sets the bar's name from the properties.
 */
package com.luciad.internal.samples.lucy.symbology.common;

import com.luciad.internal.samples.lucy.formatbar.AbstractFormatBar;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdView;

/**
 * Format bar of a military symbology on maps with views of type S: the tool bar with the given ID
 * holds its actions (symbol chooser, new layer, favorites, create). Its name is the
 * "formatBar.name" property under the given prefix.
 */
public abstract class AbstractSymbologyFormatBar<S extends ILcdView> extends AbstractFormatBar {

  protected AbstractSymbologyFormatBar(ILcyGenericMapComponent<? extends S, ?> aMapComponent,
                                       String aToolBarID,
                                       ALcyProperties aProperties,
                                       String aPropertiesPrefix,
                                       ILcyLucyEnv aLucyEnv) {
    super(aMapComponent, aToolBarID, aLucyEnv);
    // The key is the prefix plus "formatBar.name"; the configured text, or "Symbology" by default,
    // is translated.
    putValue(NAME, TLcyLang.getString(aProperties.getString(aPropertiesPrefix + "formatBar.name", "Symbology")));
  }
}

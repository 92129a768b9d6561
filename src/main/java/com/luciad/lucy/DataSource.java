/*
 * Declares what each loadable data source provides: a description, its handler object, loading
 * onto a given map component, and an operation taking a list of maps and a map component that
 * returns a list; both the last two may throw ModelLoadException.
 */
package com.luciad.lucy;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

interface DataSource {

  public String getDescription();

  public Object getHandler();

  public void load(
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapToUse
  ) throws ModelLoadException;

  List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> appendMapComponent(
      List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMaps,
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) throws ModelLoadException;
}

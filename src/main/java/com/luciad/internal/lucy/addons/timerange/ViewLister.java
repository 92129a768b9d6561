/*
 * Declares a lookup from a model to a list of layers.
 */
package com.luciad.internal.lucy.addons.timerange;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

import java.util.List;

public interface ViewLister {


  List<ILcdLayer> listViews(ILcdModel aModel);

}

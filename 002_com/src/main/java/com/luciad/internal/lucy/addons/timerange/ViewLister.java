package com.luciad.internal.lucy.addons.timerange;

import com.luciad.model.m;
import com.luciad.view.s;

import java.util.List;

/**
 * Returns the views that show the given model.
 */
public interface ViewLister {


  List<s> listViews(m aModel);

}

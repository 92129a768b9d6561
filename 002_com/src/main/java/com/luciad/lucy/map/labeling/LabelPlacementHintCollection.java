package com.luciad.lucy.map.labeling;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Label placement source that combines a list of label placement sources.
 * The first hint found in the list is returned.
 */
public class LabelPlacementHintCollection extends ElementList<LabelPlacementSource> implements LabelPlacementSource {

  /**
   * Constructs a new, empty <code>LabelPlacementHintCollection</code> without an application.
   */
  public LabelPlacementHintCollection() {
    super();
  }

  /**
   * Constructs a new <code>LabelPlacementHintCollection</code> with the given application.
   *
   * @param aApplication the application.
   * @see #LabelPlacementHintCollection()
   */
  public LabelPlacementHintCollection(ILcyLucyEnv aApplication) {
    super(aApplication, LabelPlacementSource.class);
  }

  /**
   * Adds a label placement source to this collection.
   * @param aHint the label placement source.
   */
  public void addHint(LabelPlacementSource aHint) {
    super.add(aHint);
  }

  /**
   * Removes a label placement source from this collection.
   * @param aHint the label placement source.
   */
  public void removeHint(LabelPlacementSource aHint) {
    super.remove(aHint);
  }


  @Override
  public LabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
    // Sources are queried in insertion order; an earlier source that returns a hint hides all
    // later ones. An empty list yields null.
    for (LabelPlacementSource labelPlacementSource : getList()) {
      LabelPlacementHint hint = labelPlacementSource.getLabelPlacementHint(aGXYLayer);
      if (hint != null) {
        return hint;
      }
    }

    return null;
  }

  /**
   * Counts the sources, including those that return no hint for a given layer.
   */
  public int getHintCount() {
    return getList().size();
  }

  public LabelPlacementSource getHint(int aIndex) {
    return getList().get(aIndex);
  }
}

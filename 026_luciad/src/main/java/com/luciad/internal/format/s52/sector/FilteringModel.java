/*
 * Wraps a model so that 2D-bounds interaction walks a tree of child models, skipping products
 * hidden at the current view setting and answering excluded features through ChainedFilter. The
 * query entry point wraps the caller's filter once. applyToModels then recurses by descriptor
 * type: collections descend into their children, product collections are first checked against the
 * view setting, lazily loaded models are loaded before descending, and leaf models run the query
 * themselves. Every other model method forwards unchanged to the wrapped model.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.format.s52.K;
import com.luciad.format.s57.V;
import com.luciad.format.s57.aj;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.J;
import com.luciad.view.aH;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A model that filters out elements that should not be drawn.
 */
public class FilteringModel implements com.luciad.model.c {

  private final K productConfiguration;
  private final com.luciad.model.c model;
  private final aH viewSettings;

  public FilteringModel(com.luciad.model.ILcdModel aModel, K aProductConf, aH aSettings) {
    productConfiguration = aProductConf;
    viewSettings = aSettings;
    // The model is cast without a check, so a model of another type fails here with
    // ClassCastException.
    model = (com.luciad.model.c) aModel;
  }

  /**
   * {@inheritDoc}
   */
  public int applyOnInteract2DBounds(com.luciad.shape.i aShape, boolean aProportional, J aFilter, double aX, double aY) {
    // The two-coordinate form is the full form with zero extent and names included.
    return applyOnInteract2DBounds(aShape, aProportional, aFilter, aX, aY, 0d, 0d, true);
  }

  /**
   * {@inheritDoc}
   */
  public int applyOnInteract2DBounds(com.luciad.shape.i aShape, boolean aProportional, J aFilter, double aX, double aY, double aW, double aH, boolean aIncludeName) {
    // The caller's filter is wrapped once here, so every leaf model in the tree receives the same
    // ChainedFilter, which answers excluded features itself.
    J filter = new ChainedFilter(this, aFilter);
    return applyToModels(model, aShape, aProportional, filter, aX, aY, 0d, 0d, true);
  }

  /**
   * Returns the number of matching elements in the given model, searching child models recursively.
   */
  private int applyToModels(com.luciad.model.c aModel, com.luciad.shape.i aShape, boolean aProportional, J aFilter, double aX, double aY, double aW, double aH, boolean aIncludeName) {
    // Holds the sum of the counts returned by the recursive calls at this level.
    final AtomicInteger interceptionCount = new AtomicInteger(0);
    com.luciad.model.ILcdModelDescriptor selectedDescriptor = aModel.getModelDescriptor();
    // Descriptor checks come first, so a model whose descriptor is com.luciad.format.s57.A is
    // handled as a collection even if it is also a G.
    if (selectedDescriptor instanceof com.luciad.format.s57.A) {
      final com.luciad.model.o collection = (com.luciad.model.o) aModel;
      for (int index = 0; index < collection.modelCount(); index++) {
        interceptionCount.addAndGet(applyToModels((com.luciad.model.c) collection.getModel(index), aShape, aProportional, aFilter, aX, aY, aW, aH, aIncludeName));
      }
    } else if (selectedDescriptor instanceof V) {
      int productId = ((V) selectedDescriptor).gv();
      // A product is searched only when the value u.b gives for its id exceeds viewSettings.ggP().
      // With values 3 and 3 the product is skipped and 0 is returned without visiting its
      // children; with 4 and 3 it is searched.
      if (com.luciad.internal.format.s52.u.b(productConfiguration, productId) <= viewSettings.ggP()) {
        //Nothing below this product is searched at the current view setting.
        return 0;
      }
      final com.luciad.model.o collection = (com.luciad.model.o) aModel;
      for (int index = 0; index < collection.modelCount(); index++) {
        interceptionCount.addAndGet(applyToModels((com.luciad.model.c) collection.getModel(index), aShape, aProportional, aFilter, aX, aY, aW, aH, aIncludeName));
      }
    } else if (aModel instanceof com.luciad.internal.format.s57.G) {
      try {
        // hg(false) yields the loaded model or null, and null adds nothing to the count.
        com.luciad.model.c m = ((com.luciad.internal.format.s57.G) aModel).hg(false);
        if (m != null) {
          interceptionCount.addAndGet(applyToModels(m, aShape, aProportional, aFilter, aX, aY, aW, aH, aIncludeName));
        }
      } catch (IOException e) {
        //Models that cannot be loaded are skipped.
      }
    } else if (selectedDescriptor instanceof aj) {
      // Leaf models run the query themselves with the wrapped filter, and their count is added.
      interceptionCount.addAndGet(aModel.applyOnInteract2DBounds(aShape, aProportional, aFilter, aX, aY, aW, aH, aIncludeName));
    } else {
      // A model that matches none of the four cases stops the whole query with
      // IllegalStateException.
      throw new IllegalStateException("Unexpected model: " + aModel + "/" + aModel.getModelDescriptor());
    }
    return interceptionCount.get();
  }

  public com.luciad.shape.i getBounds() {
    return model.getBounds();
  }

  public Enumeration elements() {
    return model.elements();
  }

  public void elementsChanged(Vector aElements, int aModeID) {
    model.elementsChanged(aElements, aModeID);
  }

  public void fireCollectedModelChanges() {
    model.fireCollectedModelChanges();
  }

  public com.luciad.model.ILcdModelDescriptor getModelDescriptor() {
    return model.getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    return model.getModelEncoder();
  }

  public ILcdModelReference getModelReference() {
    return model.getModelReference();
  }

  public void removeAllElements(int aModeID) {
    model.removeAllElements(aModeID);
  }

  public void removeElement(Object aElement, int aModeID) {
    model.removeElement(aElement, aModeID);
  }

  public void removeElements(Vector aElements, int aModeID) {
    model.removeElements(aElements, aModeID);
  }

  public void removeModelListener(com.luciad.model.ILcdModelListener aModelListener) {
    model.removeModelListener(aModelListener);
  }

  public void addElement(Object aElement, int aModeID) {
    model.addElement(aElement, aModeID);
  }

  public void addElements(Vector aElements, int aModeID) {
    model.addElements(aElements, aModeID);
  }

  public void addModelListener(com.luciad.model.ILcdModelListener aModelListener) {
    model.addModelListener(aModelListener);
  }

  public boolean canAddElement(Object aElementToTest) {
    return model.canAddElement(aElementToTest);
  }

  public boolean canRemoveElement(Object aElementToTest) {
    return model.canRemoveElement(aElementToTest);
  }

  public void dispose() {
    model.dispose();
  }

  public void elementChanged(Object aElement, int aModeID) {
    model.elementChanged(aElement, aModeID);
  }
}

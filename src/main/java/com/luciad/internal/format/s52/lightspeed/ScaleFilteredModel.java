/*
 * Wraps a bounds-indexed S-57 model so that bounds queries walk only the levels whose
 * display-settings scale range does not exceed the given map scale. Metadata objects never reach
 * the caller's function. Every other method forwards to the wrapped model unchanged. The bounds
 * query recurses through the model tree: catalogue containers recurse into each child, level
 * containers first check their level's scale, lazily loaded models are loaded and walked, and
 * plain S-57 models run the real query. The returned count is the sum of what the visited leaves
 * return.
 */
package com.luciad.internal.format.s52.lightspeed;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.format.s57.TLcdS57LevelModelDescriptor;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.internal.format.s57.BaseS57Model;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 *   Model that skips the levels whose scale is not visible at the given map scale, as well as hidden objects.
 * </p>
 */
public class ScaleFilteredModel implements ILcd2DBoundsIndexedModel {

  private final TLcdS52DisplaySettings displaySettings;
  private final ILcd2DBoundsIndexedModel delegate;
  /**
   * Fixed at construction and compared with the scale range of each level.
   */
  private final double mapScale;

  public ScaleFilteredModel(ILcdModel aModel, TLcdS52DisplaySettings aDisplaySettings, double aMapScale) {
    displaySettings = aDisplaySettings;
    mapScale = aMapScale;
    // The given model must be an ILcd2DBoundsIndexedModel; any other type fails with a
    // ClassCastException here.
    delegate = (ILcd2DBoundsIndexedModel) aModel;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, final ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    ILcdFunction function = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        // Every object is cast to ILcdS57Object. Metadata objects are answered with true and never
        // passed to the caller's function.
        if (S52StylingContext.isMetaDataObject((ILcdS57Object) aObject)) {
          return true;
        }
        return aFunctionToApply.applyOn(aObject);
      }
    };
    // The walk always uses minimum sizes of 0 and includes points, whatever values the caller
    // passed.
    return countObjects(delegate, aBounds, aStrictInteract, function, aPrecisionX, aPrecisionY, 0, 0, true);
  }

  private int countObjects(ILcd2DBoundsIndexedModel aModel, ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {

    AtomicInteger count = new AtomicInteger(0);
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    // Descriptor checks come before the BaseS57Model check, so a BaseS57Model with a catalogue or
    // level descriptor takes those branches instead.
    if (descriptor instanceof TLcdS57CatalogueModelDescriptor) {
      for (int index = 0; index < ((ILcdModelContainer) aModel).modelCount(); index++) {
        count.addAndGet(countObjects((ILcd2DBoundsIndexedModel) ((ILcdModelContainer) aModel).getModel(index), aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints));
      }
    } else if (descriptor instanceof TLcdS57LevelModelDescriptor) {
      int level = ((TLcdS57LevelModelDescriptor) descriptor).getLevel();
      // Levels start at 1, so level 1 reads scaleRanges[0]. For example, with a range of 50000 and
      // a map scale of 20000, 50000 > 20000 and the whole level adds 0.
      double navigationalPurposeScale = displaySettings.getScaleRanges()[level - 1];
      if (navigationalPurposeScale > mapScale) {
        return 0;
      }
      for (int index = 0; index < ((ILcdModelContainer) aModel).modelCount(); index++) {
        count.addAndGet(countObjects((ILcd2DBoundsIndexedModel) ((ILcdModelContainer) aModel).getModel(index), aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints));
      }
    } else if (aModel instanceof BaseS57Model) {
      try {
        // A null result or an IOException adds nothing to the count.
        ILcd2DBoundsIndexedModel lazyModel = ((BaseS57Model) aModel).loadModel(false);
        if (lazyModel != null) {
          count.addAndGet(countObjects(lazyModel, aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints));
        }
      } catch (IOException e) {
        // Ignored: count will be 0
      }

    } else if (descriptor instanceof TLcdS57ModelDescriptor) {
      // Leaf case: the real bounds query runs on the S-57 model with the wrapped function.
      count.addAndGet(aModel.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints));
    } else {
      // Any model that matches none of the cases above fails instead of being skipped silently.
      throw new IllegalStateException("Unexpected model: " + aModel + "/" + aModel.getModelDescriptor());
    }
    return count.get();
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public Enumeration elements() {
    // Goes straight to the wrapped model, so it returns every element without the scale or
    // metadata filtering.
    return delegate.elements();
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    delegate.elementsChanged(aElements, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    delegate.fireCollectedModelChanges();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return delegate.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return delegate.getModelEncoder();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return delegate.getModelReference();
  }

  @Override
  public void removeAllElements(int aEventMode) {
    delegate.removeAllElements(aEventMode);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    delegate.removeElement(aElement, aEventMode);
  }

  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    delegate.removeElements(aElements, aEventMode);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    delegate.removeModelListener(aModelListener);
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    delegate.addElement(aElement, aEventMode);
  }

  @Override
  public void addElements(Vector aElements, int aEventMode) {
    delegate.addElements(aElements, aEventMode);
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    delegate.addModelListener(aModelListener);
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return delegate.canAddElement(aElement);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return delegate.canRemoveElement(aElement);
  }

  @Override
  public void dispose() {
    delegate.dispose();
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    delegate.elementChanged(aElement, aEventMode);
  }
}

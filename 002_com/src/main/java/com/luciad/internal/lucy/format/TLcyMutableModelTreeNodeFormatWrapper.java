package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdFilter;

import java.io.Serializable;

/**
 * Format wrapper that consults an {@link ILcdFilter} on models.
 */
public class TLcyMutableModelTreeNodeFormatWrapper extends TLcyMutableFileFormatWrapperInternal {

  final ILcdFilter<ILcdModel> filter;


  /**
   * Creates the format with a filter that accepts all models.
   * @param aWrappedFormat the format to wrap
   */
  public TLcyMutableModelTreeNodeFormatWrapper(ALcyFormat aWrappedFormat, boolean aAllowNoModel) {
    // The cast to an intersection type makes the accept-all lambda Serializable as well.
    this(aWrappedFormat, aAllowNoModel, (ILcdFilter<ILcdModel> & Serializable) aModel -> true);
  }

  /**
   * Creates the format that consults the provided {@link ILcdFilter}.
   * @param aWrappedFormat the format to wrap
   * @param aFilter the filter to consult
   */
  public TLcyMutableModelTreeNodeFormatWrapper(ALcyFormat aWrappedFormat, boolean aAllowNoModel, ILcdFilter<ILcdModel> aFilter) {
    // The superclass gets the filter wrapped so that it also requires an ab or A model. The field
    // keeps the bare filter for event filtering.
    super(aWrappedFormat, aAllowNoModel, false, new TrackableModelFilter(aFilter));
    filter = aFilter;
    Class<?> sharedModelsFormatWrapperClass = SharedModelsFormatWrapper.class;
    // Any SharedModelsFormatWrapper in the wrapped format chain makes construction fail through
    // Preconditions.checkTrue.
    Object formatWrapper = FormatWrapperUtil.findWrapper(aWrappedFormat, sharedModelsFormatWrapperClass);
    Preconditions.checkTrue(formatWrapper == null,
                            "The " + getClass().getSimpleName() + " format wrapper must not be used in combination with " +
                                    "the " + sharedModelsFormatWrapperClass.getSimpleName() + " format wrapper.");
  }

  @Override
  protected void addChangeListener(ILcdModel aModel, ILcdModelListener aListener) {
    // Every model gets the plain listener. A models also get a filtering wrapper registered
    // through a(...).
    aModel.addModelListener(aListener);
    if (aModel instanceof ILcdModelTreeNode) {
      ILcdModelTreeNode castModel = (ILcdModelTreeNode) aModel;
      castModel.a(wrapListener(aModel, aListener));
    }
  }

  /**
   * Override point. By default only events whose source model passes the filter are forwarded.
   */
  protected ILcdModelListener wrapListener(ILcdModel aModel, ILcdModelListener aListener) {
    return new FilteredModelListener(this, aListener, aModel);
  }
}

package com.luciad.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Collection;

/**
 * <p>
 * Composite <code>ILcyModelContentTypeProvider</code>.
 * </p>
 */
public class TLcyCompositeModelContentTypeProvider
    extends TLcyGenericComposite<ILcyModelContentTypeProvider>
    implements ILcyModelContentTypeProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyCompositeModelContentTypeProvider.class.getName());

  public TLcyCompositeModelContentTypeProvider() {
  }

  public TLcyCompositeModelContentTypeProvider(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcyModelContentTypeProvider.class);
  }

  /**
   * Adds an <code>ILcyModelContentTypeProvider</code> to this component.
   *
   * @param aModelContentTypeProvider the <code>ILcyModelContentTypeProvider</code> to be added.
   */
  public void addModelContentTypeProvider(ILcyModelContentTypeProvider aModelContentTypeProvider) {
    this.add(aModelContentTypeProvider);
  }

  /**
   * Removes an <code>ILcyModelContentTypeProvider</code>.
   *
   * @param aModelContentTypeProvider the <code>ILcyModelContentTypeProvider</code> to be removed.
   */
  public void removeModelContentTypeProvider(ILcyModelContentTypeProvider aModelContentTypeProvider) {
    this.remove(aModelContentTypeProvider);
  }

  /**
   * Returns the number of <code>ILcyModelContentTypeProvider</code>s that were added to
   * this component.
   *
   * @return number of added <code>ILcyModelContentTypeProvider</code>s
   */
  public int getModelContentTypeProviderCount() {
    return getList().size();
  }

  /**
   * Returns the <code>ILcyModelContentTypeProvider</code> at a certain index.
   *
   * @param aIndex index of the <code>ILcyModelContentTypeProvider</code> to be returned
   *
   * @return the <code>ILcyModelContentTypeProvider</code> at the given index
   */
  public ILcyModelContentTypeProvider getModelContentTypeProvider(int aIndex) {
    return getList().get(aIndex);
  }

  /**
   * Returns the content type of the given model.
   *
   * @param aModel the ILcdModel that gets checked
   *
   * @return the model content type
   */
  @Override
  public int getModelContentType(ILcdModel aModel) {
    // The name is only looked up when trace logging is on. Otherwise this placeholder is what
    // reaches the trace calls.
    String model_name = "model without displayName";
    if (sLogger.isTraceEnabled()) {
      // Both the model and its descriptor may be null here; either way the placeholder name is
      // kept.
      if (aModel != null && aModel.getModelDescriptor() != null) {
        model_name = aModel.getModelDescriptor().getDisplayName();
      }
      sLogger.trace("getModelContentType: model[" + model_name + "] ...");
    }
    return findModelContentType(getList(), aModel, model_name);
  }

  /**
   * Providers are asked in list order and the first answer other than 8 wins. A provider returning
   * 8 is skipped. For example, if providers give 8, 3 and 5, the result is 3 and the third
   * provider is never called.
   */
  private int findModelContentType(Collection<ILcyModelContentTypeProvider> aCollection, ILcdModel aModel, String aModelName) {
    for (ILcyModelContentTypeProvider modelContentTypeProvider : aCollection) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("getModelContentType: model[" + aModelName + "]: trying[" + modelContentTypeProvider + "] ...");
      }
      int type = modelContentTypeProvider.getModelContentType(aModel);
      // 8 is the value that means "no answer" in this loop, so changing it here also requires
      // changing the fallback below.
      if (type != 8) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("getModelContentType: model[" + aModelName + "]: found[" + modelContentTypeProvider + "] ...");
        }
        return type;
      }
    }
    // Also reached when no providers are registered.
    return 8;
  }

}

package com.luciad.lucy.model;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Collection;

/**
 * <p/>
 * Composite <code>ILcdModelFactory</code>.
 * </p>
 *
 */
public class TLcyCompositeModelFactory
    extends TLcyGenericComposite<ILcdModelFactory>
    implements ILcdModelFactory {

  private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyCompositeModelFactory.class.getName());

  public TLcyCompositeModelFactory() {
  }

  public TLcyCompositeModelFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdModelFactory.class);
  }

  /**
   * Adds an <code>ILcdModelFactory</code> to this component.
   *
   * @param aModelFactory the <code>ILcdModelFactory</code> to be added.
   */
  public void addModelFactory(ILcdModelFactory aModelFactory) {
    this.add(aModelFactory);
  }

  /**
   * Removes an <code>ILcdModelFactory</code>.
   *
   * @param aModelFactory the <code>ILcdModelFactory</code> to be removed.
   */
  public void removeModelFactory(ILcdModelFactory aModelFactory) {
    this.remove(aModelFactory);
  }

  /**
   * Returns the number of <code>ILcdModelFactory</code>s that were added to
   * this component.
   *
   * @return number of added <code>ILcdModelFactory</code>s
   */
  public int getModelFactoryCount() {
    return getList().size();
  }

  /**
   * Returns the <code>ILcdModelFactory</code> at a certain index.
   *
   * @param aIndex index of the <code>ILcdModelFactory</code> to be returned
   * @return the <code>ILcdModelFactory</code> at the given index.
   */
  public ILcdModelFactory getModelFactory(int aIndex) {
    return getList().get(aIndex);
  }

  /**
   * Throws IllegalArgumentException when no factory can create the model, including when none are
   * registered.
   */
  @Override
  public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor,
                               ILcdModelReference aModelReference)
      throws IllegalArgumentException {
    if (LOGGER.isTraceEnabled()) {
      String modelReferenceName = (aModelReference != null) ? aModelReference.toString() : "null";
      LOGGER.trace("createModel: model descriptor [" + aModelDescriptor + "] model reference [" + modelReferenceName + "] ...");
    }
    return createModelFromFactories(getList(), aModelDescriptor, aModelReference);
  }

  /**
   * Iterates through the list of <code>ILcdModelFactory</code>s and attempt to
   * create a model.
   * <p>
   * If none of the factories that are currently in this composite can be used to create
   * the model, an <code>IllegalArgumentException</code> is thrown.
   */
  private ILcdModel createModelFromFactories(Collection<ILcdModelFactory> aCollection, ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
    // Computed once so that every trace line and the final exception message show the same text.
    String modelReferenceName = (aModelReference != null) ? aModelReference.toString() : "null";
    for (ILcdModelFactory modelFactory : aCollection) {
      // Factories are tried in list order. Throwing IllegalArgumentException is how a factory
      // declines, and then the next one is tried. Any other exception escapes at once and ends the
      // search.
      try {
        if (LOGGER.isTraceEnabled()){
          LOGGER.trace("createModel: model descriptor ["+ aModelDescriptor +"] model reference ["+modelReferenceName+"]: trying ["+modelFactory+" ...");
        }
        ILcdModel model = modelFactory.createModel(aModelDescriptor, aModelReference);
        // As the message states, a factory must either return a model or throw
        // IllegalArgumentException; returning null is not a way to decline.
        TLinCheck.checkNotNull(model,
            "ILcdModelFactory ["+modelFactory+"] returned null from the createModel method. It should either return a non-null model, or throw an IllegalArgumentException.");
        if(LOGGER.isTraceEnabled()){
          LOGGER.trace("createModel: model descriptor ["+ aModelDescriptor +"] model reference ["+modelReferenceName+"]: found ["+modelFactory+" ...");
        }
        // The first factory that succeeds wins; later factories are never asked.
        return model;  // found
      } catch (IllegalArgumentException exception) {
        // ignore
      }
    }
    // Reached when every factory declined or the list was empty.
    throw new IllegalArgumentException("No suitable ILcdModelFactory found for model descriptor [" + aModelDescriptor + "] model reference [" + modelReferenceName + "]");
  }

}

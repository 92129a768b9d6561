package com.luciad.lucy.util.resolver;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.model.ILcdModel;
import com.luciad.util.resolver.ModelResolver;
import com.luciad.util.resolver.ResolutionFailedException;
import com.luciad.util.resolver.ResolvedElement;
import com.luciad.util.resolver.ResolverException;

import java.util.Map;

/**
 * This class is a {@link ModelResolver} which encapsulates multiple {@link ModelResolver}s.
 */
public class CompositeModelResolver extends ElementList<ModelResolver> implements ModelResolver {
  /**
   * Empty constructor.
   */
  public CompositeModelResolver() {
  }

  /**
   * Constructor with a ILcyLucyEnv.
   *
   * @param aLucyEnv the Lucy environment
   */
  public CompositeModelResolver(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ModelResolver.class);
  }

  /**
   * Add a resolver
   *
   * @param aResolver the resolver to add
   */
  public void addResolver(ModelResolver aResolver) {
    add(aResolver);
  }

  /**
   * Remove a resolver
   *
   * @param aResolver the resolver to remove
   */
  public void removeResolver(ModelResolver aResolver) {
    remove(aResolver);
  }

  /**
   * Returns the first non-{@code null} result of the contained resolvers.
   *
   * @see ModelResolver#resolve
   */
  @Override
  public ResolvedElement resolve(ILcdModel aModel,
                                 Map<String, Object> aParameters,
                                 Map<String, Object> aContext) throws ResolverException, ResolutionFailedException {
    // Resolvers are tried in list order; the first non-null result wins, so order sets priority.
    for (ModelResolver lResolver : getList()) {
      try {
        ResolvedElement lElement = lResolver.resolve(aModel, aParameters,
                                                     aContext);
        if (lElement != null) {
          return lElement;
        }
      }
      catch (ResolverException e) {
        //Try the next resolver
      }
      catch (ResolutionFailedException e) {
        //Try the next resolver
      }
    }
    // Also reached when the list is empty.
    return null;
  }

  /**
   * Returns the number of resolvers contained.
   *
   * @return the number of resolvers contained.
   */
  public int getSize() {
    return getList().size();
  }

  /**
   * Returns the resolver at the given index.
   *
   * @param aIndex the index
   * @return the resolver at the given index.
   */
  public ModelResolver getResolver(int aIndex) {
    return getList().get(aIndex);
  }
}

package com.luciad.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collection;

/**
 * This class allows combining several {@link ModelContentTypeResolver}'s in a row.
 * The resolvers are tried in order; the first result other than the unknown content type (8)
 * is returned. If none can be found, the unknown content type is returned.
 */
public class CompositeModelContentTypeResolver extends ElementList<com.luciad.lucy.model.ILcyModelContentTypeProvider> implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  private static Logger LOGGER = LoggerFactory.getLogger(CompositeModelContentTypeResolver.class.getName());

  public CompositeModelContentTypeResolver() {
  }

  public CompositeModelContentTypeResolver(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, com.luciad.lucy.model.ILcyModelContentTypeProvider.class);
  }

  ///////////////////////////// ModelContentTypeResolver interface implementation.

  @Override
  public int getModelContentType(ILcdModel aContext) {
    // This name is used only in trace messages. It is looked up only when tracing is on, and the
    // fallback covers a null context or descriptor.
    String modelName = "model without displayName";
    if (LOGGER.isTraceEnabled()) {
      if (aContext != null && aContext.getModelDescriptor() != null) {
        modelName = aContext.getModelDescriptor().getDisplayName();
      }
      LOGGER.trace("getModelContentType: model[" + modelName + "] ...");
    }
    // The list is fetched on every call, so resolvers registered since the last call take part.
    return findContentType(getList(), aContext, modelName);
  }

  /////////////////////////////////////////

  public void addResolver(com.luciad.lucy.model.ILcyModelContentTypeProvider aModelContentTypeResolver) {
    add(aModelContentTypeResolver);
  }

  public void removeResolver(com.luciad.lucy.model.ILcyModelContentTypeProvider aModelContentTypeResolver) {
    remove(aModelContentTypeResolver);
  }

  /**
   * Returns the number of resolvers in this composite resolver.
   */
  public int getResolverCount() {
    return getList().size();
  }

  /**
   * Returns the resolver at the given index
   *
   * @param aIndex the index of the resolver you'd like to see.
   * @return the resolver at the given index.
   */
  public com.luciad.lucy.model.ILcyModelContentTypeProvider getResolver(int aIndex) {
    return getList().get(aIndex);
  }


  /**
   * Earlier resolvers take precedence: a later one is asked only while every earlier one answered
   * 8.
   */
  private int findContentType(Collection<com.luciad.lucy.model.ILcyModelContentTypeProvider> aResolvers,
                              ILcdModel aContext,
                              String aModelName) {
    for (com.luciad.lucy.model.ILcyModelContentTypeProvider modelContentTypeResolver : aResolvers) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("getModelContentType: model[" + aModelName + "]: trying[" + modelContentTypeResolver + "] ...");
      }
      int detected = modelContentTypeResolver.getModelContentType(aContext);
      // 8 is the unknown content type from the class doc. Any other value ends the search and is
      // returned as is.
      if (detected != 8) {
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("getModelContentType: model[" + aModelName + "]: found[" + modelContentTypeResolver + "] ...");
        }
        return detected;
      }
    }
    // Also the result for an empty resolver list.
    return 8;
  }

}

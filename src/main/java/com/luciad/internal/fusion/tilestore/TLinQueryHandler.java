/*
 * Collects each resource metadata the query delivers into a list, converting each one through an
 * overridable hook. Done does nothing, so the list just grows until read.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnQueryHandler;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;

import java.util.ArrayList;
import java.util.List;

public class TLinQueryHandler<R> extends ALinServiceFailureHandler implements ILfnQueryHandler {

  private final ArrayList<R> results = new ArrayList<R>();

  public void done() {
  }

  public void got(ALfnResourceMetadata aResourceMetadata) {
    results.add(toResult(aResourceMetadata));
  }

  public List<R> getResults() {
    // Returns the live internal list, so later got calls show up in it.
    return results;
  }

  /**
   * By default the metadata is cast to R unchecked, and subclasses override this to build another
   * type.
   */
  protected R toResult(ALfnResourceMetadata aResourceMetadata) {
    return (R) aResourceMetadata;
  }

}

/*
 * A self-typed builder that holds the Format for a g style. setFormat and all return the builder
 * cast to B so that subclass calls can be chained. build hands the whole builder to a new g.
 */
package com.luciad.view.lightspeed.measure;

import com.luciad.util.au;
import com.luciad.view.lightspeed.measure.g;

import java.text.Format;

public class FormatBuilder<B extends FormatBuilder<B>> extends com.luciad.view.lightspeed.g.c.b.d<B> {
  
  Format format = new com.luciad.j.d(au.RDn);

  protected FormatBuilder() {
  }

  public B setFormat(Format aFormat) {
    this.format = aFormat;
    return (B) this;
  }


  @Override
  public B all(com.luciad.view.lightspeed.k.e aStyle) {
    // Styles other than g leave the current format untouched.
    if (aStyle instanceof g) {
      setFormat(((g)aStyle).EAj);
    }
    return (B) this;
  }

  @Override
  public g build() {
    return new g(this);
  }
}

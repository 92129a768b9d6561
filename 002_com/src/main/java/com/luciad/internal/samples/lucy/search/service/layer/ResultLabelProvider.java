/*
 * Labels objects through a composite StringValue, built once from the environment and a default
 * model reference; getLabel passes each call on to it.
 */
package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.internal.samples.common.label.AbstractLabelProvider;
import com.luciad.internal.samples.lucy.tableview.TableValues;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;

import org.jdesktop.swingx.renderer.StringValue;

public class ResultLabelProvider extends AbstractLabelProvider {

  private final StringValue stringValue;

  public ResultLabelProvider( ILcyLucyEnv aContext, ILcdModelReference aDefaultReference ) {
    stringValue = TableValues.createCompositeStringValue( aContext, aDefaultReference );
  }

  protected String getLabel( Object nodeNamePath ) {
    return stringValue.getString( nodeNamePath );
  }
}

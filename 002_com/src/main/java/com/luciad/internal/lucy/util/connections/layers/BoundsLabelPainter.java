/*
 * Labels every painted object with the same localized "Data bounds" text, which is looked up once
 * per painter whatever label position or context is asked for.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.LabelPainter;

class BoundsLabelPainter extends LabelPainter {

  private final String boundsLabel = Language.getString( "Data bounds" );
  final DetailsPanel details;

  BoundsLabelPainter( DetailsPanel details ) {
    this.details = details;
  }

  @Override
  protected String[] retrieveLabels( int position, ILcdGXYContext context ) {
    return new String[] { boundsLabel };
  }

}

/*
 * Builds the label painter for a model and chooses the data property it labels. An e descriptor
 * gets an ExpressionLabelPainter whose expression is the name of the property from
 * findLabelProperty, and any other descriptor gets a PlainLabelPainter. Both subclasses call
 * shouldShowPin for each object, so area shapes can drop the pin that aWithPin enables.
 */
package com.luciad.internal.samples.gxy.common.labels;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.samples.common.SampleColors;
import com.luciad.internal.samples.common.shapes.ShapeTypeChecks;
import com.luciad.model.e;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.graphics.aM;

import java.awt.Font;
import java.util.Set;

public class LabelPainterFactory {

  public static aM createGXYLabelPainter( ILcdModel aModel, boolean aWithPin ) {
    aM painter;
    if ( aModel.getModelDescriptor() instanceof e ) {
      e modelDescriptor = (e) aModel.getModelDescriptor();

      ExpressionLabelPainter expressionLabelPainter = new ExpressionLabelPainter( aWithPin );

      TLcdDataProperty property = findLabelProperty( modelDescriptor );
      // When no property is found, setExpressions is skipped and the painter is returned without
      // expressions set here.
      if ( property != null ) {
        expressionLabelPainter.setExpressions( property.getName() );
      }
      painter = expressionLabelPainter;
    }
    else {
      painter = new PlainLabelPainter( aWithPin );
    }

    painter.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
    painter.setAntiAliased( true );
    painter.setHaloEnabled( true );
    painter.setForeground( SampleColors.PALE_BLUE );
    painter.setSelectionColor( SampleColors.ORANGE );
    painter.setHaloColor( SampleColors.DARK_GRAY );

    // This is the painter-wide default, which both subclasses override per object in
    // getGXYLabelPainter.
    painter.setWithPin( aWithPin );
    painter.setSelectedPinColor( SampleColors.ORANGE );
    painter.setShiftLabelPosition( 3 );

    //Without a pin, only a single label position is used
    if ( !aWithPin ) {
      painter.setPositionList( new int[]{ 6 } );
    }

    return painter;
  }

  /**
   * Example: with aWithPin true, a polygon that is an area and not a point gives false, while a
   * line that is neither gives true.
   */
  static boolean shouldShowPin( Object aObject, boolean aWithPin ) {
    return aWithPin && ( ShapeTypeChecks.isPointShape( aObject ) || !ShapeTypeChecks.isAreaShape( aObject ) );
  }

  public static TLcdDataProperty findLabelProperty( ILcdModelDescriptor aModelDescriptor ) {
    if ( aModelDescriptor instanceof e ) {
      Set Set = ( (e) aModelDescriptor ).getModelElementTypes();
      if ( Set == null ) {
        return null;
      }
      return selectLabelProperty( Set );
    }
    return null;
  }

  /**
   * Returns the first hit of five passes, each scanning types in the set's iteration order, so an
   * earlier pass always wins over a later one. Only the first three passes require a string-typed
   * property. Example: for string properties "ID" and "roadName", the exact pass fails and the
   * partial pass returns roadName before "ID" is reached. The result is null when no type in the
   * set has any property.
   */
  public static TLcdDataProperty selectLabelProperty( Set<TLcdDataType> aTypes ) {
    //Try exact 'name' match
    for ( TLcdDataType type : aTypes ) {
      for ( TLcdDataProperty property : type.getProperties() ) {
        if ( property.getName().equalsIgnoreCase( "name" ) && TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom( property.getType() ) ) {
          return property;
        }
      }
    }

    //Try partial 'name' match
    for ( TLcdDataType type : aTypes ) {
      for ( TLcdDataProperty property : type.getProperties() ) {
        if ( property.getName().toLowerCase().contains( "name" ) && TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom( property.getType() ) ) {
          return property;
        }
      }
    }

    //Take first 'string' property
    for ( TLcdDataType type : aTypes ) {
      for ( TLcdDataProperty property : type.getProperties() ) {
        if ( TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom( property.getType() ) ) {
          return property;
        }
      }
    }

    //Try partial 'id' match
    for ( TLcdDataType type : aTypes ) {
      for ( TLcdDataProperty property : type.getProperties() ) {
        if ( property.getName().toLowerCase().contains( "id" ) ) {
          return property;
        }
      }
    }

    //Take first property of any type
    for ( TLcdDataType type : aTypes ) {
      if ( !type.getProperties().isEmpty() ) {
        return type.getProperties().get( 0 );
      }
    }

    return null;
  }

}

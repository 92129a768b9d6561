package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;

import com.luciad.gui.Icons;
import com.luciad.util.ColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

/**
 * Inserts a new level next to the selected one, with a colour that fits its neighbours, then
 * selects it.
 */
class AddLevelAction extends ColorMapAction {
  public AddLevelAction( ColorMapHolder aColorMapHolder ) {
    super( aColorMapHolder, "Add a level" );
    setIcon( Icons.getIconFromUri( "add_item" ) );
  }

  protected boolean isAvailable() {
    return true;
  }

  private boolean hasLevelAt( double aLevelPosition ) {
    for ( int i = 0; i < getColorMap().getLevelCount(); i++ ) {
      // Positions within 0.0001 of each other count as the same level.
      if ( Math.abs( getColorMap().getLevel( i ) - aLevelPosition ) < .0001 ) {
        return true;
      }
    }
    return false;
  }


  public void actionPerformed( ActionEvent e ) {
    // find index for adding new color and level
    int index = getModel().getColorMapSetting().getSelectedIndex();
    // With no selection, the new level is placed relative to the first level.
    if ( index == -1 ) {
      index = 0;
    }

    // determine level position for new level
    ILcdInterval range = getColorMap().getLevelInterval();
    double newLevel;
    double newValue;
    double currentLevelPosition = getColorMap().getLevel( index );

    // Continues the spacing of the previous two levels. With levels 10 and 20 and 20 selected,
    // this gives 30. If that is above the upper bound or already taken, it falls back to the
    // midpoint, 15.
    if ( index > 0 ) {
      newValue = currentLevelPosition + ( currentLevelPosition - getColorMap().getLevel( index - 1 ) );
      if ( newValue > range.getMax() || hasLevelAt( newValue ) ) {
        newValue = ( currentLevelPosition + getColorMap().getLevel( index - 1 ) ) / 2;
      }
    } else if ( index == 0 && getColorMap().getLevelCount() > 1 ) {
      // When the first level is selected and others exist, the new level goes halfway to the next
      // one.
      newValue = ( currentLevelPosition + getColorMap().getLevel( index + 1 ) ) / 2;
    } else if ( currentLevelPosition < range.getMax() ) {
      // With a single level, the new one goes to the upper bound, or to the lower bound if the
      // level already sits at the top.
      newValue = range.getMax();
    } else {
      newValue = range.getMin();
    }

    // snap new level position within valid range
    if ( newValue < range.getMin() ) {
      newValue = range.getMin();
    }
    if ( newValue > range.getMax() ) {
      newValue = range.getMax();
    }

    // index of new color follows newly added level
    //newLevel is moved to a valid index in level array
    int j = 0;
    boolean breakFlag = false;
    int totalLevels = getColorMap().getLevelCount();
    // The insertion index is the count of levels at or below the new value, so a tie goes after
    // the equal level. With levels 10, 20 and 30, a new value of 15 gives index 1.
    while ( j < totalLevels && !breakFlag ) {
      if ( newValue >= getColorMap().getLevel( j ) ) {
        j++;
      } else {
        breakFlag = true;
      }
    }
    newLevel = j;

    // insert new color which is a smooth blend of neighbors
    // if has colors associated
    Color newColor;

    // The colour is sampled from a clone set to full opacity, so the master opacity does not fade
    // it and the live map is left unchanged.
    if ( getColorMap().hasColorForEachLevel() || newLevel == 0 || getColorMap().getColorCount() == 0 ) {
      // sample the color from a fully opaque copy of the color map
      ColorMap colorMapToSampleFrom = (ColorMap) getColorMap().clone();
      colorMapToSampleFrom.setMasterOpacity( 255 );
      newColor = colorMapToSampleFrom.retrieveColor( newValue );
    } else {
      // Otherwise the two neighbouring colours are averaged per channel, alpha included:
      // (255,0,0,255) and (0,0,255,255) give (127,0,127,255).
      Color color1, color2;
      color1 = getColorMap().getColor( (int) newLevel - 1 );
      color2 = getColorMap().getColor( (int) newLevel );

      newColor = new Color( ( color1.getRed() + color2.getRed() ) / 2, ( color1.getGreen() + color2.getGreen() ) / 2,
                            ( color1.getBlue() + color2.getBlue() ) / 2, ( color1.getAlpha() + color2.getAlpha() ) / 2 );
    }
    // insert new level and color into the respective arrays
    getColorMap().insertLevel( (int) newLevel, newValue );
    // The colour goes in at the same index as the level, so levels and colours stay paired.
    getColorMap().insertColor( (int) newLevel, newColor );

    // adjust visible interval if new level is outside
    ILcdInterval activeRange = getModel().getActiveInterval();
    // Both checks use the same snapshot of the interval. The visible interval is widened just
    // enough to include the new level.
    if ( activeRange.getMin() > newValue ) {
      getModel().setVisibleInterval(
          new TLcdInterval( newValue, activeRange.getMax() ) );
    }
    if ( activeRange.getMax() < newValue ) {
      getModel().setVisibleInterval(
          new TLcdInterval( activeRange.getMin(), newValue ) );
    }

    // select newly added level
    getModel().getColorMapSetting().setSelectedIndex( (int) newLevel );
  }
}

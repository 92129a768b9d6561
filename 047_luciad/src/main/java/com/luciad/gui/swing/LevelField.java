package com.luciad.gui.swing;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Text field where focus traversal keys step through the owner's levels before focus leaves the
 * field.
 */
class LevelField extends JTextField {
  public LevelField( ColorMapSetting owner ) {
    super();
    this.owner = owner;
    // we need to temporarily set the number of columns to get the preferred
    // size of a normally sized look and feel; when setting number of columns to zero again
    // we keep the preferred size intact but get rid of the number of columns again
    setColumns( 4 );
    this.preferredSize = super.getPreferredSize();
    setColumns( 0 );
  }

  private Dimension preferredSize;
  final ColorMapSetting owner;

  public Dimension getMinimumSize() {
    //the number of columns is zero, so keep at least the size computed with four columns
    Dimension d = super.getMinimumSize();
    clampToPreferred( d );
    return d;
  }

  public Dimension getPreferredSize() {
    //the number of columns is zero, so keep at least the size computed with four columns
    Dimension d = super.getPreferredSize();
    clampToPreferred( d );
    return d;
  }

  /**
   * Grows d in place to at least the four-column size; it never shrinks it.
   */
  private void clampToPreferred( Dimension d ) {
    if ( d.width < preferredSize.width ) {
      d.width = preferredSize.width;
    }
    if ( d.height < preferredSize.height ) {
      d.height = preferredSize.height;
    }    
  }


  public boolean isFocusTraversable() {
    //necessary for the move focus override to work
    return true;
  }

  public boolean isFocusable() {
    //necessary for the move focus override to work
    return true;
  }

  public void transferFocusBackward() {
    moveFocus( false );
  }

  public void transferFocus() {
    moveFocus( true );
  }

  // steps through the levels of the owner first, and only then transfers focus to another component
  private void moveFocus( boolean forward ) {
    // Moving forward goes to the next higher level index, unless the owner is flipped, which swaps
    // the direction.
    if ( !forward == owner.flipped ) {
      if ( owner.selectedIndex >= 0 && owner.selectedIndex < owner.colorMap.getLevelCount() - 1 ) {
        owner.setSelectedIndex( owner.selectedIndex + 1 );
      } else {
        // Past the last level, one more step switches hoverIndex between 0 and 1 before focus
        // leaves the field.
        if ( owner.hoverIndex == 0 ) {
          owner.setHoverIndex( 1 );
        } else if ( forward ) {
          // This calls super so the call is not routed back through the overrides above, which
          // would recurse.
          super.transferFocus();
        } else {
          super.transferFocusBackward();
        }
      }
    } else {
      if ( owner.selectedIndex > 0 ) {
        owner.setSelectedIndex( owner.selectedIndex - 1 );
      } else {
        if ( owner.hoverIndex == 1 ) {
          owner.setHoverIndex( 0 );
        } else if ( forward ) {
          super.transferFocus();
        } else {
          super.transferFocusBackward();
        }
      }
    }
  }

}

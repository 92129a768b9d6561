/*
 * Places a vertical view in a center panel with a raised-bevel border and, according to a
 * combination of bit flags, surrounds it with slider controllers: left/right offset to the south,
 * altitude range to the east and start/end index to the north. The flags must be stored before the
 * view is attached, since attaching creates only the sliders whose bits are set.
 */
package com.luciad.view.vertical;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class TLcdVVWithControllersJPanel extends JPanel {
  // Member variables
  private TLcdVVJPanel verticalView = null;
  private JPanel contentPanel = new JPanel(  );
  private TLcdVVLeftRightOffsetRangeSliderJPanel leftRightOffsetRangeSliderPanel;
  private TLcdVVAltitudeRangeSliderJPanel altitudeRangeSliderPanel;
  private TLcdVVStartEndIndexJSlider startEndIndexSlider;
  /**
   * Both constructors overwrite this value; the one-argument constructor passes this same
   * combination of all three flags.
   */
  private int optionCombination = LEFT_RIGHT_OFFSET | START_END | TOP_BOTTOM_OFFSET;
  private Border border = BorderFactory.createRaisedBevelBorder(  );

  public TLcdVVWithControllersJPanel( TLcdVVJPanel verticalPanel ) {
    this( verticalPanel, LEFT_RIGHT_OFFSET | START_END | TOP_BOTTOM_OFFSET );
  }

  public TLcdVVWithControllersJPanel( TLcdVVJPanel verticalPanel,
                                      int aOptionCombination ) {
    optionCombination = aOptionCombination;
    // The content panel has to be laid out and added to this panel before the view is put into it.
    setup(  );
    verticalView = verticalPanel;
    setVerticalView( verticalView );

  }

  private void setup(  ) {
    // Create subcomponents
    contentPanel.setLayout( new BorderLayout(  ) );
    setLayout( new BorderLayout(  ) );
    add( contentPanel, BorderLayout.CENTER );
  }

  private void setVerticalView( TLcdVVJPanel verticalPanel ) {
    verticalView = verticalPanel;
    verticalView.setBorder( border );
    contentPanel.add( verticalPanel, BorderLayout.CENTER );
    contentPanel.invalidate(  );
    contentPanel.validate(  );

    // Each flag is a separate bit, so a combination of 5 (LEFT_RIGHT_OFFSET | TOP_BOTTOM_OFFSET)
    // creates the south and east sliders but no north slider.
    if ( ( optionCombination & LEFT_RIGHT_OFFSET ) > 0 ) {
      leftRightOffsetRangeSliderPanel = new TLcdVVLeftRightOffsetRangeSliderJPanel( verticalPanel );
      add( leftRightOffsetRangeSliderPanel, BorderLayout.SOUTH );
    }
    if ( ( optionCombination & TOP_BOTTOM_OFFSET ) > 0 ) {
      altitudeRangeSliderPanel = new TLcdVVAltitudeRangeSliderJPanel( verticalPanel );
      add( altitudeRangeSliderPanel, BorderLayout.EAST );
    }
    if ( ( optionCombination & START_END ) > 0 ) {
      startEndIndexSlider = new TLcdVVStartEndIndexJSlider(  );
      startEndIndexSlider.setVerticalView( verticalPanel );
      add( startEndIndexSlider, BorderLayout.NORTH );
    }

    repaint(  );
  }

  /**
   * Returns null when the matching flag was not set, as the other slider getters below also do.
   */
  public TLcdVVAltitudeRangeSliderJPanel getAltitudeRangeSliderPanel(  ) {
    return altitudeRangeSliderPanel;
  }

  public TLcdVVStartEndIndexJSlider getStartEndIndexSlider(  ) {
    return startEndIndexSlider;
  }

  public TLcdVVLeftRightOffsetRangeSliderJPanel getLeftRightOffsetRangeSliderPanel(  ) {
    return leftRightOffsetRangeSliderPanel;
  }

    public TLcdVVJPanel getVerticalView() {
        return verticalView;
    }

    public static final int LEFT_RIGHT_OFFSET = 0x1;
  public static final int START_END = 0x2;
  public static final int TOP_BOTTOM_OFFSET = 0x4;
}

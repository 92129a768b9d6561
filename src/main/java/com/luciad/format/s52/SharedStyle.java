/*
 * Holds one decoded S52 style and turns it into a TLcdS52Style for a given color provider and
 * color type. The fields are filled only through the nested Builder, which writes straight into a
 * private instance and hands it over once in build(). createStyle builds a style at most once per
 * color type and stores it in styleCache; text colors go through the given provider, and fill
 * styles and icons are resolved for the requested color type, while the other fields are copied as
 * they are. The getters expose the decoded values, with no copying, so callers can inspect a style
 * without building it.
 */
package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

class SharedStyle {

  private int conditionalProcedure;
  private boolean conditional;
  private ILcdS52LineStyle s52LineStyle;
  private S52FillStyle fillStyle;
  private TLcdS52Text[] texts;
  private SharedSymbol[] icons;
  private String[] iconRotations;
  private int displayPriority;
  private int displayCategory;
  private boolean overRadar;
  private int viewingGroup;
  /**
   * NaN marks a style whose scamin was never set through the Builder.
   */
  private double scamin = Double.NaN;

  /**
   * Indexed directly by color type, so valid types are 0 to 5; any other value throws
   * ArrayIndexOutOfBoundsException in createStyle.
   */
  private TLcdS52Style[] styleCache = new TLcdS52Style[6];

  private SharedStyle() {
  }

  public TLcdS52Style createStyle( ILcdS52ColorProvider aColorProvider, int aColorType ) {
    // Checks, locks and checks again, so concurrent callers for the same color type build the
    // style only once, while later calls skip the lock.
    if ( styleCache[ aColorType ] == null ) {
      synchronized ( this ) {
        if ( styleCache[ aColorType ] == null ) {
          TLcdS52Style.StyleAccessor builder = new TLcdS52Style.StyleAccessor();

          builder.setConditionalProcedure( conditionalProcedure );
          builder.setConditional( conditional );

          // Line style
          builder.setS52LineStyle( s52LineStyle );

          // Fill style
          if ( fillStyle != null ) {
            // The line style is shared as it is, but the fill style is resolved for this color
            // provider and type.
            builder.setS52FillStyle( fillStyle.getFillStyle( aColorProvider, aColorType ) );
          }

          // Texts
          if ( texts != null ) {
            // The local array hides the field; each text is cloned with the provider, so every
            // cached style gets texts bound to its own colors.
            TLcdS52Text[] texts = new TLcdS52Text[ this.texts.length ];
            for ( int i = 0; i < texts.length; i++ ) {
              texts[ i ] = this.texts[ i ].cloneWithColorProvider( aColorProvider );
            }
            builder.setS52Texts( texts );
          }

          // Symbol
          if ( icons != null ) {
            ILcdIcon[] icons = new ILcdIcon[ this.icons.length ];
            for ( int i = 0; i < icons.length; i++ ) {
              // Goes through each SharedSymbol's own per-color-type cache, so styles that use the
              // same symbol share one icon instance for a color type.
              icons[ i ] = this.icons[ i ].createSymbol( aColorProvider, aColorType );
            }
            builder.setIcons( icons );
          }
          // Set even when icons is null; the same rotation array is shared by all built styles.
          builder.setIconRotations( iconRotations );

          // Other
          builder.setDisplayPriority( displayPriority );
          builder.setDisplayCategory( displayCategory );
          builder.setOverRadar( overRadar );
          builder.setViewingGroup( viewingGroup );
          builder.setScamin( scamin );
          // Written only after the builder is complete, so the unlocked check above never sees a
          // half-filled slot from this method.
          styleCache[ aColorType ] = builder.getStyle();
        }
      }
    }
    return styleCache[ aColorType ];
  }

  public boolean isConditional() {
    return conditional;
  }

  public int getConditionalProcedure() {
    return conditionalProcedure;
  }

  public ILcdS52LineStyle getS52LineStyle() {
    return s52LineStyle;
  }

  public S52FillStyle getFillStyle() {
    return fillStyle;
  }

  public TLcdS52Text[] getTexts() {
    return texts;
  }

  public SharedSymbol[] getIcons() {
    return icons;
  }

  public String[] getIconRotations() {
    return iconRotations;
  }

  public int getDisplayPriority() {
    return displayPriority;
  }

  public int getDisplayCategory() {
    return displayCategory;
  }

  public boolean isOverRadar() {
    return overRadar;
  }

  public int getViewingGroup() {
    return viewingGroup;
  }

  public double getScamin() {
    return scamin;
  }

  static class Builder {

    private SharedStyle style = new SharedStyle();
    private S52FillStyle.S52FillStyleBuilder fillBuilder;
    private LineStyleImpl.LineStyleBuilder lineBuilder;

    public SharedStyle build() {
      SharedStyle style = this.style;
      // Clearing the reference makes the builder single-use: any setter or getter called after
      // build() throws NullPointerException.
      this.style = null;
      return style;
    }

    /**
     * Built lazily on the first call, and its result is stored in the style at once, replacing any
     * earlier setFillStyle value; a later setFillStyle in turn replaces it.
     */
    public S52FillStyle.S52FillStyleBuilder getFillBuilder() {
      if ( fillBuilder == null ) {
        fillBuilder = new S52FillStyle.S52FillStyleBuilder();
        style.fillStyle = fillBuilder.build();
      }
      return fillBuilder;
    }

    /**
     * Same pattern as getFillBuilder: the first call creates the builder and stores its built line
     * style immediately, overriding any earlier setS52LineStyle.
     */
    public LineStyleImpl.LineStyleBuilder getLineBuilder() {
      if ( lineBuilder == null ) {
        lineBuilder = new LineStyleImpl.LineStyleBuilder();
        style.s52LineStyle = lineBuilder.build();
      }
      return lineBuilder;
    }

    public void setConditional( boolean aConditional ) {
      style.conditional = aConditional;
    }

    public void setConditionalProcedure( int aConditionalProcedure ) {
      style.conditionalProcedure = aConditionalProcedure;
    }

    public void setS52LineStyle( ILcdS52LineStyle aLineStyle ) {
      style.s52LineStyle = aLineStyle;
    }

    public void setFillStyle( S52FillStyle aFillStyle ) {
      style.fillStyle = aFillStyle;
    }

    public void setTexts( TLcdS52Text[] aTexts ) {
      style.texts = aTexts;
    }

    public void setIcons( SharedSymbol[] aIcon ) {
      style.icons = aIcon;
    }

    public void setIconRotations( String[] aIconRotation ) {
      style.iconRotations = aIconRotation;
    }

    public void setDisplayPriority( int aDisplayPriority ) {
      style.displayPriority = aDisplayPriority;
    }

    public void setDisplayCategory( int aDisplayCategory ) {
      style.displayCategory = aDisplayCategory;
    }

    public void setOverRadar( boolean aOverRadar ) {
      style.overRadar = aOverRadar;
    }

    public void setViewingGroup( int aViewingGroup ) {
      style.viewingGroup = aViewingGroup;
    }

    public void setScamin( double aScamin ) {
      style.scamin = aScamin;
    }

    public boolean isConditional() {
      return style.conditional;
    }

    public int getConditionalProcedure() {
      return style.conditionalProcedure;
    }

    public ILcdS52LineStyle getS52LineStyle() {
      return style.s52LineStyle;
    }

    public S52FillStyle getFillStyle() {
      return style.fillStyle;
    }

    public TLcdS52Text[] getTexts() {
      return style.texts;
    }

    public SharedSymbol[] getIcons() {
      return style.icons;
    }

    public String[] getIconRotations() {
      return style.iconRotations;
    }

    public int getDisplayPriority() {
      return style.displayPriority;
    }

    public int getDisplayCategory() {
      return style.displayCategory;
    }

    public boolean isOverRadar() {
      return style.overRadar;
    }

    public int getViewingGroup() {
      return style.viewingGroup;
    }

    public double getScamin() {
      return style.scamin;
    }
  }

}

/*
 * Presents an ILcdS52Style whose reads go to a private TLcdS52Style copy once one exists and to
 * the base style otherwise. Each setter first makes sure the copy exists, built from the base
 * through the TLcdS52Style constructor, and then writes into that copy rather than into the base
 * object. StyleBuilder wraps one delegate, forwards every call to it and hands out that same
 * delegate from getStyle, so the returned style keeps changing as the builder is used.
 */
package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

/*

S52StyleDelegate delegates calls to a base style, and allows the base style to be replaced.
A copy-on-write strategy is used: whenever the style is modified, a copy of the base style is
created. If the base style is replaced after some modifications have been made, the copy is
discarded to allow the new base style to shine through. Modifications that are done before the
base style is reset are discarded.

Builder steps:
builder.setBaseStyle(baseStyle);  // optional
builder.setXXYY(...);
...
builder.setBaseStyle(baseStyle2);  // optional
builder.setXXYY(...);  // modifies a copy of baseStyle2 now
style = builder.getStyle();
*/
class S52StyleDelegate implements ILcdS52Style {

  /**
   * Until a base is set, getters have no style to read: activeStyle returns null when no copy
   * exists either.
   */
  private ILcdS52Style baseStyle = null;
  /**
   * Null means nothing has been written since the last setBaseStyle; non-null means it shadows
   * baseStyle completely for reads.
   */
  private TLcdS52Style copiedStyle = null;

  void setBaseStyle( ILcdS52Style aStyle ) {
    this.baseStyle = aStyle;
    // Dropping the copy is what lets reads reach aStyle again; keeping it would hide the new base
    // behind the old copy.
    this.copiedStyle = null;
  }

  private ILcdS52Style activeStyle() {
    if ( copiedStyle != null ) {
      return copiedStyle;
    } else {
      return this.baseStyle;
    }
  }

  @Override
  public void setS52LineStyle( ILcdS52LineStyle aLineStyle ) {
    // copyOnWrite must run before activeStyle: on the first write activeStyle would otherwise
    // return the base and the value would be written into it.
    this.copyOnWrite();
    this.activeStyle().setS52LineStyle( aLineStyle );
  }

  @Override
  public void setS52FillStyle( ILcdS52FillStyle aFillStyle ) {
    this.copyOnWrite();
    this.activeStyle().setS52FillStyle( aFillStyle );
  }

  @Override
  public void setS52Text( ILcdS52Text aS52Text ) {
    this.copyOnWrite();
    this.activeStyle().setS52Text( aS52Text );
  }

  @Override
  public void setIcons( ILcdIcon[] aIcons ) {
    this.copyOnWrite();
    this.activeStyle().setIcons( aIcons );
  }

  @Override
  public void setIconRotations( String[] aIconRotations ) {
    this.copyOnWrite();
    this.activeStyle().setIconRotations( aIconRotations );
  }

  @Override
  public void setDisplayPriority( int aDisplayPriority ) {
    this.copyOnWrite();
    this.activeStyle().setDisplayPriority( aDisplayPriority );
  }

  @Override
  public void setDisplayCategory( int aDisplayCategory ) {
    this.copyOnWrite();
    this.activeStyle().setDisplayCategory( aDisplayCategory );
  }

  @Override
  public void setOverRadar( boolean aOverRadar ) {
    this.copyOnWrite();
    this.activeStyle().setOverRadar( aOverRadar );
  }

  @Override
  public void setViewingGroup( int aViewingGroup ) {
    this.copyOnWrite();
    this.activeStyle().setViewingGroup( aViewingGroup );
  }

  @Override
  public void setScamin( double aScamin ) {
    this.copyOnWrite();
    this.activeStyle().setScamin( aScamin );
  }

  @Override
  public boolean isConditional() {
    // Getters only read, so querying never creates the copy.
    return this.activeStyle().isConditional();
  }

  @Override
  public int getConditionalProcedure() {
    return this.activeStyle().getConditionalProcedure();
  }


  @Override
  public ILcdS52LineStyle getS52LineStyle() {
    return this.activeStyle().getS52LineStyle();
  }

  @Override
  public ILcdS52FillStyle getS52FillStyle() {
    return this.activeStyle().getS52FillStyle();
  }

  @Override
  public ILcdS52Text getS52Text() {
    return this.activeStyle().getS52Text();
  }

  @Override
  public ILcdIcon[] getIcons() {
    return this.activeStyle().getIcons();
  }

  @Override
  public String[] getIconRotations() {
    return this.activeStyle().getIconRotations();
  }

  @Override
  public int getDisplayPriority() {
    return this.activeStyle().getDisplayPriority();
  }

  @Override
  public int getDisplayCategory() {
    return this.activeStyle().getDisplayCategory();
  }

  @Override
  public boolean isOverRadar() {
    return this.activeStyle().isOverRadar();
  }

  @Override
  public int getViewingGroup() {
    return this.activeStyle().getViewingGroup();
  }

  @Override
  public double getScamin() {
    return this.activeStyle().getScamin();
  }

  /**
   * Runs at most once per base: the first write after construction or setBaseStyle creates the
   * copy and later writes reuse it.
   */
  private void copyOnWrite() {
    if ( copiedStyle == null ) {
      copiedStyle = new TLcdS52Style( this.baseStyle );
    }
  }

  static class StyleBuilder {
    private S52StyleDelegate delegate = new S52StyleDelegate();

    public void setBaseStyle( ILcdS52Style aStyle ) {
      delegate.setBaseStyle( aStyle );
    }

    /**
     * Returns the live delegate rather than a snapshot; later builder calls and setBaseStyle still
     * change what callers of this style see.
     */
    public ILcdS52Style getStyle(){
      return delegate;
    }

    /**
     * Seeds a fill-style builder from the current fill style, or starts empty when there is none,
     * and installs its first build result as the fill style before returning the builder; that
     * install is a write, so it creates the copy.
     */
    public FillStyleImpl.FillStyleBuilder editFillStyle() {
      FillStyleImpl.FillStyleBuilder _builder;

      if(this.getS52FillStyle()==null) {
        _builder = new FillStyleImpl.FillStyleBuilder();
      } else {
        _builder = new FillStyleImpl.FillStyleBuilder(this.getS52FillStyle());
      }

      setS52FillStyle( _builder.build() );
      return _builder;
    }

    /**
     * Same steps as editFillStyle for the line style, also creating the copy.
     */
    public LineStyleImpl.LineStyleBuilder editLineStyle() {
      LineStyleImpl.LineStyleBuilder _builder;
      if(this.getS52LineStyle() == null ) {
        _builder = new LineStyleImpl.LineStyleBuilder();
      } else {
        _builder = new LineStyleImpl.LineStyleBuilder( this.getS52LineStyle() );
      }
      setS52LineStyle( _builder.build() );
      return _builder;
    }

    /**
     * Builder setters forward unchanged, each going through the delegate's copy-on-write.
     */
    public void setS52LineStyle( ILcdS52LineStyle aLineStyle ) {
      delegate.setS52LineStyle( aLineStyle );
    }

    public void setS52FillStyle( ILcdS52FillStyle aFillStyle ) {
      delegate.setS52FillStyle( aFillStyle );
    }

    public void setS52Text( ILcdS52Text aS52Text ) {
      delegate.setS52Text( aS52Text );
    }

    public void setIcons( ILcdIcon[] aIcons ) {
      delegate.setIcons( aIcons );
    }

    public void setIconRotations( String[] aIconRotations ) {
      delegate.setIconRotations( aIconRotations );
    }

    public void setDisplayPriority( int aDisplayPriority ) {
      delegate.setDisplayPriority( aDisplayPriority );
    }

    public void setDisplayCategory( int aDisplayCategory ) {
      delegate.setDisplayCategory( aDisplayCategory );
    }

    public void setOverRadar( boolean aOverRadar ) {
      delegate.setOverRadar( aOverRadar );
    }

    public void setViewingGroup( int aViewingGroup ) {
      delegate.setViewingGroup( aViewingGroup );
    }

    public void setScamin( double aScamin ) {
      delegate.setScamin( aScamin );
    }

    /**
     * Builder getters forward too and read the copy once one exists, else the base; editFillStyle
     * and editLineStyle rely on this to seed from the current value.
     */
    public boolean isConditional() {
      return delegate.isConditional();
    }

    public int getConditionalProcedure() {
      return delegate.getConditionalProcedure();
    }

    public ILcdS52LineStyle getS52LineStyle() {
      return delegate.getS52LineStyle();
    }

    public ILcdS52FillStyle getS52FillStyle() {
      return delegate.getS52FillStyle();
    }

    public ILcdS52Text getS52Text() {
      return delegate.getS52Text();
    }

    public ILcdIcon[] getIcons() {
      return delegate.getIcons();
    }

    public String[] getIconRotations() {
      return delegate.getIconRotations();
    }

    public int getDisplayPriority() {
      return delegate.getDisplayPriority();
    }

    public int getDisplayCategory() {
      return delegate.getDisplayCategory();
    }

    public boolean isOverRadar() {
      return delegate.isOverRadar();
    }

    public int getViewingGroup() {
      return delegate.getViewingGroup();
    }

    public double getScamin() {
      return delegate.getScamin();
    }
  }
}

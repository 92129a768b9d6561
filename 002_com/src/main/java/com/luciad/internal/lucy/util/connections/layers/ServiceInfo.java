/*
 * Holds a layer service's settings: a fixed title, description and list of image formats, plus a
 * selected format and four flags. Each setter stores the new value and notifies change listeners
 * only when the value really changed, so listeners never see no-op updates. Only setModified is
 * public; the other setters are package-private.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSource;
import com.luciad.util.ChangeSupport;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Model for a layer selector customizer.
 */
public final class ServiceInfo implements ChangeSource {

  private final String title;
  private final String description;
  private final List<ImageFormat> formats;
  private ImageFormat selectedFormat;
  private boolean enabled = true;
  private boolean highlighted = false;
  private boolean modified = false;
  private boolean visible = true;
  private final ChangeSupport changeSupport = new ChangeSupport();

  public ServiceInfo( String title, String description, List<ImageFormat> formats ) {
    this.title = title;
    this.description = description;
    // The formats are wrapped read-only but not copied, so later changes to the caller's list
    // still show through.
    this.formats = Collections.unmodifiableList( formats );

    // Prefer a format that supports transparency
    selectedFormat = this.formats.stream()
                                 .sorted( Comparator.comparing( ImageFormat::supportsTransparency ).reversed() )
                                 .findFirst()
                                 .orElse( null );
  }

  public List<ImageFormat> getFormats() {
    return formats;
  }

  public ImageFormat getSelectedFormat() {
    return selectedFormat;
  }

  void setSelectedFormat( ImageFormat selectedFormat ) {
    ImageFormat old = this.selectedFormat;
    this.selectedFormat = selectedFormat;
    // Compared by identity rather than equals, so an equal but distinct format still counts as a
    // change.
    if ( old != this.selectedFormat ) {
      changeSupport.fireChange( new TLcdChangeEvent( this ) );
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  void setEnabled( boolean enabled ) {
    boolean old = this.enabled;
    this.enabled = enabled;
    if ( old != this.enabled ) {
      changeSupport.fireChange( new TLcdChangeEvent( this ) );
    }
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  void setHighlighted( boolean highlighted ) {
    boolean old = this.highlighted;
    this.highlighted = highlighted;
    if ( old != this.highlighted ) {
      changeSupport.fireChange( new TLcdChangeEvent( this ) );
    }
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified( boolean modified ) {
    boolean old = this.modified;
    this.modified = modified;
    if ( old != this.modified ) {
      changeSupport.fireChange( new TLcdChangeEvent( this ) );
    }
  }

  public boolean isVisible() {
    return visible;
  }

  void setVisible( boolean visible ) {
    boolean old = this.visible;
    this.visible = visible;
    if ( old != this.visible ) {
      changeSupport.fireChange( new TLcdChangeEvent( this ) );
    }
  }

  @Override
  public void addChangeListener( ILcdChangeListener listener ) {
    changeSupport.addChangeListener( listener );
  }

  @Override
  public void removeChangeListener( ILcdChangeListener listener ) {
    changeSupport.removeChangeListener( listener );
  }
}

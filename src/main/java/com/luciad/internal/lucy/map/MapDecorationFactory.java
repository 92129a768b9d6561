package com.luciad.internal.lucy.map;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;

public abstract class MapDecorationFactory {

  public abstract Component createCopyrightComponent( final ILcdGXYView gxyView);
  public abstract Component createLogoComponent( final ILcdGXYView gxyView);
}

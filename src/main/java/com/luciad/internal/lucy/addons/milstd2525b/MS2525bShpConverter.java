/*
 * Command-line tool that decodes an MS2525 model as MIL-STD-2525c, adds a Float "Width" feature to
 * every element and writes the result with the SHP encoder. With two or more arguments it converts
 * args[0] into args[1] once. With fewer arguments it repeats file dialogs, asking for an input
 * file and then an output file, and stops when either dialog is not approved. addWidthFeature
 * builds a new vector model with the same reference and a descriptor that holds the old features
 * plus Width, and it wraps each element together with its feature values.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.format.database.TLcdFeaturedSingleShapeList;
import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.internal.samples.symbology.common.ms2525.MS2525Object;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;

import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JFileChooser;

/**
 * Utility class that lets you convert an MS2525 model into a SHP file.
 *
 */
public class MS2525bShpConverter {

  public static void main( String[] args ) throws IOException {
    if ( args.length < 2 ) {
      // The same chooser is used for both dialogs, so each dialog opens in the directory visited
      // last.
      JFileChooser chooser = new JFileChooser( "." ); //Current directory
      while ( chooser.showOpenDialog( null ) == JFileChooser.APPROVE_OPTION ) {
        String input = chooser.getSelectedFile().getAbsolutePath();
        if ( chooser.showSaveDialog( null ) != JFileChooser.APPROVE_OPTION ) {
          break;
        }
        String output = chooser.getSelectedFile().getAbsolutePath();
        convert( input, output );
      }
    } else {
      String input = args[0];
      // Any arguments after the second are ignored.
      String output = args[1];
      convert( input, output );
    }
  }

  private static void convert( final String aInput, final String aOutput ) throws IOException {
    ELcdMS2525Standard std = ELcdMS2525Standard.MIL_STD_2525c;
    // The decoder is given an encoder for the same standard.
    TLcyMS2525bModelDecoder decoder = new TLcyMS2525bModelDecoder( std, new TLcyMS2525bModelEncoder( std ) );

    ILcdModel model = decoder.decode( aInput );
    model = addWidthFeature( model );

    TLcdSHPModelEncoder encoder = new TLcdSHPModelEncoder();
    encoder.export( model, aOutput );
  }

  /**
   * Adds an additional "Width" feature to the model, which value is set to the MS2525 width of each object.
   *
   * @param aModel the model to add the width feature to
   * @return the model with the added Width feature
   */
  private static ILcdModel addWidthFeature( final ILcdModel aModel ) {
    // The descriptor must be a ShpModelDescriptor and every element an MS2525Object, or the casts
    // throw ClassCastException.
    ShpModelDescriptor desc = (ShpModelDescriptor) aModel.getModelDescriptor();
    // The arrays are one longer than the feature count. With 3 features, slots 0 to 2 keep the
    // originals and slot 3 holds Width.
    String[] featureNames = new String[desc.getFeatureCount() + 1];
    Class[] featureClasses = new Class[desc.getFeatureCount() + 1];

    int index;
    for ( index = 0; index < desc.getFeatureCount(); index++ ) {
      featureNames[index] = desc.getFeatureName( index );
      featureClasses[index] = desc.getFeatureClass( index );
    }
    featureNames[index] = "Width";
    featureClasses[index] = Float.class;

    TLcdVectorModel output = new TLcdVectorModel(
            aModel.getModelReference(),
            new TLcdFeaturedModelDescriptor(
                    desc.getSourceName(),
                    desc.getTypeName(),
                    desc.getDisplayName(),
                    featureNames,
                    featureClasses
            )
    );

    for ( Enumeration en = aModel.elements(); en.hasMoreElements(); ) {
      MS2525Object object = (MS2525Object) en.nextElement();
      Object[] features = new Object[featureNames.length];

      // When this loop ends, index equals the feature count, which is the Width slot written next.
      for ( index = 0; index < desc.getFeatureCount(); index++ ) {
        features[index] = object.getFeature( index );
      }
      features[index] = object.getWidth();
      TLcdFeaturedSingleShapeList featuredShapeList = new TLcdFeaturedSingleShapeList( object, features );
      output.addElement( featuredShapeList, 2 );
    }
    return output;
  }

}

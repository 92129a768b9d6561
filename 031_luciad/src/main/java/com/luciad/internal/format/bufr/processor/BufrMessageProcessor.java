/*
 * Turns the decoded values of one BUFR SIGWX message into features and a model descriptor. The
 * constructor fills a shared ModelDescriptorBuilder with the name, description, format type and
 * the given points. It then creates the model and picks a reader chain by chart type, and every
 * reader in the chain is handed that same model and builder. Values then flow through update and
 * the pass ends with finish. getModel builds the descriptor from the builder as it stands at that
 * moment, so it should be called last.
 */
package com.luciad.internal.format.bufr.processor;

import com.luciad.internal.format.bufr.BufrDataHandler;
import com.luciad.internal.format.bufr.BufrNodeVisitor;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.bufrview.ModelDescriptorBuilder;
import com.luciad.internal.format.bufrview.SigwxChartType;
import com.luciad.internal.format.weather.aviation.reading.CloudReader;
import com.luciad.internal.format.weather.aviation.reading.HeightReader;
import com.luciad.internal.format.weather.aviation.reading.JetStreamReader;
import com.luciad.internal.format.weather.aviation.reading.NuclearFacilityReader;
import com.luciad.internal.format.weather.aviation.reading.OriginAndTimeReader;
import com.luciad.internal.format.weather.aviation.reading.StormReader;
import com.luciad.internal.format.weather.aviation.reading.TurbulenceReader;
import com.luciad.internal.format.weather.aviation.reading.VolcanicCloudModel;
import com.luciad.internal.model.F;
import com.luciad.model.E;
import com.luciad.model.af;
import com.luciad.model.ag;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;

import java.util.List;

public class BufrMessageProcessor implements BufrDataHandler {

  private E model;
  /**
   * Written by the constructor and by the readers, and read only when getModel builds the
   * descriptor.
   */
  private ModelDescriptorBuilder config = ModelDescriptorBuilder.create();
  private BufrNodeVisitor processor;

  BufrMessageProcessor(SigwxChartType aChartType, String aName, String aDescription, List<ILcdPoint> aShapes) {
    config.setName(aName).setDescription(aDescription).setType(aChartType.getFormatType());
    aShapes.forEach(config::addShape);
    model = new E();
    model.setModelReference(new TLcdGeodeticReference());
    model.setModelMetadataFunction(F.a("application/octet-stream", af.TKe, new ag[0]));
    processor = createProcessor(aChartType, model, config);
  }

  /**
   * Every case wraps its reader in an OriginAndTimeReader, and the plain and M_ variants of a
   * chart share the same chain. Readers nest through their first constructor argument, with null
   * at the innermost end: VTS chains four readers, while FRONTS has only the outer one. A chart
   * type that is not listed gets null.
   */
  private BufrNodeVisitor createProcessor(SigwxChartType aChartType, ILcdModel aModel, ModelDescriptorBuilder aConfig) {
    switch (aChartType) {
    case CAT:
    case M_CAT:
      return new OriginAndTimeReader(new TurbulenceReader(null, aModel, aConfig), aConfig);
    case M_CLOUD:
    case CLOUD:
      return new OriginAndTimeReader(new CloudReader(null, aModel, aConfig), aConfig);
    case FRONTS:
    case M_FRONTS:
      return new OriginAndTimeReader(null, aConfig);
    case JETS:
    case M_JETS:
      return new OriginAndTimeReader(new JetStreamReader(null, aModel, aConfig), aConfig);
    case TROP:
    case M_TROP:
      return new OriginAndTimeReader(new HeightReader(null, aModel, aConfig), aConfig);
    case VTS:
      return new OriginAndTimeReader(new StormReader(new VolcanicCloudModel(new NuclearFacilityReader(null, aModel, aConfig), aModel, aConfig), aModel, aConfig), aConfig);
    }
    return null;
  }

  @Override
  public void update(BufrValueTracker aTracker) {
    processor.update(aTracker);
  }

  @Override
  public void finish() {
    processor.finish();
  }

  @Override
  public ILcdModel getModel() {
    // The descriptor is rebuilt from the builder on each call, so it reflects whatever the readers
    // have added up to then.
    model.setModelDescriptor(config.build());
    return model;
  }
}

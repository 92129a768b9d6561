/*
 * Plugs a 3D variable buffer shape, whose width and heights can differ per point of its base
 * polyline, into the drawing framework. It overrides the BaseShapeSupplier factory methods to
 * create, recognise, paint, encode and decode TLcdLonLatHeightVariableGeoBuffer instances. It also
 * adds a domain object converter that can hand out a buffer's base point list. The single
 * customizer panel uses a nested table panel that wraps the standard point table model and inserts
 * three editable columns per point, for width, height below and height above. Those columns read
 * and write the buffer held by the panel.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lucy.addons.drawing.format.DecoderLibraryList;
import com.luciad.internal.lucy.addons.drawing.format.EncoderLibraryList;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingSchemaConstants;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingXmlUnmarshallers;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.ShapeMarshallers;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.PointListCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.shape.codec.VariableGeoBufferCodec;
import com.luciad.internal.lucy.gui.customizer.PointListTablePanel;
import com.luciad.internal.samples.common.parsing.DelegatingFormat;
import com.luciad.internal.samples.lucy.drawing.DomainObjectConverterBase;
import com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightVariableGeoBuffer;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.painter.TLcdGXYGeoBufferPainter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/** The 3D Variable buffer format */
class VariableBuffer3DFormat extends BaseShapeSupplier {

  /**
   * Identifier for this format; it also forms the codec key
   * "TLcySLDDomainObject.variableBuffer3D".
   */
  static final String ID = "variableBuffer3D";

  private ILcyLucyEnv fLucyEnv;

  public VariableBuffer3DFormat(ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(ID, "Variable 3D buffer", TLcyDrawingSymbolizerType.POLYGON, aProperties);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdShape createShapeFromModel(ILcdModel aForModel) {
    // The model reference must be an ILcdGeoReference, or the cast throws ClassCastException.
    ILcdEllipsoid ellipsoid = ((ILcdGeoReference) aForModel.getModelReference()).getGeodeticDatum().getEllipsoid();
    return new TLcdLonLatHeightVariableGeoBuffer(ellipsoid);
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    // Only TLcdLonLatHeightVariableGeoBuffer and its subclasses qualify, not every
    // ILcdVariableGeoBuffer, although the converter below accepts any ILcdVariableGeoBuffer.
    return aShape instanceof TLcdLonLatHeightVariableGeoBuffer;
  }

  @Override
  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    // The only panel factory: the point table it builds also shows the per-point buffer columns,
    // so no separate size panel is needed.
    ILcyCustomizerPanelFactory baseShapeFactory = new ShapeCustomizerPanelFactory(this) {
      @Override
      public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
        PointListTablePanel pointListTable = new VariableBufferTableCustomizer(fLucyEnv);
        return new PointListCustomizerPanel(pointListTable, VariableBuffer3DFormat.this, getCustomizerContext(),
                                            fLucyEnv);
      }
    };

    return new ILcyCustomizerPanelFactory[]{baseShapeFactory
    };
  }


  @Override
  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    TLcdGXYGeoBufferPainter bufferPainter = new TLcdGXYGeoBufferPainter();
    // One painter instance serves both roles given to ofAreaPainter, so this setting applies to
    // both.
    bufferPainter.setSnapToInvisiblePoints(true);
    return TLcyShapePainterProviderContainer
        .ofAreaPainter(bufferPainter,
                                                                            bufferPainter,
                                                                            getProperties());
  }

  @Override
  public ALcyShapeCodec createShapeCodec() {
    return new VariableGeoBufferCodec("TLcySLDDomainObject." + ID);
  }

  @Override
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    // A new codec is created here rather than shared, and the same instance feeds both the
    // converter and its filter.
    ALcyShapeCodec shapeCodec = createShapeCodec();
    return new DomainObjectConverterBase(this, shapeCodec, TLinShapeCodecFilter.get(shapeCodec)) {
      @Override
      public boolean canAdapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass) {
        // Adds one case on top of the base converter. Any ILcdVariableGeoBuffer can be adapted,
        // but only when the requested class is exactly ILcd3DEditablePointList. A subtype or
        // supertype request falls through to super.
        return super.canAdapt(aDomainObject, aSourceModel, aDesiredClass) ||
               (aDomainObject instanceof ILcdVariableGeoBuffer && aDesiredClass == ILcd3DEditablePointList.class);
      }

      @Override
      public <T> T adapt(Object aDomainObject, ILcdModel aSourceModel, Class<T> aDesiredClass) {
        // This test must stay identical to the one in canAdapt; the object returned is whatever
        // getBaseShape returns.
        if (aDomainObject instanceof ILcdVariableGeoBuffer && aDesiredClass == ILcd3DEditablePointList.class) {
          return (T)((ILcdVariableGeoBuffer)aDomainObject).getBaseShape();
        }
        return super.adapt(aDomainObject, aSourceModel, aDesiredClass);
      }
    };
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    List<ILcdXMLSchemaBasedEncoderLibrary> libs = new ArrayList<>();

    // The polyline library lets the base shape of a variable buffer be written with the 3D point
    // list marshaller.
    PimModel.PolylineEncoderLibrary polyline_lib = new PimModel.PolylineEncoderLibrary(ShapeMarshallers.PointList3DMarshaller.factory, TLcdLonLatHeightPolyline.class);
    libs.add(polyline_lib);

    libs.add(new ShapeEncoderLibrary(DrawingSchemaConstants.VARIABLE_GEO_BUFFER_PROPERTY,
                                     DrawingSchemaConstants.VARIABLE_GEO_BUFFER_PROPERTY_TYPE,
                                     DrawingSchemaConstants.VARIABLE_GEO_BUFFER,
                                     DrawingSchemaConstants.VARIABLE_GEO_BUFFER_TYPE,
                                     TLcdLonLatHeightVariableGeoBuffer.class,
                                     ShapeMarshallers.VariableGeoBufferMarshaller.factory));

    return new EncoderLibraryList(libs);
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    List<ILcdXMLSchemaBasedDecoderLibrary> libs = new ArrayList<>();

    libs.add(new PimModel.PolylineDecoderLibrary());
    // Passes this format to the decoder library together with the variable buffer unmarshaller
    // factory, so decoding depends on this supplier.
    libs.add(new ShapeDecoderLibrary(DrawingSchemaConstants.VARIABLE_GEO_BUFFER_PROPERTY_TYPE,
                                     DrawingSchemaConstants.VARIABLE_GEO_BUFFER_TYPE,
                                     TLcdLonLatHeightVariableGeoBuffer.class,
                                     DrawingXmlUnmarshallers.VariableGeoBufferUnmarshaller.FACTORY,
                                     this));
    return new DecoderLibraryList(libs);
  }

  /**
   * This {@code PointListTablePanel} implementation is used by the drawing application
   * to edit the base shape of a {@code ILcdVariableGeoBuffer} implementation.
   * <p>
   * Additionally, for each point, it allows the user to edit the properties related to the
   * width, height below and height above at the corresponding location in the buffer.
   */
  private static class VariableBufferTableCustomizer extends PointListTablePanel {

    /**
     * Headers for the three buffer columns. The array length, 3, sets how many columns are
     * inserted and is used in every range check below.
     */
    private static final String[] COLUMN_NAMES2 = new String[]{"Width",
                                                         "Height Below",
                                                         "Height Above"
    };

    private static final int COLUMN_INDEX_ZERO = 0;
    private static final int COLUMN_INDEX_ONE = 1;
    private static final int COLUMN_INDEX_TWO = 2;
    /**
     * Buffer columns take model indices 2, 3 and 4. Delegate columns 0 and 1 keep their index, and
     * a delegate column at index 2 or higher is shifted right by 3.
     */
    private static final int FIRST_BUFFER_COLUMN = COLUMN_INDEX_TWO;

    private VariableBufferTableCustomizer(ILcyLucyEnv aLucyEnv) {
      super(aLucyEnv, COLUMN_INDEX_TWO, TLcdLineType.GREATCIRCLE, true);
    }

    /**
     * Returns null for a null object and throws ClassCastException for anything other than a
     * TLcdLonLatHeightVariableGeoBuffer.
     */
    protected ILcd3DEditablePointList getGeoBufferPoints(Object aObject) {
      TLcdLonLatHeightVariableGeoBuffer buffer = (TLcdLonLatHeightVariableGeoBuffer)aObject;
      if (buffer == null) {
        return null;
      }
      return buffer.getBaseShape();
    }

    @Override
    protected TableCellEditor createCellEditor(int aRow, int aColumn) {
      // All three buffer columns, including the two height columns, get the distance editor.
      if (aColumn >= FIRST_BUFFER_COLUMN && aColumn < FIRST_BUFFER_COLUMN + COLUMN_NAMES2.length) {
        return createDistanceEditor();
      }
      // Other columns reuse the parent's editor, asked for with the delegate's column index.
      return super.createCellEditor(aRow, toDelegateColumn(aColumn));
    }

    /**
     * Maps a table column index back to the delegate model's index, e.g. column 1 gives 1 and
     * column 5 gives 5 - 3 = 2. Buffer columns 2 to 4 have no delegate counterpart, so callers
     * must check the range first or the method throws IllegalArgumentException.
     */
    private int toDelegateColumn(int aColumnIndex) {
      if (aColumnIndex < FIRST_BUFFER_COLUMN) {
        return aColumnIndex;
      }
      if (aColumnIndex >= FIRST_BUFFER_COLUMN + COLUMN_NAMES2.length) {
        return aColumnIndex - COLUMN_NAMES2.length;
      }
      throw new IllegalArgumentException("Not a delegate column index");
    }

    @Override
    protected AbstractTableModel createPointTableModel() {
      // The parent's point table model does the work for every non-buffer column; the anonymous
      // model only adds the buffer columns and renumbers.
      final TableModel delegate = super.createPointTableModel();
      final AbstractTableModel tableModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
          return delegate.getRowCount();
        }

        @Override
        public int getColumnCount() {
          return delegate.getColumnCount() + COLUMN_NAMES2.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
          if (columnIndex >= FIRST_BUFFER_COLUMN && columnIndex < FIRST_BUFFER_COLUMN + COLUMN_NAMES2.length) {
            return COLUMN_NAMES2[columnIndex - FIRST_BUFFER_COLUMN];
          }
          return delegate.getColumnName(toDelegateColumn(columnIndex));
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
          if (columnIndex >= FIRST_BUFFER_COLUMN && columnIndex < FIRST_BUFFER_COLUMN + COLUMN_NAMES2.length) {
            // The row index doubles as the point index in the buffer, so rows and buffer points
            // must stay aligned.
            TLcdLonLatHeightVariableGeoBuffer buffer = (TLcdLonLatHeightVariableGeoBuffer)getObject();
            if (buffer == null) {
              return null;
            }
            if (columnIndex == FIRST_BUFFER_COLUMN + COLUMN_INDEX_ZERO) {
              double width = buffer.getWidth(rowIndex);
              // Width is shown as text in the current distance format, while both heights use the
              // altitude format.
              return new DelegatingFormat(getFormatCustomizer().getDistanceFormat()).format(width);
            } else if (columnIndex == FIRST_BUFFER_COLUMN + COLUMN_INDEX_ONE) {
              double heightBelow = buffer.getHeightBelow(rowIndex);
              return new DelegatingFormat(getFormatCustomizer().getAltitudeFormat()).format(heightBelow);
            } else if (columnIndex == FIRST_BUFFER_COLUMN + COLUMN_INDEX_TWO) {
              double heightAbove = buffer.getHeightAbove(rowIndex);
              return new DelegatingFormat(getFormatCustomizer().getAltitudeFormat()).format(heightAbove);
            } else {
              throw new IllegalStateException("Incorrect column");
            }
          } else {
            return delegate.getValueAt(rowIndex, toDelegateColumn(columnIndex));
          }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
          if (columnIndex >= FIRST_BUFFER_COLUMN && columnIndex < FIRST_BUFFER_COLUMN + COLUMN_NAMES2.length) {
            TLcdLonLatHeightVariableGeoBuffer buffer = (TLcdLonLatHeightVariableGeoBuffer)getObject();
            try {
              if (columnIndex == FIRST_BUFFER_COLUMN + COLUMN_INDEX_ZERO) {
                // The text is parsed with the same formats used for display, so values round-trip
                // in the user's chosen units.
                double width = getFormatCustomizer().parseDistance(aValue.toString());
                buffer.setWidth(rowIndex, width);
              } else if (columnIndex == FIRST_BUFFER_COLUMN + COLUMN_INDEX_ONE) {
                double heightBelow = getFormatCustomizer().parseAltitude(aValue.toString());
                buffer.setHeightBelow(rowIndex, heightBelow);
              } else if (columnIndex == FIRST_BUFFER_COLUMN + COLUMN_INDEX_TWO) {
                double heightAbove = getFormatCustomizer().parseAltitude(aValue.toString());
                buffer.setHeightAbove(rowIndex, heightAbove);
              }
              // A full data change is fired because a new width or height alters the shown row.
              fireTableDataChanged();
            } catch (NumberFormatException | ParseException e) {
              // ignore
            }
          } else {
            // Edits to ordinary point columns go to the delegate, which reports them through the
            // listener registered below.
            delegate.setValueAt(aValue, rowIndex, toDelegateColumn(columnIndex));
          }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
          if (columnIndex >= FIRST_BUFFER_COLUMN && columnIndex < FIRST_BUFFER_COLUMN + COLUMN_NAMES2.length) {
            // Buffer columns follow the panel's overall editability rather than any per-cell rule.
            return isPanelEditable();
          }
          return delegate.isCellEditable(rowIndex, toDelegateColumn(columnIndex));
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
          if (columnIndex >= FIRST_BUFFER_COLUMN && columnIndex < FIRST_BUFFER_COLUMN + COLUMN_NAMES2.length) {
            // Buffer columns use the AbstractTableModel default class, Object, since their values
            // are formatted strings.
            return super.getColumnClass(columnIndex);
          }
          return delegate.getColumnClass(toDelegateColumn(columnIndex));
        }
      };

      // Events from the delegate are re-fired from the wrapping model with the same rows, column
      // and type, so views attached to the wrapper refresh when points change.
      delegate.addTableModelListener(new TableModelListener() {
        @Override
        public void tableChanged(TableModelEvent e) {
          tableModel.fireTableChanged(new TableModelEvent(tableModel, e.getFirstRow(),
                                                          e.getLastRow(), e.getColumn(),
                                                          e.getType()));
        }
      }
      );
      return tableModel;
    }

    @Override
    protected ILcd3DEditablePointList toPointList(Object aObject) {
      // Lets the parent panel treat the buffer's base shape as the point list it edits.
      return getGeoBufferPoints(aObject);
    }
  }
}

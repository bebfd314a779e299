/*
 * Swing table model that reads every cell live from the list stored under
 * ParamSendableSignableRecords in the shared Parameters, so it holds no rows of its own. Column 0
 * is a checkbox backed by each record's checked flag and column 1 the record's image. Columns from
 * 2 on show record field columnIndex - 2, with headers from ParamColumnName. Only column 0 is
 * editable, and only for records neither signed nor sent.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.entity.Record;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.param.ParamColumnCount;
import br.com.jalvalor.signapplet.util.param.ParamColumnName;
import br.com.jalvalor.signapplet.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.signapplet.util.param.Parameters;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class AppletTableModel extends AbstractTableModel
{

    public AppletTableModel(Parameters parameters)
    {
        this.parameters = parameters;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Writes to any column other than the checkbox are ignored without error.
        if(columnIndex == 0)
        {
            ((Record)((List)parameters.getParameter(new ParamSendableSignableRecords())).get(rowIndex)).setChecked((Boolean)aValue);
            // Tells listeners such as the JTable that this cell changed so it repaints.
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    public Class getColumnClass(int columnIndex)
    {
        switch(columnIndex)
        {
        case 0:
            return Boolean.class;

        case 1:
            return ImageIcon.class;

        default:
            // Data columns take their class from row 0's value, so this relies on at least one
            // record being present.
            return getValueAt(0, columnIndex).getClass();
        }
    }

    public int getColumnCount()
    {
        // Adds the two fixed columns. A ParamColumnCount of 3 gives 5 columns, with data columns 2
        // to 4 named by array entries 0 to 2.
        return ((Integer)parameters.getParameter(new ParamColumnCount())).intValue() + 2;
    }

    public String getColumnName(int columnIndex)
    {
        switch(columnIndex)
        {
        case 1:
            return AppletResourceBundle.getInstance().getString("STATUS");

        case 0:
            return " ";
        }
        // Offsets by the two fixed columns: column 2 reads entry 0 of the name array.
        return ((String[])parameters.getParameter(new ParamColumnName()))[columnIndex - 2];
    }

    public int getRowCount()
    {
        return ((List)parameters.getParameter(new ParamSendableSignableRecords())).size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object value = null;
        List records = (List)parameters.getParameter(new ParamSendableSignableRecords());
        Record signableRecord;
        switch(columnIndex)
        {
        case 1:
            signableRecord = (Record)records.get(rowIndex);
            value = signableRecord.getImage();
            break;

        case 0:
            signableRecord = (Record)records.get(rowIndex);
            value = signableRecord.getChecked();
            break;

        default:
            Record record = (Record)records.get(rowIndex);
            value = record.getField(columnIndex - 2);
            break;
        }
        return value;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if(columnIndex != 0)
            return false;
        // Casts to SignableAndEncryptableRecord, so editing needs that subtype, while the read
        // paths only need Record.
        SignableAndEncryptableRecord record = (SignableAndEncryptableRecord)((List)parameters.getParameter(new ParamSendableSignableRecords())).get(rowIndex);
        return !(record.isSigned() || record.isSended());
    }

    private static final long serialVersionUID = 1L;
    private Parameters parameters;
}

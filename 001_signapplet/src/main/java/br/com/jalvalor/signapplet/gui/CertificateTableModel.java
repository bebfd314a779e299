/*
 * Two-column Swing table model, label and value, that shows three rows from a CertificateInfo:
 * name, RG with its issuing body, and CPF. getValueAt delegates to getCellValue, which chooses the
 * output by comparing the column header and the row label strings. It formats the numbers and
 * falls back to a localized error text. Any Throwable raised there, such as from a non-numeric RG
 * or CPF, turns the cell into an empty string.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.util.CertificateInfo;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CertificateTableModel extends AbstractTableModel
{

    public CertificateTableModel(CertificateInfo certInfo)
    {
        header = new String[] {
            FIELD, VALUE
        };
        // Row order follows this list; getRowIndex and getCellValue both rely on positions in
        // campos.
        campos = new ArrayList(Arrays.asList(new String[] {
            NAME, RG_EXPEDIDOR, CPF
        }));
        // Uses the default locale with grouping. RG 12345678 shows as 12,345,678 in an English
        // locale and as 12.345.678 in a Brazilian one.
        numberFormat = NumberFormat.getInstance();
        certificateInfo = certInfo;
    }

    public int getRowCount()
    {
        return campos.size();
    }

    public int getColumnCount()
    {
        return header.length;
    }

    public String getColumnName(int column)
    {
        return header[column];
    }

    public Object getValueAt(int row, int column)
    {
        Object value;
        try
        {
            value = getCellValue(row, column);
        }
        catch(Throwable e)
        {
            value = "";
        }
        return value;
    }

    private Object getCellValue(int row, int column)
    {
        String columnName = getColumnName(column);
        // Columns are told apart by header text, not index, so a header entry that equals neither
        // FIELD nor VALUE falls through to the error text.
        if(columnName.equals(FIELD))
            return campos.get(row);
        if(columnName.equals(VALUE))
        {
            if(campos.get(row).equals(NAME))
                return certificateInfo.getName();
            if(campos.get(row).equals(RG_EXPEDIDOR))
            {
                long rg = Long.parseLong(certificateInfo.getRG());
                return new StringBuffer().append(numberFormat.format(rg)).append(" ").append(certificateInfo.getOrgaoExpedidor()).toString();
            }
            if(campos.get(row).equals(CPF))
            {
                // the eleven digits as "123.456.789-01", whatever the default locale
                String cpf = new DecimalFormat("00000000000").format(Long.parseLong(certificateInfo.getCPF()));
                // Zero padding keeps these offsets valid for short numbers: 1234 becomes
                // 00000001234, shown as 000.000.012-34.
                return cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." + cpf.substring(6, 9) + "-" + cpf.substring(9);
            }
        }
        // Reached when the header is unknown or a VALUE row carries a label other than the three
        // known ones.
        return AppletResourceBundle.getInstance().getString("ERROR");
    }

    /**
     * The first argument is a row label and the second a column index. getValueAt("CPF", 1)
     * returns the formatted CPF. An unknown label gives row -1, whose lookup throws inside
     * getValueAt(int, int) and comes back as an empty string.
     */
    public Object getValueAt(String coluna, int row)
    {
        return getValueAt(getRowIndex(coluna), row);
    }

    public int getRowIndex(String campo)
    {
        for(int i = 0; i < campos.size(); i++)
            if(campo.equals(campos.get(i)))
                return i;

        // Returns -1 when no label matches.
        return -1;
    }

    private CertificateInfo certificateInfo;
    private static final long serialVersionUID = 1L;
    protected static final String FIELD = "Campo";
    protected static final String VALUE = "Valor";
    protected static final String NAME = "Nome";
    protected static final String RG_EXPEDIDOR = "RG/Expedidor";
    protected static final String CPF = "CPF";
    protected String header[];
    protected List campos;
    private NumberFormat numberFormat;
}

package melmevan;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The table's default cell look, with negative amounts in red.
 */
public class ColoredTableCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Sets the colour of unselected cells; null falls back to the table's own.
        if (value instanceof Double && ((Double) value).doubleValue() < 0)
        {
            setForeground(Color.red);
        }
        else
        {
            setForeground(null);
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    /**
     * Amounts are shown in the default locale's number format.
     */
    protected void setValue(Object value)
    {
        if (value instanceof Double)
        {
            setText(NumberFormat.getInstance().format(value));
        }
        else
        {
            super.setValue(value);
        }
    }
}
// End of class

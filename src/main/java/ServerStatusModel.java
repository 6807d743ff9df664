/*
 * The table model for ServerStatus: column 0 the status, column 1 the host's address and column 2
 * its description.
 */
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Holds one row for each host; cells are not editable.
 */
public class ServerStatusModel extends AbstractTableModel {

    /**
     * The column headers.
     */
    private static final String[] COLUMN_NAMES = {"Status", "Address", "Description"};

    /**
     * The rows: status, address and description.
     */
    private List<Object[]> rows = null;

    /**
     * Constructor.
     * @param rows The rows read from the input file.
     */
    public ServerStatusModel(List<Object[]> rows) {
        this.rows = rows;
    }

    /**
     * Returns the number of hosts.
     */
    public int getRowCount() {
        return rows.size();
    }

    /**
     * Returns the number of columns.
     */
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    /**
     * Returns the header of a column.
     */
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    /**
     * Returns the value of a cell.
     */
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }

    /**
     * Stores the value of a cell and tells the table to show it.
     * @param row The row of the cell.
     * @param column The column of the cell.
     * @param value The new value.
     */
    public void setValueAt(int row, int column, Object value) {
        rows.get(row)[column] = value;
        fireTableCellUpdated(row, column);
    }
}

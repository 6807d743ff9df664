/*
 * Cell renderer for the status column of ServerStatus.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Paints an Online cell green and an Offline cell red; any other value keeps the default colours.
 */
public class RenderRedGreen extends DefaultTableCellRenderer {

    /**
     * Returns the renderer set up for one cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // Cleared first, since setBackground keeps the colour for the cells rendered after this.
        setBackground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (ServerStatus.ONLINE.equals(value)) {
            setBackground(Color.green);
        } else if (ServerStatus.OFFLINE.equals(value)) {
            setBackground(Color.red);
        }
        return this;
    }
}

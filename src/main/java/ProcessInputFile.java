/*
 * Reads the host list for ServerStatus: one host per line, its address, then a comma and its
 * description (the description may be left out). Blank lines are skipped.
 */
import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Builds the rows of the table model from the input file.
 */
public class ProcessInputFile {

    /**
     * The parent window for the error dialog.
     */
    private Component parent = null;

    /**
     * The rows read: status, address and description.
     */
    private List<Object[]> rowObjects = new ArrayList<Object[]>();

    /**
     * Constructor.
     * @param parent The parent window for the error dialog.
     */
    public ProcessInputFile(Component parent) {
        this.parent = parent;
    }

    /**
     * Reads in the input file. A missing file is left to the caller; any other read error is
     * shown in an error dialog and the rows read so far are kept.
     * @param fileName The file to read.
     */
    public void readFile(String fileName) throws FileNotFoundException {
        BufferedReader  reader = new BufferedReader(new FileReader(fileName));
        String          line   = null;

        try {
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    // The status stays blank until the first ping.
                    String[] parts = line.split(",", 2);
                    rowObjects.add(new Object[] {"", parts[0].trim(),
                                                 (parts.length > 1) ? parts[1].trim() : ""});
                }
            }
            reader.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parent, "Error reading " + fileName + ": " + e.getMessage(),
                                          "File Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the rows read.
     */
    public List<Object[]> getRowObjects() {
        return rowObjects;
    }
}

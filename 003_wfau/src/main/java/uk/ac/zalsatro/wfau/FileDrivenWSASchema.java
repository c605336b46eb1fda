package uk.ac.zalsatro.wfau;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Maps programme IDs to detection and source names read from a comma separated file. The maps are
 * reloaded whenever the file's modification time increases.
 */
public class FileDrivenWSASchema
{
    static long lastModTime = 0;
    static Map sourceMap = Collections.synchronizedMap(new HashMap());
    static Map detectionMap = Collections.synchronizedMap(new HashMap());
    static String fileName = "u:/temp.csv";

        static {
                 // Fills both maps once, when the class is first used.
                 loadHashMaps();
        }

    public static void main(String[] args) {

        for (int i = 0; i < 1; i++) {
            try {
                Thread.sleep((long) 1000);
                System.out.println(FileDrivenWSASchema.getSourceName("101"));
            }
            catch (Exception e) {
            }
        }
        System.out.println(FileDrivenWSASchema.getSourceName("101"));
        System.out.println(FileDrivenWSASchema.getProgID("dxs"));
        System.out.println(FileDrivenWSASchema.getProgID("dXS"));
    }

    /**
     * Gets the source name for a programme ID, reloading the file if it has changed.
     *
     * @param progID
     * @return String
     */
    public static String getSourceName(String progID) {
        // Rereads the file first if it has changed since the last load.
        loadHashMaps();
        return (String) sourceMap.get(progID);
    }

    /**
     * Gets the detection name for a programme ID.
     *
     * @param progID
     * @return String
     */
    public static String getDetectionName(String progID) {
        // Does not check the file; returns the name from the most recent load.
        return (String) detectionMap.get(progID);
    }

    /**
     * Gets the first programme ID whose source name contains the given text,
     * ignoring case.
     *
     * @param progIDPart
     * @return String
     */
    public static String getProgID(String progIDPart) {
        // Copies the keys so that a reload running at the same time cannot disturb the loop.
        List keys = new ArrayList (sourceMap.keySet());
        Iterator iter = keys.iterator();
        Object key = null;
        while (iter.hasNext()) {
            key = iter.next();
            // The text is put into the pattern as is, so any regex characters in it act as pattern
            // syntax. When several names match, the key returned depends on hash map order.
            if (((String ) sourceMap.get(key)).matches("(?i).*"+ progIDPart+".*")) {
                return (String) key;
            }
        }
        return null;
    }

    public static synchronized void loadHashMaps() {
        File dataFile = new File(fileName);

        // lastModified is 0 for a missing file, so nothing loads until the file exists. The time
        // is stored before reading and cleared if the read fails, so the next call reads again.
        if (dataFile.lastModified() > lastModTime) {
            lastModTime = dataFile.lastModified();
            try {
                BufferedReader in = new BufferedReader(new FileReader(fileName));
                try {
                String line;
                int i = 0;
                while ((line = in.readLine()) != null) {
                    i = 0;
                    StringTokenizer st = new StringTokenizer(line, ",");
                    // StringTokenizer skips empty fields, so "a,,b,c" gives 3 tokens and the
                    // columns shift.
                    String[] strArray = new String[st.countTokens()];
                    while (st.hasMoreTokens()) {
                        strArray[i] = st.nextToken().trim();
                        i++;
                    }
                    // skip blank or incomplete lines
                    if (strArray.length < 4) {
                        continue;
                    }
                    // Column 0 is the key, column 2 the detection name and column 3 the source
                    // name. Entries are only added or overwritten, so IDs dropped from the file
                    // remain in the maps.
                    detectionMap.put(strArray[0], strArray[2]);
                    sourceMap.put(strArray[0], strArray[3]);
                }
                } finally {
                    in.close();
                }
                System.out.println(dataFile.lastModified());
            }
            catch (IOException e) {
                lastModTime = 0;
            }
        }
    }
}

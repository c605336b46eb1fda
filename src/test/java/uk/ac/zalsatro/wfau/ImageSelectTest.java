package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.sql.Types;
import java.util.Arrays;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.junit.Test;

public class ImageSelectTest {

    static final String[] COLUMNS = {"filename", "multiframeID", "filterID", "extnum", "numaxes", "axis1length",
        "axis2length", "CTYPEX", "CTYPEY", "CRPIXX", "CRVALX", "CRPIXY", "CRVALY", "CD11", "CD12", "CD21", "CD22",
        "xPixSize", "yPixSize"};

    /** A 2048x2048 TAN frame of 1 arcsec pixels, north up and east left, centred on (ra, dec). */
    static String[] frame(String mfid, String ra, String dec) {
        return new String[] {"server:/disk/w" + mfid + ".fit", mfid, "1", "2", "2", "2048", "2048", "RA---TAN",
            "DEC--TAN", "1024.5", ra, "1024.5", dec, "-2.7777778E-4", "0.0", "0.0", "2.7777778E-4", "1.0", "1.0"};
    }

    @Test
    public void picksTheFrameThatCoversThePositionWithItsPixelBox() throws Exception {
        CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
        RowSetMetaDataImpl md = new RowSetMetaDataImpl();
        md.setColumnCount(COLUMNS.length);
        for (int i = 1; i <= COLUMNS.length; i++) {
            md.setColumnName(i, COLUMNS[i - 1]);
            md.setColumnType(i, Types.VARCHAR);
        }
        rs.setMetaData(md);
        // The first frame is 0.5 deg (1800 pixels) east of the position; the second is centred on it.
        for (String[] row : new String[][] {frame("101", "150.5", "2.0"), frame("202", "150.0", "2.0")}) {
            rs.moveToInsertRow();
            for (int i = 1; i <= row.length; i++) rs.updateString(i, row[i - 1]);
            rs.insertRow();
            rs.moveToCurrentRow();
        }
        rs.beforeFirst();
        ImageSelect is = new ImageSelect();
        is.setRSMD(rs.getMetaData());
        String[] best = is.setRS(rs, 150.0, 2.0, 1.0, 1.0)[0];
        assertEquals(1, is.getNoRows());
        assertEquals("/disk/w202.fit", best[0]);
        assertEquals("202", best[1]);
        // 1 arcmin box: 30 pixels either side of 1024.5 plus one; the object sits at 31.5 in the
        // cut-out; no rotation or flip.
        assertArrayEquals(new String[] {"994", "1055", "994", "1055", "31.5", "31.5"}, Arrays.copyOfRange(best, 4, 10));
        assertArrayEquals(new String[] {"0", "0"}, Arrays.copyOfRange(best, 16, 18));
    }
}

/*
 * Checks that lines break after a space or comma and that a word longer than the width is cut at
 * the width.
 */
package uk.ac.zalsatro.wfau;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class TextToLinesTest {

    @Test
    public void wrapsAtSpacesAndCommasOrCutsLongWords() {
        assertArrayEquals(new String[] {"ab ", "cd,", "efg", "hi"},
                TextToLines.getLineArray("ab cd,efghi", 3));
    }
}

/*
 * Splits a string into pieces of at most maxLength characters, preferring to cut just after a
 * space or comma, and returns the pieces as an array. One loop walks a start offset through the
 * text and scans each window for its last break character. The pieces are collected in a list and
 * then copied into the array, and progress messages go to standard output.
 */
package uk.ac.zalsatro.wfau;

import java.util.ArrayList;
import java.util.List;

public class TextToLines
{

    public static String[] getLineArray( String txt, int maxLength )
    {
        if ( txt == null )
        {
            return null;
        }
        // Text that already fits comes back as a single element, so an empty string gives a
        // one-element array.
        if ( txt.length() <= maxLength )
        {
            return new String[]
            { txt };
        }
        int lastGood = 0;
        int startP = 0;
        int returnP = 0;
        int strLength = txt.length();
        List strList = new ArrayList();
        // The loop ends only when startP is set to -1, after the final piece is added; maxLength
        // must be at least 1 or the offset never advances.
        while ( startP >= 0 )
        {
            returnP = startP;
            if ( startP + maxLength >= strLength )
            {
                startP = -1;
                strList.add( txt.substring( returnP ) );
                System.out.println( "final add" );
                continue;
            }
            // lastGood keeps its value from earlier windows, so the check below treats any value
            // at or before startP as no break found; a break sitting at startP itself also leads
            // to a hard cut.
            for ( int i = startP; i < startP + maxLength; i++ )
            {
                if ( txt.charAt( i ) == ' ' || txt.charAt( i ) == ',' )
                {
                    lastGood = i;
                }
            }
            if ( lastGood <= startP )
            {
                // With no usable break, the piece is cut at exactly maxLength characters.
                lastGood = startP + maxLength - 1;
            }
            startP = lastGood + 1;
            System.out.println( "adding" );
            // From main, "1234567890 A 123456789 B" with maxLength 3 gives "123", "456", "789", "0
            // ", "A ", "123", "456", "789", " B"; the break character stays at the end of its
            // piece.
            strList.add( txt.substring( returnP, lastGood + 1 ) );
        }
        System.out.println( strList.size() );
        String[] strArray = new String[strList.size()];
        for ( int i = 0; i < strList.size(); i++ )
        {
            strArray[i] = (String) strList.get( i );
        }
        return strArray;
    }

    public static void main( String[] args )
    {
        String[] lines = getLineArray( "1234567890 A 123456789 B", 3 );
        for ( int i = 0; i < lines.length; i++ )
        {
            System.out.println( new StringBuffer( String.valueOf( lines[i] ) ).append( ":" ).toString() );
        }
    }

}

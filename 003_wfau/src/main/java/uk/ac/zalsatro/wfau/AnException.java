/*
 * Checked exception that also keeps its message in a separate "More info: " prefixed description.
 */
package uk.ac.zalsatro.wfau;

public class AnException extends Exception
{
    public AnException ()
    {
        super ();
    }

    private String description;
    public AnException (String desc)
    {
        super (desc);
        description=new StringBuffer().append("More info: ").append(desc).toString();
    }

    /**
     * Null when the no-argument constructor was used.
     */
    public String getMore()
    {
        return description;
    }
}

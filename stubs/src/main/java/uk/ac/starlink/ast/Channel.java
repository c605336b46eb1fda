// Stand-in for uk.ac.starlink.ast.Channel (Starlink AST, JNIAST), which no registry serves:
// a source that AST objects are read from.
package uk.ac.starlink.ast;

public abstract class Channel extends AstObject {

    /** Reads the next object from the channel, or null if there is none. */
    public abstract AstObject read();
}

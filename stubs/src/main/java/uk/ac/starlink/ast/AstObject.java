// Stand-in for uk.ac.starlink.ast.AstObject (Starlink AST, JNIAST), which no registry serves:
// the base of the AST objects, with the one member the callers use.
package uk.ac.starlink.ast;

public class AstObject {

    /** The real class frees the native AST object; these objects are plain Java, so the garbage
     *  collector frees them. */
    public void annul() {
    }
}

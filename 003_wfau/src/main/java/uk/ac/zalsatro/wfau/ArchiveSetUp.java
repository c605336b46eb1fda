/*
 * Holds package-private integer codes and a three-entry flag table whose flags are all true.
 */
package uk.ac.zalsatro.wfau;

public class ArchiveSetUp{
    final static int WSA=1;
    final static int SSA=2;
    final static int SIXDF_DR3=15;
    final static boolean[] DOSHOWWSA={
	true,
	true,
	true
    };
}

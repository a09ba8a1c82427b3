// A small working replacement of Luban's CompressionPredicate (top.zibin.luban), for this project's local runs/tests.
package top.zibin.luban;

public interface CompressionPredicate {
    /** True when the image at path should be compressed. */
    boolean apply(String path);
}

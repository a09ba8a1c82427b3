// Build tool (run by build/resources.sh): rewrites a library jar compiled against the old support library
// (SmartRefreshLayout's io.github.scwang90 aars) to the androidx classes this app ships with.
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Every class file in the input jar is rewritten from support-library names to the names listed in
 * MAP, and all other entries are copied through unchanged.
 */
public class Jetify {
    /**
     * Each row pairs an old internal-name prefix with its replacement. The first matching row
     * wins, so the ViewPager row has to stay above the general v4/view row. For example,
     * android/support/v4/view/ViewPager$OnPageChangeListener becomes
     * androidx/viewpager/widget/ViewPager$OnPageChangeListener, not androidx/core/view/...
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    /**
     * args[0] is the jar to read and args[1] is the jar to write.
     */
    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // Only the matched prefix is replaced and the rest of the name is kept, so
                // android/support/v4/view/ViewCompat becomes androidx/core/view/ViewCompat. A name
                // that matches no row is returned unchanged.
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        // Closing the ZipOutputStream at the end of the try block is what writes the output jar's
        // central directory.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // readAllBytes stops at the end of the current entry, not at the end of the jar.
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // With flags 0, ASM computes neither frames nor max stack and locals. The
                    // values read from the class are written back, with any class names inside the
                    // frames remapped.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // Only the entry name is carried over. Size, CRC and time are set again by
                // ZipOutputStream, which uses its default compression.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(bytes);
            }
        }
    }
}

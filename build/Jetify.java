/*
 * Rewrites each class file named on the command line in place, so that references into two old
 * support-library packages point at androidx core packages. ClassRemapper applies a
 * prefix-matching Remapper to the names in the class, and the ClassWriter's output overwrites the
 * file.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Points class files built on the old support library at androidx, as Android's Jetifier does. */
public class Jetify {
    public static void main(String[] files) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // 24 and 26 are the lengths of the two prefixes, so
                // android/support/v4/view/ViewCompat becomes androidx/core/view/ViewCompat.
                if (name.startsWith("android/support/v4/view/")) return "androidx/core/view/" + name.substring(24);
                if (name.startsWith("android/support/v4/widget/")) return "androidx/core/widget/" + name.substring(26);
                return name;
            }
        };
        for (String file : files) {
            Path path = Paths.get(file);
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(Files.readAllBytes(path)).accept(new ClassRemapper(writer, remapper), 0);
            Files.write(path, writer.toByteArray());
        }
    }
}

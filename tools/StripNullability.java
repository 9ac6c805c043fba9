import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;

/**
 * Copies a jar, dropping the nullability annotations that kotlinc enforces strictly
 * (android.annotation.*, libcore.util.*, androidx.annotation.* Nullable/NonNull). android-all
 * keeps them in its class files, so Kotlin written against the SDK's android.jar (where they
 * are absent) would see findViewById() etc. as nullable and stop compiling. Kotlin-only copy:
 * javac and Robolectric keep using the real android-all. Also drops META-INF/*.kotlin_module.
 * usage: java -cp asm.jar StripNullability.java in.jar out.jar
 */
public class StripNullability {
    static final Set<String> DROP = new HashSet<>(Arrays.asList(
        "Landroid/annotation/Nullable;", "Landroid/annotation/NonNull;",
        "Llibcore/util/Nullable;", "Llibcore/util/NonNull;",
        "Landroidx/annotation/Nullable;", "Landroidx/annotation/NonNull;",
        "Landroidx/annotation/RecentlyNullable;", "Landroidx/annotation/RecentlyNonNull;"));

    public static void main(String[] args) throws IOException {
        long t0 = System.currentTimeMillis();
        int changed = 0;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(args[0]), 1 << 16));
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(args[1]), 1 << 16))) {
            out.setLevel(1);
            Set<String> seen = new HashSet<>();
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!seen.add(e.getName())) continue;
                // its META-INF/*.kotlin_module files are Kotlin 1.9 metadata: old kotlinc rejects them
                if (e.getName().startsWith("META-INF/") && e.getName().endsWith(".kotlin_module")) continue;
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    byte[] before = data;
                    data = strip(data);
                    if (data != before) changed++;
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
        System.out.println("StripNullability: " + changed + " classes changed in "
            + (System.currentTimeMillis() - t0) + " ms");
    }

    static byte[] strip(byte[] data) {
        String s = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
        boolean any = false;
        for (String d : DROP) if (s.contains(d)) { any = true; break; }
        if (!any) return data;
        ClassReader reader = new ClassReader(data);
        ClassWriter writer = new ClassWriter(0);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                return DROP.contains(desc) ? null : super.visitAnnotation(desc, visible);
            }
            @Override public FieldVisitor visitField(int acc, String name, String desc, String sig, Object value) {
                return new FieldVisitor(Opcodes.ASM9, super.visitField(acc, name, desc, sig, value)) {
                    @Override public AnnotationVisitor visitAnnotation(String d, boolean v) {
                        return DROP.contains(d) ? null : super.visitAnnotation(d, v);
                    }
                    @Override public AnnotationVisitor visitTypeAnnotation(int r, TypePath p, String d, boolean v) {
                        return DROP.contains(d) ? null : super.visitTypeAnnotation(r, p, d, v);
                    }
                };
            }
            @Override public MethodVisitor visitMethod(int acc, String name, String desc, String sig, String[] exc) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(acc, name, desc, sig, exc)) {
                    @Override public AnnotationVisitor visitAnnotation(String d, boolean v) {
                        return DROP.contains(d) ? null : super.visitAnnotation(d, v);
                    }
                    @Override public AnnotationVisitor visitParameterAnnotation(int p, String d, boolean v) {
                        return DROP.contains(d) ? null : super.visitParameterAnnotation(p, d, v);
                    }
                    @Override public AnnotationVisitor visitTypeAnnotation(int r, TypePath p, String d, boolean v) {
                        return DROP.contains(d) ? null : super.visitTypeAnnotation(r, p, d, v);
                    }
                };
            }
        }, 0);
        return writer.toByteArray();
    }
}

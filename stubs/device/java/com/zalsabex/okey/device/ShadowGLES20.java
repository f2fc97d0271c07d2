// Stands in for the GPU behind android.opengl.GLES20 (a Robolectric shadow, test classpath only):
// its natives are no-ops here, so shaders and programs report success, glGenTextures/glCreate* hand
// out fresh names, and nothing is drawn. It replaces Robolectric's own GLES20 shadow.
package com.zalsabex.okey.device;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 {
    private static final AtomicInteger names = new AtomicInteger(1);

    /** Compile and link succeed; 0 for the rest (no active attributes/uniforms). */
    private static int value(int pname) {
        return pname == GLES20.GL_COMPILE_STATUS || pname == GLES20.GL_LINK_STATUS ? 1 : 0;
    }

    @Implementation protected static void glGetShaderiv(int s, int pname, IntBuffer p) { p.put(p.position(), value(pname)); }
    @Implementation protected static void glGetProgramiv(int s, int pname, IntBuffer p) { p.put(p.position(), value(pname)); }
    @Implementation protected static void glGenTextures(int n, int[] a, int o) { for (int i = 0; i < n; i++) a[o + i] = names.getAndIncrement(); }
    @Implementation protected static int glCreateShader(int type) { return names.getAndIncrement(); }
    @Implementation protected static int glCreateProgram() { return names.getAndIncrement(); }

    @Implementation
    protected static String glGetString(int name) {
        // Vendor, renderer and shading-language queries all get this version string, unlike a real
        // driver.
        return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0";
    }
}
